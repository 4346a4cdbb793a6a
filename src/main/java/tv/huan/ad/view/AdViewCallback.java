/*
 * Notified when a video is shown and when it is hidden.
 */
package tv.huan.ad.view;

public interface AdViewCallback {

	public void onVideoShow();
	
	public void onVideoHide();
}
