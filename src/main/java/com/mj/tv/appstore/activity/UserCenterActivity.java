/*
 * Shows the account page: the user id, the purchased product and its end date, the phone binding
 * state, and a grid of product posters that opens payment. onCreate reads the stored days, apk
 * type and channel type, may set up the SDK login button, and then calls loadUserInfo. Every
 * server call runs on its own thread and posts its string to the handler, which uses message 1 for
 * user info and 2 for the price list, so all view updates happen on the main thread. While no
 * phone is bound on a large-screen device, a Timer repeats loadUserInfo every 5 seconds. It is
 * cancelled once a phone is bound, when payment starts, on back press and in onDestroy.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.session.FunSdkHelper;
import com.obrilor.sdk.session.GameAccount;
import com.obrilor.sdk.session.LoginAccount;
import com.obrilor.sdk.session.callback.InitCallback;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.util.JsonParser;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ProductAdapter;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CustomGridView;
import com.mj.tv.appstore.pojo.User;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户中心
 * 
 */

public class UserCenterActivity extends BaseActivity {

    private TextView loginTv, userIdTv, productNameTv, myTimeTv, noBindPhoneTv1, noBindPhoneTv2, bindPhoneTv, logoutTv, modifyTv;
    private WebView webView;
    private ImageView bindPhoneIv;
    private ImageView funLoginIv;
    private CustomGridView productGrid;
    private LinearLayout noBindPhoneLayout, bindPhoneLayout, bgLayout;
    /**
     * User code from the first user-info response, also inserted into the login page address; it
     * is null until that response arrives.
     */
    private String uCode;
    /**
     * loginCount counts unbound-phone responses, and 0 marks the first response, which loads
     * prices, fills in the user id and shows the bind image. days is the remaining subscription
     * length: it is read from prefs, recomputed from the product end date, passed to payment and
     * used to filter prices.
     */
    private Integer loginCount = 0, days = 0;
    private String apkType = "", channelType = "";
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the user-info string and what 2 the price list; other values are
            // ignored.
            switch (msg.what) {
                case 1:
                    String result0 = (String) msg.obj;
                    showUserInfo(result0);
                    break;
                case 2:
                    String result1 = (String) msg.obj;
                    handlePriceList(result1);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * The single poller for user info. Null means no polling is scheduled; every stopping path
     * cancels it and resets it to null, which lets showUserInfo schedule it again.
     */
    private Timer refreshTimer;
    /**
     * Holds the result of DeviceInfo.isLargeScreen; when false, onCreate wires the login text to
     * open a web page.
     */
    private boolean hasNetwork = true;

    ///////////////////////////FunLogin////////////////////////////////////////////
    public FunSdkHelper funLoginManager;
    /**
     * Passed to setDebug during SDK init and stays false here.
     */
    private boolean funLoginFlag = false;
    /**
     * Set by the init callback: true after onInitSuccess and false after onInitFailure.
     */
    public boolean funLoggedIn = false;
    private LoginAccount funUser;

    private LoginCallback funLoginListener = new LoginCallback() {

        @Override
        public void onStatusChange(int paramInt) {
        }

        @Override
        public void onLoginSuccess(final GameAccount gameAccount) {
            // Logs the SDK account, then registers it with OttApi on the main thread using the
            // login id, password and user name plus the session authority.
            String message = "funUserName=" + gameAccount.getFunUserName() + ", funUserType="
                    + gameAccount.getFunUserType() + ", gameLoginId=" + gameAccount.getGameLoginId();
            Log.i("UserFragment", "onLoginSuccess, " + message);

            UserCenterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OttApi.registerFunUser(gameAccount.getGameLoginId(), gameAccount.getGamePwd(),
                            gameAccount.getFunUserName(), session.getAuthority());

                }
            });

        }

        @Override
        public void onLoginFailure(int errCode, String message) {
            Log.i("UserFragment", "funLogin(), onFailure, errdCode = " + errCode);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_user_center);
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));

        bgLayout = (LinearLayout) findViewById(R.id.ll_user_center_bg);
        loginTv = (TextView) findViewById(R.id.user_center_login_tv);
        userIdTv = (TextView) findViewById(R.id.user_center_userId_tv);
        productNameTv = (TextView) findViewById(R.id.user_center_productName_tv);
        myTimeTv = (TextView) findViewById(R.id.user_center_mytime_tv);
        bindPhoneIv = (ImageView) findViewById(R.id.user_center_bind_phone_iv);
        webView = (WebView) findViewById(R.id.user_center_webView);
        noBindPhoneLayout = (LinearLayout) findViewById(R.id.user_center_no_bind_phone_lLayout);
        noBindPhoneTv1 = (TextView) findViewById(R.id.user_center_no_bind_phone_tv_1);
        noBindPhoneTv2 = (TextView) findViewById(R.id.user_center_no_bind_phone_tv_2);
        bindPhoneLayout = (LinearLayout) findViewById(R.id.user_center_bind_phone_lLayout);
        bindPhoneTv = (TextView) findViewById(R.id.user_center_bind_phone_tv_phone);
        logoutTv = (TextView) findViewById(R.id.user_center_bind_phone_tv_logout);
        modifyTv = (TextView) findViewById(R.id.user_center_bind_phone_tv_modify);
        productGrid = (CustomGridView) findViewById(R.id.user_center_product_gv);

        // The stored days serve until the first user-info response recomputes them.
        days = (Integer) SharedPrefsUtil.get(this, "days", 0);
        apkType = (String) SharedPrefsUtil.get(this, "apk_type", "");
        channelType = (String) SharedPrefsUtil.get(this, "channel_type", "");

        hasNetwork = DeviceInfo.isLargeScreen(getApplication());

        // When the stored channel type matches the value checked here, the SDK login is
        // initialised and its button is shown only when the SDK reports no current account.
        if (TextUtils.equals("Fun", channelType)) {
            if (!funLoggedIn) {
                initFunLogin();
            }
            funLoginIv = (ImageView) findViewById(R.id.user_center_funlogin);
            funLoginIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funLoginManager.showLoginOptions(UserCenterActivity.this, funLoginListener);
                }
            });
            // funLoginManager is created by initFunLogin, which always runs above because
            // funLoggedIn is still false on a new activity.
            funUser = funLoginManager.getCurrentAccount();
            if (funUser == null) {
                funLoginIv.setVisibility(View.VISIBLE);
            } else {
                funLoginIv.setVisibility(View.GONE);
            }
        }


        if (!hasNetwork) {
            noBindPhoneLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
            loginTv.setText(this.getString(R.string.user_center_login_tv_name));
            // The login text is taken out of key focus, so it responds to touch clicks only.
            loginTv.setFocusable(false);
            loginTv.setFocusableInTouchMode(false);
            loginTv.setOnClickListener(new View.OnClickListener() {

                @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
                @Override
                public void onClick(View mClickView) {
                    webView.setVisibility(View.VISIBLE);
                    // The page address is built from uCode, apkType and channelType, so it relies
                    // on the first user-info response having set uCode.
                    webView.loadUrl("http://www.tv-portal.example/ott/user/u/authPage/" + uCode + "/" + apkType + "/" + channelType);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setJavaScriptEnabled(true);// 设置成可以使用JavaScript
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);// 设置成可以放大缩小网页

                    webSettings.setUseWideViewPort(false);
                    webSettings.setLoadWithOverviewMode(false);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
                            mWebView.loadUrl(url);
                            return true;
                        }

                    });
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // The window progress scale runs to 10000, so the WebView's 0 to 100
                            // progress is multiplied by 100.
                            UserCenterActivity.this.setProgress(newProgress * 100);
                        }
                    });
                }
            });

        }

        bgLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
        loadUserInfo();


    }

    public void initFunLogin() {
        funLoginManager = FunSdkHelper.getInstance();
        funLoginManager.setDebug(funLoginFlag);
        funLoginManager.init(this, new InitCallback() {

            @Override
            public void onInitSuccess(String gameLoginId) {
                // The callback only records the outcome; the login itself starts when the button
                // is clicked.
                funLoggedIn = true;
            }

            @Override
            public void onInitFailure(int errCode, String message) {
                funLoggedIn = false;
            }
        });
    }

    // 停止刷新并打开支付页面
    public void startPayment(Integer number) {
        // Stops polling first, so no user-info refresh runs while the payment screen is open.
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The intent carries the product number, days as a string and the session
                // identity; the result comes back under PAYMENT_REQUEST_CODE.
                Intent intent = new Intent(getApplication(), PaymentActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", session.getChannelType());
                intent.putExtra("JSESSIONID", session.getAuthority());
                intent.putExtra("number", number);
                intent.putExtra("packageName", (String) SharedPrefsUtil.get(getApplication(), "packageName", ""));
                intent.putExtra("days", "" + days);
                intent.putExtra("isOpenPayment", true);
                intent.putExtra("orderFrom", "userCenterPage");
                intent.putExtra("entityId", "userCenterPageID");
                startActivityForResult(intent, RequestCodes.PAYMENT_REQUEST_CODE.intValue());

            }
        }).start();
    }

    /**
     * 加载用户相关信息
     */
    private void loadUserInfo() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The third argument is always sent as 0; each poll starts a new thread and posts
                // message 1.
                String result0 = OttApi.fetchUserInfo(apkType, channelType, "0", session.getAuthority());
                handler.obtainMessage(1, result0).sendToTarget();

            }

        }).start();
    }

    private void showUserInfo(String result) {

        // The price list is requested once, on the first response, even when that response is
        // empty.
        if (loginCount.intValue() == 0) {
            loadPriceInfo();
        }
        if (!TextUtils.isEmpty(result)) {
            User user = JsonParser.parseObject(result, User.class);
            if (loginCount.intValue() == 0) {
                String userIdName = this.getString(R.string.user_center_userId_tv_name_01);
                uCode = user.getuCode();
                // The user code is shown as a number without its MJ prefix, in red between the two
                // string resources, so MJ000123 shows as 123.
                userIdName = userIdName + "<font color=\"#FF0000\">" + Integer.parseInt(uCode.replace("MJ", "")) + "</font>";
                userIdName = userIdName + this.getString(R.string.user_center_userId_tv_name_02);
                userIdTv.setText(Html.fromHtml(userIdName));
            }

            String productName = user.getpName();
            if (!TextUtils.isEmpty(productName)) {

                try {
                    String dateFinish = user.getpEndTime();
                    Date date = DateHelper.parseDate(dateFinish);

                    // days counts from now to the product end date; if parsing fails, the
                    // exception is logged and days and both labels keep their earlier values.
                    days = DateHelper.daysBetween(new Date(), date);
                    productNameTv.setText(this.getString(R.string.user_center_productName_tv) + productName);
                    myTimeTv.setText(this.getString(R.string.user_center_mytime_tv_name) + dateFinish);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String uPhoneNum = user.getuPhoneNum();
            // A phone counts as bound only with a non-empty number and login state 1; polling then
            // stops.
            if (!TextUtils.isEmpty(uPhoneNum) && user.getuLoginState().intValue() == 1) {
                noBindPhoneLayout.setVisibility(View.GONE);
                bindPhoneLayout.setVisibility(View.VISIBLE);
                String uPhoneNum_ = uPhoneNum;
                // Numbers of 4 to 11 characters keep the first three, then four asterisks, then
                // everything from index 7: 13812345678 becomes 138****5678, and 12345 becomes
                // 123****. Other lengths are shown unmasked.
                if (uPhoneNum.length() > 3 && uPhoneNum.length() <= 11) {
                    uPhoneNum_ = uPhoneNum.substring(0, 3) + "****" + uPhoneNum.substring(Math.min(7, uPhoneNum.length()));
                }
                bindPhoneTv.setText("手机号码为：" + uPhoneNum_);
                logoutTv.setVisibility(View.GONE);
                modifyTv.setVisibility(View.GONE);
                if (null != refreshTimer) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            } else {
                // Polling happens only on large screens; on other devices an unbound response
                // changes nothing.
                if (DeviceInfo.isLargeScreen(getApplication())) {
                    if (loginCount.intValue() == 0) {
                        noBindPhoneLayout.setVisibility(View.VISIBLE);
                        bindPhoneLayout.setVisibility(View.GONE);
                        loadImage(bindPhoneIv, user.getBindPhoneImageUrl());
                    }
                    // Incremented on each unbound response, so the layouts and bind image are set
                    // only the first time.
                    loginCount++;
                    // 每5秒轮询一次用户信息，只安排一次
                    if (refreshTimer == null) {
                        refreshTimer = new Timer();
                        // The first run fires immediately and then every 5000 ms, on the Timer
                        // thread, which in turn starts a loadUserInfo thread.
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                loadUserInfo();
                            }
                        }, 0, 5000
                        );
                    }
                }
            }
        }
    }

    private void loadPriceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The product list is fetched without the session authority and handed to the
                // handler as message 2.
                String result = OttApi.fetchProductInfo(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(2, result));
            }
        }).start();
    }

    private void handlePriceList(String result) {
        // Proceeds for any non-empty result; a parse or data error anywhere in the block is caught
        // and logged, and the grid is left unset.
        if (!TextUtils.isEmpty(result) || TextUtils.equals("null", result)) {
            SetPriceRes setPrices = null;
            try {
                setPrices = JsonParser.parseObject(result, SetPriceRes.class);
                List<String> list = new ArrayList<String>();
                for (SetPriceApk setPrice : setPrices.getResult()) {

                    // 小米渠道：剩余天数超过31天时过滤部分套餐
                    if (TextUtils.equals("XiaoMi", session.getChannelType())) {
                        // For the channel type checked above, once days exceeds 31: with days up
                        // to 365 only packages whose deadline is "365" are skipped, and with more
                        // than 365 days every package is skipped. So days 100 hides the 365 entry,
                        // and days 400 leaves the grid empty.
                        if (days > 31) {
                            if (!(31 < days) || !(days <= 365) || TextUtils.equals("365", setPrice.getDeadline())) {
                                continue;
                            }
                        }
                    }
                    // The poster URL gets _setprice inserted before its extension, so a/b.png
                    // becomes a/b_setprice.png.
                    String picUrl = setPrice.getV2_setprice_apk_big_prcture();
                    String substr = picUrl.substring(picUrl.lastIndexOf(".") + 1, picUrl.length());
                    picUrl = picUrl.replace("." + substr, "");
                    picUrl += "_setprice." + substr;
                    // The grid position, not the package's index in the result, is the number
                    // later passed to startPayment.
                    list.add(picUrl);

                }
                showProductGrid(list);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 加载会员中心产品海报
     */
    private void showProductGrid(List<String> list) {
        ProductAdapter productAdapter = new ProductAdapter(this, list);
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 交给网格处理选中效果
                UserCenterActivity.this.productGrid.onItemSelected(parent,
                        view.findViewById(R.id.iv_item_product),
                        position,
                        id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // startPayment receives the clicked grid position as the product number.
                showDialog();
                startPayment(position);
                onPaymentRequested();

            }
        });
        productGrid.requestFocus();
        // Pressing up from the grid moves focus to the view whose id is 2184.
        productGrid.setNextFocusUpId(2184);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timer thread from calling loadUserInfo after the activity is
        // gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops polling before the activity begins finishing, in the same way as onDestroy.
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onBackPressed();
    }
}
