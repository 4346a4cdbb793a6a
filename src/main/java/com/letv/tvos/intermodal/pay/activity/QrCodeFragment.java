/*
 * Runs a QR-code payment screen. When the fragment is shown with an ALI, WX or CNY payment, it
 * creates an order, shows the order details and encodes the order's pay URL as a QR bitmap on a
 * background thread. It then starts the shared PollingTimer, whose ticks query the order status;
 * when the timer stops, the QR image is blurred and marked expired until the OK key regenerates
 * it. Key presses, back presses, the chosen payment and the finished bitmap all arrive through the
 * EventBus. pendingAction records what started a status query, so the shared query callback knows
 * whether to report success, ask to quit, or cancel the payment.
 */
package com.letv.tvos.intermodal.pay.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.core.log.LogHelper;
import com.letv.core.scaleview.ScaleImageView;
import com.letv.core.scaleview.ScaleTextView;
import com.letv.core.utils.SharedPreferencesManager;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.ThreadUtils;
import com.letv.coresdk.http.RequestCallback;
import com.letv.tvos.intermodal.R;
import com.letv.tvos.intermodal.base.BaseFragment;
import com.letv.tvos.intermodal.pay.LePayManager;
import com.letv.tvos.intermodal.pay.dialog.CommonDialog;
import com.letv.tvos.intermodal.pay.dialog.PayResultDialog;
import com.letv.tvos.intermodal.pay.http.request.CreateOrderRequest;
import com.letv.tvos.intermodal.pay.http.request.QueryOrderRequest;
import com.letv.tvos.intermodal.pay.http.parameter.BaseOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.QueryOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnCommonListener;
import com.letv.tvos.intermodal.pay.listener.OnPayResultListener;
import com.letv.tvos.intermodal.pay.listener.TimerTaskCallback;
import com.letv.tvos.intermodal.pay.model.Code;
import com.letv.tvos.intermodal.pay.model.OrderModel;
import com.letv.tvos.intermodal.pay.model.OrderStatusModel;
import com.letv.tvos.intermodal.pay.model.PaymentModel;
import com.letv.tvos.intermodal.pay.model.Response;
import com.letv.tvos.intermodal.pay.util.ImageBlur;
import com.letv.tvos.intermodal.pay.util.PollingTimer;
import com.letv.tvos.intermodal.pay.util.QrCodeEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own dialog listener and its own PollingTimer callback, so dialog button
 * actions and timer events all act on the same instance state below.
 */
public class QrCodeFragment extends BaseFragment implements OnCommonListener, OnPayResultListener, TimerTaskCallback {

    private static final LogHelper logger = new LogHelper("QrCodeFragment");
    public static final String TAG = QrCodeFragment.class.getSimpleName();

    private ScaleTextView productNameView;
    private ScaleTextView productPriceView;
    private ScaleTextView orderNumberView;
    private ScaleTextView accountView;
    private ScaleImageView qrCodeView;
    private ScaleTextView refreshTipsView;

    /**
     * Filled only by the setPayment bus event; onHiddenChanged reads its code to decide whether
     * this QR flow starts at all.
     */
    private PaymentModel paymentModel;
    private OrderModel orderModel;
    /**
     * Kept so that an expired QR code can be re-encoded from the same URL on the OK key without
     * creating a new order.
     */
    private String qrCodeUrl;
    /**
     * Set true as soon as the create-order response has code 0, even if its data is null. It makes
     * later show or cancel events resume polling instead of creating another order.
     */
    private boolean orderCreated;
    /**
     * True once the timer stop has blurred the image, and false again after setQrCode shows a
     * fresh bitmap. While true, showing the fragment or cancelling a dialog does not restart
     * polling; only the OK key does.
     */
    private boolean qrCodeExpired;

    /**
     * 查询订单的来源
     * 0-倒计时；1-返回键；2-确认弹窗
     */
    private int pendingAction = 0;

    public static QrCodeFragment newInstance() {
        return new QrCodeFragment();
    }

    /**
     * 初始化布局
     */
    private void bindViews(View view) {
        productNameView = (ScaleTextView) view.findViewById(R.id.productName);
        productPriceView = (ScaleTextView) view.findViewById(R.id.productPrice);
        orderNumberView = (ScaleTextView) view.findViewById(R.id.orderNumber);
        accountView = (ScaleTextView) view.findViewById(R.id.account);
        qrCodeView = (ScaleImageView) view.findViewById(R.id.qrCode);
        refreshTipsView = (ScaleTextView) view.findViewById(R.id.refreshQrCodeTips);
    }

