/*
 * Closes the rotating ad on any key press once 1200 ms have passed since showStartTime, and
 * consumes every key event, including the ones ignored in that window.
 */
package com.db.android.api.display;

import android.view.KeyEvent;
import android.view.View;

class RotatingAdKeyListener implements View.OnKeyListener {

    final RotatingAdView owner;

    RotatingAdKeyListener(RotatingAdView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // ignore keys pressed right after the ad appeared
        if (System.currentTimeMillis() - owner.showStartTime < 1200) {
            return true;
        }

        owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_CLOSE);
        return true;

    }
}
