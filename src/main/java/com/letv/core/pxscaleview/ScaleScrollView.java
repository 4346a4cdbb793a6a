/*
 * ScrollView that reads focus attributes and scales its direct children for the display when
 * inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleScrollView extends ScrollView {

	public ScaleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			// Only direct children are scaled; a failure is printed and they stay unscaled.
			DisplayScaler.getInstance().scaleChildren(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
