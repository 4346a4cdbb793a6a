/*
 * Handles touches on an AdController's ad view. During the first 1200 ms after showStartTime every
 * touch is consumed without effect. Once more than duration seconds have passed while displayType
 * is 2, a touch sets isShowing, posts MSG_TICK to close, and is consumed. Any other touch returns
 * false and is passed on.
 */
package com.db.android.api.display;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final AdController controller;

    TouchDismissListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (System.currentTimeMillis() - controller.showStartTime < 1200) {
            return true;
        }
        // Example: duration 3 allows dismissal only after 3000 ms and while state is 2;
        // message 0 closes.
        if (System.currentTimeMillis() - controller.showStartTime > controller.duration * 1000 && controller.displayType == 2) {
            controller.isShowing = true;
            controller.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
            return true;
        }
        return false;
    }
}
