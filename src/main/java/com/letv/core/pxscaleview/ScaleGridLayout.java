/*
 * GridLayout that reads focus attributes and scales its direct children for the display when
 * inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleGridLayout extends GridLayout {

	public ScaleGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Any failure here is ignored without logging, leaving the children at their unscaled
		// sizes.
		try {
			DisplayScaler.getInstance().scaleChildren(this);
		} catch (Exception e) {			
		}
	}
}
