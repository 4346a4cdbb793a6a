/*
 * Launch screen that collects device and channel details, asks the server whether to start the ad
 * system, then runs local authentication, loads the user record and opens a home screen chosen by
 * apk type. Network and authentication calls run on short-lived threads that post their results to
 * the handler by message code: 100 for the ad flag, 3 after local authentication and 4 for the
 * user record. Code 2 starts local loading and is posted by the jump timer, ad errors and the OK
 * and back keys. initLocalData does its work at most once per activity, so extra code 2 posts do
 * nothing. The two countdown timers read the second counts set when a boot ad loads, so they must
 * be built after those counts.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.sdk.net.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.b.HomeResponse;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.AdInitializer;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.util.DeviceUtils;

import java.lang.ref.SoftReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.ad.boot.BootAdManager;
import tv.huan.ad.model.AdInfo;
import tv.huan.ad.request.AdLoadListener;
import tv.huan.ad.request.TextListener;

/**
 * authInfo, localDataManager, dismissLoading, loadImage, showPrivacyPolicy and showUserAgreement
 * are inherited from BaseActivity or its ancestors.
 */
public class MainActivity extends BaseActivity {

    private ImageView adImageView;
    private TextView countdownText;
    //是不是需要请求
    private boolean showResultEnabled = true;

    private String channelType = "";
    private String apkType;
    private Boolean isFree = false;
    private String packageName;
    /**
     * Seconds for the exit timer, taken from the boot ad's exitTime; while it is still 0 the exit
     * timer lasts 0 ms.
     */
    private int counter = 0;

    private String manufacturer;
    private String deviceModel;
    private String androidVersion;
    private String appVersion;
    private String adAppKey;
    private String adAppSecret;
    private String appKey;

    /**
     * Parsed ad config from loadAdConfig; only whether it is null is checked, to decide if the
     * timers start.
     */
    private HomeResponse activityHolder;
    private CountDownTimer countDownTimer;
    private CountDownTimer exitTimer;
    private long startTimeMillis;
    /**
     * Created while the activity is constructed on the main thread, so the default constructor
     * binds it to the main looper and every worker result is handled where views and dialogs may
     * be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 leads to local loading; repeated posts are absorbed by the
                // localDataStarted guard.
                case MSG_UPDATE_GETJUMPTIMER:
                    // 读取本地数据
                    initLocalData();
                    break;
                // Local authentication has finished, so the user record can be fetched.
                case 3:
                    dismissLoading();
                    requestAppList();// 请求app列表
                    break;
                case 4:// 应用数据
                    String appJson = (String) msg.obj;
                    onUserLoaded(appJson);
                    break;
                // Reply to the ad flag request from requestUserInfo.
                case 100:
                    // 广告结果返回
                    dismissLoading();
                    String resultdata = (String) msg.obj;
                    if (!TextUtils.isEmpty(resultdata)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultdata);
                            String showResult = jsonObject.getString("showResult");
                            // Only the exact string "true" with showResultEnabled still true hands
                            // the handler to AdInitializer; a missing showResult key throws
                            // JSONException and, like an empty reply or any other value, falls
                            // back to local loading.
                            if (TextUtils.equals("true", showResult) && showResultEnabled) {
                                AdInitializer.initAdSystem(handler, getApplication(), MainActivity.this, adAppKey, adAppSecret);
                            } else {
                                initLocalData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            initLocalData();
                        }
                    } else {
                        initLocalData();
                    }
                    break;
            }
        }
    };
    /**
     * Set when the exit countdown ends or the ad config request fails; together with adShown it
     * decides whether OK and back may skip ahead.
     */
    private boolean adTimedOut = false;
    private boolean adShown = false;
    /**
     * Records that one boot ad error has already arrived, so any later error proceeds whatever its
     * message.
     */
    private boolean errorReported = false;
    /**
     * Seconds until the jump timer posts code 2, taken from the boot ad's time value.
     */
    private int counterU = 0;
    /**
     * Mirrors the privacy checkbox; the confirm button only proceeds while it is true.
     */
    private boolean agreed = false;
    /**
     * Guard that makes initLocalData start its thread only on the first call.
     */
    private boolean localDataStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the splash and ad are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // The soft reference lets the stack track this activity without keeping it from being
        // garbage collected under memory pressure.
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        adImageView = (ImageView) findViewById(R.id.ll_main_activity);
        countdownText = (TextView) findViewById(R.id.tv_time);
        // Missing extras come back null (isFree defaults to false) and are passed unchanged to
        // preferences and the server calls.
        channelType = getIntent().getStringExtra("channelType");
        Log.e("aaaajiagubaoaaaaaa", channelType + "======2=======");
        apkType = getIntent().getStringExtra("apkType");// 安装包类型
        isFree = getIntent().getBooleanExtra("isFree", false);
        packageName = getIntent().getStringExtra("packageName");
        adAppKey = getIntent().getStringExtra("dalsaria_ad_appkey");
        adAppSecret = getIntent().getStringExtra("dalsaria_ad_appsecret");

