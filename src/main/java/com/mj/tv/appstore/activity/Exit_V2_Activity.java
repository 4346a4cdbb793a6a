/*
 * Shows an exit screen with five image tiles whose pictures come from the "OTT_EXIT"
 * configuration. The configuration is fetched on a worker thread using the stored apk_type and
 * channel_type and the session authority. The reply is posted to the handler as message 100, and
 * the handler passes it to showExitConfig on the main thread, which loads up to five pictures into
 * the tiles in order. The activity listens for clicks and focus on every tile: a focus change
 * hands the new and previous views to MainUpView, and a click either keeps the app open, exits it,
 * or calls openExitTarget.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.util.ActivityStack;
import com.open.androidtvwidget.b.c;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 退出分类版块
 *
 */
public class Exit_V2_Activity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

    /**
     * Read from shared preferences in onCreate before loadExitConfig starts, because the worker
     * thread passes both to fetchConfig; an unset value is an empty string.
     */
    private String apkType;
    private String channelType;

    private ImageView exitImageView1;
    private ImageView exitImageView2;
    private ImageView exitImageView3;
    private ImageView exitImageView4;
    private ImageView exitImageView5;

    private MainUpView mainUpView;
    private c effectBridge;// 移动框
    /**
     * Previously focused view, null until the first focus change; passed to mainUpView together
     * with the newly focused one.
     */
    private View lastFocusedView;// 移动框焦点

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_v2);
        ActivityStack.getInstance().addActivity(new SoftReference<Activity>(Exit_V2_Activity.this));
        apkType = (String) SharedPrefsUtil.get(this, "apk_type", "");
        channelType = (String) SharedPrefsUtil.get(this, "channel_type", "");

        exitImageView1 = (ImageView) findViewById(R.id.exit_v2_1_iv);
        exitImageView2 = (ImageView) findViewById(R.id.exit_v2_2_iv);
        exitImageView3 = (ImageView) findViewById(R.id.exit_v2_3_iv);
        exitImageView4 = (ImageView) findViewById(R.id.exit_v2_4_iv);
        exitImageView5 = (ImageView) findViewById(R.id.exit_v2_5_iv);

        exitImageView1.setOnClickListener(this);
        exitImageView2.setOnClickListener(this);
        exitImageView3.setOnClickListener(this);
        exitImageView4.setOnClickListener(this);
        exitImageView5.setOnClickListener(this);

        exitImageView1.setOnFocusChangeListener(this);
        exitImageView2.setOnFocusChangeListener(this);
        exitImageView3.setOnFocusChangeListener(this);
        exitImageView4.setOnFocusChangeListener(this);
        exitImageView5.setOnFocusChangeListener(this);
        mainUpView = (MainUpView) findViewById(R.id.mainUpView);
        mainUpView.setEffectBridge(new c());
        effectBridge = (c) mainUpView.getEffectBridge();
        effectBridge.fh(200);

        // Sets the highlight drawable, then pads it by the w_5 and h_5 dimensions on each side,
        // truncated to whole pixels.
        mainUpView.setUpRectResource(R.drawable.item_highlight_11);
        mainUpView.setDrawUpRectPadding(new Rect(
                (int) getResources().getDimension(R.dimen.w_5),
                (int) getResources().getDimension(R.dimen.h_5),
                (int) getResources().getDimension(R.dimen.w_5),
                (int) getResources().getDimension(R.dimen.h_5)));//移动框边距

        // 获取退出页的配置信息
        loadExitConfig();

    }
    /**
     * 获取退出页的配置信息
     */
    public void loadExitConfig () {
        new Thread(new Runnable() {
            @Override
            public void run () {
                // Null is passed as the fourth argument; the reply, even if empty, is posted as
                // message 100.
                String resStr = OttApi.fetchConfig("OTT_EXIT", apkType, channelType, null, appContext.getAuthority());
                handler.obtainMessage(100, resStr).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String resStr = (String) msg.obj;
                showExitConfig(resStr);
            }
        }

        ;
    };

    /**
     * 展示退出页的配置信息
     *
     * @param json
     */
    public void showExitConfig (String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // The reply must be a JSON array; elements 0 to 4 are parsed as Config and fill
                // tiles 1 to 5. Further elements are parsed but not shown, and with fewer than
                // five the remaining tiles are left as they were; a malformed array is caught as
                // JSONException and printed.
                JSONArray jsonArray = new JSONArray(json);
                List<Config> itemList = new ArrayList<Config>();
                Config itemVO = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemVO = JsonParser.fromJson(jsonArray.getString(i), Config.class);
                    if (i == 0) {
                        loadImage(exitImageView1, itemVO.getPicture());
                    } else if (i == 1) {
                        loadImage(exitImageView2, itemVO.getPicture());
                    } else if (i == 2) {
                        loadImage(exitImageView3, itemVO.getPicture());
                    } else if (i == 3) {
                        loadImage(exitImageView4, itemVO.getPicture());
                    } else if (i == 4) {
                        loadImage(exitImageView5, itemVO.getPicture());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick (View v) {
        // All five tiles call openExitTarget with no argument, so it receives nothing that says
        // which tile was clicked.
        if (v.getId() == R.id.exit_v2_1_iv) {
            openExitTarget();
        } else if (v.getId() == R.id.exit_v2_2_iv) {
            openExitTarget();
        } else if (v.getId() == R.id.exit_v2_3_iv) {
            openExitTarget();
        } else if (v.getId() == R.id.exit_v2_4_iv) {
            openExitTarget();
        } else if (v.getId() == R.id.exit_v2_5_iv) {
            openExitTarget();
        } else if (v.getId() == R.id.exit_v2_start_tv) {
            // Stay: result -1, the same as back.
            setResult(-1);
            finish();
        } else if (v.getId() == R.id.exit_v2_exit_tv) {
            // Exit: prepareExit, then clear3, then exitApp, then result 0, the same order as the
            // other exit screens.
            prepareExit();
            SharedPrefsUtil.clear3(Exit_V2_Activity.this);
            appContext.exitApp();
            setResult(0);
            finish();
        }
    }

    private void openExitTarget () {
    }

    @Override
    public void onFocusChange (View view, boolean b) {
        //移动框
        if (view != null) {
            // 进行动画的移动
            mainUpView.b(view, lastFocusedView, 1f);
            // The hasFocus flag is ignored, so a view losing focus is passed in too. When focus
            // moves from A to B, A's call pairs A with itself, since A is already lastFocusedView,
            // and B's call then pairs B with A.
            lastFocusedView = view;
        }
    }


    @Override
    public void onBackPressed () {
        // Result -1, matching the stay tile, before the screen closes.
        setResult(-1);
        finish();
        super.onBackPressed();
    }

}
