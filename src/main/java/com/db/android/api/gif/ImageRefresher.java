/*
 * Shows the view's current frame as its image when run, skipping the update if no frame is set or
 * it has been recycled.
 */
package com.db.android.api.gif;

/**
 * Updates the image to reflect the current frame
 * 
 */
final class ImageRefresher implements Runnable {
  private GifImageView imageView;
  
  ImageRefresher(GifImageView imageView) {
    this.imageView = imageView;
  }
  
  @Override
  public final void run() {
    if (imageView.currentFrame != null) {
      if(!imageView.currentFrame.isRecycled()) {
        imageView.setImageBitmap(imageView.currentFrame);
      }
    }
  }
}
