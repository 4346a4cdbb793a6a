/*
 * Handles keys on an AdController's ad view. During the first 1200 ms after showStartTime every
 * key is consumed without effect. Once more than duration seconds have passed while displayType is
 * 2, the listener sets isShowing, posts MSG_TICK to close, and consumes the key. Any other key is
 * passed on.
 */
package com.db.android.api.display;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {
    final AdController controller;

    KeyDismissListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (System.currentTimeMillis() - controller.showStartTime < 1200) {
            return true;
        }
        // Example: duration 5 means dismissal only after 5000 ms and only in state 2; message
        // 0 closes.
        if (System.currentTimeMillis() - controller.showStartTime > controller.duration * 1000 && controller.displayType == 2) {
            controller.isShowing = true;
            controller.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
            return true;
        }
        return false;
    }
}
