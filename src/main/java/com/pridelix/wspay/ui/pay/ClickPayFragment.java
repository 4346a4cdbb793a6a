/*
 * Shows the payment page for a channel that pays by confirming on screen. onCreateView reads the
 * channel, app key and order code from the arguments and starts loadPayDetail. When
 * PayController.createPayInfo succeeds, bindPayDetail fills the hint text and one styled row per
 * pay parameter; when it fails, the retry view is shown instead. Pressing confirm runs
 * PayVerifier, and a false result opens the confirm dialog at once; otherwise childLockCallback
 * decides whether the children-lock dialog must unlock first. Confirming calls
 * PayController.payByGd, which shows a one-time success dialog whose OK finishes the activity, or
 * a toast on failure.
 */
package com.pridelix.wspay.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.aidl.PayVerifier;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.net.RequestSender;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.order.PayController;
import com.pridelix.wspay.model.order.PayInfo;
import com.pridelix.wspay.ui.childrenlock.ChildrenLockDialog;
import com.pridelix.wspay.ui.view.LoadingDialog;

import java.util.Iterator;
import java.util.Map;

/**
 * 点击支付(比如广电支付)
 */
public class ClickPayFragment extends Fragment {
    private View rootView = null;
    private Context context;
    /**
     * Channel number from the arguments; retry and payByGd both reuse it, so every request in this
     * fragment uses the same channel.
     */
    private String payMode;
    /**
     * Set in loadPayDetail's success callback just before bindPayDetail, which reads it.
     */
    private PayInfo payDetail;
    private String appKey;
    private String orderCode;

    private RelativeLayout payClickLayout;
    private View failView;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private Button retryButton;     // 重试中

    /* 点击支付数据填充 */
    private TextView hintText;
    private TextView reminderText;
    private Button confirmButton;
    /**
     * Stays null until the first successful load, because only bindPayDetail looks it up; onError
     * checks for that.
     */
    private LinearLayout payInfoLayout;   // 横向展示支付信息（可能有多个字段）

