/*
 * Makes video thumbnails at a fixed size. createThumbnail asks the platform for a MINI_KIND frame
 * and scales it to the width and height given at construction. It then recycles the unscaled
 * bitmap, and returns null when no frame is produced.
 */
package com.obbetia.framework.skysdk.data;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoThumbnailLoader {
	private int thumbWidth;
	private int thumbHeight;
	
	public VideoThumbnailLoader(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;
	}

	public Bitmap createThumbnail(String filePath){
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		if(bitmap == null){
			return bitmap;
		}
		
		 Bitmap newThumbnail = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);		 
		 bitmap.recycle();
		 
		 return newThumbnail;		    		
	}
	
	public Bitmap createFallbackThumbnail(String filePath) {
		return null;
	}
	 
}
