/*
 * LinearLayout that scales its direct children for the display through DisplayScaler when inflated
 * from XML, and reads focus attributes when given an attribute set.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleLinearLayout extends LinearLayout {

    /**
     * This constructor reads no focus attributes.
     */
    public ScaleLinearLayout(Context context) {
        super(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context,this,attrs);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // Children added later in code are not scaled; a failure is printed.
            DisplayScaler.getInstance().scaleChildren(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
