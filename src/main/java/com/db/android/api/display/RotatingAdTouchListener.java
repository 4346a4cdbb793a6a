/*
 * Closes the rotating ad on any touch once 1200 ms have passed since showStartTime; earlier
 * touches, such as one at 800 ms, are consumed and ignored.
 */
package com.db.android.api.display;

import android.view.MotionEvent;
import android.view.View;

class RotatingAdTouchListener implements View.OnTouchListener {

    final RotatingAdView owner;

    RotatingAdTouchListener(RotatingAdView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ignore touches right after the ad appeared
        if (System.currentTimeMillis() - owner.showStartTime < 1200) {
            return true;
        }

        owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_CLOSE);
        return true;

    }
}
