/*
 * FrameLayout that reads focus attributes on construction and, once inflated from XML, scales its
 * direct children for the display through DisplayScaler.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleFrameLayout extends FrameLayout {

	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the children are added, so scaleChildren sees them; a failure is printed and
		// the children stay unscaled.
		super.onFinishInflate();
		try {
			DisplayScaler.getInstance().scaleChildren(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
