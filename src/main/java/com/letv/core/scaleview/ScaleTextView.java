/*
 * Text view that runs text size and line-spacing extra through DisplayScaler, hands its attributes
 * to FocusViewUtil, and applies an optional named font from XML. Each constructor calls initAttrs
 * after the parent constructor, rescaling the size the parent set. The focus helpers left-align
 * text that is too wide for the view while focused.
 */
package com.letv.core.scaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.letv.core.R;
import com.letv.core.utils.FocusViewUtil;
import com.letv.core.utils.FontUtils;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * TextView that scales text size and line spacing through DisplayScaler and supports a named font.
 */
public class ScaleTextView extends TextView {

    @Override
    public void setTextSize(float size) {
        // Takes pixels; the overload below scales, so each call scales its argument again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public ScaleTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    @SuppressLint("NewApi")
    private void initAttrs(Context context, AttributeSet attrs) {
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
        setTextSize(getTextSize());
        // getLineSpacingExtra and getLineSpacingMultiplier exist from API 16; older devices keep
        // unscaled line spacing.
        if (Build.VERSION.SDK_INT >= 16) {
            float lineExtra = getLineSpacingExtra();
            float lineMult = getLineSpacingMultiplier();
            // The extra is cut to a whole number before scaling, so 2.7 px is scaled as 2; the
            // multiplier is kept unchanged.
            setLineSpacing(DisplayScaler.getInstance().scaleSize((int) lineExtra), lineMult);
        }
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.letvFont);
            String fontName = a.getString(R.styleable.letvFont_letvFontName);
            a.recycle();
            if (!TextUtils.isEmpty(fontName)) {
                setFont(fontName);
            }
        }
    }

    public boolean isTextOverflowing() {
        // Unwrapped width the widest line needs; before the first measure getMeasuredWidth is 0,
        // so any text of positive width counts as overflowing.
        float textWidth = Layout.getDesiredWidth(getText(), getPaint());
        return textWidth > getMeasuredWidth();
    }

    public void setFont(String fontName) {
        Typeface mFace = !TextUtils.isEmpty(fontName) ? FontUtils.getFont(fontName) : null;
        setTypeface(mFace);
    }

    public void setGravityOnFocusChange(boolean hasFocus) {
        int gravity;

        // Gaining focus left-aligns only overflowing text and otherwise leaves gravity alone;
        // losing focus always centres.
        if (hasFocus) {
            if (!isTextOverflowing()) {
                return;
            }
            gravity = Gravity.LEFT;
        } else {
            gravity = Gravity.CENTER;
        }
        setGravity(gravity);
    }

    @Override
    public void setTextSize(int unit, float size) {
        try {
            // The unit plays no part in scaling; on exception the trace is printed and the raw
            // size is kept.
            size = DisplayScaler.getInstance().scaleSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setTextSize(unit, size);
    }

}
