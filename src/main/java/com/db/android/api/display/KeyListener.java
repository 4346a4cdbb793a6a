package com.db.android.api.display;

import android.view.KeyEvent;
import android.view.View;

class KeyListener implements View.OnKeyListener {
    final SplashAd owner;

    KeyListener(SplashAd adView) {
        this.owner = adView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //Ignore keys right after the ad was shown
        if (System.currentTimeMillis() - owner.showStartTime < 1200) {
            return true;
        }
        //Video ad: any key after the display time has passed ends the ad
        if (System.currentTimeMillis() - owner.showStartTime > owner.displaySeconds * 1000 && owner.displayType == 2) {
            // isShowing is set so that handleMessage's close branch runs even if an error has already
            // cleared the flag.
            owner.isShowing = true;
            owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
            return true;
        }
        //Confirm click requires center key
        else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return owner.handleKeyClick(v, keyCode, event);
        }
        return false;
    }
}