        appKey = getIntent().getStringExtra("dalsaria_update_appkey");

        SharedPrefsUtil.put(MainActivity.this, "channel_type", channelType);
        SharedPrefsUtil.put(MainActivity.this, "apk_type", apkType);
        SharedPrefsUtil.put(MainActivity.this, "isFree", isFree);
        SharedPrefsUtil.put(MainActivity.this, "packageName", packageName);

        // 获取厂商
        manufacturer = DeviceInfo.getBrand();
        // 获取型号
        deviceModel = DeviceInfo.getModel();
        // 获取Android版本
        androidVersion = DeviceInfo.getOsVersion();
        // 获取应用版本
        appVersion = DeviceInfo.getAppVersionName(this);
        // 通过IMEI或设备ID唯一标识设备
        String des1;
        String des2;
        // Small screens use the IMEI for both ids; on large screens des1 is the MD5 of the device
        // id and des2 the raw id, for every channel type.
        if (!DeviceInfo.isLargeScreen(MainActivity.this)) {
            des1 = DeviceInfo.getIMEI(this);
            des2 = des1;
        } else {
            if (TextUtils.equals("Le", channelType)) {
                des1 = DeviceUtils.md5(DeviceInfo.getDeviceId(this));
                des2 = DeviceInfo.getDeviceId(this);
            } else {
                des1 = DeviceUtils.md5(DeviceInfo.getDeviceId(this));
                des2 = DeviceInfo.getDeviceId(this);
            }
        }
        Log.i("TAG", "厂商：" + manufacturer + "\n型号:" + deviceModel + "\nAndroid版本：" + androidVersion + "\n应用版本：" + appVersion);
        //设备信息
        String deviceMessage = "Android_" + androidVersion + "#" + manufacturer + "#" + deviceModel + "#" + appVersion + "#" + des2 + "#" + des1;
        Log.i("deviceMessage", deviceMessage);
        SharedPrefsUtil.put(MainActivity.this, "DEVICEMESSAGE", deviceMessage);

