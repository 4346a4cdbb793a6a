/*
 * Button whose text sizes are treated as pixels and scaled for the current display by
 * DisplayScaler, with an optional font named by the letvFontName attribute. The constructors
 * reapply the inflated size through the overridden setter so XML sizes get scaled, then read the
 * focus and font attributes.
 */
package com.letv.core.pxscaleview;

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

public class ScaleButton extends Button {

	public ScaleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getTextSize returns the inflated size in pixels, and setting it again sends that value
		// through the scaling setter once.
		setTextSize(getTextSize());
		applyAttrs(context, attrs);
	}

	public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(getTextSize());
		applyAttrs(context, attrs);
	}
	
	private void applyAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            FocusViewUtil.extractFocusAttrs(context, this, attrs);
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.letvFont);
            String fontName = ta.getString(R.styleable.letvFont_letvFontName);
            ta.recycle();
            if (!TextUtils.isEmpty(fontName)) {
                setFont(fontName);
            }
        }
    }
	
	/**
	 * A null or empty name passes null to setTypeface.
	 */
	public void setFont(String fontName) {
        Typeface font = null;
        if (!TextUtils.isEmpty(fontName)){
             font = FontUtils.getFont(fontName);
        }
        this.setTypeface(font);
    }

	/**
	 * A size given without a unit is taken as pixels rather than the platform's default unit.
	 */
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Every size, whatever its unit, goes through scaleSize and loses its fraction; if scaling
	 * throws, the unscaled size is applied.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		try {
			size = DisplayScaler.getInstance().scaleSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setTextSize(unit, size);		
	}
}
