/*
 * Shows a TV app's user-center page: two product tiles built from a price list, plus buttons that
 * open customer-service, activation-code, phone-binding/login and settings dialogs. Each network
 * call runs on a worker thread and posts its result to the main-thread handler under a message
 * code (100 prices, 200 user info, 300 re-poll, 400 service icons, 10086 and 10087 account
 * responses). User info comes from PollTask, whose loop runs while the static pollThread still
 * points at its own thread; restartPolling starts such a thread and clears the field about 500 ms
 * later. handleUserInfo fills the fields the dialogs read later, so a dialog opened before the
 * first response shows empty values.
 */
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
import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.obrilor.sdk.session.FunSdkHelper;
import com.obrilor.sdk.session.GameAccount;
import com.obrilor.sdk.session.LoginAccount;
import com.obrilor.sdk.session.callback.InitCallback;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DeviceAuth;
import com.mj.tv.appstore.util.DeviceInfo;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.mj.tv.appstore.util.ButtonCountdownTimer;
import java.util.HashMap;
import java.util.Map;
import android.text.Html;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.activity.ChangeCodeActivity;
import com.mj.tv.appstore.activity.TurnActivity;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.EnterAppAuth;
import java.text.SimpleDateFormat;
import com.mj.payment.activity.PaymentActivity;
import com.mj.sdk.net.RequestCodes;
import com.mj.tv.appstore.activity.BaseActivity;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /*handler*/
    private static final Integer PAGE = 200;
    /**
     * Same value as the handler case that passes dictionary JSON to showDictionaryIcons;
     * fetchCustomerServiceQq posts under this code.
     */
    private static final Integer CUSTOMER_SERVICE = 400;
    /*event*/
    private static final int PRIVACY_POLICY_CLICK = 0x0005;
    private static final int USER_AGREEMENT_CLICK = 0x0006;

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
    /**
     * Starts from the "days" argument and is then recomputed from the product end time in
     * handleUserInfo. It feeds the XiaoMi filter in showPriceList and is passed to the payment
     * screen as a string.
     */
    private Integer days = 0;
    /**
     * Counts the logged-in user-info responses handled since the last reset. It is sent as the
     * third argument of fetchUserInfo, and userIdText is only rebuilt while it is 0. onPause,
     * onDestroy and the safety dialog's back button reset it to 0.
     */
    private Integer counter = 0;
    /**
     * One instance is shared by every polling thread; which thread keeps looping is decided by
     * pollThread, not by this object.
     */
    private PollTask pollTask = new PollTask();
    /**
     * The task and timer behind the 10 s re-poll from startPolling. Every place that stops them
     * cancels the task, then purges, cancels and nulls the timer.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * HTML text built from the user code in handleUserInfo and rendered with Html.fromHtml in the
     * customer-service dialog; it stays empty until such a response arrives.
     */
    private String userIdText = "";
    /**
     * Phone number from the latest user response; empty means no phone is bound.
     * showCustomerServiceDialog overwrites it in place with a masked form until the next response
     * restores it.
     */
    private String boundPhone = "";
    /**
     * Raw product end time from the latest response. showCustomerServiceDialog shortens it in
     * place to the date part.
     */
    private String endTime = "";
    private String pName = "";
    /**
     * Image URL shown in the binding dialogs. handleUserInfo clears it once a phone is bound.
     */
    private String bindPhoneImageUrl = "";
    private String jsessionId;
    private String apkType;
    private String channelType;
    private int position;
    /**
     * Set to true by onInitSuccess and to false by onInitFailure; initContentView calls initFunSdk
     * only while it is false.
     */
    public boolean funLoggedIn = false;
    /**
     * Passed to setDebug in initFunSdk; nothing in this class assigns it after its declaration.
     */
    private boolean funLoginEnabled = false;
    /**
     * Selects the account-dialog tab: 1 register and bind, 2 password login, 3 forgot password.
     * The code button and the confirm button both read it to choose the operate type and which
     * fields to validate.
     */
    private int retryCount = 0;
    /**
     * Set from the user code in handleUserInfo and sent as "userId" to verifyUser and authUser.
     */
    private String userId = "";
    private DeviceAuth helper;
    public FunSdkHelper funLogin;
    private LoginAccount funLoginInfo;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Worker threads may post after the fragment has left its activity; such messages are
            // dropped here rather than touching views.
            if (getActivity() == null) return;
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
                    showDictionaryIcons((String) msg.obj);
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
     * Handles the 10087 reply from authUser. Polling restarts before the toast so the bound phone
     * and user fields refresh. A reply without "resultMsg" makes getString throw after the
     * restart, so the toast is skipped and the error is ignored.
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

    /**
     * Handles the 10086 reply from verifyUser. Empty or unparsable JSON, or a missing "resultMsg",
     * shows nothing.
     */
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
    protected void initContentView(View view) {
        // Reads the values the host passed: session id, apk type, channel type, days and the tab
        // position used for focus.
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
        // Both product tiles send up-focus to the same view id, derived from the tab position.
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
        // The "yey_yy" apk type gets its own background; every other type keeps the layout
        // default.
        if (apkType.equals("yey_yy")) {
            mainLayout.setBackgroundResource(R.drawable.user_center_v3_bg_yey);
        }
        // Only the "Fun" channel uses the login SDK. The login button is visible only while the
        // SDK reports no current account.
        if (TextUtils.equals("Fun", channelType)) {
            // initFunSdk must run before funLogin.getCurrentAccount() below, or funLogin is still null when this
            // fragment first opens.
            if (!funLoggedIn) {
                initFunSdk();
            }
            funLoginInfo = funLogin.getCurrentAccount();
            if (funLoginInfo == null) {
                funLoginButton.setVisibility(View.VISIBLE);
            } else {
                funLoginButton.setVisibility(View.GONE);
            }
        }

        // Polling starts before the price request. restartPolling returns at once, and a separate
        // thread ends the loop after about 500 ms.
        restartPolling();
        requestPriceList();
    }

    /**
     * Gets the SDK singleton, sets its debug flag and starts init. The result arrives later in the
     * callbacks, which only update funLoggedIn, so callers that need the SDK at once must not wait
     * on that flag.
     */
    public void initFunSdk() {
        funLogin = FunSdkHelper.getInstance();
        funLogin.setDebug(funLoginEnabled);
        funLogin.init(mActivity, new InitCallback() {
            @Override
            public void onInitSuccess(String s) {
                funLoggedIn = true;
            }

            @Override
            public void onInitFailure(int i, String s) {
                funLoggedIn = false;
            }
        });
    }

    /**
     * The price list is posted as code 100 even when the request returns null or empty;
     * showPriceList ignores that case.
     */
    private void requestPriceList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OttApi.fetchProductInfo(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(100, result));
            }
        }).start();
    }

    /**
     * Parses the price list and binds items 0 and 1 to the two tiles by list index; later items
     * are ignored. Each tile gets a normal image, a focus image and a click that starts payment
     * with its index.
     */
    private void showPriceList(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                SetPriceRes setPriceRes = JsonParser.fromJson(result, SetPriceRes.class);
                for (int i = 0; i < setPriceRes.getResult().size(); i++) {
                    final SetPriceApk priceItem = setPriceRes.getResult().get(i);
                    // For XiaoMi with days above 31, an item is kept only when days is in 32..365
                    // and its deadline is not "365". Example: days 100 keeps deadline "30" and
                    // skips "365"; days 400 skips every item. Because tiles are chosen by index, a
                    // skipped item leaves its tile with no image or click handler.
                    if (TextUtils.equals("XiaoMi", channelType) && days.intValue() > 31
                            && !(31 < days.intValue() && days.intValue() <= 365 && !TextUtils.equals("365", priceItem.getDeadline()))) {
                        continue;
                    }
                    if (i == 0) {
                        // DiskCacheStrategy.NONE with skipMemoryCache makes Glide fetch the image
                        // again on each load, including every focus change.
                        Glide.with(mActivity).load(priceItem.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(product01View);
                        product01View.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    Glide.with(mActivity).load(priceItem.getV3_setprice_apk_user_center_picture_focus()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(
                                            product01View);
                                } else {
                                    Glide.with(mActivity).load(priceItem.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(
                                            product01View);
                                }
                            }
                        });
                        product01View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tile index, 0 or 1, is passed on to PaymentActivity as
                                // "number".
                                startPayment(0);
                            }
                        });
                    } else if (i == 1) {
                        Glide.with(mActivity).load(priceItem.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(product02View);
                        product02View.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    Glide.with(mActivity).load(priceItem.getV3_setprice_apk_user_center_picture_focus()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(
                                            product02View);
                                } else {
                                    Glide.with(mActivity).load(priceItem.getV3_setprice_apk_user_center_picture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(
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
                // Any parse or load error is only printed; tiles not yet bound stay without image
                // or handler.
                e.printStackTrace();
            }
        }
    }

    // Starts a polling thread for the user info and lets it run for about 500 ms.
    public void restartPolling() {
        // Replacing pollThread makes any earlier loop exit at its next check, because it is no
        // longer the current polling thread.
        pollThread = new Thread(pollTask);
        pollThread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This sleeps on a separate thread, so the caller is not blocked. stop then
                    // clears pollThread, so the new loop runs for roughly this long before it ends.
                    Thread.sleep(500);
                    // stop clears the shared field whichever thread it points to at that moment,
                    // so a second restart within 500 ms is ended by the first restart's stopper.
                    pollTask.stop();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handles each code-200 reply. A logged-in user is saved to prefs (ID, update time for the
     * device type, phone, days), and the fields the dialogs read are refreshed. An empty reply
     * does nothing.
     */
    private void handleUserInfo(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // A response holding the key "unlogined" means no user yet. Polling is restarted
                // by one message 5 s later, however many responses the poll brought.
                if (jsonObject.has("unlogined")) {
                    Log.i("TAG", "unlogined");
                    handler.removeMessages(300);
                    handler.sendEmptyMessageDelayed(300, 5000);
                    return;
                } else {
                    // Only the "ID", the update time for TV, PHONE or PAD, and a non-empty phone
                    // are written to prefs here; other device types skip the time key.
                    User user = JsonParser.fromJson(json, User.class);
                    if (user != null) {
                        String deviceType = DeviceInfo.getDeviceType(mActivity);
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
                        // The two dialog images exist only after showAccountDialog has run; before
                        // that only the URL field changes.
                        if (codeImage != null && loginCodeImage != null && !TextUtils.isEmpty(bindPhoneImageUrl)) {
                            loadImage(codeImage, bindPhoneImageUrl);
                            loadImage(loginCodeImage, bindPhoneImageUrl);
                        }
                    }
                    // The id text is built once per reset. Example: code "MJ000123" has "MJ"
                    // removed and is parsed as 123, shown in yellow between the two string
                    // resources. A code that is not numeric after removal throws, and the outer
                    // catch restarts polling.
                    if (counter == 0) {
                        String userCode = user.getuCode();
                        if (!TextUtils.isEmpty(userCode)) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(getString(R.string.user_center_userId_tv_name_01));
                            builder.append("<font color=\"#ffff00\">");
                            builder.append(Integer.parseInt(userCode.replace("MJ", "")));
                            builder.append("</font>");
                            String name02 = getString(R.string.user_center_userId_tv_name_02);
                            builder.append(name02);
                            userIdText = builder.toString();
                        }
                    }
                    String productName = user.getpName();
                    String endTimeStr = user.getpEndTime();
                    endTime = endTimeStr;
                    pName = productName;
                    if (!TextUtils.isEmpty(endTime)) {
                        try {
                            // Days left from now until the end time, saved as "days", which the
                            // safety button reads. If parsing fails, the last value is kept.
                            days = DateHelper.daysBetween(new Date(), DateHelper.parseDate(endTime));
                            SharedPrefsUtil.put(mActivity, "days", days);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No end time counts as 0 days, so the safety button then opens the login
                        // tab.
                        days = 0;
                        SharedPrefsUtil.put(mActivity, "days", days);
                    }
                    boundPhone = user.getuPhoneNum();
                    // The binding image is only needed while no phone is bound, so the URL is
                    // cleared once one is.
                    if (TextUtils.isEmpty(boundPhone)) {
                        bindPhoneImageUrl = user.getBindPhoneImageUrl();
                    } else {
                        bindPhoneImageUrl = "";
                    }
                    counter++;
                }
            }
        } catch (Exception e) {
            // Any error in parsing or handling, including a failed user-code parse, logs and
            // starts a fresh poll from a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "error");
                    restartPolling();
                }
            }).start();
        }
    }

    /**
     * On success the SDK account's login id, password and user name are registered with OttApi,
     * together with the authority from dataManager. The call is posted to the UI thread. Failure
     * and status changes are not handled.
     */
    private LoginCallback funLoginListener = new LoginCallback() {
        @Override
        public void onLoginFailure(int code, String message) {
        }

        @Override
        public void onLoginSuccess(final GameAccount result) {
            String msg = "funUserName=" + result.getFunUserName() +
                    ", funUserType=" + result.getFunUserType() +
                    ", gameLoginId=" + result.getGameLoginId() +
                    ", gamePwd=" + result.getGamePwd();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OttApi.registerFunUser(result.getGameLoginId(), result.getGamePwd(), result.getFunUserName(), dataManager.getAuthority());
                }
            });
        }

        @Override
        public void onStatusChange(int brandId) {
        }
    };

    /**
     * Static, so it is shared by every instance of this fragment; a restart in one instance ends
     * the loop started by another.
     */
    private static Thread pollThread;

    public class PollTask implements Runnable {
        public void stop() {
            pollThread = null;
        }

        // Keeps requesting the user info while this thread is the current polling thread.
        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            while (pollThread == thisThread) {
                // Sends one request per pass with no delay between them, so the number of replies
                // in the 500 ms window depends on how long each request takes. Each reply, null
                // included, is posted as code 200.
                String result = OttApi.fetchUserInfo(apkType, channelType, "" + String.valueOf(counter), jsessionId);
                handler.obtainMessage(200, result).sendToTarget();
            }
        }
    }

    /**
     * Maps a dialog type to its builder: 1 customer service, 2 activity codes, 3 safety, 4
     * settings, 5 privacy policy, 6 user agreement. Any other value inflates the layout and shows
     * nothing.
     */
    public void showDialog(Integer dialogType, int layout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View newView = View.inflate(mActivity, layout, null);
        if (dialogType == 1) {
            showCustomerServiceDialog(newView, builder);
        } else if (dialogType == 2) {
            showActivityDialog(newView, builder);
        } else if (dialogType == 3) {
            showSafetyDialog(newView, builder);
        } else if (dialogType == 4) {
            showSettingDialog(newView, builder);
        } else if (dialogType == 5) {
            BaseActivity.showPrivacyPolicy(newView, builder);
        } else if (dialogType == 6) {
            BaseActivity.showUserAgreement(newView, builder);
        }
    }
    /**
     * type picks the starting tab: 1 register and bind, 2 password login, 3 forgot password. The
     * two code images are stored in fields so that later user-info replies can refresh them while
     * the dialog is open.
     */
    private void showAccountDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.user_center_v3_dialog_no_bg);
        final View accountView = View.inflate(getActivity(), R.layout.bind_phone_dialog, null);

        TextView tvReg = accountView.findViewById(R.id.tv_reg);
        TextView tvLogin = accountView.findViewById(R.id.tv_login);
        TextView tvForgetPwd = accountView.findViewById(R.id.tv_forget_pwd);

        TextView tvTips = accountView.findViewById(R.id.tv_tips);
        LinearLayout linRegPwd = accountView.findViewById(R.id.lin_reg_pwd);
        LinearLayout linLogin = accountView.findViewById(R.id.lin_login);

        codeImage = accountView.findViewById(R.id.iv_code);
        Button button1 = accountView.findViewById(R.id.btn_get_code);
        Button button2 = accountView.findViewById(R.id.btn_confirm);
        Button button3 = accountView.findViewById(R.id.btn_back);
        EditText edtPhone = accountView.findViewById(R.id.edt_phone);
        EditText edtPwd = accountView.findViewById(R.id.edt_pwd);
        EditText edtConfirmPwd = accountView.findViewById(R.id.edt_confirm_pwd);
        EditText edtCode = accountView.findViewById(R.id.edt_code);


        EditText edtLoginPhone = accountView.findViewById(R.id.edt_login_phone);
        EditText edtLoginPwd = accountView.findViewById(R.id.edt_login_pwd);
        loginCodeImage = accountView.findViewById(R.id.iv_code_login);
        TextView tvForget = accountView.findViewById(R.id.tv_forget);
        loadImage(codeImage, bindPhoneImageUrl);
        loadImage(loginCodeImage, bindPhoneImageUrl);


        // Each input field opens the soft keyboard when it gains focus, since focus on a TV remote
        // does not do that by itself.
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(v, 0);
                    }
                }
            }
        });

        edtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(v, 0);
                    }
                }
            }
        });

        edtConfirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(v, 0);
                    }
                }
            }
        });

        edtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(v, 0);
                    }
                }
            }
        });

        edtLoginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(v, 0);
                    }
                }
            }
        });

        edtLoginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(v, 0);
                    }
                }
            }
        });

        // The "forget" link turns red while focused and white otherwise.
        tvForget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvForget.setTextColor(Color.RED);
                } else {
                    tvForget.setTextColor(Color.WHITE);
                }
            }
        });
        // Does the same as selecting the forgot-password tab: shows the register/password panel
        // with the forgot title and sets retryCount to 3.
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTips.setText("忘记密码");
                linRegPwd.setVisibility(View.VISIBLE);
                linLogin.setVisibility(View.GONE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                retryCount = 3;
            }
        });

        //适配手机
        if (DeviceInfo.getDeviceType(getActivity()).contains("PAD") || DeviceInfo.getDeviceType(getActivity()).contains("PHONE")) {
            // On phones and tablets a tap switches tabs. The focus listeners below are set on
            // every device, so focusing a tab also switches it.
            tvReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvTips.setText("请绑定手机以免VIP权限丢失");
                    linRegPwd.setVisibility(View.VISIBLE);
                    linLogin.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    retryCount = 1;
                }
            });

            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linRegPwd.setVisibility(View.GONE);
                    linLogin.setVisibility(View.VISIBLE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    retryCount = 2;
                }
            });

            tvForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvTips.setText("忘记密码");
                    linRegPwd.setVisibility(View.VISIBLE);
                    linLogin.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    retryCount = 3;
                }
            });
        }

        tvReg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvTips.setText("请绑定手机以免VIP权限丢失");
                    linRegPwd.setVisibility(View.VISIBLE);
                    linLogin.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    retryCount = 1;
                }
            }
        });

        tvLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    linRegPwd.setVisibility(View.GONE);
                    linLogin.setVisibility(View.VISIBLE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    retryCount = 2;
                }
            }
        });

        tvForgetPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvTips.setText("忘记密码");
                    linRegPwd.setVisibility(View.VISIBLE);
                    linLogin.setVisibility(View.GONE);
                    tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    retryCount = 3;
                }
            }
        });
        // 手机和平板直接切换标签，其他设备通过焦点切换
        if (DeviceInfo.getDeviceType(mActivity).contains("PAD") || DeviceInfo.getDeviceType(mActivity).contains("PHONE")) {
            // Touch devices set the starting tab directly. Other devices request focus, and the
            // focus listeners above then switch the tab. A type outside 1..3 leaves the layout
            // default and retryCount unchanged.
            if (type == 1) {
                tvTips.setText("请绑定手机以免VIP权限丢失");
                linRegPwd.setVisibility(View.VISIBLE);
                linLogin.setVisibility(View.GONE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                retryCount = 1;
            } else if (type == 2) {
                linRegPwd.setVisibility(View.GONE);
                linLogin.setVisibility(View.VISIBLE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                retryCount = 2;
            } else if (type == 3) {
                tvTips.setText("忘记密码");
                linRegPwd.setVisibility(View.VISIBLE);
                linLogin.setVisibility(View.GONE);
                tvReg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                tvForgetPwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                retryCount = 3;
            }
        } else {
            if (type == 1) {
                tvReg.requestFocus();
            } else if (type == 2) {
                tvLogin.requestFocus();
            } else if (type == 3) {
                tvForgetPwd.requestFocus();
            }
        }

        button1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    button1.setBackgroundResource(R.drawable.dialog_bind_phone_code_focus_bg);
                } else {
                    button1.setBackgroundResource(R.drawable.dialog_bind_phone_code_bg);
                }
            }
        });

        // Requires a phone number and moves focus to the code field. The operate type is "0" on
        // the register tab, "1" on the forgot tab and empty otherwise. The phone is read on the
        // worker thread, and the reply is posted as 10086.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtPhone.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    edtCode.requestFocus();

                    /*
                     * 获取验证码，1 表第一次注册， 3重置密码， 2密码登陆时 做验证错误测试的时候不需要获取验证码
                     * */

                    String newOperateType = "";
                    if (retryCount == 1) {
                        newOperateType = "0";
                    } else if (retryCount == 3) {
                        newOperateType = "1";
                    }

                    String finalNewOperateType = newOperateType;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String response = OttApi.verifyUser(userId, finalNewOperateType, edtPhone.getText().toString());
                            handler.obtainMessage(10086, response).sendToTarget();
                        }
                    }).start();
                    // 60s验证禁用
                    new ButtonCountdownTimer(button1, 60 * 1000, 1000).start();
                }
            }
        });
        // Checks run in order: password present, confirmation present, both 6..20 characters,
        // equal, code present. Example: "abc12" (5 characters) is rejected as too short before any
        // mismatch is checked. Register and forgot send "signup" with operate type 0 or 1; login
        // sends "signin" with an empty code.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCount == 1 || retryCount == 3) {
                    if (TextUtils.isEmpty(edtPwd.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtConfirmPwd.getText().toString())) {
                        Toast.makeText(getActivity(), "请确认密码", Toast.LENGTH_SHORT).show();
                    } else if ((edtPwd.getText().toString().length() < 6 || edtPwd.getText().toString().length() > 20) || (edtConfirmPwd.getText().toString().length() < 6 || edtConfirmPwd.getText().toString().length() > 20)) {
                        Toast.makeText(getActivity(), "密码在6位~20位", Toast.LENGTH_SHORT).show();
                    } else if (!edtConfirmPwd.getText().toString().equals(edtPwd.getText().toString())) {
                        Toast.makeText(getActivity(), "密码不一致", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtCode.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", edtPhone.getText().toString());
                        params.put("password", edtPwd.getText().toString());
                        params.put("verifyCode", edtCode.getText().toString());
                        if (retryCount == 3) {
                            params.put("operatetype", "1");
                        } else {
                            params.put("operatetype", "0");
                        }
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signup");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String response = OttApi.authUser(params);
                                // The reply goes out as 10087, which restarts polling so a new
                                // binding shows in the user fields.
                                handler.obtainMessage(10087, response).sendToTarget();
                            }
                        }).start();

                    }
                } else if (retryCount == 2) {
                    if (TextUtils.isEmpty(edtLoginPhone.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", edtLoginPhone.getText().toString());
                        params.put("password", edtLoginPwd.getText().toString());
                        params.put("verifyCode", "");
                        params.put("operatetype", "0");
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signin");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String response = OttApi.authUser(params);
                                handler.obtainMessage(10087, response).sendToTarget();
                            }
                        }).start();
                    }
                }
            }
        });
        // The back button's listener is attached after show; it captures the dialog, so it
        // dismisses this instance.
        AlertDialog dialog = builder.create();
        dialog.setView(accountView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 每隔10秒向handler发送一次300消息
     */
    public void startPolling() {
        // Cancels the previous task before making a new Timer. The first tick comes 10 s after the
        // call, and each tick posts 300, which restarts polling.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timer.purge();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                final Message msg = handler.obtainMessage();
                msg.what = 300;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 10000, 10000);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_center_v3_imgBtn_fun_login) {
            // Login through funLogin. The result is delivered to funLoginListener.
            funLogin.showLoginOptions(mActivity, funLoginListener);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_kf) {
            showDialog(1, R.layout.user_center_v3_kf_dialog);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_change_code) {
            showDialog(2, R.layout.user_center_v3_activity_dialog);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_safety) {
            // Reads the saved "days", which handleUserInfo writes; this local shadows the field.
            // Example: days 30 with no phone opens the bind tab; days 30 with a phone shows a
            // toast; days 0 opens the login tab.
            int days = (int) SharedPrefsUtil.get(getActivity(), "days", 0);
            if (days > 0 && TextUtils.isEmpty(boundPhone)) {
                showAccountDialog(1);
            } else if (days > 0 && !TextUtils.isEmpty(boundPhone)) { // 已经绑定了手机号
                Toast toast = Toast.makeText(mActivity, "您已经绑定了手机，去客服中心查看!!!权限丢失，可用手机号码登录找回权限。", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                showAccountDialog(2);
            }
        } else if (v.getId() == R.id.user_center_v3_imgBtn_setting) {
            showDialog(4, R.layout.user_center_v3_setting_dialog);
        }
    }

    /**
     * Loads the "kf_qq_v2" dictionary on a worker thread and posts it under CUSTOMER_SERVICE.
     */
    public void fetchCustomerServiceQq() {
        // 加载QQ信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dictionaryJson = OttApi.fetchDictionary("kf_qq_v2");
                handler.obtainMessage(CUSTOMER_SERVICE, dictionaryJson).sendToTarget();
            }
        }).start();
    }

    /*显示QQ图标*/
    public void showDictionaryIcons(String json) {

        // Needs footerLayout, which showCustomerServiceDialog sets before fetching. An icon is
        // added only for entries whose apk_type equals apkType, yet the footer is shown whenever
        // the list is non-empty. The array is sized to the full list, so skipped entries leave
        // null slots. Each call adds more views.
        if (!TextUtils.isEmpty(json)) {
            try {
                DictionaryRes mDictionaryRes = JsonParser.fromJson(json, DictionaryRes.class);
                ImageView[] imageViews = new ImageView[mDictionaryRes.getResult().size()];
                if (mDictionaryRes.getResult().size() > 0) {
                    footerLayout.setVisibility(View.VISIBLE);
                }
                for (int a = 0; a < mDictionaryRes.getResult().size(); a++) {
                    if (mDictionaryRes.getResult().get(a).getApk_type() != null && mDictionaryRes.getResult().get(a).getApk_type().equals(apkType)) {
                        imageViews[a] = new ImageView(mActivity);
                        imageViews[a].setScaleType(ImageView.ScaleType.FIT_XY);
                        //set image
                        RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_230), (int) getResources().getDimension(R.dimen.h_230));
                        imageViews[a].setLayoutParams(iParams);
                        imageViews[a].setPadding((int) getResources().getDimension(R.dimen.w_20), 0, 0, 0);
                        imageViews[a].setFocusable(false);
                        imageViews[a].setClickable(false);
                        imageViews[a].setFocusableInTouchMode(false);
                        Glide.with(getActivity())
                               .load(mDictionaryRes.getResult().get(a).getIcon())
                               .diskCacheStrategy(DiskCacheStrategy.NONE)
                               .skipMemoryCache(true)
                               .into(imageViews[a]);
                        footerLayout.addView(imageViews[a]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            footerLayout.setVisibility(View.GONE);
        }

    }

    /*show user info dialog*/
    public void showCustomerServiceDialog(View customerServiceDialog, AlertDialog.Builder customerServiceDialogBuilder) {
        // Must be set before fetchCustomerServiceQq at the end, because the code-400 reply adds
        // icons to this layout.
        footerLayout = customerServiceDialog.findViewById(R.id.user_center_kf_dialog_v3_llayout_kf_pic);
        TextView showCustomerServiceUserIdTv = customerServiceDialog.findViewById(R.id.user_center_kf_dialog_v3_tv_user);//userId
        TextView showCustomerServiceBindPhoneTv = customerServiceDialog.findViewById(R.id.user_center_kf_dialog_v3_tv_bind_phone);//绑定手机
        TextView showCustomerServiceProductNameTv = customerServiceDialog.findViewById(R.id.user_center_kf_dialog_v3_tv_productName);//产品名称
        TextView showCustomerServiceMytimeTv = customerServiceDialog.findViewById(R.id.user_center_kf_dialog_v3_tv_mytime);//到期时间
        TextView showCustomerServiceSystemInfoTv = customerServiceDialog.findViewById(R.id.user_center_kf_dialog_v3_tv_msg);//系统信息
        ImageButton customerServiceBackBtn = customerServiceDialog.findViewById(R.id.user_center_v3_kf_dialog_tv_back);//返回按钮

        /*set data*/
        showCustomerServiceUserIdTv.setText(Html.fromHtml(userIdText));//userId
        //绑定手机号码
        if (!TextUtils.isEmpty(boundPhone)) {
            showCustomerServiceBindPhoneTv.setVisibility(View.VISIBLE);
            // Keeps the first 3 and last 4 digits. Example: "13812345678" becomes "138****5678".
            // The masked value is still 11 characters long, so reopening the dialog masks it to
            // the same text. Any other length hides the line.
            if (boundPhone.length() == 11) {
                boundPhone = boundPhone.substring(0, 3) + "****" + boundPhone.substring(7, 11);
                showCustomerServiceBindPhoneTv.setText("手机号：" + boundPhone);
            } else {
                showCustomerServiceBindPhoneTv.setText("");
                showCustomerServiceBindPhoneTv.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(endTime)) {
            // Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" value and writes it back to
            // endTime. On a later open the short value fails to parse, the error is printed, and
            // it is shown unchanged.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = format.parse(endTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endTime = sdf.format(dt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showCustomerServiceProductNameTv.setVisibility(View.VISIBLE);
            showCustomerServiceMytimeTv.setVisibility(View.VISIBLE);
            showCustomerServiceProductNameTv.setText(getString(R.string.user_center_productName_tv) + pName);
            showCustomerServiceMytimeTv.setText(getString(R.string.user_center_mytime_tv_name) + endTime);
        } else {
            showCustomerServiceProductNameTv.setVisibility(View.GONE);
            showCustomerServiceMytimeTv.setVisibility(View.GONE);
        }
        //系统信息
        String imei = "";
        String deviceId = "";
        boolean largeScreen = DeviceInfo.isLargeScreen(getActivity());
        String channelTypeSv = (String) SharedPrefsUtil.get(getActivity(), "channel_type", "");
        // Small screens show the IMEI twice. Large screens show the device id and its MD5 from
        // DeviceUtils.
        if (!largeScreen) {
            imei = DeviceInfo.getIMEI(mActivity);
            deviceId = imei;
        } else {
            if (TextUtils.equals("Le", channelTypeSv)) {
                imei = DeviceInfo.getDeviceId(getActivity());
                deviceId = DeviceUtils.md5(imei);
            } else {
                imei = DeviceInfo.getDeviceId(getActivity());
                deviceId = DeviceUtils.md5(imei);
            }
        }
        //软件名-渠道标识（channelType）-软件版本（versionName）-品牌-型号-设备编号(IMEI)
        String sysInfo = getString(R.string.app_name) + "/" + channelType + "/" + DeviceInfo.getAppVersionName(mActivity) + "/" + DeviceInfo.getBrand() + "/" + DeviceInfo.getModel() + "/" + imei + "/" + deviceId;
        // Channels containing "MJ_oppo" get a shorter string: app name, version, brand and the
        // second id, without channel, model or raw id.
        showCustomerServiceSystemInfoTv.setText("系统信息：" + (channelType.contains("MJ_oppo") ? getString(R.string.app_name) + "/" + DeviceInfo.getAppVersionName(mActivity) + "/" + DeviceInfo.getBrand() + "/" + deviceId : sysInfo));
        customerServiceBackBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        //show
        final AlertDialog dialog = customerServiceDialogBuilder.create();
        // The dialog is shown first and then resized: full height, 60% of screen width (1920 px
        // gives 1152), transparent background, pinned to the bottom. Its content view is then
        // replaced with the inflated layout.
        dialog.show();
        //reset layout size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = (int) (DeviceInfo.getScreenWidth(mActivity) * 0.6);
        dialogWindow.setAttributes(lp);
        //cancel white background
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置dialog显示view
        dialog.getWindow().setContentView(customerServiceDialog);
        customerServiceBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //get user's QQ information
        fetchCustomerServiceQq();
    }

    /*show use activity center*/
    public void showActivityDialog(View activityCenterDialog, AlertDialog.Builder activityCenterDialogBuilder) {
        // The two radio buttons open ChangeCodeActivity and TurnActivity; the dialog stays open
        // behind them.
        RadioGroup activityCenterRg = activityCenterDialog.findViewById(R.id.user_center_v3_dialog_activity_rg);
        RadioButton activeCodeBtn = activityCenterDialog.findViewById(R.id.user_center_v3_dialog_activity_rBtn_01);//激活码
        RadioButton cheapCodeBtn = activityCenterDialog.findViewById(R.id.user_center_v3_dialog_activity_rBtn_02);//兑换码
        ImageView activityBackBtn = activityCenterDialog.findViewById(R.id.user_center_v3_dialog_activity_tv_back);
        activityBackBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        activeCodeBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        cheapCodeBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        activeCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ChangeCodeActivity.class));
            }
        });
        cheapCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, TurnActivity.class));
            }
        });
        // Focus goes to the back button before the dialog is shown, so the remote starts there.
        activityBackBtn.requestFocus();
        //show
        final AlertDialog dialog = activityCenterDialogBuilder.create();
        dialog.show();
        //reset layout size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = (int) (DeviceInfo.getScreenWidth(mActivity) * 0.6);
        dialogWindow.setAttributes(lp);
        //cancel white background
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //set dialog view
        dialog.getWindow().setContentView(activityCenterDialog);
        activityBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /*显示安全*/
    public void showSafetyDialog(View safetyDialog, AlertDialog.Builder safetyDialogBuilder) {
        // Opening this dialog starts the 10 s re-poll so a binding done on another device shows
        // up. The back button stops it and resets counter so the id text is rebuilt on the next
        // reply.
        startPolling();
        ImageView phoneBindImg = safetyDialog.findViewById(R.id.user_center_v3_dialog_safety_bind_phone_iv);
        ImageButton safetyBackBtn = safetyDialog.findViewById(R.id.user_center_v3_safety_dialog_tv_back);
        // The binding image loads when no phone is bound or the view has no image yet.
        if (TextUtils.isEmpty(boundPhone) || phoneBindImg.getDrawable() == null) {
            Glide.with(getActivity())
                   .load(bindPhoneImageUrl)
                   .diskCacheStrategy(DiskCacheStrategy.NONE)
                   .skipMemoryCache(true)
                   .into(phoneBindImg);
        }
        safetyBackBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        safetyBackBtn.requestFocus();
        final AlertDialog dialog = safetyDialogBuilder.create();
        dialog.setView(safetyDialog);
        dialog.show();
        safetyBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.purge();
                    timer.cancel();
                    timer = null;
                }
                counter = 0;
                dialog.dismiss();
            }
        });
    }

    /*显示设置*/
    public void showSettingDialog(View settingDialog, AlertDialog.Builder settingDialogBuilder) {
        // Choosing a mode writes "play_video_line_type": 0 for the first button, 1 for the second.
        // The policy and agreement links open nested dialogs through showDialog types 5 and 6.
        RadioGroup rg = settingDialog.findViewById(R.id.user_center_v3_dialog_setting_rg);
        RadioButton high = settingDialog.findViewById(R.id.user_center_v3_dialog_setting_rBtn_01);//高级模式
        RadioButton ordinary = settingDialog.findViewById(R.id.user_center_v3_dialog_setting_rBtn_02);//普通模式
        ImageView settingBackBtn = settingDialog.findViewById(R.id.user_center_v3_setting_dialog_tv_back);//返回按钮
        TextView privacyPolicyTv = settingDialog.findViewById(R.id.tv_privacy_policy);//隐私政策
        TextView userAgreementTv = settingDialog.findViewById(R.id.tv_user_agreement);//用户协议

        privacyPolicyTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        userAgreementTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(PRIVACY_POLICY_CLICK, R.layout.user_center_v3_privacy_prolicy_dialog);//显示隐私政策
            }
        });
        userAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(USER_AGREEMENT_CLICK, R.layout.user_center_v3_privacy_prolicy_dialog);//显示用户协议
            }
        });
        settingBackBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        high.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        ordinary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id matching neither button still shows the toast, with an empty mode name.
                String mode = "";
                if (i == R.id.user_center_v3_dialog_setting_rBtn_01) {
                    SharedPrefsUtil.put(mActivity, "play_video_line_type", 0);
                    mode = "高级模式";
                } else if (i == R.id.user_center_v3_dialog_setting_rBtn_02) {
                    SharedPrefsUtil.put(mActivity, "play_video_line_type", 1);
                    mode = "普通模式";
                }
                Toast.makeText(mActivity, "提醒！已切换为：" + mode, Toast.LENGTH_LONG).show();
            }
        });
        settingBackBtn.requestFocus();
        //show
        final AlertDialog dialog = settingDialogBuilder.create();
        dialog.show();
        //reset layout size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = (int) (DeviceInfo.getScreenWidth(mActivity) * 0.6);
        dialogWindow.setAttributes(lp);
        //cancel white background
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置dialog显示view
        dialog.getWindow().setContentView(settingDialog);
        settingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /*paymentActivity*/
    public void startPayment(final Integer number) {
        // Payment needs a saved "u_code". Without one, the saved ID is cleared, EnterAppAuth runs
        // on a worker thread, and a help dialog is shown; the user must tap the tile again after
        // authentication.
        String userCode = (String) SharedPrefsUtil.get(getActivity(), "u_code", "");
        if (TextUtils.isEmpty(userCode)) {
            final EnterAppAuth enterAppAuth = new EnterAppAuth(getActivity());
            SharedPrefsUtil.put(getActivity().getApplicationContext(), "ID", "");
            //User authentication
            new Thread(new Runnable() {
                @Override
                public void run() {
                    enterAppAuth.authenticate();
                }
            }).start();

            AlertDialog.Builder builer = new AlertDialog.Builder(getActivity())
                   .setTitle("提示")
                   .setMessage("您的支付环境有问题，请尝试以下方法解决：\n" +
                          "1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。\n" +
                          "2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；\n" +
                          "3、卸载应用，重新安装，再次查看是否能正常显示；\n" +
                          "\n" +
                          "以上方法都无法解决，请联系客服协调解决。")
                   .setPositiveButton("确定", null);
            builer.show();
        } else {
            // number is the tile index; days goes as a string; isOpenPayment, orderFrom and
            // entityId are fixed values. The result returns through onActivityResult with
            // PAYMENT_REQUEST_CODE.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent paymentIntent = new Intent(getActivity(), PaymentActivity.class);
                    paymentIntent.putExtra("apkType", apkType);
                    paymentIntent.putExtra("channelType", channelType);
                    paymentIntent.putExtra("JSESSIONID", jsessionId);
                    paymentIntent.putExtra("number", number);
                    paymentIntent.putExtra("packageName", (String) SharedPrefsUtil.get(getActivity(), "packageName", ""));
                    paymentIntent.putExtra("days", "" + String.valueOf(days));
                    paymentIntent.putExtra("isOpenPayment", true);
                    paymentIntent.putExtra("orderFrom", "userCenterPage");
                    paymentIntent.putExtra("entityId", "userCenterPageID");
                    startActivityForResult(paymentIntent, RequestCodes.PAYMENT_REQUEST_CODE);
                    // Build.VERSION.SDK is the API level as a string; the slide transition is
                    // applied only above level 5.
                    if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a payment result with code 1866, or request code 1000 with any result. A missing
        // "back" reads as 0 and does nothing; only -1 stops the timer and polls again so a new
        // purchase shows.
        if ((requestCode == RequestCodes.PAYMENT_REQUEST_CODE && resultCode == 1866) || requestCode == 1000) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Integer back = bundle.getInt("back");
                    Log.i("TAG", "back:" + back);
                    if (back == -1) {
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        if (timer != null) {
                            timer.purge();
                            timer.cancel();
                            timer = null;
                        }
                        Log.i("TAG", "onActivityResult");
                        restartPolling();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 10 s re-poll and resets counter. pollThread is not touched here; a running
        // loop ends when its 500 ms stopper clears the field.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        counter = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the delayed 300 retry from handleUserInfo, so no
        // re-poll starts after destruction.
        handler.removeCallbacksAndMessages(null);
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        counter = 0;
    }
}
