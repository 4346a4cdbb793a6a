/*
 * Image view that only hands its XML attributes to FocusViewUtil; unlike the layouts here it makes
 * no DisplayScaler call.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleImageView extends ImageView{
    
    public ScaleImageView(Context context) {
        // Built in code, so FocusViewUtil is not called.
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }
   
}
