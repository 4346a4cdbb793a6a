/*
 * Carries one tab's title and icon in package-visible fields, which TvTabIndicator reads directly
 * when it builds each tab view.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * 一个标签的标题和可选图标。
 */
public class TabItem {
    String title;
    Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