    /**
     * 生成二维码
     */
    private void showQrCode(final String url) {
        if (StringUtils.equalsNull(url)) {
            return;
        }
        qrCodeUrl = url;
        // Encoding runs off the UI thread and the result is posted as a Bitmap event, which
        // setQrCode receives on the main thread. If encoding throws, the failure is only logged
        // and the current image stays.
        ThreadUtils.startRunInSingleThread(new Runnable() {
            @Override
            public void run() {
                // The 280dp size and 10dp margin are converted to pixels for the current screen
                // density.
                int size = getResources().getDimensionPixelSize(R.dimen.dimen_280dp);
                int margin = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
                try {
                    Bitmap bitmap = QrCodeEncoder.encode2(url, size, margin);
                    EventBus.getDefault().post(bitmap);
                } catch (Exception e) {
                    logger.log("创建二维码失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示订单信息
     */
    private void showOrderInfo(String productPrice, String number) {
        if (isFragmentInactive()) {
            return;
        }
        // The product name comes from the create-order parameters held by LePayManager, not from
        // the server response.
        BaseOrderParameter orderParameter = LePayManager.getOrderParameter();
        if (orderParameter != null && orderParameter instanceof CpCreateOrderParameter) {
            CpCreateOrderParameter parameter = (CpCreateOrderParameter) orderParameter;
            productNameView.setText(parameter.getProductName());
        }
        // Each field is set only when its value is non-empty; otherwise the view keeps whatever
        // text it already has.
        if (!StringUtils.equalsNull(productPrice)) {
            String s = String.format(getString(R.string.le_product_price), productPrice);
            productPriceView.setText(s);
        }
        String userName = SharedPreferencesManager.getString("user_name", null);
        if (!StringUtils.equalsNull(userName)) {
            String s = String.format(getString(R.string.le_current_account), userName);
            accountView.setText(s);
        }
        if (!StringUtils.equalsNull(number)) {
            String s = String.format(getString(R.string.le_order_number), number);
            orderNumberView.setText(s);
        }
    }

    /* -------------------------- 接口请求 -------------------------- */

    /**
     * 查询订单状态
     */
    private void queryOrderStatus(String merchantNo, String orderNo, String sign) {
        if (isFragmentInactive()) {
            return;
        }
        QueryOrderParameter parameter = new QueryOrderParameter(merchantNo, orderNo, sign);
        // The response goes to queryCallback, which reads pendingAction to decide what a paid or
        // unpaid result means.
        new QueryOrderRequest(getActivity(), queryCallback).execute(parameter.combineParams());
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Stops any running poll first, so the timer does not keep querying the previous order
        // while the new one is requested. Polling restarts only in the success branch of the
        // callback.
        PollingTimer.getInstance().release();
        BaseOrderParameter orderParameter = LePayManager.getOrderParameter();
        // With any other parameter type, no request is sent and nothing on screen changes.
        if (orderParameter != null && orderParameter instanceof CpCreateOrderParameter) {
            CpCreateOrderParameter parameter = (CpCreateOrderParameter) orderParameter;
            new CreateOrderRequest(getActivity(), createOrderCallback()).execute(parameter.combineParams());
        }
    }

    /* -------------------------- 回调 -------------------------- */

    /**
     * 创建订单回调-createOrder
     */
    private RequestCallback createOrderCallback() {
        return new RequestCallback() {
            @Override
            public void callback(int msgId, String url, String param, Object data) {
                // 101 is used both for a null response and for success with null data; only the
                // server-error branch replaces it with the server's own code.
                int code = 101;
                String msg;
                if (data != null) {
                    Response response = (Response) data;
                    if (response.getCode() == 0) {
                        orderModel = (OrderModel) response.getData();
                        orderCreated = true;
                        if (orderModel != null) {
                            // 显示订单信息
                            showOrderInfo(orderModel.getTotalPrice(), orderModel.getOrderNo());
                            // 生成二维码
                            showQrCode(orderModel.getPayUrl());
                            // 开始倒计时
                            PollingTimer.getInstance().setCallback(QrCodeFragment.this);
                            // Callback and start come after the QR request. Timer ticks then
                            // arrive in onStartTimerTask to poll status, and the timer stop
                            // arrives in onStopTimerTask to expire the code.
                            PollingTimer.getInstance().start();
                            return;
                        }
                        msg = Code.getMessage(101, "数据加载失败");
                    } else {
                        code = response.getCode();
                        msg = Code.getMessage(code, response.getMsg());
                    }
                } else {
                    msg = Code.getMessage(101, "数据加载失败");
                }
                logger.log("创建订单失败：" + code + "  " + msg);
                // The failure dialog gets this fragment as listener, so its buttons come back
                // through onResultConfirm or onResultCancel.
                PayResultDialog.showOrderFailure(getActivity(), code, msg, QrCodeFragment.this);
            }
        };
    }

    /**
     * 查询订单状态回调-queryOrderStatus
     */
    private RequestCallback queryCallback = new RequestCallback() {
        @Override
        public void callback(int msgId, String url, String param, Object data) {
            // A paid order from source 0 or 1 stops polling and shows the success dialog, using
            // price "0" if no order is held. From source 2 it goes straight to onResultConfirm(0).
            // An unpaid order, an error code or missing data goes to handlePendingAction; code 0
            // with a null model does nothing beyond the reset below.
            if (data != null) {
                Response response = (Response) data;
                if (response.getCode() == 0) {
                    OrderStatusModel model = (OrderStatusModel) response.getData();
                    if (model != null) {
                        // 1-订单已支付
                        if (model.getStatus() == 1) {
                            switch (pendingAction) {
                                // 0-倒计时；1-返回键
                                case 0:
                                case 1:
                                    PollingTimer.release();
                                    String price = orderModel == null ? "0" : orderModel.getTotalPrice();
                                    PayResultDialog.showPaySuccessPrice(getActivity(), price, QrCodeFragment.this);
                                    break;
                                case 2:
                                    onResultConfirm(0);
                                    break;
                            }
                        } else {
                            handlePendingAction();
                        }
                    }
                } else {
                    logger.log("查询订单失败：" + response.getCode() + "\t" + response.getMsg());
                    handlePendingAction();
                }
            } else {
                logger.log("查询订单失败：数据加载失败");
                handlePendingAction();
            }
            // Reset after every response, so a later timer tick is treated as a countdown query.
            // For example, a back-key query that finds the order unpaid shows the quit dialog
            // once, and the next tick does not show it again.
            pendingAction = 0;
        }
    };

    /**
     * 订单未支付或查询失败时，按查询来源处理后续操作
     */
    private void handlePendingAction() {
        // Source 0 (timer) does nothing here, so polling simply continues. Source 1 asks whether
        // to quit. Source 2 ends the payment as cancelled with code 102 through onResultCancel
        // source 3.
        switch (pendingAction) {
            case 1:
                CommonDialog.showQuitConfirm(getActivity(), this);
                break;
            case 2:
                onResultCancel(3, 102, "取消支付");
                break;
        }
    }

    // 该页面是否处于不可用状态
    private boolean isFragmentInactive() {
        // Guards every path that touches views or needs the activity; a hidden fragment counts as
        // inactive.
        return isDetached() || isHidden() || getActivity() == null;
    }

    /**
     * Only ACTION_DOWN is handled, so one key press acts once. OK on an expired code restarts the
     * timer and re-encodes the same URL without a new order; setQrCode then clears the flag and
     * hides the tip.
     */
    @Subscribe
    public void dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFragmentInactive()) {
                return;
            }
            // OK键
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (qrCodeExpired) {
                    PollingTimer.release();
                    PollingTimer.getInstance().setCallback(this);
                    PollingTimer.getInstance().start();
                    showQrCode(qrCodeUrl);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach, so the four @Subscribe methods receive events only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onBackPressed(String msg) {
        if (isFragmentInactive()) {
            return;
        }
        // Polling stops at once. With an order, one status query runs as source 1: paid shows
        // success, unpaid asks to quit. Without an order, the back event is re-posted as the super
        // back-pressed string for another subscriber to handle.
        if (getString(R.string.EVENT_BUS_BACK_PRESSED).equals(msg)) {
            PollingTimer.release();
            if (orderModel != null) {
                pendingAction = 1;
                queryOrderStatus(orderModel.getMerchantNo(), orderModel.getOrderNo(), orderModel.getSign());
            } else {
                EventBus.getDefault().post(getString(R.string.EVENT_BUS_SUPER_BACK_PRESSED));
            }
        }
    }

    @Override
    public void onCancel(int action) {
        if (isFragmentInactive()) {
            return;
        }
        // Cancelling an action-2 dialog resumes polling, but only for an existing order whose code
        // has not expired.
        if (action == 2) {
            if (orderCreated) {
                if (!qrCodeExpired) {
                    PollingTimer.getInstance().setCallback(this);
                    PollingTimer.getInstance().start();
                }
            }
        }
    }

    @Override
    public void onConfirm(int action) {
        if (isFragmentInactive()) {
            return;
        }
        // Confirming an action-2 dialog makes one last status query as source 2. A paid order
        // reports success; otherwise the payment is cancelled.
        if (action == 2) {
            pendingAction = 2;
            queryOrderStatus(orderModel.getMerchantNo(), orderModel.getOrderNo(), orderModel.getSign());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.le_fragment_qrcode, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the bus and releasing the timer keep events and ticks from reaching a detached
        // fragment.
        EventBus.getDefault().unregister(this);
        PollingTimer.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding makes the fragment inactive, so it stops polling. Showing it again resumes
        // polling or creates the order.
        if (isFragmentInactive()) {
            PollingTimer.release();
            return;
        }
        // Only these three payment codes use this QR flow; with any other code, or no payment set
        // yet, nothing starts.
        if (paymentModel != null
                && ("ALI".equals(paymentModel.code)
                || "WX".equals(paymentModel.code)
                || "CNY".equals(paymentModel.code))) {
            if (orderCreated) {
                if (!qrCodeExpired) {
                    PollingTimer.getInstance().setCallback(this);
                    PollingTimer.getInstance().start();
                }
            } else {
                createOrder();
            }
        }
    }

    @Override
    public void onResultCancel(int source, int code, String reason) {
        // Checks only detached or hidden, not a missing activity.
        if (isDetached() || isHidden()) {
            return;
        }
        // Sources 2 and 3 report the failure to the pay listener and then clear LePayManager; any
        // other source is ignored.
        switch (source) {
            case 2:
            case 3:
                if (LePayManager.getPayListener() != null) {
                    LePayManager.getPayListener().onLePayFailure(code, reason);
                }
                LePayManager.clear();
                break;
        }
    }

    @Override
    public void onResultConfirm(int source) {
        if (isDetached() || isHidden()) {
            return;
        }
        // Source 0 is the paid path from queryCallback. Sources 2 and 3 retry by creating a fresh
        // order.
        switch (source) {
            case 0:
                if (LePayManager.getPayListener() != null) {
                    LePayManager.getPayListener().onLePaySuccess();
                }
                LePayManager.clear();
                break;
            case 2:
            case 3:
                createOrder();
                break;
        }
    }

    @Override
    public void onStartTimerTask() {
        if (isFragmentInactive()) {
            return;
        }
        // Each tick queries with the current pendingAction, which is 0 unless a back-key or dialog
        // query is still waiting for its response.
        if (orderModel != null) {
            queryOrderStatus(orderModel.getMerchantNo(), orderModel.getOrderNo(), orderModel.getSign());
        }
    }

    @Override
    public void onStopTimerTask() {
        if (isFragmentInactive()) {
            return;
        }
        // Expires the code only if an image is shown, replacing it with the result of
        // ImageBlur.blur and showing the refresh tip.
        Drawable qrCode = qrCodeView.getDrawable();
        if (qrCode != null) {
            // 二维码超时后显示提示信息
            qrCodeExpired = true;
            BitmapDrawable drawable = (BitmapDrawable) qrCode;
            Bitmap bitmap = ImageBlur.blur(drawable.getBitmap());
            qrCodeView.setImageBitmap(bitmap);
            refreshTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void setPayment(PaymentModel model) {
        // No thread mode is given, so this runs on the posting thread and only stores the model.
        this.paymentModel = model;
    }

    /**
     * 展示二维码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setQrCode(Bitmap bitmap) {
        // ThreadMode.MAIN lets this touch views even though the bitmap is posted from the encoding
        // thread. Any Bitmap posted on the bus lands here.
        refreshTipsView.setVisibility(View.GONE);
        qrCodeView.setImageBitmap(bitmap);
        qrCodeExpired = false;
    }
}
