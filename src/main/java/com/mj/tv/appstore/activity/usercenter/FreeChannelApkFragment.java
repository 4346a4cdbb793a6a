/*
 * Runs a two-step phone binding screen: the user first asks for a verification code for a phone
 * number, then submits the number and the code to authorize the user for a free period. Setup
 * reads deadline, userId, apkType and channelType from the arguments and wires the two buttons.
 * Each button validates its input, then starts a background thread that calls OttApi and posts the
 * raw response to the handler, with what 1 for the code request and 2 for verification. The
 * handler runs the matching handle method, which parses the JSON and toasts the result code and
 * message; on success it swaps the phone form for a confirmation panel.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.mj.tv.appstore.util.DateHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeChannelApkFragment extends BaseFragment {

    private LinearLayout bgLayout;
    private LinearLayout phoneNumLayout;
    private EditText phoneNumEdit;
    private EditText vCodeEdit;
    private TextView sendCodeView;
    private TextView errorView;
    private TextView okView;

    private LinearLayout verifyOkLayout;
    private TextView verifyOkView;

    /**
     * Days added to the current time for the confirmation end date, also sent to the server as a
     * string; it stays 0 when the arguments are absent or lack the key, since getInt defaults to
     * 0.
     */
    private Integer deadline = 0;
    private String userId = "";
    private String apkType = "";
    private String channelType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_channel_apk;
    }

    @Override
    protected void initContentView(View view) {
        // Without arguments every field keeps its default, so requests send 0 and empty strings.
        if (getArguments() != null) {
            deadline = getArguments().getInt("deadline");
            userId = getArguments().getString("userId");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
        }

        bgLayout = (LinearLayout) view.findViewById(R.id.free_channel_apk_llayout_bg);
        phoneNumLayout = (LinearLayout) view.findViewById(R.id.free_channel_apk_phoneNum_llayout);
        phoneNumEdit = (EditText) view.findViewById(R.id.free_channel_apk_phoneNum);
        vCodeEdit = (EditText) view.findViewById(R.id.free_channel_apk_vCodeNum);
        sendCodeView = (TextView) view.findViewById(R.id.free_channel_apk_sendCode_tv);
        errorView = (TextView) view.findViewById(R.id.free_channel_apk_error);
        okView = (TextView) view.findViewById(R.id.free_channel_apk_ok_tv);
        verifyOkLayout = (LinearLayout) view.findViewById(R.id.free_channel_apk_verify_ok_llayout);
        verifyOkView = (TextView) view.findViewById(R.id.free_channel_apk_verify_ok_tv);

        bgLayout.setBackgroundResource(R.drawable.new_bg_no_logo);

        // Both buttons share one highlight listener instead of separate focus styling.
        sendCodeView.setOnFocusChangeListener(new FocusHighlightListener());
        okView.setOnFocusChangeListener(new FocusHighlightListener());

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendCodeClick();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
    }


    /**
     * Only checks that the number is non-empty; no length check is needed here because this path
     * takes no substring of the number.
     */
    public void onSendCodeClick() {
        String phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showError("手机号码为空!");
            return;
        }

        hideError();
        requestVCode(phoneNum);
    }

    public void onOkClick() {
        String phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showError("手机号码为空!");
            return;
        }

        // Guarantees at least 11 characters so that substring(3, 11) in verifyPhone cannot throw;
        // longer input still passes.
        if (phoneNum.length() < 11) {
            showError("手机号码格式错误!");
            return;
        }

        String vCode = vCodeEdit.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            showError("验证码为空!");
            return;
        }

        hideError();
        verifyPhone(phoneNum, vCode);

    }

    public void showError(String errorMsg) {
        errorView.setText(errorMsg);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        errorView.setText("");
        errorView.setVisibility(View.GONE);
    }

    /**
     * The network call runs off the handler's thread; the response, which may be null or empty,
     * comes back as message what 1 for handleVCodeResult.
     */
    public void requestVCode(final String phoneNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OttApi.verifyUser(userId, "2", phoneNum);
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();

    }

    /**
     * A null or empty result is ignored with no feedback. If resultCode or resultMsg is missing,
     * getString throws a JSONException that is only printed, so no toast appears. The getContext
     * check covers a fragment that was detached before the response arrived.
     */
    public void handleVCodeResult(String result) {

        if (!TextUtils.isEmpty(result)) {
            Log.i("TAG", "sendVCodeBack" + result);
            try {
                JSONObject mJsonObject = new JSONObject(result);
                String resultCode = mJsonObject.getString("resultCode");
                String resultMsg = mJsonObject.getString("resultMsg");
                Log.i("TAG", "sendVCodeBack" + resultCode + "/" + resultMsg);
                if (getContext() != null) {
                    Toast.makeText(getContext(), resultCode + "---" + resultMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void verifyPhone(final String phoneNum, final String vCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the characters at index 3 through 10. For an 11-digit number such as
                // 13812345678 this gives 12345678, the last eight digits; for longer input it is
                // not the tail.
                String password = phoneNum.substring(3, 11);

                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("mobilephone", phoneNum);
                params.put("password", password);
                params.put("verifyCode", vCode);
                params.put("operatetype", "2");
                params.put("apkType", apkType);
                params.put("channelType", channelType);
                params.put("authType", "bind");
                // The day count goes out as text, e.g. deadline 30 becomes "30".
                params.put("deadline", "" + String.valueOf(deadline));

                String result = OttApi.authUser(params);
                // Handed back as what 2 so the handler routes it to handleVerifyResult.
                handler.sendMessage(handler.obtainMessage(2, result));
            }
        }).start();
    }

    public void handleVerifyResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            Log.i("TAG", "verifyPhoneNumBack" + result);
            try {
                JSONObject mJsonObject = new JSONObject(result);
                String resultCode = mJsonObject.getString("resultCode");
                String resultMsg = mJsonObject.getString("resultMsg");
                Log.i("TAG", "verifyPhoneNumBack" + resultCode + "/" + resultMsg);
                if (getContext() != null) {
                    Toast.makeText(getContext(), resultCode + "---" + resultMsg, Toast.LENGTH_SHORT).show();
                }
                // Only a resultCode of exactly "3000" switches the layout; any other code leaves
                // the toast as the only feedback and keeps the form visible.
                if (TextUtils.equals("3000", resultCode)) {
                    hideError();
                    phoneNumLayout.setVisibility(View.GONE);
                    verifyOkLayout.setVisibility(View.VISIBLE);

                    String startDate = DateHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                    // The end date is the current time plus deadline days, formatted to the second
                    // like the start date.
                    String endDate = DateHelper.formatDate(DateHelper.addDays(new Date(), deadline), "yyyy-MM-dd HH:mm:ss");
                    verifyOkView.setText("验证成功，获得1个月的免费体验！！【" + startDate + "--- " + endDate + "】，同时绑定的手机号码对于的密码为手机后8位数字");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String sendVCodeResult = (String) msg.obj;
                    handleVCodeResult(sendVCodeResult);
                    break;
                case 2:
                    String verifyResult = (String) msg.obj;
                    handleVerifyResult(verifyResult);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A focused button gets the white_light_10 drawable as its background, and losing focus resets
     * it to transparent.
     */
    private class FocusHighlightListener implements View.OnFocusChangeListener {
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
