/*
 * View that reads focus attributes and, when inflation finishes, scales its own layout size,
 * margins, padding and minimum sizes through DisplayScaler, printing any failure.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.letv.core.utils.FocusViewUtil;

public class ScaleView extends View {

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			DisplayScaler.getInstance().scaleView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
