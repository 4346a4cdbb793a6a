/*
 * Leaves every key press to the rest of the activity, so the single ad has no key action of its
 * own.
 */
package com.db.android.api.display;

import android.view.KeyEvent;
import android.view.View;

class SingleAdKeyListener implements View.OnKeyListener {

    final SingleAdView owner;

    SingleAdKeyListener(SingleAdView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // key events are not consumed
        return false;

    }
}
