/*
 * Receives start, end and close notifications, and actions carrying an AdInfo, an action string
 * and an Intent.
 */
package tv.huan.ad.view;

import android.content.Intent;

import tv.huan.ad.model.AdInfo;

public interface AdPlaybackListener {

	public void onAdStart();
	
	public void onAdEnd();

	public void onAdAction(AdInfo ad, String action, Intent intent);

	public void onAdClose();
}
