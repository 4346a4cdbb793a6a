/*
 * Shows a payment QR code for one order and polls the server until the order is paid, then shows a
 * success dialog whose OK button finishes the host activity. onCreateView reads the arguments set
 * by newInstance. In normal mode it calls loadOrder, whose success stores the PayInfo, draws the
 * code and starts polling. In test mode it skips the network and schedules the success dialog
 * directly. A Timer ticks once a second but only posts message 0, so queryOrder and all view
 * updates run on the handler's thread; hiding or stopping the fragment cancels the timer.
 */
package com.pridelix.wspay.ui.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.util.QrCodeUtil;
import com.pridelix.wspay.model.net.RequestSender;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.order.OrderInfo;
import com.pridelix.wspay.model.order.PayController;
import com.pridelix.wspay.model.order.PayInfo;
import com.google.zxing.WriterException;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫码支付界面，定时查询订单状态
 */

public class PayModeFragment extends Fragment implements OnClickListener {
    private View failView;
    private ProgressBar progressBar;

    private Button retryButton;

    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * Set by a successful loadOrder and read for the QR URL and description text; in test mode it
     * stays null and is never read.
     */
    private PayInfo orderInfo;

    private View rootView = null;
    private Context context;
    private String payMode;
    private String appKey;
    private String orderCode;
    private boolean isTest = false;
    /**
     * Reassigned by each successful encode in showQrCode and recycled in onDestroy.
     */
    private Bitmap qrBitmap = null;
    private PayQrViews qrViews;
    /**
     * Makes showSuccessDialog run at most once; later calls return at once.
     */
    private boolean successShown = false;
    private LinearLayout contentLayout;

    /**
     * The keys here must match those onCreateView reads back, so the fragment has to be built
     * through this factory.
     */
    public static PayModeFragment newInstance(String payMode, String appKey,
                                              boolean isTest, String orderCode) {
        PayModeFragment f = new PayModeFragment();

        Bundle args = new Bundle();
        args.putString("pay_mode", payMode);
        args.putString("app_key", appKey);
        args.putBoolean("is_test", isTest);
        args.putString("order_code", orderCode);
        f.setArguments(args);
        return f;
    }

    /**
     * The default constructor binds it to the looper of the thread that creates the fragment;
     * message 0 runs one order query there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    queryOrder();
                    break;
            }
        }
    };

    /**
     * Any earlier timer and task are cancelled first, so two pollers never run together; a
     * cancelled TimerTask cannot be scheduled again, hence a new one each time. The first query
     * fires after 1000 ms, then every 1000 ms.
     */
    private void startTimer() {
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();

        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        refreshTimer.schedule(refreshTask, 1000, 1000);// 1秒进行一次查询
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != qrBitmap && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        // Dropping queued messages keeps a poll posted just before destruction from running
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.log("PayModeOthersFragment", "hidden = " + hidden + ", mPayMode = " + payMode);

        // Showing the fragment restarts polling; hiding it cancels the timer and task and clears
        // queued messages.
        if (!hidden) {
            startTimer();
        } else {
            if (null != refreshTimer) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (null != refreshTask) {
                refreshTask.cancel();
                refreshTask = null;
            }

            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling like hiding does but leaves queued messages. onStart does not restart the
        // timer, so polling resumes only through onHiddenChanged(false) or another successful
        // loadOrder.
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }

        RequestSender.sendObject(getActivity(), getActivity());

    }

