/*
 * onCreate reads the four extras before doing anything else. When there is nothing to show it
 * closes before building a layout. Otherwise it fills the image, video and button views and
 * registers the screen in ActivityStack. The button hands PaymentActivity the store's getAuthority
 * value, the channel and apk type read by BaseActivity, and two stored settings.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mj.payment.activity.PaymentActivity;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

/**
 * 活动页：展示首页传来的活动图片或视频（adPic、adVieo）和按钮图片（btnPic），按钮进入商品productId的支付；
 * 返回时带回结果999。没有可展示的内容时直接返回。
 */
public class ActivityActivity extends BaseActivity {

    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adPic = getIntent().getStringExtra("adPic");
        String btnPic = getIntent().getStringExtra("btnPic");
        String adVieo = getIntent().getStringExtra("adVieo");
        productId = getIntent().getStringExtra("productId");
        // This check comes before setContentView and the stack registration, so an empty launch
        // leaves no layout and no stack entry behind.
        if (TextUtils.isEmpty(adPic) && TextUtils.isEmpty(adVieo)) {
            setResult(999);
            finish();
            return;
        }
        setContentView(R.layout.activity_activity);
        // The stack receives only a SoftReference to this screen, not the screen itself.
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        ImageView adImage = (ImageView) findViewById(R.id.activity_activity_iv);
        VideoView adVideo = (VideoView) findViewById(R.id.activity_activity_vv);
        ImageView btnImage = (ImageView) findViewById(R.id.activity_activity_btn);
        if (!TextUtils.isEmpty(adPic)) {
            loadImage(adImage, adPic);
        }
        if (!TextUtils.isEmpty(adVieo)) {
            adVideo.setVisibility(View.VISIBLE);
            // The video plays only when a URL is given. If both extras are present, the image and
            // video views are both filled.
            adVideo.setVideoURI(Uri.parse(adVieo));
            adVideo.start();
        }
        // The button is made visible, focused and wired to payment only when a button picture is
        // given. Without one, nothing on this screen starts payment.
        if (!TextUtils.isEmpty(btnPic)) {
            btnImage.setVisibility(View.VISIBLE);
            loadImage(btnImage, btnPic);
            // Focus goes to the button so the remote's OK key activates it.
            btnImage.requestFocus();
            btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment();
                }
            });
        }
    }

    /** 跳转支付页面 */
    private void startPayment() {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("apkType", apkType);
        intent.putExtra("channelType", channelType);
        intent.putExtra("JSESSIONID", dataManager.getAuthority());
        intent.putExtra("packageName", (String) SharedPrefsUtil.get(this, "packageName", ""));
        // The int default makes get call getInt, and the result is sent as text, so a stored 30
        // arrives as "30".
        intent.putExtra("days", SharedPrefsUtil.get(this, "days", 0) + "");
        intent.putExtra("isOpenPayment", true);
        intent.putExtra("orderFrom", "activityPage");
        // The productId extra is passed on as entityId and is null if the launcher gave none.
        intent.putExtra("entityId", productId);
        // The activity is started without a request code, so this screen receives no result back
        // from payment.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        setResult(999);
        finish();
    }
}
