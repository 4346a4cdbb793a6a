/*
 * EditText that reads focus attributes and scales its text sizes for the display, treating sizes
 * without a unit as pixels.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.letv.core.utils.FocusViewUtil;

public class ScaleEditText extends EditText {

	public ScaleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
		// Reapplies the inflated pixel size so it passes through the scaling setter once.
		setTextSize(getTextSize());
	}

	public ScaleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
		setTextSize(getTextSize());
	}
	
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * If scaling throws, the size is applied unscaled.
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
