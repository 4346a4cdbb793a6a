package com.mj.tv.appstore.view;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * Passes header and adapter straight to ListRow and adds no behavior.
 */
public class CardPresenter extends ListRow {
    public CardPresenter(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
