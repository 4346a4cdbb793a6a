package com.db.android.api.gif;

import android.graphics.Bitmap;

/**
 * A simple interface for getting frames
 *
 */
public interface FrameProvider {
  /**
   * Returns the frame to show next.
   */
  Bitmap getFrame();
}
