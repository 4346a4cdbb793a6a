/*
 * Button that runs every text size through DisplayScaler and, when built from XML, hands its
 * attributes to FocusViewUtil and applies an optional named font. Each constructor feeds the
 * current size back through setTextSize so the inflated or default size goes through the scaler.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.letv.core.R;
import com.letv.core.utils.FocusViewUtil;
import com.letv.core.utils.FontUtils;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * Button whose text size passes through DisplayScaler and which reads focus and font attributes
 * from XML.
 */
public class ScaleButton extends Button {

    @Override
    public void setTextSize(float size) {
        // Takes the number as pixels; the two-argument overload then scales it, so passing
        // getTextSize() back in scales an already scaled value again.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public ScaleButton(Context context) {
        super(context);
        setTextSize(getTextSize());
        initAttrs(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(getTextSize());
        initAttrs(context, attrs);
    }

    public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(getTextSize());
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            FocusViewUtil.extractFocusAttrs(context, this, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.letvFont);
            String fontName = a.getString(R.styleable.letvFont_letvFontName);
            a.recycle();
            // A missing or empty name leaves the typeface as the parent set it.
            if (!TextUtils.isEmpty(fontName)) {
                setFont(fontName);
            }
        }
    }

    public void setFont(String fontName) {
        Typeface mFace = !TextUtils.isEmpty(fontName) ? FontUtils.getFont(fontName) : null;
        setTypeface(mFace);
    }

    @Override
    public void setTextSize(int unit, float size) {
        try {
            // The scale applies to the number whatever unit is given; if DisplayScaler throws, the
            // stack trace is printed and the unscaled size is set.
            size = DisplayScaler.getInstance().scaleSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setTextSize(unit, size);
    }

}
