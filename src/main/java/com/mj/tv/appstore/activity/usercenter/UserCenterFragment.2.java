package com.mj.tv.appstore.activity.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ButtonCountdownTimer;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener{
    private String apkType;
    private String channelType; //渠道号
    public com.obrilor.sdk.a.a_2 funLogin;
    private String boundPhone = "";
    private TimerTask timerTask;
    private Timer timer;
    private String bindPhoneImageUrl = "";
    private ImageView codeImage;
    private ImageView loginCodeImage;
    /**
     * 当前选中的标签：1 注册，2 登录，3 忘记密码
     * */
    private int retryCount = 0;
    private String userId = "";

    /**
     * 当前线程仍是 pollingThread 时循环请求，结果以 200 消息发给 handler
     */
    public class PollRunnable implements Runnable {
        /**
         * This only clears the shared field. The running loop sees the change on its next check,
         * so one more pollStatus call may still finish and post a 200 message.
         */
        public void stop() {
            UserCenterFragment.pollingThread = null;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            // The loop runs only while this thread is the one stored in pollingThread. Clearing
            // that field or storing another thread ends this loop after its current request
            // returns. There is no wait between requests, so each response is sent as soon as the
            // previous one is handled.
            while (UserCenterFragment.pollingThread == thread) {
                // The empty-string prefix plus String.valueOf sends pollValue as text. For
                // example, 5 is sent as "5".
                String response = OttApi.pollStatus(apkType, channelType, "" + String.valueOf(pollValue), pollKey);
                // The response is handed to the handler rather than used here, because this runs
                // off the UI thread.
                handler.obtainMessage(200, response).sendToTarget();
            }
        }
    }

    /**
     * Values 1 to 6 pick the dialog. Any other value builds the builder and inflates the view but
     * shows nothing. Because dialogType is an Integer, passing null throws when it is unboxed in
     * the first comparison.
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
            showPrivacyPolicy(newView, builder);
        } else if (dialogType == 6) {
            showAgreement(newView, builder);
        }
    }
    /**
     * The type argument picks the starting tab: 1 register, 2 login, 3 forgot password. The same
     * numbers are then stored in retryCount, which the get-code and confirm buttons read to decide
     * what to send.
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

        // These two fields keep a reference to the views of the most recent dialog, so a later
        // call replaces them.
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
        // Both the register and login panes show the same image from bindPhoneImageUrl.
        loadImage(codeImage, bindPhoneImageUrl);
        loadImage(loginCodeImage, bindPhoneImageUrl);


        // Each input field opens the soft keyboard when it gains focus. The null check covers a
        // missing input method service.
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
        // This link switches to the forgot-password tab, the same as selecting tvForgetPwd,
        // including retryCount = 3.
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
            // On phones and pads, tabs switch by click. The focus listeners below are attached on
            // every device, so a tab can also switch when it only gains focus.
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

        // On other devices, focus is the only way tabs switch. These listeners must keep the same
        // layout, tips and retryCount values as the click handlers above, or the two paths would
        // disagree.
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
            // On phones and pads the starting tab is set directly, because a tab switch there is
            // not driven by focus. On other devices, requesting focus runs the matching focus
            // listener, which sets the same state.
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
            // A type outside 1 to 3 leaves retryCount at its previous value, and no tab is
            // selected.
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
                    // Tab 1 (register) sends "0" and tab 3 (reset) sends "1". On tab 2 the operate
                    // type stays an empty string.
                    if (retryCount == 1) {
                        newOperateType = "0";
                    } else if (retryCount == 3) {
                        newOperateType = "1";
                    }

                    String finalNewOperateType = newOperateType;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The phone number is read on the worker thread. The response is
                            // posted as message 10086.
                            String response = OttApi.verifyUser(userId, finalNewOperateType, edtPhone.getText().toString());
                            handler.obtainMessage(10086, response).sendToTarget();
                        }
                    }).start();
                    // 60s验证禁用
                    new ButtonCountdownTimer(button1, 60 * 1000, 1000).start();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and reset share one pane, so both use the same checks. The checks run
                // in order, and only the first failing one shows a toast.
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
                        // This matches the mapping in the get-code handler: reset sends "1" and
                        // register sends "0". authType is "signup" in both cases.
                        if (retryCount == 3) {
                            params.put("operatetype", "1");
                        } else {
                            params.put("operatetype", "0");
                        }
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signup");
                        // The params map is filled before the thread starts and not changed
                        // afterwards. The result is posted as message 10087, the same message used
                        // for login.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String response = OttApi.authUser(params);
                                handler.obtainMessage(10087, response).sendToTarget();
                            }
                        }).start();

                    }
                } else if (retryCount == 2) {
                    // Login reads its own phone and password fields, not the register ones. It
                    // sends an empty verifyCode with authType "signin". No length check is done
                    // here.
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
        AlertDialog dialog = builder.create();
        dialog.setView(accountView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        // The back button is wired after show(). Its listener captures this dialog instance, so it
        // dismisses only the dialog built by this call.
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
        // Cancelling the previous task keeps two tasks from posting 300 messages at the same time.
        // Each call still creates a new Timer, and the old Timer object is not cancelled here.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timer.purge();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The message is obtained from the handler so that it targets that handler. It is
                // processed on the handler's thread, not on the Timer thread.
                final Message msg = handler.obtainMessage();
                msg.what = 300;
                handler.sendMessage(msg);
            }
        };
        // The first 300 message is posted 10 s after this call, then one every 10 s until the task
        // is cancelled.
        timer.schedule(timerTask, 10000, 10000);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_center_v3_imgBtn_fun_login) {
            // Login through funLogin. The result is delivered to loginListener.
            funLogin.a(mActivity, loginListener);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_kf) {
            showDialog(1, R.layout.user_center_v3_kf_dialog);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_change_code) {
            showDialog(2, R.layout.user_center_v3_activity_dialog);
        } else if (v.getId() == R.id.user_center_v3_imgBtn_safety) {
            // "days" defaults to 0 when it is not stored, which leads to the login tab. The cast
            // assumes the stored value is an int.
            int days = (int) SharedPrefsUtil.get(getActivity(), "days", 0);
            // A positive day count without a bound phone opens the register tab. With a bound
            // phone, a notice is shown instead of a dialog.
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

}
