package com.db.android.api.gif;

final class GifImageResetter implements Runnable {
  private GifImageView imageView;
  
  GifImageResetter(GifImageView imageView) {
    this.imageView = imageView;
  }
  
  @Override
  public final void run() {
    // Passes null to the first three accessors and false to the last, in this order, on the given
    // view.
    GifImageView.access$3200(imageView, null);
    GifImageView.access$3300(imageView, null);
    GifImageView.access$3400(imageView, null);
    GifImageView.access$3500(imageView, false);
  }
}