    /**
     * @param channelPayNo 支付方式
     * @param appKey       应用的appKey
     * @param orderCode    订单号
     * @return 点击支付
     */
    public static ClickPayFragment newInstance(String channelPayNo, String appKey, String orderCode) {
        // The argument keys written here must match the ones read back in onCreateView.
        ClickPayFragment fragment = new ClickPayFragment();
        Bundle args = new Bundle();
        args.putString("pay_mode", channelPayNo);
        args.putString("app_key", appKey);
        args.putString("order_code", orderCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_mode_guangdian, container, false);
        // The hosting activity; it is used to build views and is cast to Activity for the focus
        // log in onError.
        context = getActivity();
        payMode = getArguments().getString("pay_mode");
        appKey = getArguments().getString("app_key");
        orderCode = getArguments().getString("order_code");

        failView = rootView.findViewById(R.id.pay_fragment_fail);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_pay_gd_content);   // 正常界面显示的内容
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        retryButton = (Button) rootView.findViewById(R.id.retry_btn);
        // Made focusable so a remote's focus can land on it after a failed load.
        retryButton.setFocusable(true);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the load with the channel from the arguments, not a new one.
                loadPayDetail(payMode);
                // Only done inside PayMixActivity, because tab_view is looked up in that
                // activity's layout.
                if (getActivity() instanceof PayMixActivity) {     // 重试的时候让Tab重新获取焦点
                    getActivity().findViewById(R.id.tab_view).requestFocus();
                }
            }
        });

        payClickLayout = (RelativeLayout) rootView.findViewById(R.id.pay_click);
        payClickLayout.setVisibility(View.GONE);    // 在获取完数据后才显示
        // The first load starts here, after all the views the callbacks touch have been looked up.
        loadPayDetail(payMode);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 设置界面数据
    private void loadPayDetail(final String payChannelNo) {
        // The spinner shows and the fail view hides while a request is running; both callbacks
        // switch them back.
        progressBar.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);

        PayController.createPayInfo(context, appKey, orderCode, payChannelNo, new ResultCallback<PayInfo>() {
            @Override
            public void onSuccess(PayInfo payInfo) {
                progressBar.setVisibility(View.INVISIBLE);
                failView.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                // Shows the click-pay block, which onCreateView hid until data arrived.
                payClickLayout.setVisibility(View.VISIBLE);

                payDetail = payInfo;

                // Runs after every successful load, including loads started by retry.
                bindPayDetail();
            }

            @Override
            public void onError(int code, Exception e) {
                progressBar.setVisibility(View.INVISIBLE);
                failView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                // payInfoLayout is only set by bindPayDetail, so it is still null if no load has
                // succeeded yet.
                if (payInfoLayout != null) {
                    payInfoLayout.setVisibility(View.INVISIBLE);
                }
                // 获取支付信息失败之后，焦点自动落在 重试 按钮上
                if (isVisible()) {
                    retryButton.requestFocus();
                }
                Logger.debug("SlideTab", "((Activity)mContext).getCurrentFocus() = " + ((Activity) context).getCurrentFocus());
            }
        });
    }

    // 绑定支付信息数据
    private void bindPayDetail() {
        // These views are looked up here rather than in onCreateView, so they are first resolved
        // only after data has arrived.
        payInfoLayout = (LinearLayout) rootView.findViewById(R.id.pay_info);
        confirmButton = (Button) rootView.findViewById(R.id.btn_pay_gd_confirm);
        hintText = (TextView) rootView.findViewById(R.id.tv_pay_gd_hint);
        // The hint line shows the QR code string from the payment info.
        hintText.setText(payDetail.getQrCode());
        reminderText = (TextView) rootView.findViewById(R.id.tv_pay_gd_reminder);

        // Without pay parameters a placeholder layout is added; otherwise one centred TextView is
        // added per map entry, in the map's iteration order.
        if (payDetail.getPayParams() == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pay_gdinfo_query_null, null, false);
            payInfoLayout.addView(view);
        } else {
            Iterator<Map.Entry<String, String>> iterator = payDetail.getPayParams().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> paramsMap = iterator.next();
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                // Each row is built as "name  value", with the name styled small and the value
                // large; buildAmountText describes the ranges.
                textView.setText(buildAmountText(paramsMap.getKey(), paramsMap.getValue()));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                payInfoLayout.addView(textView, params);
            }
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result opens the confirm dialog straight away; childLockCallback handles
                // the verifier's reported result.
                boolean isScuess = PayVerifier.getInstance(context).verify(childLockCallback);
                if (!isScuess) {
                    showConfirmDialog();
                }
                Logger.debug("PayMixActivity", "isScuess = " + isScuess);
            }
        });
        // Focus goes to confirm once the data is bound.
        confirmButton.requestFocus();
    }

    /**
     * Copies the code and message into ChildrenLockDialog's static fields before acting on them.
     * Code "-1" goes straight to the confirm dialog; any other code first asks the children-lock
     * dialog to unlock, and only a true result continues to the confirm dialog.
     */
    PayVerifier.VerifyCallback childLockCallback = new PayVerifier.VerifyCallback() {
        @Override
        public void onResult(String code, String msg) {
            ChildrenLockDialog.code = code;
            ChildrenLockDialog.message = msg;
            if (code.equals("-1")) {
                showConfirmDialog();
            } else {
                ChildrenLockDialog dialog = new ChildrenLockDialog(getContext());
                dialog.requestUnlock(new ChildrenLockDialog.ChildrenLockListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            showConfirmDialog();
                        }
                    }
                });
            }
        }
    };

    private void showConfirmDialog() {
        // Returns quietly once the fragment has no activity, since every dialog here needs one.
        if (getActivity() == null) {
            return;
        }
        final PayCancelDialog dialog = new PayCancelDialog(getActivity());
        //设置显示内容
        dialog.getTitleView().setText("确认进行本次支付？");
        dialog.getCancelButton().setText("取消");
        dialog.getOkButton().setText("确定");

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is closed before the loading dialog opens, so only one of
                // them shows at a time.
                dialog.dismiss();
                final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "正在支付中...");
                loadingDialog.show();
                // Pays with the same app key, order code and channel that were used to load the
                // details.
                PayController.payByGd(getActivity(), appKey, orderCode, payMode, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String per) {
                        loadingDialog.dismiss();

                        // Hands the activity to RequestSender before the success dialog is shown.
                        RequestSender.sendObject(getActivity(), getActivity());
                        showSuccessDialog();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        loadingDialog.dismiss();
                        Logger.debug("广电支付失败", e.getMessage());
                        Toast toast = null;
                        // Code -1 gives a generic "busy" toast. Any other code gives "扣费失败",
                        // followed by "：" and the exception message when that message is not
                        // empty; with an empty message the toast is just "扣费失败".
                        if (code == -1) {   // 非正常errorCode
                            toast = Toast.makeText(getActivity(), "系统繁忙,请稍后重试", Toast.LENGTH_LONG);
                        } else {
                            String msg = "";
                            if (e.getMessage() != null && !e.getMessage().equals("")) {
                                msg = "：" + e.getMessage();
                            }
                            toast = Toast.makeText(getActivity(), "扣费失败" + msg, Toast.LENGTH_LONG);
                        }
                        toast.show();
                    }
                });
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Cancel starts with focus, so pressing the remote's centre key straight away closes the
        // dialog instead of paying.
        dialog.getCancelButton().requestFocus();
    }

    /**
     * Set once the success dialog has been shown and never reset, so that dialog appears at most
     * once per fragment instance.
     */
    private boolean successShown = false;

    // 支付成功，显示提示框
    private void showSuccessDialog() {
        if (successShown) return;
        successShown = true;
        final PayCancelDialog dialog = new PayCancelDialog(getActivity());
        //设置显示内容
        dialog.getTitleView().setText("恭喜您付款成功!");
        dialog.setButtonsVisible(true);
        dialog.getOkButton().setText("确定");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        dialog.show();
    }

    // 构造金额对应的样式
    private SpannableString buildAmountText(String name, String money) {
        // Two spaces separate the name from the value. For example, name "金额" and money "10.00"
        // give "金额  10.00", 11 characters long.
        StringBuilder stringBuilder = new StringBuilder(name + "  ").append(money);
        SpannableString textSpannable = new SpannableString(stringBuilder.toString());
        // The range [0, name.length()+1) covers the name plus the first space; in the example that
        // is [0,3), drawn at size 30 in the title colour.
        textSpannable.setSpan(new AbsoluteSizeSpan(30), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_txt_dialog_title)), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The range from name.length()+1 to the end covers the second space and the money; in the
        // example that is [3,11), drawn at size 60, italic, in the amount colour.
        textSpannable.setSpan(new AbsoluteSizeSpan(60), name.length() + 1, textSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     // 需要指定结束的位置
        textSpannable.setSpan(new StyleSpan(Typeface.ITALIC), name.length() + 1, textSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_txt_amount)), name.length() + 1, textSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpannable.setSpan(new AbsoluteSizeSpan(30), textSpannable.length(), textSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_txt_dialog_title)), textSpannable.length(), textSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpannable;

    }
}
