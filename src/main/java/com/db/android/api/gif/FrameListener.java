package com.db.android.api.gif;

/**
 * A listener that gets informed whenever a new frame is ready.
 */
public interface FrameListener {
  /**
   * Called each time a new frame is ready to be shown.
   */
  void onFrameReady();
}
