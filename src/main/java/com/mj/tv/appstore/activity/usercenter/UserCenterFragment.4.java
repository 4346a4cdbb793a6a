package com.mj.tv.appstore.activity.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.constant.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ChangeCodeActivity;
import com.mj.tv.appstore.activity.TurnActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Dictionary;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.EnterAppAuth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Message codes for the handler: PAGE carries a fetchUserInfo reply and CUSTOMER_SERVICE carries
 * the dictionary JSON from fetchCustomerServiceQq.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /*handler*/
    private static final Integer PAGE = 200;
    private static final Integer CUSTOMER_SERVICE = 400;
    /*UI*/
    private LinearLayout footerLayout;
    /**
     * Static, so one poll loop is shared by every instance of this fragment. PollTask keeps
     * looping only while this field still points at its own thread.
     */
    private static Thread pollThread;
    private Integer days = 0;
    private String bindPhoneImageUrl = "";
    /*event*/
    private static final int PRIVACY_POLICY_CLICK = 0x0005;
    private static final int USER_AGREEMENT_CLICK = 0x0006;
    private TimerTask timerTask;
    private Timer timer;
    private Integer counter = 0;
    /*page*/
    private String userIdText = "";
    private String boundPhone = "";
    private String endTime = "";
    private String pName = "";
    /*data*/
    private String channelType;
    private String apkType;
    private String jsessionId;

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

        if (!TextUtils.isEmpty(json)) {
            try {
                DictionaryRes mDictionaryRes = (DictionaryRes) JsonParser.fromJson(json, DictionaryRes.class);
                // The array has one slot per result, but only results whose apk_type matches
                // apkType get an ImageView. Slots for other results stay null and are never added.
                ImageView[] imageViews = new ImageView[mDictionaryRes.getResult().size()];
                // The footer becomes visible whenever any result exists, even if none of them
                // matches apkType. An empty or null JSON string hides it instead.
                if (mDictionaryRes.getResult().size() > 0) {
                    footerLayout.setVisibility(View.VISIBLE);
                }
                for (int a = 0; a < mDictionaryRes.getResult().size(); a++) {
                    if (((Dictionary) mDictionaryRes.getResult().get(a)).getApk_type() != null && ((Dictionary) mDictionaryRes.getResult().get(a)).getApk_type().equals(apkType)) {
                        imageViews[a] = new ImageView(mActivity);
                        imageViews[a].setScaleType(ImageView.ScaleType.FIT_XY);
                        //set image
                        RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_230), (int) getResources().getDimension(R.dimen.h_230));
                        imageViews[a].setLayoutParams(iParams);
                        imageViews[a].setPadding((int) getResources().getDimension(R.dimen.w_20), 0, 0, 0);
                        imageViews[a].setFocusable(false);
                        imageViews[a].setClickable(false);
                        imageViews[a].setFocusableInTouchMode(false);
                        // Caching is turned off, so the icon is fetched again every time the
                        // dialog opens.
                        Glide.with(getActivity())
                               .load(((Dictionary) mDictionaryRes.getResult().get(a)).getIcon())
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
            // Masks an eleven-digit number as the first three digits, then ****, then the last
            // four. For example, 13812345678 becomes 138****5678. The masked value is written back
            // to boundPhone, so opening the dialog again masks an already masked string and gets
            // the same text.
            if (boundPhone.length() > 3 && boundPhone.length() <= 11) {
                boundPhone = boundPhone.substring(0, 3) + "****" + boundPhone.substring(7, 11);
                showCustomerServiceBindPhoneTv.setText("手机号：" + boundPhone);
            } else {
                showCustomerServiceBindPhoneTv.setText("");
                showCustomerServiceBindPhoneTv.setVisibility(View.GONE);
            }
        }
        // The product name and expiry are shown only when an end time exists, so pName is hidden
        // along with it.
        if (!TextUtils.isEmpty(endTime)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Keeps only the date part of a full timestamp. endTime is overwritten, so a later
                // call fails to parse the shortened value and shows it unchanged. Any parse
                // failure likewise leaves the raw text on screen.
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
        // On small screens the raw IMEI is used as the device id. On large screens the device id
        // shown is the md5 of the id from DeviceInfo.getDeviceId.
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
        // Channels containing "MJ_oppo" get a shorter line that leaves out the channel, model and
        // raw id. Every other channel gets the full slash-joined sysInfo.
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
        // The window attributes are changed after show(), on the window the shown dialog actually
        // uses.
        dialog.show();
        //reset layout size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Dialog width is 60% of the screen width. For example, a 1920 px screen gives 1152 px,
        // with the fractional part truncated.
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
        // Polling starts before the dialog is built, so user-info messages may arrive while it is
        // still opening.
        startPolling();
        ImageView phoneBindImg = safetyDialog.findViewById(R.id.user_center_v3_dialog_safety_bind_phone_iv);
        ImageButton safetyBackBtn = safetyDialog.findViewById(R.id.user_center_v3_safety_dialog_tv_back);
        // The QR image is loaded only when no phone is bound or the view has no image yet. A bound
        // phone with an existing image keeps its current picture.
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
        // Unlike the other dialogs, this one uses setView before show() and keeps its default
        // window size and position.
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
                // Both entries open the same layout. Only the event code tells showDialog which
                // text to show.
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
                String mode = "";
                // Playback line type is stored as 0 for advanced mode and 1 for normal mode. Any
                // other checked id stores nothing and the toast shows an empty mode name.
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
        String userCode = (String) SharedPrefsUtil.get(getActivity(), "u_code", "");
        // Without a stored u_code, no payment screen opens. The stored ID is cleared,
        // authentication runs on a background thread, and a help dialog asks the user to check the
        // customer-service page.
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
            // The payment screen is launched with a request code, so its result comes back through
            // onActivityResult.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent paymentIntent = new Intent(getActivity(), Payment_V2_Activity.class);
                    paymentIntent.putExtra("apkType", apkType);
                    paymentIntent.putExtra("channelType", channelType);
                    paymentIntent.putExtra("JSESSIONID", jsessionId);
                    paymentIntent.putExtra("number", number);
                    paymentIntent.putExtra("packageName", (String) SharedPrefsUtil.get(getActivity(), "packageName", ""));
                    // days is sent as a string extra, for example "0", not as an int.
                    paymentIntent.putExtra("days", "" + String.valueOf(days));
                    paymentIntent.putExtra("isOpenPayment", true);
                    paymentIntent.putExtra("orderFrom", "userCenterPage");
                    paymentIntent.putExtra("entityId", "userCenterPageID");
                    startActivityForResult(paymentIntent, RequestCodes.PAYMENT);
                    // The slide transition is applied only when the platform SDK level parsed from
                    // Build.VERSION.SDK is above 5.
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
        // Accepts a PAYMENT result only with result code 1866. A request code of 1000 is accepted
        // whatever the result code.
        if ((requestCode == RequestCodes.PAYMENT && resultCode == 1866) || requestCode == 1000) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // getInt returns 0 when "back" is absent, so only an explicit -1 restarts
                    // polling.
                    Integer back = bundle.getInt("back");
                    Log.i("TAG", "back:" + back);
                    if (back == -1) {
                        // The old timer is torn down first so that restartPolling does not leave
                        // two timers running.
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
        // Leaving the screen stops the timer and resets the counter, so polling does not continue
        // in the background.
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
        // Drops pending handler messages, so replies from threads still running are not delivered
        // after destroy.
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

    /*拉取用户信息*/
    public class PollTask implements Runnable {
        /**
         * Only clears the shared reference. The running loop notices on its next check and exits.
         */
        public void stop() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            // The loop ends only once pollThread is replaced or cleared, for example by stop(). A
            // fetch already in progress still finishes and posts its result.
            while (pollThread == thisThread) {
                // The counter is sent as text, so a counter of 3 goes out as "3".
                String QRCODE_URI = OttApi.fetchUserInfo(apkType, channelType, "" + String.valueOf(counter), jsessionId);
                // One PAGE message is posted per fetch. The loop itself never waits between
                // fetches.
                handler.obtainMessage(PAGE, QRCODE_URI).sendToTarget();
            }
        }
    }
}
