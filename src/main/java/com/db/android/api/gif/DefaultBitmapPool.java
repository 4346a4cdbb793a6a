package com.db.android.api.gif;

import android.graphics.Bitmap;

/**
 * A simple implementation of the {@link BitmapPool} interface that allocates
 * directly and recycles bitmaps immediately.
 */
final class DefaultBitmapPool implements BitmapPool {
  @Override
  public final void initialize() {
    // Nothing to do
  }

  @Override
  public final void release() {
    // Nothing to do
  }

  @Override
  public final void recycleBitmap(Bitmap bitmap) {
    // Nothing is pooled; the bitmap is recycled at once and cannot be drawn afterwards.
    bitmap.recycle();
  }

  @Override
  public final byte[] allocateBytes(int size) {
    // Each call allocates a new array, since this pool keeps nothing to reuse.
    return new byte[size];
  }

  @Override
  public final int[] allocateInts(int size) {
    return new int[size];
  }

  @Override
  public final Bitmap createBitmap(int width, int height, Bitmap.Config args) {
    return Bitmap.createBitmap(width, height, args);
  }
}
