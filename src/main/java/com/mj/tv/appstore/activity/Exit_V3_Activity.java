/*
 * Exit confirmation screen that also shows customer-service pictures chosen for this build's apk
 * type. loadKfQqV2 fetches the "kf_qq_v2" dictionary on a worker thread and posts the reply as
 * message 100. The handler then calls showKfPics on the main thread, which adds one image for each
 * entry whose apk_type equals apkType. The stay button gets initial focus; it and back close with
 * -1, while the exit button runs the app shutdown sequence and closes with 0.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

/**
 * 退出分类版块
 *
 */
public class Exit_V3_Activity extends BaseActivity {

    private LinearLayout kfPicLayout;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_v3);
        ActivityStack.getInstance().addActivity(new SoftReference<Activity>(Exit_V3_Activity.this));
        kfPicLayout = (LinearLayout) this.findViewById(R.id.exit_3_llayout_kf_pic);
        // 根据apk_type,获取客服qq及图片地址
        loadKfQqV2();
        TextView exit_exit_tv = (TextView) this.findViewById(R.id.exit_3_exit_tv);
        TextView exit_start_tv = (TextView) this.findViewById(R.id.exit_3_start_tv);
        exit_exit_tv.setOnFocusChangeListener(new ExitV3FocusListener());
        exit_start_tv.setOnFocusChangeListener(new ExitV3FocusListener());
        exit_exit_tv.setOnClickListener(new ExitV3ClickListener());
        exit_start_tv.setOnClickListener(new ExitV3ClickListener());
        // Initial focus goes to the stay button, so pressing OK straight away keeps the app open.
        exit_start_tv.requestFocus();

    }

    public void loadKfQqV2 () {
        new Thread(new Runnable() {
            @Override
            public void run () {
                String resStr = OttApi.fetchDictionary("kf_qq_v2");
                handler.obtainMessage(100, resStr).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String resStr = (String) msg.obj;
                showKfPics(resStr);
            }
        }

        ;
    };

    /**
     * 展示客服图片
     *
     * @param json
     */
    public void showKfPics (String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                DictionaryRes dictionaryRes = JsonParser.fromJson(json, DictionaryRes.class);
                // The array is sized for every entry, but only slots whose apk_type matches are
                // filled. Entries with a null or different apk_type are skipped, so zero matches
                // add no images.
                ImageView[] tvs = new ImageView[dictionaryRes.getResult().size()];
                for (int i = 0; i < dictionaryRes.getResult().size(); i++) {
                    // 这里的图片地址需要按照apk_type来判断，展示
                    if (dictionaryRes.getResult().get(i).getApk_type() != null && dictionaryRes.getResult().get(i).getApk_type().equals(apkType)) {
                        tvs[i] = new ImageView(this);
                        tvs[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        // Each image is w_300 by h_400 with w_20 of right padding to space the
                        // pictures apart; focus and clicks are disabled so remote navigation stays
                        // on the two buttons.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int) getResources().getDimension(R.dimen.w_300),
                                (int) getResources().getDimension(R.dimen.h_400));
                        tvs[i].setLayoutParams(params);
                        tvs[i].setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_20), 0);
                        tvs[i].setFocusable(false);
                        tvs[i].setClickable(false);
                        tvs[i].setFocusableInTouchMode(false);
                        // Glide loads the icon URL with disk and memory caching both off, so the
                        // picture is downloaded again each time this runs.
                        Glide.with(this).load(dictionaryRes.getResult().get(i).getIcon())
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(tvs[i]);
                        kfPicLayout.addView(tvs[i]);
                    }
                }

            } catch (Exception e) {
                // Any parse or load setup failure is printed, and images already added stay in the
                // layout.
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onBackPressed () {
        // -1 marks leaving without exiting, the same result as the stay button.
        setResult(-1);
        finish();
        super.onBackPressed();
    }

    private class ExitV3ClickListener implements OnClickListener {

        @Override
        public void onClick (View v) {
            // 退出应用
            if (v.getId() == R.id.exit_3_exit_tv) {
                // Same shutdown order as the other exit screens: prepareExit, clear3, exitApp,
                // then result 0.
                prepareExit();
                SharedPrefsUtil.clear3(Exit_V3_Activity.this);
                appContext.exitApp();
                setResult(0);
                finish();
            }
            // 不退出
            if (v.getId() == R.id.exit_3_start_tv) {
                setResult(-1);
                finish();
            }
        }

    }

    private class ExitV3FocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange (View v, boolean hasFocus) {
            // White background marks the focused button, the only focus cue on this screen.
            if (hasFocus) {
                v.setBackgroundColor(Color.WHITE);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }
}
