package com.db.android.api.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * This class is used to implement the required image listeners
 */
public class ImageListener {
	
	/**
	 * Empty default bodies, so a subclass overrides only the callbacks it needs.
	 */
	public void onImageLoaded(String url, ImageView imageView, Bitmap bm){}
	
	public void onError(int code, String error){}

}
