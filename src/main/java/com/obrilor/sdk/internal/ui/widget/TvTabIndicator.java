/*
 * Inflates one tab view per adapter item and tracks the selected index, which changes only when a
 * different tab gains focus; the listener then gets the previous and new index. requestTabFocus
 * and getTabView look tabs up by child position. That position equals the item index because
 * setAdapter clears the children and adds tabs in order.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.account.R;

/**
 * 横向的标签栏：遥控器焦点移到哪个标签，哪个标签就被选中。
 */
public class TvTabIndicator extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int previousIndex, int index);
    }

    private OnItemSelectedListener listener;
    private int selectedIndex;

    public TvTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setAdapter(TabAdapter adapter) {
        removeAllViews();
        // The selection resets to 0 without a callback, so after a new adapter the first tab
        // counts as selected, and focusing it later fires nothing.
        selectedIndex = 0;
        for (int i = 0; i < adapter.items.size(); i++) {
            TabItem item = adapter.items.get(i);
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.tv_tab_view_layout, this, false);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(item.title);
            ((ImageView) tab.findViewById(R.id.tab_icon)).setImageDrawable(item.icon);
            final int index = i;
            tab.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Example: focus moving from tab 0 to tab 2 calls onItemSelected(v, 0, 2). A
                    // focus loss, or focus on the tab already selected, fires nothing.
                    if (hasFocus && index != selectedIndex) {
                        int previous = selectedIndex;
                        selectedIndex = index;
                        if (listener != null) {
                            listener.onItemSelected(v, previous, index);
                        }
                    }
                }
            });
            addView(tab);
        }
    }

    public void requestTabFocus() {
        // getChildAt returns null for an index out of range, such as any index with an empty
        // adapter, hence the check.
        View tab = getTabView(selectedIndex);
        if (tab != null) {
            tab.requestFocus();
        }
    }

    public void clearTabFocus() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    public View getTabView(int index) {
        return getChildAt(index);
    }
}
