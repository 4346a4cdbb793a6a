/*
 * Edit text that scales every text size through DisplayScaler and hands its XML attributes to
 * FocusViewUtil; each constructor re-applies the current size so it passes through the scaler.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * EditText whose text size is scaled through DisplayScaler and which reads focus attributes.
 */
public class ScaleEditText extends EditText {

    @Override
    public void setTextSize(float size) {
        // Routes to the scaling overload with the number taken as pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public ScaleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
        setTextSize(getTextSize());
    }

    public ScaleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
        setTextSize(getTextSize());
    }

    @Override
    public void setTextSize(int unit, float size) {
        try {
            // Scales the value regardless of unit; on any exception the trace is printed and the
            // original size is used.
            size = DisplayScaler.getInstance().scaleSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setTextSize(unit, size);
    }
}
