/*
 * Clears a GifImageView's current frame, movie and thread references and marks it as not animating
 * when run.
 */
package com.db.android.api.gif;

final class GifImageResetter implements Runnable {
  private GifImageView imageView;
  
  GifImageResetter(GifImageView imageView) {
    this.imageView = imageView;
  }
  
  @Override
  public final void run() {
    imageView.currentFrame = null;
    imageView.movie = null;
    imageView.thread = null;
    imageView.animating = false;
  }
}
