package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.b.HomeResponse;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.AdInitializer;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.util.DeviceUtils;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch screen reads intent extras, records device details and then decides whether to show
 * ads or load local data.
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
    private int counter = 0;

    private String manufacturer;
    private String deviceModel;
    private String androidVersion;
    private String appVersion;
    private String adAppKey;
    private String adAppSecret;
    private String appKey;

    private HomeResponse activityHolder;
    private CountDownTimer countDownTimer;
    private CountDownTimer exitTimer;
    private long startTimeMillis;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 读取本地数据
                    initLocalData();
                    break;
                case 3:
                    hideLoading();
                    requestAppList();// 请求app列表
                    break;
                case 4:// 应用数据
                    String appJson = (String) msg.obj;
                    onUserLoaded(appJson);
                    break;
                case 100:
                    // 广告结果返回
                    hideLoading();
                    String resultdata = (String) msg.obj;
                    // An empty ad result skips parsing and goes straight to local data.
                    if (!TextUtils.isEmpty(resultdata)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultdata);
                            String showResult = jsonObject.getString("showResult");
                            // The ad system starts only when the server says "true" and local
                            // requests are enabled. Any other value falls back to local data.
                            if (TextUtils.equals("true", showResult) && showResultEnabled) {
                                AdInitializer.initAdSystem(handler, getApplication(), MainActivity.this, adAppKey, adAppSecret);
                            } else {
                                initLocalData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        initLocalData();
                    }
                    break;
            }
        }
    };
    private boolean adTimedOut = false;
    private boolean adShown = false;
    private boolean errorReported = false;
    private int counterU = 0;
    private boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // The stack holds only a soft reference, so it does not keep this activity alive by
        // itself.
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        adImageView = (ImageView) findViewById(R.id.ll_main_activity);
        countdownText = (TextView) findViewById(R.id.tv_time);
        channelType = getIntent().getStringExtra("channelType");
        Log.e("aaaajiagubaoaaaaaa", channelType + "======2=======");
        apkType = getIntent().getStringExtra("apkType");// 安装包类型
        isFree = getIntent().getBooleanExtra("isFree", false);
        packageName = getIntent().getStringExtra("packageName");
        adAppKey = getIntent().getStringExtra("dalsaria_ad_appkey");
        adAppSecret = getIntent().getStringExtra("dalsaria_ad_appsecret");

        appKey = getIntent().getStringExtra("dalsaria_update_appkey");

        // Launch extras are copied into preferences. An extra missing from the intent is stored as
        // null, and isFree as false.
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
        // Small screens use the IMEI for both identifiers. Large screens put the MD5 of the device
        // ID in des1 and the raw ID in des2.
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

        // This runs last, after the device message has been saved to preferences.
        requestUserInfo();
    }
}
