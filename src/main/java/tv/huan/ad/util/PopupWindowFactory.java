/*
 * Shows an ad image full-screen over the host activity. The constructor calls showPopup at once,
 * which builds an ImageView, has the AdManager load the image into it, wraps it in a focusable
 * MATCH_PARENT PopupWindow and shows it centred on the first child of the activity's content view.
 * dismiss closes the window only if it is showing. Any exception during setup is logged rather
 * than thrown, so construction itself does not fail.
 */
package tv.huan.ad.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import tv.huan.ad.request.AdManager;

/***
 * 广告图片弹窗展示
 */
public class PopupWindowFactory {
    private PopupWindow popupWindow;
    private Activity activity = null;
    private Bitmap bitmap = null;
    private ImageView imageView = null;
    private AdManager host;

    public PopupWindowFactory(AdManager host, String imagePath) {
        this.host = host;
        this.activity = host.getActivity();
        showPopup(imagePath);
    }

    public void dismiss() {
        // The null and isShowing checks let dismiss be called repeatedly, or after setup failed or
        // never showed the window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showPopup(String imagePath) {
        try {

            imageView = new ImageView(activity);
            host.loadImage(imagePath, imageView, null);
            // 创建一个PopupWindow
            // 参数1：contentView 指定PopupWindow的内容
            // 参数2：width 指定PopupWindow的width
            // 参数3：height 指定PopupWindow的height
            popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (bitmap != null) {
                        bitmap.recycle();
                        activity = null;
                    }
                }
            });

            // With no content view or no first child, the window is created but never shown, and
            // dismiss then has nothing to close.
            View myHostView = contentView != null ? contentView.getChildAt(0) : null;
            if (myHostView != null) {
                //设置背景图片
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                /**
                 * 设置PopuWindow弹出窗体的位置 参数1：parent 指定PopupWindow的显示的窗口 参数2：gravity
                 * 指定PopupWindow的弹出的位置 参数3：x 相对于gravity的x轴的位移 参数4：y 相对于gravity的y轴的位移
                 */
                popupWindow.showAtLocation(myHostView, Gravity.CENTER, 0, 0);
                // 刷新状态
                popupWindow.update();
            }
        } catch (Exception e) {
            // Only the message is logged; popupWindow may be null or unshown afterwards.
            Log.e("PopupWindowFactory", "Exception: " + e.getMessage());
        }
    }
}
