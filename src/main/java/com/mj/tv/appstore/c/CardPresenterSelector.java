package com.mj.tv.appstore.c;

import android.content.Context;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Presents the rows of the home grid (HomeV5Fragment): every row is a ListRow of poster cards.
 */
public class CardPresenterSelector extends PresenterSelector {
    private final ListRowPresenter rowPresenter = new ListRowPresenter();

    public CardPresenterSelector(Context context) {
        // Shadows are turned off for every row.
        rowPresenter.setShadowEnabled(false);
    }

    @Override
    public Presenter getPresenter(Object item) {
        // Returns the same presenter for every item, whatever its type.
        return rowPresenter;
    }
}
