/*
 * LinearLayout for one card that inflates an item layout chosen by kind and keeps the ImageView
 * with id metroitem_img for callers. It also has a static helper that finds a resource id through
 * reflection on a generated R class.
 */
package com.mj.tv.appstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mj.tv.appstore.R;

import java.lang.reflect.Field;

public class CardView extends LinearLayout {
    private ImageView imageView;
    private Integer kind;

    @SuppressLint("ResourceType")
    public CardView(Context context, Integer kind) {
        super(context, null);
        setClipChildren(false);
        setClipToPadding(false);

        Integer layout = R.layout.item_recycler_list_6;
        // kind is unboxed for each comparison, so a null kind throws. Values 2, 3, 4, 5 and 11
        // pick their layouts. Any other value, such as 7, keeps item_recycler_list_6.
        if(kind == 2){
            layout = R.layout.item_recycler_list_2;
        }
        if(kind == 3){
            layout = R.layout.item_recycler_list_3;
        }
        if(kind == 4){
            layout = R.layout.item_recycler_list_4;
        }
        if(kind == 5){
            layout = R.layout.item_recycler_list_5;
        }
        if(kind == 11){
            layout = R.layout.item_recycler_list_1x1_n;
        }
        LayoutInflater.from(context).inflate(layout, this, true);

        // Null if the inflated layout has no view with this id.
        imageView = (ImageView) findViewById(R.id.metroitem_img);

    }
    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Loads the nested class packageName + ".R$" + className and reads its static int field
     * varName. For example, ("a.b", "drawable", "icon") reads a.b.R$drawable.icon. Any failure is
     * logged and returns 0.
     */
    public static int getResourceId(String packageName,String className,String varName){
        int resId = 0;
        try {
            Class rClass = Class.forName(packageName+".R$"+className);
            Field field = rClass.getField(varName);
            resId = field.getInt(rClass);
        }catch (Exception e){
            Log.e("TAG", "缺少" + varName + "文件!");
            e.printStackTrace();
        }
        return resId;
    }
}
