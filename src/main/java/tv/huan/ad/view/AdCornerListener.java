/*
 * Receives start, pause, end and close notifications, plus reports of an eventno with a
 * contractno.
 */
package tv.huan.ad.view;

public interface AdCornerListener {

	public void onAdStart();
	
	public void onAdPause();
	
	public void onAdEnd();

	public void reportEvent(String eventno, String contractno);

	public void onAdClose();
}
