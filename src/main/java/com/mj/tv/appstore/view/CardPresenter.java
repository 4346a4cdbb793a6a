package com.mj.tv.appstore.view;

import com.open.leanback.widget.j;
import com.open.leanback.widget.p;
import com.open.leanback.widget.r;

/**
 * Passes header and adapter straight to p and adds no behavior.
 */
public class CardPresenter extends p {
    public CardPresenter(j header, r adapter) {
        super(header, adapter);
    }
}
