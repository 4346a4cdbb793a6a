/*
 * Callback run on the timer's executor thread when a countdown expires.
 */
package com.obbetia.framework.skysdk.screensaver;

public interface TimeUpListener 
{
	public void onTimeUp();
}
