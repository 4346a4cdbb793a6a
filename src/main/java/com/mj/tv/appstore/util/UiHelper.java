/*
 * Small UI shortcuts: a long toast shown near the bottom of the screen, and an indeterminate
 * progress dialog that is built but not shown.
 */
package com.mj.tv.appstore.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * Description: UI辅助工具类
 */
public class UiHelper {

    /**
     * Description: 显示 Toast
     */
    public static void showToast(Context context,String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        // BOTTOM gravity with a y offset of 300 lifts the toast 300 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM,  0, 300); // y轴偏移300个像素，显示在底部
        toast.show();

    }


    public static Dialog createProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // The caller must call show() on the returned dialog.
        return dialog;
    }


}
