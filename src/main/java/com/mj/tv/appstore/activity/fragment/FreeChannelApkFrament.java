/*
 * Shows a phone-and-code form for a trial offered through a channel, configured by the fragment's
 * arguments. The send and confirm buttons validate the input, then call MJsdkManager on a new
 * thread. Each thread posts the raw response string to the handler (what 1 for code sending, 2 for
 * verification), which parses it on the handler's thread. A verification response with resultCode
 * "3000" hides the phone form and shows the success panel with the trial period.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.util.DateHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从第三方渠道过来的版本下载体验的
 */
public class FreeChannelApkFrament extends BaseFragment {

    /**
     * Inflated once and reused: if onCreateView runs again, the same view is returned and initView
     * looks up the widgets on it again.
     */
    private View view;
    private EditText phoneNumET;
    private EditText vCodeNumET;
    private TextView sendVCodeTv;
    private TextView okBtnTv;
    private TextView errorTv;
    private LinearLayout verifyOkLlayout;
    private TextView successMsgTv;
    private LinearLayout bgLlayout;
    private LinearLayout phoneLlayout;

    /**
     * Stays 0 when there are no arguments, and Bundle.getInt also gives 0 when the "deadline" key
     * is missing. It is sent to the server and used as the day count for the end time.
     */
    private Integer deadline = 0;// 体验时长
    private String userId = "";
    private String apkType = "";// yey_yy,xx_tb_rjb
    private String channelType = "";// 渠道类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflation on every onCreateView, so apkType is already set
        // when initView picks the background.
        if (getArguments() != null) {
            deadline = getArguments().getInt("deadline");// 体验时长
            userId = getArguments().getString("userId");
            apkType = getArguments().getString("apkType");// yey_yy,xx_tb_rjb
            channelType = getArguments().getString("channelType");// 渠道类型
        }
        if (view == null) {
            view = inflater.inflate(R.layout.activity_free_channel_apk, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void initView() {
        if (view != null) {
            bgLlayout = (LinearLayout) view.findViewById(R.id.free_channel_apk_llayout_bg);
            phoneLlayout = (LinearLayout) view.findViewById(R.id.free_channel_apk_phoneNum_llayout);
            phoneNumET = (EditText) view.findViewById(R.id.free_channel_apk_phoneNum);
            vCodeNumET = (EditText) view.findViewById(R.id.free_channel_apk_vCodeNum);
            sendVCodeTv = (TextView) view.findViewById(R.id.free_channel_apk_sendCode_tv);
            errorTv = (TextView) view.findViewById(R.id.free_channel_apk_error);
            okBtnTv = (TextView) view.findViewById(R.id.free_channel_apk_ok_tv);
            verifyOkLlayout = (LinearLayout) view.findViewById(R.id.free_channel_apk_verify_ok_llayout);
            successMsgTv = (TextView) view.findViewById(R.id.free_channel_apk_verify_ok_tv);
            // Any apkType other than these two keeps the background from the layout file.
            if (TextUtils.equals("yey_yy", apkType)) {
                // 设置背景
                bgLlayout.setBackgroundResource(R.drawable.yey_yy_bg);
            } else if (TextUtils.equals("xx_tb_rjb", apkType)) {
                bgLlayout.setBackgroundResource(R.drawable.xx_tb_bj);
            }
            // Both buttons get a focus highlight, since on a TV the focused control must be
            // visible.
            sendVCodeTv.setOnFocusChangeListener(new okBtnTvOnfocus());
            okBtnTv.setOnFocusChangeListener(new okBtnTvOnfocus());
            sendVCodeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCodeBtnClick();// 获取验证码点击事件
                }
            });

            okBtnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyBtnClick();
                }
            });
        }
    }
    // 获取验证码点击事件
    public void sendCodeBtnClick() {
        // Only emptiness is checked here; the 11-character check is done only before verification.
        String phoneNumString=phoneNumET.getText().toString();
        if (TextUtils.isEmpty(phoneNumString)) {
            // 手机号码为空
            showError("手机号码为空!");
        }else {
            hideError();
            sendVCode(phoneNumString);
        }
    }
    // 确定按钮点击时间
    public void verifyBtnClick() {
        // The checks run in order (empty, under 11 characters, empty code), so only the first
        // failing one is shown.
        String phoneNumString=phoneNumET.getText().toString();
        if (TextUtils.isEmpty(phoneNumString)) {
            // 手机号码为空
            showError("手机号码为空!");
        }else if (phoneNumString.length() < 11) {
            showError("手机号码格式错误!");
        }else {
            String vCodeNumString = vCodeNumET.getText().toString();
            if (TextUtils.isEmpty(vCodeNumString)) {
                // 验证码为空
                showError("验证码为空!");
            }else {
                hideError();
                // An input of 11 or more characters reaches here, which keeps the substring(3, 11)
                // in verifyPhoneNum in range.
                verifyPhoneNum(phoneNumString, vCodeNumString);
            }
        }
    }

    // 显示错误提示
    public void showError(String message) {
        errorTv.setText(message);
        errorTv.setVisibility(View.VISIBLE);
    }
    // 隐藏错误提示
    public void hideError() {
        errorTv.setText("");
        errorTv.setVisibility(View.GONE);
    }
    // 发送验证码
    public void sendVCode(final String phoneNum) {
        // The SDK call runs off the main thread, and its result goes back through the handler with
        // what 1 instead of touching views from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String vCodeResult = MJsdkManager.sendVCode(userId, "2", phoneNum);
                handler.sendMessage(handler.obtainMessage(1, vCodeResult));
            }
        }).start();
    }
    public void  sendVCodeBack(String result) {
        // An empty or null response shows nothing. A response missing resultCode or resultMsg
        // makes getString throw JSONException, which is only printed, so no toast appears.
        if (!TextUtils.isEmpty(result)) {
            Log.i("TAG","sendVCodeBack"+result);
            JSONObject jsonObject=null;
            try {
                jsonObject = new JSONObject(result);
                String resultCode = jsonObject.getString("resultCode");
                String resultMsg = jsonObject.getString("resultMsg");
                Log.i("TAG","sendVCodeBack"+resultCode+"/"+resultMsg);
                // getContext() is null once the fragment is detached, which can happen before the
                // background response arrives.
                if (getContext() != null) {
                    Toast.makeText(getContext(),resultCode+"---"+resultMsg,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 校验手机号是否可用
    public void verifyPhoneNum(final String phoneNum,final String vCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The password is characters 3 to 10 of the number. For example, "01234567890"
                // gives "34567890", the last eight digits of an 11-digit number.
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
                // The Integer is turned into a string because params holds only strings.
                params.put("deadline", ""+String.valueOf(deadline));
                String vResult = MJsdkManager.verifyPhoneNum(params);
                // what 2 routes this result to verifyPhoneNumBack in handleMessage.
                handler.sendMessage(handler.obtainMessage(2, vResult));
            }
        }).start();
    }
    public void  verifyPhoneNumBack(String result) {
        if (!TextUtils.isEmpty(result)) {
            Log.i("TAG","verifyPhoneNumBack"+result);
            JSONObject jsonObject=null;
            try {
                jsonObject = new JSONObject(result);
                String resultCode = jsonObject.getString("resultCode");
                String resultMsg = jsonObject.getString("resultMsg");
                Log.i("TAG","verifyPhoneNumBack"+resultCode+"/"+resultMsg);
                if (getContext() != null) {
                    Toast.makeText(getContext(),resultCode+"---"+resultMsg,Toast.LENGTH_SHORT).show();
                }
                // Only this code changes the screen. Any other code only shows the toast and
                // leaves the form in place for another try.
                if (TextUtils.equals("3000", resultCode)) {
                    hideError();
                    phoneLlayout.setVisibility(View.GONE);
                    verifyOkLlayout.setVisibility(View.VISIBLE);
                    String start_time = DateHelper.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
                    // The end is computed from the current time and deadline, so a deadline of 0
                    // gives the same start and end.
                    String end_time = DateHelper.formatDate(DateHelper.addDays(new Date(),deadline),"yyyy-MM-dd HH:mm:ss");
                    successMsgTv.setText("验证成功，获得1个月的免费体验！！【"+start_time+"--- "+ end_time+"】，同时绑定的手机号码对于的密码为手机后8位数字");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Focus gives the view the white_light_10 background, and losing focus makes it transparent.
     * One listener class serves both buttons.
     */
    private class okBtnTvOnfocus implements View.OnFocusChangeListener{

        @Override public void onFocusChange(View v, boolean hasFocus)
        {
            if(hasFocus){
                v.setBackgroundResource(R.drawable.white_light_10);
            }else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that creates the
     * fragment. That is why the callbacks it calls may update views.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override public void handleMessage(Message msg)
        {
            // Other what values are ignored. obj is cast to String and may be null, which both
            // callbacks treat as empty.
            switch (msg.what) {
                case 1:
                    String vCoderesult = (String) msg.obj;
                    sendVCodeBack(vCoderesult);
                    break;
                case 2:
                    String vResult = (String) msg.obj;
                    verifyPhoneNumBack(vResult);
                    break;
            }
        }
    };
}
