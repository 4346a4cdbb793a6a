/*
 * Keeps the last view passed to onItemSelected and scales it up by 1.1 through FocusScaleHelper,
 * scaling the previous one back down; the owner must call onItemSelected from its selection
 * listener.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mj.tv.appstore.util.FocusScaleHelper;

/**
 * A grid that enlarges the view of its selected item (its owner hands the selection on).
 */
public class CustomGridView extends GridView {
    private static final float SCALE = 1.1f;
    private View selectedView;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Passing the same view again does nothing, so the view is never scaled twice. A null view
        // only shrinks the old one.
        if (selectedView != null && selectedView != view) {
            FocusScaleHelper.scaleDown(selectedView, SCALE);
        }
        if (view != null && view != selectedView) {
            FocusScaleHelper.scaleUp(view, SCALE);
        }
        selectedView = view;
    }
}
