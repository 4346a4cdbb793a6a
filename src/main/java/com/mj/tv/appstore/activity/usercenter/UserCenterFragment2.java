/*
 * Shows a TV user-center page: the account id, the membership product and its end date, the bound
 * phone or a bind-phone image, product posters to buy, a playback line choice and a
 * channel/version/device line. Arguments give the session, apk type, channel, remaining days and a
 * focus position. initContentView wires the views, then fetches products and starts polling user
 * info on background threads, whose results return to the handler as messages 100 and 200. Each
 * handled user response re-arms a Timer that posts message 300 after 5 s and then every 10 s, and
 * each 300 starts another short poll; onPause, onDestroy and a poster click cancel that timer.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.obrilor.sdk.session.FunSdkHelper;
import com.obrilor.sdk.session.GameAccount;
import com.obrilor.sdk.session.LoginAccount;
import com.obrilor.sdk.session.callback.InitCallback;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ChangeCodeActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DeviceAuth;
import com.mj.tv.appstore.util.DeviceInfo;
import com.open.androidtvwidget.view.GridViewTV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserCenterFragment2 extends BaseFragment {
    private String sessionId;
    private ImageView bindPhoneIv;
    private ImageView bindPhoneTipsIv;//绑定电话
    private LinearLayout upLayout;
    private LinearLayout hsvLayout;//商品列表
    private GridViewTV gridView;
    private DeviceAuth deviceAuth;
    private TextView userIdTv;
    private TextView bindPhoneTv;//手机号
    private TextView productNameTv;//商品名
    private TextView myTimeTv;//会员到期时间
    private RadioGroup playerGroup;//播放设置选择
    private RadioButton playerBtn01;
    private RadioButton playerBtn02;
    private ImageView[] productImages;//商品瀑布流海报
    private TextView versionMsgTv;//通道,版本,品牌,设备号
    private String channelType;
    private String apkType;
    private TextView servicePhoneTv;//客服电话
    private ImageView cardIv;//兑换码
    private LinearLayout funLoginLayout;//Fun渠道登录
    /**
     * Static, so every instance shares it. PollingTask keeps looping only while this field still
     * points at its own thread, so setting it to null or to a newer thread ends a running loop
     * once its current request returns.
     */
    private static Thread pollThread;//异步线程
    private ImageView funLoginIv;
    private int position;//上页位置

    /**
     * Starts from the "days" argument and is then recomputed from each user response's end date;
     * the XiaoMi poster filter reads it and openPayment passes it on as a string.
     */
    private Integer days = 0;//剩余天数
    private PollingTask pollingTask = new PollingTask();
    /**
     * Sent to the server with every user request and checked in handleUserInfo, where the value 0
     * means the id and service phone lines are drawn on that response.
     */
    private Integer refreshCount = 0;//页面刷新次数计数 (页面初次进入刷新次数为0)
    /**
     * Each handled user response replaces the timer and task; every cancel site also sets the
     * timer to null, so a later handleUserInfo builds a fresh one.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, because the
            // handlers below need the activity for resources, prefs and Glide.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 100:
                    String json = (String) msg.obj;
                    handleProductList(json);
                    break;
                case 200:
                    String user = (String) msg.obj;
                    handleUserInfo(user);
                    break;
                // Sent both by the refresh timer and by the "unlogined" branch of handleUserInfo.
                case 300:
                    Log.i("TAG", "5秒刷新一次!");
                    startPolling();// 重新轮询
                    break;
                default:
                    break;
            }
        }
    };
    public FunSdkHelper funManager;// Fun 用户管理
    /**
     * Set by the init callback in initFunSdk: true on success, false on failure.
     */
    public boolean funLoggedIn = false;
    private boolean funFlag = false;
    /**
     * Passed to showLoginOptions when the Fun login image is clicked.
     */
    private LoginCallback funLoginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(final GameAccount gameAccount) {
            final String gameAccountStr =
                    "funUserName=" + gameAccount.getFunUserName() + ", funUserType="
                            + gameAccount.getFunUserType() + ", gameLoginId="
                            + gameAccount.getGameLoginId();
            Log.i("UserFragment", "onLoginSuccess, " + gameAccountStr);
            // Registration is posted to the UI thread with the account's game login id, password
            // and name plus dataManager's authority; nothing on this page is updated afterwards.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OttApi.registerFunUser(gameAccount.getGameLoginId(), gameAccount.getGamePwd(), gameAccount.getFunUserName(), dataManager.getAuthority());
                }
            });
        }

        @Override
        public void onLoginFailure(int errdCode, String message) {
            Log.i("UserFragment", "funLogin(), onFailure, errdCode = " + errdCode);
        }

        @Override
        public void onStatusChange(int errdCode) {
        }
    };
    private LoginAccount funUser;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center_v2;
    }

    @Override
    protected void initContentView(View contentView) {
        // Without arguments sessionId stays null, so startPolling only logs and returns and no
        // user info is ever shown.
        if (getArguments() != null) {
            sessionId = getArguments().getString("JSESSIONID");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            days = getArguments().getInt("days");
            position = getArguments().getInt("position");
        }
        bindPhoneIv = (ImageView) contentView.findViewById(R.id.fragment_user_center_v2_bind_phone_iv);
        bindPhoneTipsIv = (ImageView) contentView.findViewById(R.id.fragment_user_center_v2_bind_phone_tips_iv);
        upLayout = (LinearLayout) contentView.findViewById(R.id.fragment_user_center_v2_up_lLayout);
        hsvLayout = (LinearLayout) contentView.findViewById(R.id.fragment_user_center_v2_hsv_lLayout);
        userIdTv = (TextView) contentView.findViewById(R.id.fragment_user_center_v2_userId_tv);
        bindPhoneTv = (TextView) contentView.findViewById(R.id.fragment_user_center_v2_bind_phone_tv_phone);
        productNameTv = (TextView) contentView.findViewById(R.id.fragment_user_center_v2_productName_tv);
        myTimeTv = (TextView) contentView.findViewById(R.id.fragment_user_center_v2_mytime_tv);
        playerGroup = (RadioGroup) contentView.findViewById(R.id.fragment_user_center_v2_player_rg);
        playerBtn01 = (RadioButton) contentView.findViewById(R.id.fragment_user_center_v2_player_rbtn_01);
        playerBtn02 = (RadioButton) contentView.findViewById(R.id.fragment_user_center_v2_player_rbtn_02);
        versionMsgTv = (TextView) contentView.findViewById(R.id.fragment_user_center_v2_v_msg);
        servicePhoneTv = (TextView) contentView.findViewById(R.id.fragment_user_center_v2_service_phone_num);
        cardIv = (ImageView) contentView.findViewById(R.id.fragment_user_center_v2_card_iv);
        cardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChangeCodeActivity.class);
                // Request code 1000 is also accepted by onActivityResult whatever the result code
                // is.
                startActivityForResult(intent, 1000);
                // Build.VERSION.SDK is the API level as a string; the slide transition is applied
                // only when it parses above 5.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        cardIv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        deviceAuth = new DeviceAuth(mActivity);
        // Rendered as channel/version/brand/model; a missing channel argument shows as the text
        // "null".
        String versionMsg = channelType + "/" + DeviceInfo.getAppVersionName(mActivity) + "/"
                + DeviceInfo.getBrand() + "/" + DeviceInfo.getModel();
        versionMsgTv.setText(versionMsg);

        // Reset here so the first user response after the view is built draws the id and service
        // phone lines.
        refreshCount = 0;//初始化刷新次数

        // The Fun SDK and login entry exist only for this channel; funManager is set by initFunSdk
        // before getCurrentAccount is called below.
        if (TextUtils.equals("Fun", channelType)) {
            if (!funLoggedIn) {
                initFunSdk();
            }
            funLoginLayout = (LinearLayout) findViewById(R.id.fragment_user_center_v2_funlogin_llayout);
            funLoginIv = (ImageView) findViewById(R.id.fragment_user_center_v2_funlogin_iv);
            funLoginIv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.item_highlight_11);
                    } else {
                        v.setBackgroundResource(0);
                    }
                }
            });
            funLoginIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    funManager.showLoginOptions(mActivity, funLoginCallback);
                }
            });
            funUser = funManager.getCurrentAccount();
            // The Fun login entry is shown only when funManager.getCurrentAccount() returns null.
            if (null == funUser) {
                funLoginLayout.setVisibility(View.VISIBLE);
            } else {
                funLoginLayout.setVisibility(View.GONE);
            }
        }

        // Both requests run on their own threads, so the product list and the first user info can
        // arrive in either order.
        fetchProductList();
        startPolling();
        playerBtn01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        playerBtn02.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        playerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checked) {
                // Stores 0 for the first button and 1 for the second under "play_video_line_type";
                // any other id leaves the stored value unchanged.
                if (checked == R.id.fragment_user_center_v2_player_rbtn_01) {
                    SharedPrefsUtil.put(mActivity, "play_video_line_type", 0);
                } else if (checked == R.id.fragment_user_center_v2_player_rbtn_02) {
                    SharedPrefsUtil.put(mActivity, "play_video_line_type", 1);
                }
                // The toast names the newly checked button by its own label text.
                String msg = ((RadioButton) radioGroup.findViewById(checked)).getText().toString();
                Toast.makeText(mActivity, "提醒！已切换为：" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取商品列表海报
     */
    private void fetchProductList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response body goes to the handler as message 100 and is processed on the
                // handler's thread only if the fragment is still attached.
                String productListUrl = OttApi.fetchProductInfo(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(100, productListUrl));
            }
        }).start();
    }

    /**
     * 根据接口请求结果展示商品海报(fetchProductList())
     */
    private void handleProductList(String json) {
        // An empty response leaves the posters as they were; any parse or URL error is caught and
        // also leaves them unchanged.
        if (!TextUtils.isEmpty(json)) {
            try {
                SetPriceRes res = JsonParser.fromJson(json, SetPriceRes.class);
                List<String> setPriceImageUrls = new ArrayList<>();
                if (res != null && res.getResult() != null) {
                    for (SetPriceApk setPriceApk : res.getResult()) {
                        // For XiaoMi, a product is skipped when days > 31 and either days > 365 or
                        // its deadline is "365". Example: days = 100 keeps deadline "30" and drops
                        // "365"; days = 400 drops every product; days = 20 keeps all. days is
                        // whatever it holds when message 100 is handled, either the argument or a
                        // value already recomputed from user info.
                        if (TextUtils.equals("XiaoMi", channelType)) {
                            if ((days > 31) && !((31 < days && days <= 365) && !TextUtils.equals("365", setPriceApk.getDeadline()))) {
                                continue;
                            }
                        }
                        String v2_setprice_apk_big_prcture = setPriceApk.getV2_setprice_apk_big_prcture();
                        // Inserts "_setprice" before the extension: "a/b.jpg" gives s = "jpg", reX
                        // = "a/b" and "a/b_setprice.jpg". A null picture field throws here, and
                        // the catch then drops the whole list.
                        String s = v2_setprice_apk_big_prcture.substring(v2_setprice_apk_big_prcture.lastIndexOf(".") + 1, v2_setprice_apk_big_prcture.length());
                        String reX = v2_setprice_apk_big_prcture.replace("." + s, "");
                        setPriceImageUrls.add(reX + "_setprice" + "." + s);
                    }
                }
                // An empty list is passed on too, which hides the poster row.
                showProductImages(setPriceImageUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 展示商品列表
    private void showProductImages(final List<String> setPriceImageUrls) {
        if (null != setPriceImageUrls && setPriceImageUrls.size() > 0) {
            // The row is cleared first, so a repeated call replaces the posters instead of
            // appending to them.
            productImages = new ImageView[setPriceImageUrls.size()];
            hsvLayout.removeAllViews();
            for (int i = 0; i < setPriceImageUrls.size(); i++) {
                productImages[i] = new ImageView(mActivity);
                productImages[i].setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_600), (int) getResources().getDimension(R.dimen.h_230)));
                // Caching is turned off on disk and in memory, so each poster is downloaded again
                // every time it is shown.
                Glide.with(mActivity).load(setPriceImageUrls.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(productImages[i]);
                productImages[i].setFocusable(true);
                productImages[i].setClickable(true);
                productImages[i].setFocusableInTouchMode(false);
                // Up focus goes to the view whose id is position + 2184; down goes to the first
                // player button.
                productImages[i].setNextFocusUpId(position + 2184);//向上移动
                productImages[i].setNextFocusDownId(R.id.fragment_user_center_v2_player_rbtn_01);//向下移动
                productImages[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            v.setBackgroundResource(R.drawable.item_highlight_11);
                        } else {
                            v.setBackgroundResource(0);
                        }
                    }
                });
                // The loop index is copied into a final local so that each click listener opens
                // payment for its own poster.
                final int index = i;
                productImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending handler messages and the timer are cleared before payment opens,
                        // so no refresh runs behind the payment screen until onActivityResult
                        // restarts polling.
                        handler.removeCallbacksAndMessages(null);
                        if (refreshTask != null) {
                            refreshTask.cancel();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.purge();
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                        refreshCount = 0;//重置刷新次数
                        openPayment(index);
                    }
                });
                hsvLayout.addView(productImages[i]);
            }
        } else {
            upLayout.setVisibility(View.GONE);
        }
    }

    // 开始轮询
    public void startPolling() {
        // Without a session there is no poll and no timer, so the page never refreshes.
        if (TextUtils.isEmpty(sessionId)) {
            Log.i("TAG", "JSESSIONID is null");
            return;
        } else {
            // The field is set before start(), so the loop's first check passes and at least one
            // request is made. A second call within 500 ms replaces the field, which ends the
            // earlier loop.
            pollThread = new Thread(pollingTask);
            pollThread.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After 500 ms the shared field is cleared, so the poll ends after
                        // whichever request is in flight; fast responses can yield several 200
                        // messages from one call. This clears whichever thread is current at that
                        // moment, including one started by a later call.
                        Thread.sleep(500);
                        pollingTask.stopPolling();// 停止
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    // 轮询线程
    public class PollingTask implements Runnable {
        public void stopPolling() {
            pollThread = null;
        }

        public void run() {
            Thread thisThread = Thread.currentThread();
            while (pollThread == thisThread) {
                // refreshCount is read on this worker thread and sent as a string, e.g. "0" on the
                // first poll after the view is built or after onPause.
                String frame = OttApi.fetchUserInfo(apkType, channelType, refreshCount + "", sessionId);
                handler.obtainMessage(200, frame).sendToTarget();
            }
        }
    }

    // 解析用户信息并刷新页面
    private void handleUserInfo(String userinfo) {
        try {
            if (!TextUtils.isEmpty(userinfo)) {
                JSONObject obj = new JSONObject(userinfo);
                // A response with the "unlogined" key draws nothing and starts polling again by
                // one message 5 s later, however many responses the poll brought.
                if (obj.has("unlogined")) {
                    Log.i("TAG", "unlogined");
                    handler.removeMessages(300);
                    handler.sendEmptyMessageDelayed(300, 5000);
                } else {
                    User user = JsonParser.fromJson(userinfo, User.class);
                    // The user id and service phone are only drawn while refreshCount is 0; later
                    // responses update only the product, the end date and the phone.
                    if (refreshCount == 0) {
                        String uCode = user.getuCode();// 用户唯一标识码
                        if (!TextUtils.isEmpty(uCode)) {
                            // Drops every "MJ" and parses the rest, so "MJ000123" shows as 123. A
                            // non-numeric remainder throws into the outer catch, which polls
                            // again.
                            Integer id = Integer.parseInt(uCode.replace("MJ", ""));
                            String userIdContent = getString(R.string.user_center_userId_tv_name_01) + "<font color=\"#ffff00\">" + id + "</font>";
                            String userId = userIdContent + getString(R.string.user_center_userId_tv_name_02);
                            userIdTv.setText(Html.fromHtml(userId));
                        }
                        if (!TextUtils.isEmpty(user.getServicePhoneNum())) {
                            servicePhoneTv.setVisibility(View.VISIBLE);
                            servicePhoneTv.setText("客服服务热线：" + user.getServicePhoneNum());
                        }
                    }
                    String pName = user.getpName();// 商品名
                    String pEndTime = user.getpEndTime();// 会员到期
                    // days is recomputed from today to the end date and saved under "days". If
                    // parsing fails, the labels keep their previous state and days is not changed.
                    if (!TextUtils.isEmpty(pEndTime)) {
                        try {
                            days = DateHelper.daysBetween(new Date(), DateHelper.parseDate(pEndTime));
                            SharedPrefsUtil.put(mActivity, "days", days);
                            productNameTv.setVisibility(View.VISIBLE);
                            myTimeTv.setVisibility(View.VISIBLE);
                            productNameTv.setText(getString(R.string.user_center_productName_tv) + pName);
                            myTimeTv.setText(getString(R.string.user_center_mytime_tv_name) + pEndTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no end date, days is 0 and both membership labels are hidden.
                        days = 0;
                        SharedPrefsUtil.put(mActivity, "days", days);
                        productNameTv.setVisibility(View.GONE);
                        myTimeTv.setVisibility(View.GONE);
                    }
                    String uPhoneNum = user.getuPhoneNum();// 用户绑定手机号
                    // The phone is shown only when it is non-empty and getuLoginState() is 1;
                    // otherwise the bind-phone image and tip are shown instead.
                    if (!TextUtils.isEmpty(uPhoneNum) && (user.getuLoginState() == 1)) {
                        bindPhoneTv.setVisibility(View.VISIBLE);
                        bindPhoneIv.setVisibility(View.GONE);
                        bindPhoneTipsIv.setVisibility(View.GONE);
                        // Only 11-character numbers are masked: "13812345678" becomes
                        // "138****5678"; numbers of any other length are shown as received.
                        if (uPhoneNum.length() == 11) {// 校验手机号
                            uPhoneNum = uPhoneNum.substring(0, 3) + "****" + uPhoneNum.substring(7, 11);// 消除手机号中间四位
                        }
                        bindPhoneTv.setText("手机号：" + uPhoneNum);
                    } else {// 未绑定手机号时展示绑定手机号图片
                        bindPhoneTv.setText("");
                        bindPhoneTv.setVisibility(View.GONE);
                        bindPhoneIv.setVisibility(View.VISIBLE);
                        bindPhoneTipsIv.setVisibility(View.VISIBLE);
                        // The bind image is loaded only while the view has no drawable, so
                        // repeated responses don't reload it.
                        if (bindPhoneIv.getDrawable() == null) {
                            Glide.with(getActivity()).load(user.getBindPhoneImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bindPhoneIv);
                        }
                    }
                    // Counts handled non-"unlogined" responses; it goes back to 0 on a poster
                    // click, onPause and onDestroy.
                    refreshCount++;
                    if (refreshTask != null) {
                        refreshTask.cancel();
                    }
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    // The previous task and timer are cancelled first, so only one timer fires
                    // after several responses in a row.
                    refreshTimer = new Timer();
                    refreshTimer.purge();
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();//发送5秒刷新一次消息
                            msg.what = 300;
                            handler.sendMessage(msg);
                        }
                    };
                    // The first message 300 comes 5 s after this response and then every 10 s,
                    // each starting a new short poll.
                    refreshTimer.schedule(refreshTask, 5000, 10000);
                }
            }
        } catch (Exception e) {
            // Any error while parsing or drawing starts polling again at once from a new thread,
            // without waiting for the timer.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    startPolling();
                }
            }).start();
        }
    }

    // 调出商品支付
    public void openPayment(final Integer number) {
        // Extras pass the session, product index as "number", the stored "packageName" (empty if
        // not set) and days as a string, with fixed order-origin values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", sessionId);
                intent.putExtra("number", number);
                intent.putExtra("packageName", (String) SharedPrefsUtil.get(getActivity(), "packageName", ""));
                intent.putExtra("days", days + "");
                intent.putExtra("isOpenPayment", true);
                intent.putExtra("orderFrom", "userCenterPage");
                intent.putExtra("entityId", "userCenterPageID");
                startActivityForResult(intent, RequestCodes.PAYMENT_REQUEST_CODE);
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Evaluates as (payment request with result 1866) or (request 1000 from the change-code
        // card) with any result code.
        if ((requestCode == RequestCodes.PAYMENT_REQUEST_CODE) && (resultCode == 1866) || (requestCode == 1000)) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // getInt returns 0 when "back" is missing, so only an explicit -1 restarts the
                    // timer and polling.
                    Integer back = bundle.getInt("back");
                    Log.i("TAG", "back:" + back);
                    if (back == -1) {
                        if (refreshTask != null) {
                            refreshTask.cancel();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.purge();
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                        Log.i("TAG", "onActivityResult");
                        startPolling();
                    }
                }
            }
        }
    }

    public void initFunSdk() {
        funManager = FunSdkHelper.getInstance();
        // Debug mode follows funFlag, which the shown code leaves false.
        funManager.setDebug(funFlag);
        funManager.init(mActivity, new InitCallback() {
            @Override
            public void onInitSuccess(String message) {
                funLoggedIn = true;
            }

            @Override
            public void onInitFailure(int errdCode, String message) {
                funLoggedIn = false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is stopped and refreshCount reset, but messages already queued on the handler
        // are kept, so a 300 that is still pending can start one more poll.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshCount = 0;//暂停页面刷新次数为0
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onPause, this also drops every queued handler message, so no poll starts after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshCount = 0;//销毁页面刷新次数为0
    }

}
