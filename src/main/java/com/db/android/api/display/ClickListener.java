package com.db.android.api.display;

import android.view.View;

//Click event handling; clicks are ignored
class ClickListener implements View.OnClickListener {
    final SplashAd owner;
    ClickListener(SplashAd adView) {
        this.owner = adView;
    }

    @Override
    public void onClick(View v) {
    }
}
