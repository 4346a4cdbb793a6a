/*
 * TextView that scales its text size and extra line spacing for the display through DisplayScaler,
 * and applies an optional font from the letvFontName attribute. All three constructors go through
 * applyAttrs, so even instances created in code get their default text size scaled.
 */
package com.letv.core.pxscaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.letv.core.R;
import com.letv.core.utils.FocusViewUtil;
import com.letv.core.utils.FontUtils;

public class ScaleTextView extends TextView {

	public ScaleTextView(Context context) {
		super(context);
		applyAttrs(context, null);
	}

	public ScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttrs(context, attrs);
	}

	public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttrs(context, attrs);
	}
	
	@SuppressLint("NewApi")
	private void applyAttrs(Context context, AttributeSet attrs) {		
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
		// Reapplies the inflated pixel size so it passes through the scaling setter once.
		setTextSize(getTextSize());
				
		// The spacing getters exist from API 16. The extra spacing is truncated to int and scaled
		// by the short side's ratio, while the multiplier is kept; for example, an extra of 12 on
		// a 720 short side becomes round(8.0) = 8.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			float spacingAdd=getLineSpacingExtra();
			float spacingMul= getLineSpacingMultiplier();
			setLineSpacing(DisplayScaler.getInstance().scaleHeight((int)spacingAdd), spacingMul);
		}
		
		// The font is read only from XML attributes, so the Context-only constructor keeps the
		// default typeface.
		if (attrs != null) {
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
	
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Sizes of any unit go through scaleSize and lose their fraction; if scaling throws, the size
	 * is applied unscaled.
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
