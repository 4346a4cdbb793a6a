package com.db.android.api.listener;

import java.io.File;

/**
 * This class is used to implement the required download listeners
 */
public class DownloadListener {
	
	/**
	 * Empty default bodies, so a subclass overrides only the callbacks it needs.
	 */
	public void onDownloadStart(String Ad_Title,String Ad_Owner){}
	public void onDownloadComplete(String path, File file){}
	public void onError(int errorCode,String description){}

}