        // Starts the chain: ad flag, then local authentication, then user record, then home
        // screen.
        requestUserInfo();
    }

    /**
     * Builds the blocking consent dialog from the inflated view; confirming with the box ticked
     * saves "agree" and restarts the startup chain, while quitting ends the process.
     */
    private void showPrivacyDialog(final View view, final AlertDialog.Builder builder) {
        CheckBox iv_agree = (CheckBox) view.findViewById(R.id.cb_agree);
        TextView privacy_policy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        TextView user_agreement = (TextView) view.findViewById(R.id.tv_user_agreement);
        Button btn_free_confirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btn_quit = (Button) view.findViewById(R.id.btn_back);
        // The dialog is created first so the listeners below can close it; its view is set just
        // before show.
        final AlertDialog dialog = builder.create();
        iv_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy text in a second dialog over this one, which stays open.
                showDialog(5, R.layout.user_center_v3_privacy_prolicy_dialog);
            }
        });
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(6, R.layout.user_center_v3_privacy_prolicy_dialog);
            }
        });

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits the process only when the dialog is currently showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    System.exit(0);
                }
            }
        });

        btn_free_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed) {
                    SharedPrefsUtil.put(MainActivity.this, "agree", true);
                    dialog.dismiss();
                    // Runs the ad flag request again now that consent is stored.
                    requestUserInfo();
                } else {
                    Toast.makeText(MainActivity.this, "请勾选同意隐私政策和用户协议", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Neither outside touches nor the back key can close it, so the user must confirm or quit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Scene 5 shows the privacy policy, 6 the user agreement and 7 the consent dialog; any other
     * value builds the builder and view and shows nothing.
     */
    public void showDialog(Integer openScene, int layout_id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.user_center_v3_dialog_no_bg);
        View view = View.inflate(this, layout_id, null);

        if (openScene == 5) {
            showPrivacyPolicy(view, builder);
        } else if (openScene == 6) {
            showUserAgreement(view, builder);
        } else if (openScene == 7) {
            showPrivacyDialog(view, builder);
        }
    }

    /**
     * Message code that starts local loading; shared by timers, ad errors and key presses.
     */
    private static final int MSG_UPDATE_GETJUMPTIMER = 2;

    /**
     * 获取显示图片
     */
    private void loadSplashAd() {
        DeviceInfo.getPackageName(MainActivity.this);
        // Asks for the boot ad of this slot; results arrive through the listener below.
        BootAdManager.getInstance().requestBootAd("ketangquanjie-kp", MainActivity.this, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo, String s, int time, int exitTime) {
                Log.e("tag", "adurl:" + s + "  exittime:" + exitTime + " time:" + time);
                // exitTime feeds the exit timer and time feeds the jump timer; both must be set
                // before the timers are created, since each reads its count when built.
                counter = exitTime;
                counterU = time;
                adImageView.setVisibility(View.VISIBLE);
                loadImage(adImageView, s);
                createJumpTimer();
                createExitTimer();
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
                if (exitTimer != null) {
                    exitTimer.start();
                }

            }

            @Override
            public void onLoadError(Exception e) {
                Log.e("tag", e.getMessage() + "获取失败");
                // The first error proceeds only if its message contains "less"; otherwise it just
                // sets errorReported, and the next error proceeds whatever it says.
                if (errorReported) {
                    handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER).sendToTarget();
                } else if (e != null && e.getMessage() != null && e.getMessage().contains("less")) {
                    handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER).sendToTarget();
                }
                errorReported = true;
            }
        });
    }

    /**
     * Loads the ad config; on success it starts both timers with the current counts, on failure it
     * marks the ad as timed out and moves on.
     */
    private void loadAdConfig() {
        BootAdManager.getInstance().requestAdWithFlag(
                MainActivity.this,
                "ketangquanjie-kp",
                new TextListener() {
                    @Override
                    public void onText(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            activityHolder = JsonParser
                                    .fromJson(text, HomeResponse.class);
                            if (activityHolder != null) {
                                // Without a boot ad the counts are still 0, so the jump timer
                                // finishes at once and posts code 2 right away.
                                createJumpTimer();
                                createExitTimer();
                                if (countDownTimer != null) {
                                    countDownTimer.start();
                                }

                                if (exitTimer != null) {
                                    exitTimer.start();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError2(Exception e) {
                        // Marking the ad as timed out lets OK and back skip from now on.
                        adTimedOut = true;
                        handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER)
                                .sendToTarget();

                    }
                }, false);

    }

    private void createExitTimer() {
        // With exitTime 5 this runs 5000 ms and ticks once a second, showing the whole seconds
        // left before skipping is allowed.
        exitTimer = new CountDownTimer(counter * 1000, 1000) {  // 显示时间

            public void onTick(long millisUntilFinished) {  // 以秒为单位
                countdownText.setText(millisUntilFinished / 1000 + "秒后按OK键跳过");  // 倒计时
            }

            public void onFinish() {  // 倒数结束
                countdownText.setText("按OK键跳过");
                // From here on, OK and back post code 2 instead of being swallowed.
                adTimedOut = true;
            }
        };

    }

    /***
     * 倒计时结束后通知handler跳转
     */
    private void createJumpTimer() {
        // 跳转倒计时
        countDownTimer = new CountDownTimer(counterU * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // When the ad's display time runs out, local loading starts without a key press.
                handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER).sendToTarget();

            }
        };
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // The reply is posted even when null or empty; the code 100 case then falls back to local
        // loading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userInfo = OttApi.fetchDbAd(channelType, apkType, authInfo.getAuthority());
                handler.obtainMessage(100, userInfo).sendToTarget();
            }
        }).start();
    }

    /**
     * Later calls return at once, so the timer, errors and keys together start authentication only
     * once.
     */
    private void initLocalData() {
        if (localDataStarted) {
            return;
        }
        localDataStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                localDataManager.authenticate();
                handler.obtainMessage(3).sendToTarget();
            }
        }).start();
    }

    private void requestAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appList = OttApi.fetchUserInfo(apkType, channelType, "1", authInfo.getAuthority());
                handler.obtainMessage(4, appList).sendToTarget();
            }
        }).start();
    }

    // 保存用户信息后跳转首页
    private void onUserLoaded(String result) {
        // An empty result skips saving user data, but a home screen is still opened below.
        if (!TextUtils.isEmpty(result)) {
            User user =JsonParser.fromJson(result, User.class);
            String timeString=  user.getpEndTime() ;
            SharedPrefsUtil.put(MainActivity.this,"u_code",user.getuCode());
            if ( !TextUtils.isEmpty(timeString)) {
                // Stays 0 if parsing or the day count throws, and that 0 is still stored under
                // "days".
                Integer gapDays = 0;
                try {
                    gapDays = DateHelper.daysBetween(new Date(), DateHelper.parseDate(timeString));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPrefsUtil.put(MainActivity.this,"days",gapDays);
            }
        }

            // The app moves on to a home screen even when result is empty. Only apkType "xx_sw_as"
            // goes to Home_V5_Activity; every other type goes to ActivityActivity first.
            if (TextUtils.equals("xx_sw_as", apkType)) {
                // This path finishes here without waiting for a result.
                Intent mainIntent = new Intent(this, Home_V5_Activity.class);
                mainIntent.putExtra("dalsaria_update_appkey", appKey);
                startActivity(mainIntent);
                finish();
            } else {      Intent mainIntent = new Intent(this, ActivityActivity.class);
                mainIntent.putExtra("dalsaria_update_appkey", appKey);
                // The campaign screen returns here, and onActivityResult opens the home screen.
                startActivityForResult(mainIntent, RequestCodes.REQUEST_CODE);
            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result code from the campaign screen, a cancel
        // included, leads on to a home screen.
        if (requestCode == RequestCodes.REQUEST_CODE.intValue()) {
            Class<?> targetClass = HomeActivity.class;
            // For example "xx_tb_3in1" opens Home_V3_Activity, "xx_tb" opens Home_V2_Activity, and
            // null or any type without "xx_tb" opens HomeActivity.
            if (apkType != null && apkType.contains("xx_tb")) {
                targetClass = apkType.contains("3in1") ? Home_V3_Activity.class : Home_V2_Activity.class;
            }
            Intent mainIntent = new Intent(this, targetClass);
            mainIntent.putExtra("dalsaria_update_appkey", appKey);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Cancelling the timers stops them from changing the countdown text or posting code 2 after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * While an ad is shown and its exit countdown is still running, back and OK-type keys are
     * swallowed; in every other state they post code 2 and then reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.e("aaaaaaaaaa", "KEYCODE_BACK"
                );
                if (adShown && adTimedOut) {
                    handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER)
                            .sendToTarget();
                } else if (!adShown) {
                    handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER)
                            .sendToTarget();
                } else if (adShown && !adTimedOut) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            // Center, Enter and Up follow the same skip rule as back.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (adShown && adTimedOut) {
                    handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER)
                            .sendToTarget();
                } else if (!adShown) {
                    handler.obtainMessage(MSG_UPDATE_GETJUMPTIMER)
                            .sendToTarget();
                } else if (adShown && !adTimedOut) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