    /**
     * 显示二维码及描述文本
     */
    private void initViews(View v) {
        // failView and contentLayout must already be found, which onCreateView does before calling
        // this. In test mode no code is drawn: the pay_action drawable is shown and the success
        // dialog is posted one second later. Otherwise orderInfo must be set.
        qrViews = new PayQrViews(v);
        if (isTest) {
            //免单支付的时候效果为支付完成，不显示未支付的二维码信息
            qrViews.qrContainer.setBackgroundColor(0);
            qrViews.qrImage.setBackgroundResource(R.drawable.pay_action);
            qrViews.qrImage.setVisibility(View.VISIBLE);
            qrViews.descriptionText.setText("免单交易中，请稍后...");

            failView.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);


            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSuccessDialog();
                }
            }, 1000);

        } else {

            showQrCode(qrViews.qrImage, orderInfo.getUrl());
            qrViews.qrImage.setVisibility(View.VISIBLE);
            qrViews.descriptionText.setText(orderInfo.getQrCode());
        }
    }

    /**
     * 显示二维码
     */
    private void showQrCode(ImageView ivPayQrCode, String s) {
        // The code is half the screen width, e.g. 1080 px gives a 540 px code. On WriterException
        // or a null bitmap the image view is left unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        Logger.log("lee", "mScreenWidth = " + mScreenWidth);

        try {
            qrBitmap = QrCodeUtil.createQrCode(s, mScreenWidth / 2, true);
            if (null != qrBitmap) {
                ivPayQrCode.setImageBitmap(qrBitmap);
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载数据
     *
     * @param payMode 支付方式
     */
    private void loadOrder(String payMode) {
        // Resetting to the loading state first lets retry reuse this. On error, the retry button
        // takes focus only while the fragment is visible.
        progressBar.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);

        PayController.createPayInfo(context, appKey, orderCode, payMode, new ResultCallback<PayInfo>() {
            @Override
            public void onSuccess(PayInfo onlineKeyInfo) {
                progressBar.setVisibility(View.INVISIBLE);
                failView.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                orderInfo = onlineKeyInfo;
                initViews(rootView);
                startTimer();
            }

            @Override
            public void onError(int errCode, Exception e) {
                progressBar.setVisibility(View.INVISIBLE);
                failView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                if (isVisible()) {
                    retryButton.requestFocus();
                }
            }
        });
    }

    private void queryOrder() {
        // Only the order code is sent; this local object is separate from the orderInfo field.
        final OrderInfo orderInfo = new OrderInfo();

        orderInfo.setOrderCode(orderCode);

        Logger.log("PayModeOthersFragment", "queryOrder mPayMode = " + payMode);
        // Skips ticks that fire after the fragment has lost its activity.
        if (null == getActivity()) {
            return;
        }
        PayController.queryPayInfo(getActivity(), orderInfo, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> rspMap) {
                Logger.log("PayModeOthersFragment", "onJsonSuccess");
                if (rspMap == null) {
                    return;
                }
                String status = rspMap.get("status");
                // PAID cancels the timer and task before showing success, so no further polls are
                // scheduled; UNPAID keeps the timer running, and any other status is ignored.
                if (status.equals("PAID")) {
                    refreshTimer.cancel();
                    refreshTask.cancel();
                    RequestSender.sendObject(getActivity(), getActivity());
                    showSuccessDialog();

                } else if (status.equals("UNPAID")) {
                    // 订单还没支付，继续查询
                }
            }

            @Override
            public void onError(int errCode, Exception arg1) {
                // Failures are only logged; the next timer tick tries again.
                Logger.log("PayModeOthersFragment", "onRequestFail, code = " + errCode);
            }
        });
    }

    /**
     * 显示支付成功界面
     */
    private void showSuccessDialog() {
        if (successShown || null == getActivity()) {
            return;
        }
        successShown = true;
        // setButtonsVisible(true) sets the dialog's ly_diaolog_pay_cancel layout to GONE. Back
        // cannot dismiss the dialog because PayCancelDialog is non-cancelable, so OK, which also
        // finishes the activity, closes it.
        qrViews.descriptionText.setVisibility(View.INVISIBLE);
        qrViews.qrContainer.setVisibility(View.INVISIBLE);
        final PayCancelDialog cancelDialog = new PayCancelDialog(getActivity());
        cancelDialog.getTitleView().setText("恭喜您付款成功!");
        cancelDialog.setButtonsVisible(true);
        cancelDialog.getOkButton().setText("确定");
        cancelDialog.getOkButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                getActivity().finish();

            }
        });
        cancelDialog.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is built and nothing loads.
        if (container == null) {
            return null;
        }
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pay_mode_apli, null, false);

        context = getActivity();
        payMode = getArguments().getString("pay_mode");
        appKey = getArguments().getString("app_key");
        isTest = getArguments().getBoolean("is_test");
        orderCode = getArguments().getString("order_code");

        failView = rootView.findViewById(R.id.pay_fragment_fail);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        retryButton = (Button) rootView.findViewById(R.id.retry_btn);
        retryButton.setFocusable(true);
        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads with the same pay mode, then, inside PayMixActivity, returns focus to
                // its tab_view.
                loadOrder(payMode);
                if (getActivity() instanceof PayMixActivity) {
                    ((PayMixActivity) getActivity()).findViewById(R.id.tab_view).requestFocus();
                }
            }
        });

        contentLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_pay_content);

        // Test mode never contacts the server, so orderInfo stays null.
        if (!isTest) {
            loadOrder(payMode);
        } else {
            initViews(rootView);

        }

        return rootView;
    }

    /**
     * 显示二维码及描述文本
     */
    private class PayQrViews {
        TextView descriptionText;
        TextView tipsText;
        ImageView qrImage;
        View qrContainer;

        /**
         * Holds the QR-area views of the root layout; the tips text is hidden as soon as the
         * holder is built.
         */
        public PayQrViews(View v) {
            descriptionText = (TextView) v.findViewById(R.id.tv_pop_pay_description);
            tipsText = (TextView) v.findViewById(R.id.tv_qr_tips);
            tipsText.setVisibility(View.GONE);
            qrImage = (ImageView) v.findViewById(R.id.iv_pay_qr);
            qrContainer = v.findViewById(R.id.ly_pay_qr_content);
        }
    }
}
