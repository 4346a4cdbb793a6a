/*
 * Lets the user bind a phone number to get free use of the app for a number of days. A click on
 * the send-code view calls OttApi.verifyUser, and a click on the OK view calls OttApi.authUser
 * with the stored user, apk and channel values plus the deadline from the launching intent. Each
 * call runs on a new thread and posts its raw reply to the handler as message 1 or 2. The handler
 * parses the reply as JSON and shows a toast. When the bind reply has resultCode "3000", the form
 * is swapped for a panel that shows the trial period.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeChannelApkActivity extends BaseActivity {

    private String userId = "";
    private String apkType = "";
    private String channelType = "";
    /**
     * Day count taken from the "deadline" intent extra, 0 when the extra is absent; it is sent as
     * text in the bind request and added to the current date for the end time shown on success.
     */
    private Integer deadline = 0;
    private LinearLayout bgLayout;
    private LinearLayout phoneNumLayout;
    private EditText phoneNumEdit;
    private EditText vCodeEdit;
    private TextView sendCodeText;
    private TextView errorText;
    private TextView okText;
    private LinearLayout verifyOkLayout;
    private TextView verifyOkText;

    /**
     * The handler is created on the main thread, so replies posted by the worker threads are
     * handled on the UI thread, where views and toasts may be touched; any message code other than
     * 1 or 2 is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取验证码返回结果
                case 1:
                    String sendVCodeBack = (String) msg.obj;
                    handleVCodeResult(sendVCodeBack);
                    break;
                case 2:
                    String verifyPhoneNumBack = (String) msg.obj;
                    handleBindResult(verifyPhoneNumBack);
                    break;
            }
        }
    };

    // 初始化Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_channel_apk);
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));

        bgLayout = (LinearLayout) findViewById(R.id.free_channel_apk_llayout_bg);
        phoneNumLayout = (LinearLayout) findViewById(R.id.free_channel_apk_phoneNum_llayout);
        phoneNumEdit = (EditText) findViewById(R.id.free_channel_apk_phoneNum);
        vCodeEdit = (EditText) findViewById(R.id.free_channel_apk_vCodeNum);
        sendCodeText = (TextView) findViewById(R.id.free_channel_apk_sendCode_tv);
        errorText = (TextView) findViewById(R.id.free_channel_apk_error);
        okText = (TextView) findViewById(R.id.free_channel_apk_ok_tv);
        verifyOkLayout = (LinearLayout) findViewById(R.id.free_channel_apk_verify_ok_llayout);
        verifyOkText = (TextView) findViewById(R.id.free_channel_apk_verify_ok_tv);

        // These values are read once here and later read by the worker threads, so they must be
        // loaded before any click starts a request; a missing preference yields an empty string.
        deadline = getIntent().getIntExtra("deadline", 0);
        userId = (String) SharedPrefsUtil.get(FreeChannelApkActivity.this, "u_code", "");
        apkType = (String) SharedPrefsUtil.get(FreeChannelApkActivity.this, "apk_type", "");
        channelType = (String) SharedPrefsUtil.get(FreeChannelApkActivity.this, "channel_type", "");

        bgLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
        //聚焦监听器 选项背景变化
        sendCodeText.setOnFocusChangeListener(new FocusBackgroundListener());
        okText.setOnFocusChangeListener(new FocusBackgroundListener());

        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerifyCode();
            }
        });
    }

    /*请求验证码*/
    public void requestVerifyCode() {
        // Only emptiness is checked here; the number's format goes unchecked. A non-empty entry
        // hides any earlier error before the request starts.
        String phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showError("手机号码为空!");
            return;
        }
        clearError();
        requestVCode(phoneNum);
    }

    /*确定提交信息*/
    public void submitVerifyCode() {
        // The fields are checked in order, so when both are empty only the phone-number error
        // shows; each message replaces the previous one.
        String phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showError("手机号码为空!");
            return;
        }
        String verifyCodeNum = vCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCodeNum)) {
            showError("验证码为空!");
            return;
        }
        clearError();
        bindPhone(phoneNum, verifyCodeNum);
    }

    public void showError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE means the error row takes no layout space until showError makes
     * it visible again.
     */
    public void clearError() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    /**
     * http请求获取验证码
     *
     * @param phoneNum 手机号
     */
    public void requestVCode(final String phoneNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String verifyPhoneNumBack = OttApi.verifyUser(userId, "2", phoneNum);
                handler.sendMessage(handler.obtainMessage(1, verifyPhoneNumBack));
            }
        }).start();
    }

    /**
     * 请求返回结果处理
     *
     * @param sendVCodeBack 请求验证码返回报文
     */
    public void handleVCodeResult(String sendVCodeBack) {
        // Null or empty replies are dropped without any message. If resultCode or resultMsg is
        // missing, getString throws and the catch only prints it, so no toast appears; otherwise
        // the toast shows both values whatever the code is.
        if (!TextUtils.isEmpty(sendVCodeBack)) {
            Log.i("TAG", "sendVCodeBack" + sendVCodeBack);
            try {
                JSONObject jsonObject = new JSONObject(sendVCodeBack);
                String resultCode = jsonObject.getString("resultCode");
                String resultMsg = jsonObject.getString("resultMsg");
                Log.i("TAG", "sendVCodeBack" + resultCode + "/" + resultMsg);
                Toast.makeText(FreeChannelApkActivity.this, resultCode + "---" + resultMsg, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定手机号码
     *
     * @param phoneNum   手机号
     * @param verifyCode 验证码
     */
    public void bindPhone(final String phoneNum, final String verifyCode) {
        // The worker thread first derives the password: for 11 or more characters it takes indices
        // 3 to 10, so the 11-character input AAABBBBBBBB gives BBBBBBBB. Shorter input keeps at
        // most its last eight characters, and Math.max clamps the start at 0, so a 5-character
        // input is used whole.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //密码取手机号后8位
                String password = phoneNum.length() >= 11
                        ? phoneNum.substring(3, 11)
                        : phoneNum.substring(Math.max(0, phoneNum.length() - 8));
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("mobilephone", phoneNum);
                params.put("password", password);
                params.put("verifyCode", verifyCode);
                params.put("operatetype", "2");
                params.put("apkType", apkType);
                params.put("channelType", channelType);
                params.put("authType", "bind");
                // The day count is sent as decimal text, for example 30 becomes "30", and "0" is
                // sent when the intent carried no extra.
                params.put("deadline", "" + String.valueOf(deadline));

                String verifyPhoneNumBack = OttApi.authUser(params);
                handler.sendMessage(handler.obtainMessage(2, verifyPhoneNumBack));
            }
        }).start();
    }

    /**
     * 验证手机号返回结果处理
     *
     * @param verifyPhoneNumBack 返回结果
     */
    public void handleBindResult(String verifyPhoneNumBack) {
        // Every parseable reply produces a toast, but only resultCode "3000" hides the form and
        // shows the confirmation panel. Any other code leaves the form in place, so the user can
        // try again.
        if (!TextUtils.isEmpty(verifyPhoneNumBack)) {
            Log.i("TAG", "verifyPhoneNumBack" + verifyPhoneNumBack);
            try {
                JSONObject jsonObject = new JSONObject(verifyPhoneNumBack);
                String resultCode = jsonObject.getString("resultCode");
                String resultMsg = jsonObject.getString("resultMsg");
                Log.i("TAG", "verifyPhoneNumBack" + resultCode + "/" + resultMsg);
                Toast.makeText(FreeChannelApkActivity.this, resultCode + "---" + resultMsg, Toast.LENGTH_SHORT).show();
                //绑定成功，显示免费体验时间
                if (TextUtils.equals("3000", resultCode)) {
                    clearError();
                    phoneNumLayout.setVisibility(View.GONE);
                    verifyOkLayout.setVisibility(View.VISIBLE);

                    // The period shown starts at the current time and ends at the result of
                    // DateHelper.addDays applied to the current time with the deadline count, and
                    // both ends use the same format.
                    String currenttime = com.mj.tv.appstore.util.DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                    String endtime = com.mj.tv.appstore.util.DateHelper.formatDate(com.mj.tv.appstore.util.DateHelper.addDays(new Date(), deadline), "yyyy-MM-dd HH:mm:ss");
                    verifyOkText.setText("验证成功，获得1个月的免费体验！！【" + currenttime + "--- " + endtime + "】，同时绑定的手机号码对于的密码为手机后8位数字");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The send-code and OK views share this listener: a focused view gets the highlight drawable,
     * and the background turns transparent when focus leaves.
     */
    private class FocusBackgroundListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.white_light_10);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
