/*
 * Holds an AdController but ignores every click, because onClick has an empty body.
 */
package com.db.android.api.display;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final AdController controller;

    EmptyClickListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
    }
}
