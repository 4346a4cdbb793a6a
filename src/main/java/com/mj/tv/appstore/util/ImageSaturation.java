/*
 * Changes the look of home item images by swapping a colour-matrix filter. The highlight path
 * finds the image under iv_item_home_image in the given view and raises saturation to 1.3. The
 * clear path resets saturation to 1.0.
 */
package com.mj.tv.appstore.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.mj.tv.appstore.R;

/**
 * Description: 图片饱和度调节
 */
public class ImageSaturation {

    public static void applyHighlightFilter(View view){
        // If the view has no such child, the lookup returns null and nothing changes.
        ImageView ivGender = view.findViewById(R.id.iv_item_home_image);
        applyBoostedSaturation(ivGender);
    }

    public static void clearHighlightFilter(View view){
        ImageView ivGender = view.findViewById(R.id.iv_item_home_image);
        applyNormalSaturation(ivGender);
    }

    public static void applyNormalSaturation(ImageView iv){
        if(iv!=null){
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 1.0 is the identity matrix and leaves the colours as they are.
            cm.setSaturation(1.0f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            iv.setColorFilter(filter);
        }
    }

    public static void applyBoostedSaturation(ImageView iv){
        if(iv!=null){
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1.3f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            iv.setColorFilter(filter);
        }
    }

}
