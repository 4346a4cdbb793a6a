package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus frame layer of the old home pages; the pages only look it up.
 */
public class FlyBorderView extends View {

    /**
     * It has no drawing of its own. The two constructors let it be made in code or from a layout.
     */
    public FlyBorderView(Context context) {
        super(context);
    }

    public FlyBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
