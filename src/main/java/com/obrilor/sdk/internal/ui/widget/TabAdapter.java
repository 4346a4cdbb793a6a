/*
 * Holds the tab list that TvTabIndicator.setAdapter reads; setItems swaps in the caller's list
 * itself rather than a copy.
 */
package com.obrilor.sdk.internal.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * TvTabIndicator 显示的标签列表。
 */
public class TabAdapter {
    List<TabItem> items = new ArrayList<TabItem>();

    public void setItems(List<TabItem> items) {
        this.items = items;
    }
}
