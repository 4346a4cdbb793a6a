package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.b.a.d.b.c_2;
import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DeviceAuth;
import com.mj.tv.appstore.util.DeviceInfo;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView kfButton;
    private ImageView changeCodeButton;
    private ImageView safetyButton;
    private ImageView settingButton;
    private LinearLayout mainLayout;
    private LinearLayout footerLayout;
    private ImageView product01View;
    private ImageView product02View;
    private ImageView loginCodeImage;
    private ImageView codeImage;
    private ImageView funLoginButton;
    private Integer days = 0;
    private Integer counter = 0;
    private PollTask pollTask = new PollTask();
    private TimerTask timerTask;
    private Timer timer;
    private String userIdText = "";
    private String boundPhone = "";
    private String endTime = "";
    private String pName = "";
    private String bindPhoneImageUrl = "";
    private String jsessionId;
    private String apkType;
    private String channelType;
    private int position;
    public boolean funLoggedIn = false;
    private boolean funLoginEnabled = false;
    private int retryCount = 0;
    private String userId = "";
    private DeviceAuth helper;
    public com.obrilor.sdk.a.a_2 funLogin;
    private com.obrilor.sdk.a.e funLoginInfo;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: // 商品信息
                    String result = (String) msg.obj;
                    showPriceList(result);
                    break;
                case 200: // 用户信息
                    String json = (String) msg.obj;
                    handleUserInfo(json);
                    break;
                case 300:
                    Log.i("TAG", "10秒刷新一次!");
                    restartPolling();
                    break;
                case 400:
                    handleDictionaryIcons((String) msg.obj);
                    break;
                case 10086:
                    String info = (String) msg.obj;
                    showResultMessage(info);
                    break;
                case 10087:
                    String result2 = (String) msg.obj;
                    showResultAndRefresh(result2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Polling restarts before the toast. A response without resultMsg throws after the restart,
     * and the error is ignored silently.
     */
    private void showResultAndRefresh(String result2) {
        try {
            if (TextUtils.isEmpty(result2)) return;
            JSONObject jsonObject = new JSONObject(result2);
            restartPolling();
            Toast.makeText(getActivity(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    private void showResultMessage(String res) {
        try {
            if (TextUtils.isEmpty(res)) return;
            JSONObject jsonObject = new JSONObject(res);
            Toast.makeText(getActivity(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center_v3;
    }

    @Override
    protected void initViews(View view) {
        if (getArguments() != null) {
            jsessionId = getArguments().getString("JSESSIONID");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            days = getArguments().getInt("days");
            position = getArguments().getInt("position");
        }
        mainLayout = (LinearLayout) view.findViewById(R.id.user_center_v3_main_llayout);
        product01View = (ImageView) view.findViewById(R.id.user_center_v3_product_01_iv);
        product01View.setNextFocusRightId(R.id.user_center_v3_product_02_iv);
        // The upward focus target depends on the position argument, so the same product row links
        // to a different view id for each position.
        product01View.setNextFocusUpId(position + 2184);
        product02View = (ImageView) view.findViewById(R.id.user_center_v3_product_02_iv);
        product02View.setNextFocusLeftId(R.id.user_center_v3_product_01_iv);
        product02View.setNextFocusRightId(R.id.user_center_v3_imgBtn_kf);
        product02View.setNextFocusUpId(position + 2184);
        funLoginButton = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_fun_login);
        kfButton = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_kf);
        changeCodeButton = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_change_code);
        safetyButton = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_safety);
        settingButton = (ImageView) view.findViewById(R.id.user_center_v3_imgBtn_setting);
        helper = new DeviceAuth(mActivity);
        funLoginButton.setOnClickListener(this);
        kfButton.setOnClickListener(this);
        changeCodeButton.setOnClickListener(this);
        safetyButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        if (apkType.equals("yey_yy")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_bg_yey);
        }
        if (TextUtils.equals("Fun", channelType)) {
            // initFunSdk must run before funLogin.rk() below, or funLogin is still null when this
            // fragment first opens.
            if (!funLoggedIn) {
                initFunSdk();
            }
            funLoginInfo = funLogin.rk();
            if (funLoginInfo != null) {
                funLoginButton.setVisibility(View.VISIBLE);
            } else {
                funLoginButton.setVisibility(View.GONE);
            }
        }

        // Polling starts before the price request. On the main thread this blocks for about 500 ms
        // inside restartPolling.
        restartPolling();
        requestPriceList();
    }

    /**
     * Creates the login object and registers a callback. The callback only flips funLoggedIn,
     * which is true on the success path and false on the failure path.
     */
    public void initFunSdk() {
        funLogin = com.obrilor.sdk.a.a_2.rh();
        funLogin.Q(funLoginEnabled);
        funLogin.a(mActivity, new com.obrilor.sdk.a.a.a_2() {
            @Override
            public void dz(String s) {
                funLoggedIn = true;
            }

            @Override
            public void k(int i, String s) {
                funLoggedIn = false;
            }
        });
    }

    private void requestPriceList() {
        // The network call runs off the main thread. The raw result comes back through message
        // 100, so all view work happens in handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OttApi.fetchProductInfo(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(100, result));
            }
        }).start();
    }

    private void showPriceList(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                SetPriceRes setPriceRes = (SetPriceRes) JsonParser.fromJson(result, SetPriceRes.class);
                // The index i is the position in the server list, not a count of items shown. Only
                // items 0 and 1 are bound, and a skipped item leaves its view unbound.
                for (int i = 0; i < setPriceRes.getResult().size(); i++) {
                    final SetPriceApk priceItem = setPriceRes.getResult().get(i);
                    // For XiaoMi, an item is skipped when days > 31, unless days is in 32..365 and
                    // the item's deadline is not "365". For example, with days = 100, an item with
                    // deadline "365" is skipped and one with deadline "30" is kept. With days =
                    // 400, every item is skipped.
                    if (TextUtils.equals("XiaoMi", channelType) && days.intValue() > 31
                            && !(31 < days.intValue() && days.intValue() <= 365 && !TextUtils.equals("365", priceItem.getDeadline()))) {
                        continue;
                    }
                    if (i == 0) {
                        // Each listener captures its own priceItem, so the focus images stay tied
                        // to the item that was bound.
                        com.b.a.l.g(mActivity).bm(priceItem.getV3_setprice_apk_user_center_picture()).c(c_2.NONE).j(true).a(product01View);
                        product01View.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    com.b.a.l.g(mActivity).bm(priceItem.getV3_setprice_apk_user_center_picture_focus()).c(c_2.NONE).j(true).a(
                                            product01View);
                                } else {
                                    com.b.a.l.g(mActivity).bm(priceItem.getV3_setprice_apk_user_center_picture()).c(c_2.NONE).j(true).a(
                                            product01View);
                                }
                            }
                        });
                        product01View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPayment(0);
                            }
                        });
                    } else if (i == 1) {
                        com.b.a.l.g(mActivity).bm(priceItem.getV3_setprice_apk_user_center_picture()).c(c_2.NONE).j(true).a(product02View);
                        product02View.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    com.b.a.l.g(mActivity).bm(priceItem.getV3_setprice_apk_user_center_picture_focus()).c(c_2.NONE).j(true).a(
                                            product02View);
                                } else {
                                    com.b.a.l.g(mActivity).bm(priceItem.getV3_setprice_apk_user_center_picture()).c(c_2.NONE).j(true).a(
                                            product02View);
                                }
                            }
                        });
                        product02View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPayment(1);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Starts a polling thread for the user info and lets it run for about 500 ms.
    public void restartPolling() {
        // The thread stored in pollThread is the one PollTask treats as current. Assigning a new
        // thread here makes any older loop exit on its next check.
        pollThread = new Thread(pollTask);
        pollThread.start();
        try {
            // This sleeps on the calling thread, which is the main thread when restartPolling is
            // called from the handler. stop then clears pollThread, so the new loop runs for
            // roughly this long before it ends.
            Thread.sleep(500);
            pollTask.stop();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handleUserInfo(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // A response holding the key "unlogined" means no user yet. Polling is restarted
                // on a fresh thread, so its 500 ms sleep does not block the main thread.
                if (jsonObject.has("unlogined")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "unlogined");
                            restartPolling();
                        }
                    }).start();
                    return;
                } else {
                    User user = (User) JsonParser.fromJson(json, User.class);
                    if (user != null) {
                        String deviceType = DeviceInfo.getDeviceType(mActivity);
                        // The last update time is stored under a key chosen by device type. Types
                        // other than TV, PHONE and PAD record no time.
                        SharedPrefsUtil.put(mActivity, "ID", user.getUserId());
                        if (TextUtils.equals("TV", deviceType)) {
                            SharedPrefsUtil.put(mActivity, "UPDATETIMETV", new Date().getTime());
                        } else if (TextUtils.equals("PHONE", deviceType)) {
                            SharedPrefsUtil.put(mActivity, "UPDATETIMEPHONE", new Date().getTime());
                        } else if (TextUtils.equals("PAD", deviceType)) {
                            SharedPrefsUtil.put(mActivity, "UPDATETIMEPAD", new Date().getTime());
                        }
                        if (!TextUtils.isEmpty(user.getuPhoneNum())) {
                            SharedPrefsUtil.put(mActivity, "PHONE", user.getuPhoneNum());
                        }
                        bindPhoneImageUrl = user.getBindPhoneImageUrl();
                        userId = user.getuCode();
                        if (codeImage != null && loginCodeImage != null && !TextUtils.isEmpty(bindPhoneImageUrl)) {
                            loadImage(codeImage, bindPhoneImageUrl);
                            loadImage(loginCodeImage, bindPhoneImageUrl);
                        }
                    }
                    // The user id text is built only once, on the first successful response;
                    // counter is incremented at the end of this branch.
                    if (counter == 0) {
                        String userCode = user.getuCode();
                        if (!TextUtils.isEmpty(userCode)) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getString(R.string.user_center_userId_tv_name_01));
                            builder.append("<font color=\"#ffff00\">");
                            // Removes the "MJ" prefix and parses the rest as an int, which drops
                            // leading zeros. For example, "MJ000123" is shown as 123. A value that
                            // is not numeric after the prefix is removed throws and falls into the
                            // catch below, which restarts polling.
                            builder.append(Integer.parseInt(userCode.replace("MJ", "")));
                            builder.append("</font>");
                            String name02 = getString(R.string.user_center_userId_tv_name_02);
                            builder.append(name02);
                            userIdText = builder.toString();
                        }
                    }
                    // Past this point user is used without a null check. A null parse result
                    // throws and also ends in the repoll in the catch.
                    String productName = user.getpName();
                    String endTimeStr = user.getpEndTime();
                    endTime = endTimeStr;
                    pName = productName;
                    if (!TextUtils.isEmpty(endTime)) {
                        try {
                            // The day count until the product end time is saved to prefs. If the
                            // date cannot be parsed, the previous days value is kept.
                            days = DateHelper.daysBetween(new Date(), DateHelper.parseDate(endTime));
                            SharedPrefsUtil.put(mActivity, "days", days);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no end time, days is reset to 0 so that stale values do not affect
                        // the XiaoMi price filter.
                        days = 0;
                        SharedPrefsUtil.put(mActivity, "days", days);
                    }
                    boundPhone = user.getuPhoneNum();
                    // The binding QR image is kept only while no phone is bound. Once a phone
                    // number exists, the url is cleared.
                    if (TextUtils.isEmpty(boundPhone)) {
                        bindPhoneImageUrl = user.getBindPhoneImageUrl();
                    } else {
                        bindPhoneImageUrl = "";
                    }
                    counter++;
                }
            }
        } catch (Exception e) {
            // Any parse or runtime error restarts polling on a separate thread, so a bad response
            // leads to another request instead of stopping the updates.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    restartPolling();
                }
            }).start();
        }
    }

    private com.obrilor.sdk.a.a.b funLoginListener = new com.obrilor.sdk.a.a.b() {
        @Override
        public void l(int code, String message) {
        }

        @Override
        public void a(final com.obrilor.sdk.a.b result) {
            String msg = "funUserName=" + result.rl() +
                    ", funUserType=" + result.rm() +
                    ", gameLoginId=" + result.rn() +
                    ", gamePwd=" + result.ro();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OttApi.registerFunUser(result.rn(), result.ro(), result.rl(), funAuth.getAuthority());
                }
            });
        }

        @Override
        public void bZ(int brandId) {
        }
    };

    /**
     * Static, so every instance of this fragment shares one current polling thread, and a restart
     * in one instance stops the loop of another.
     */
    private static Thread pollThread;

    public class PollTask implements Runnable {
        /**
         * Clearing the shared reference is the only stop signal. The loop finishes its current
         * request before it notices.
         */
        public void stop() {
            pollThread = null;
        }

        // Keeps requesting the user info while this thread is the current polling thread.
        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // There is no delay between iterations. Each response is posted as message 200 while
            // this thread remains the current one.
            while (pollThread == thisThread) {
                // counter is sent as a string, so the first request carries "0" and later requests
                // carry the number of responses handled so far.
                String result = OttApi.fetchUserInfo(apkType, channelType, "" + String.valueOf(counter), jsessionId);
                handler.obtainMessage(200, result).sendToTarget();
            }
        }
    }
}
