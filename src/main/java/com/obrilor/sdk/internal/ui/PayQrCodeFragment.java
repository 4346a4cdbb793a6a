/*
 * Shows one order's payment methods as TV tabs with a QR code for each, then polls the server
 * until the payment succeeds or fails. onCreateView binds the views and calls requestPayItems. Its
 * callback stores the methods, downloads their icons and calls loadPayOrder for the first one. A
 * created order is cached by payType, shown through showPayItems and showQrCode, and starts
 * polling. Switching tabs reuses cached orders and QR bitmaps or requests a new order.
 * pollRunnable runs on a dedicated HandlerThread until a final status, exit, stopPayFlow or its
 * run limit ends it.
 */
package com.obrilor.sdk.internal.ui;

import app.account.core.AccountCallback;
import app.account.core.ApiConfig;
import app.account.core.SdkSession;
import app.sdk.account.core.model.entity.LoginParams;
import app.sdk.account.core.model.entity.UserProfile;
import app.model.response.LoginListResponse;
import app.model.response.PayQrCodeResponse;
import app.net.task.AccountManager;
import app.account.util.ReportUtil;
import app.sdk.core.util.QrCodeUtil;
import app.util.DeviceUtil;
import app.util.HttpUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.account.R;
import com.channel.reader.util.ChannelReader;
import com.mj.tv.appstore.tvkit.net.BitmapUtil;
import com.obbetia.framework.skysdk.config.SystemConfig;
import com.obrilor.sdk.api.PayParams;
import com.obrilor.sdk.session.callback.PayCallback;
import com.obrilor.sdk.session.callback.PayCheckCallback;
import com.pridelix.wspay.ui.view.LoadingDialog;
import com.obrilor.sdk.internal.ui.widget.TabAdapter;
import com.obrilor.sdk.internal.ui.widget.TabItem;
import com.obrilor.sdk.internal.ui.widget.TvTabIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself with the tab indicator in onCreateView, so each tab focus change arrives in
 * onItemSelected.
 */
public class PayQrCodeFragment extends Fragment implements TvTabIndicator.OnItemSelectedListener {

    /**
     * The body posted here comes from buildStatusRequest and the reply is parsed in pollRunnable.
     */
    private static final String payStatusUrl = ApiConfig.BASE_URL + "/app/v1/sdk/pay/status";
    private TvTabIndicator tabIndicator;
    private ImageView qrCodeView;
    private ImageView payImageView;
    private TextView actionDescView;
    private TextView checkNetButton;
    private TextView reloadButton;
    private TextView realMoneyView;
    private TextView tipSuffixView;
    private LinearLayout menuTipLayout;
    private RelativeLayout priceLayout;
    private AgreementDialog agreementDialog;
    private String agreementText;
    private PayParams payParams;
    private boolean isAccountPay;
    private LoadingDialog loadingDialog;
    private View rootView;
    private View errorView;

    private int logoSize;
    private int qrCodeWidth;
    /**
     * Keyed by icon URL and filled in createPayItemsCallback with whatever downloadBitmap
     * returned; showQrCode leaves the image unchanged when the entry is null.
     */
    private HashMap<String, Bitmap> tabIconCache = new HashMap<String, Bitmap>();
    /**
     * One order per payType, so returning to a tab needs no new request; a later order with the
     * same payType replaces the earlier one.
     */
    private HashMap<String, PayQrCodeResponse.PayQrCode> payOrders = new HashMap<String, PayQrCodeResponse.PayQrCode>();
    private TabAdapter tabAdapter;
    private List<LoginListResponse.AccountEntry> payItems;

    /**
     * Keyed by payType and written only in onPostExecute, after a QR bitmap has been built and
     * displayed.
     */
    private HashMap<String, Bitmap> qrBitmapCache = new HashMap<String, Bitmap>();

    /**
     * Cleared by stopPolling so that a run already queued on the polling thread returns without
     * doing anything.
     */
    private boolean polling = false;
    private HandlerThread pollingThread;
    private Handler pollingHandler;
    /**
     * Neither startPolling nor stopPolling resets this, so the 360-run limit covers the fragment's
     * whole life.
     */
    private int pollCount;
    // Queries the pay status every 5 seconds, at most 360 times.
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPolling())
                return;
            // Counted before the request, so failed or unreadable replies also use up runs.
            pollCount++;

            // The status query uses the merchant order code from payParams, not the orderNo
            // returned when the order was created.
            String payStatussign = buildStatusRequest(payParams.getOrderCode());
            String result = HttpUtil.post(payStatusUrl, payStatussign);
            Log.i("PayQrCodeFragment", "result = " + result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject resJson = JSON.parseObject(result);
                    Log.i("PayQrCodeFragment", "resJson = " + resJson);
                    if (resJson != null) {
                        // If retCode is absent, unboxing the null Integer throws; the catch below
                        // logs it and the run is rescheduled like a pending result.
                        int retCode = resJson.getInteger("retCode");
                        Log.i("PayQrCodeFragment", "retCode = " + retCode);
                        if (retCode == 200) {
                            String data = resJson.getString("data");
                            // The payload is encrypted; it is decrypted by the same AccountManager
                            // that signs the request in buildStatusRequest.
                            String dataStr = AccountManager.getInstance().decrypt(data);
                            Log.i("PayQrCodeFragment", "dataStr = " + dataStr);
                            if (!TextUtils.isEmpty(dataStr)) {
                                JSONObject dataJson = JSON.parseObject(dataStr);
                                Log.i("PayQrCodeFragment", "dataJson = " + dataJson);
                                if (dataJson != null) {
                                    String status = dataJson.getString("status");
                                    Log.i("PayQrCodeFragment", "status = " + status);
                                    // The comparison ignores case, and any status other than
                                    // success or failed falls through to rescheduling.
                                    if ("success".equalsIgnoreCase(status)) {
                                        PayCheckCallback listener = SdkSession.INSTANCE.getUserInfo();
                                        if (listener != null)
                                            listener.onPaySuccess(null);
                                        stopPolling();
                                        return;
                                    } else if ("failed".equalsIgnoreCase(status)) {
                                        PayCheckCallback listener = SdkSession.INSTANCE.getUserInfo();
                                        if (listener != null)
                                            listener.onPayFailed(0, "");
                                        stopPolling();
                                        return;
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // A parse or decrypt error is treated like a pending status, so polling goes
                    // on.
                    e.printStackTrace();
                }
            }

            // pollingHandler becomes null once stopPolling runs. If pollCount is 359, this run
            // raises it to 360 and nothing is reposted, which gives at most about 30 minutes of
            // polling at 5 seconds per run.
            if (null != pollingHandler && pollCount < 360)
                pollingHandler.postDelayed(pollRunnable, 5 * 1000L);

        }
    };

    /**
     * Used when the selected tab's order is already cached, so no request is made.
     */
    private void selectPayItem(LoginListResponse.AccountEntry item) {
        showPayContent();
        showQrCode(item);
    }

    /**
     * Builds one tab per item and adds the privilege icon when privilegeFlag is "1". The adapter
     * is created only on the first call, so later calls only switch the QR code to selectedIndex,
     * which must be within items.
     */
    private void showPayItems(final List<LoginListResponse.AccountEntry> items, int selectedIndex) {
        showPayContent();

        List<TabItem> tabItems = new ArrayList<TabItem>();
        for (int i = 0; i < items.size(); i++) {
            TabItem tabItem = new TabItem();
            tabItem.setTitle(items.get(i).title);
            if ("1".equals(items.get(i).privilegeFlag)) {
                tabItem.setIcon(this.getResources().getDrawable(R.drawable.privilege));
            }
            tabItems.add(tabItem);
        }

        if (tabAdapter == null) {
            tabAdapter = new TabAdapter();
            tabAdapter.setItems(tabItems);
            tabIndicator.setAdapter(tabAdapter);
            // Posted so that focus is requested after the indicator has laid out its new tabs.
            tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    tabIndicator.requestTabFocus();
                }
            });

            // The listener is never removed and repositions the description for tab 0 on every
            // layout pass.
            tabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    positionActionDesc(0);
                }
            });
        }

        showQrCode(items.get(selectedIndex));
    }

    /**
     * Creates an order for the method at index. A null list or an out-of-range index is only
     * logged.
     */
    private void loadPayOrder(final int index) {
        if (payItems == null || index < 0 || index >= payItems.size()) {
            Log.i("PayQrCodeFragment", "getPayOrder(), params invalid.");
            return;
        }

        final LoginListResponse.AccountEntry item = payItems.get(index);

        UserProfile user = new UserProfile(payParams.getAppCode(), payParams.getOrderCode(), payParams.getGoodsName(),
                new BigDecimal(payParams.getPrice()), item.payType, payParams.getNotifyUrl(), payParams.getAccountName(),
                payParams.getRoleId(), payParams.getRoleName(), payParams.getServerName());

        AccountCallback callback = new AccountCallback() {

            @Override
            public void onSuccess(Object response) {
                // The order is cached under the payType in the response, which is the key
                // showQrCode and onItemSelected look up.
                PayQrCodeResponse.PayQrCode order = ((PayQrCodeResponse) response).getPayQrCode();
                payOrders.put(order.payType, order);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onSuccess(), getActivity() is null.");
                    return;
                }

                // All UI changes from this callback are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPayItems(payItems, index);
                    }
                });

                // Sends the order code to the result listener; it is forwarded only if the
                // session's current order matches this one.
                saveOrderCode(order.orderNo);

                // Polling begins only once an order exists, and startPolling also needs a
                // registered check callback.
                startPolling();
                // The report type is 1 for payType "51" and 2 for any other.
                ReportUtil.reportOrderCreated(activity, payParams.getAppCode(), "51".equalsIgnoreCase(item.payType) ? 1 : 2);
            }

            @Override
            public void onFailure(final int errCode, String msg) {
                Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), getActivity() is null.");
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError();
                    }
                });

                // Forwarded only when the session's current order matches this fragment's order.
                reportPayError(errCode, msg);

				ReportUtil.reportFailure(activity, payParams.getAppCode(), "51".equalsIgnoreCase(item.payType) ? 1 : 2, errCode);

            }
        };

        // isAccountPay, read from the intent in onCreateView, chooses which endpoint creates the
        // order.
        if (isAccountPay) {
            AccountManager.getInstance().getPayQrCode(user, callback);
        } else {
            AccountManager.getInstance().queryPayOrder(user, callback);
        }
    }

    /**
     * Fast path: when both the order and its QR bitmap are cached, they are shown at once. An
     * order without a bitmap is rebuilt below.
     */
    private void showQrCode(final LoginListResponse.AccountEntry item) {
        Bitmap tabIcon = tabIconCache.get(item.imageUrl);
        if (tabIcon != null) {
            payImageView.setImageBitmap(tabIcon);
        }

        PayQrCodeResponse.PayQrCode cachedOrder = payOrders.get(item.payType);
        if (cachedOrder != null) {
            Bitmap b = qrBitmapCache.get(item.payType);
            if (b != null) {
                qrCodeView.setImageBitmap(b);
                priceLayout.setVisibility(View.VISIBLE);
                // Shows the price followed by one space.
                realMoneyView.setText(payParams.getPrice() + "" + " ");
                menuTipLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Only payTypes "50" and "51" get a logo drawable; any other payType passes a null logo to
        // createQrCode.
        Bitmap processedLogo = null;
        if ("50".equalsIgnoreCase(item.payType)) {
            Drawable logo = this.getResources().getDrawable(R.drawable.qrcode_ali_logo);
            processedLogo = BitmapUtil.getInstance().drawableToBitmap(logo);
        } else if ("51".equalsIgnoreCase(item.payType)) {
            Drawable logo = this.getResources().getDrawable(R.drawable.qrcode_weixin_logo);
            processedLogo = BitmapUtil.getInstance().drawableToBitmap(logo);
        }

        new AsyncTask<Bitmap, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Bitmap... logo) {
                // Looks the order up again on the worker thread; loadPayOrder stores it before
                // showPayItems reaches here.
                PayQrCodeResponse.PayQrCode cachedOrder = payOrders.get(item.payType);
                if (cachedOrder != null
                        && logo != null && logo.length > 0) {
                    // Builds a square code qrCodeWidth pixels wide with the logo scaled to
                    // logoSize, both read from dimens in onCreateView.
                    return QrCodeUtil.createQrCode(cachedOrder.qrCodeUrl, logo[0], qrCodeWidth, qrCodeWidth, logoSize);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap qrBitmap) {
                super.onPostExecute(qrBitmap);
                if (qrBitmap != null) {
                    // Skips the update if the fragment has been detached, so that bitmap is not
                    // cached either.
                    if (getActivity() == null) {
                        Log.i("PayQrCodeFragment", "displayImage(), doInBackground(), getActivity() is null.");
                        return;
                    }

                    qrCodeView.setImageBitmap(qrBitmap);
                    priceLayout.setVisibility(View.VISIBLE);
                    realMoneyView.setText(payParams.getPrice() + "" + " ");
                    menuTipLayout.setVisibility(View.VISIBLE);

                    qrBitmapCache.put(item.payType, qrBitmap);
                }
            }
        }.execute(processedLogo);

    }

    /**
     * Uses the same three-part check as reportPayState and reportPayError: a listener, a current
     * session order, and matching order codes.
     */
    private void saveOrderCode(String orderCode) {
        PayCallback listener = SdkSession.INSTANCE.getTokenInfo();
        PayParams current = SdkSession.INSTANCE.getAccount();
        if (null != listener
                && null != current
                && TextUtils.equals(current.getOrderCode(), payParams.getOrderCode())) {
            listener.onOrderCode(orderCode);
        }
    }

    /**
     * Only tabs whose privilegeFlag is "1" show the description; any other tab hides it and
     * returns.
     */
    private void positionActionDesc(int index) {
        if (!"1".equals(payItems.get(index).privilegeFlag)) {
            actionDescView.setVisibility(View.GONE);
            return;
        }


        actionDescView.setVisibility(View.VISIBLE);

        View spv = tabIndicator.getTabView(index);
        TextView child = (TextView) spv.findViewById(R.id.tab_title);
        int pos[] = new int[2];
        child.getLocationOnScreen(pos);
        int childWidth = child.getWidth();
        int descWidth = actionDescView.getWidth();
        // Centers the description above the selected tab.
        float targetLeft = pos[0] + childWidth / 2 - descWidth / 2;
        // The halves use integer division before the sum. For example, left 100, tab width 121 and
        // description width 50 give 100 + 60 - 25 = 135.
        actionDescView.setX(targetLeft);

        actionDescView.setText(payItems.get(index).actionDesc);
    }

    /**
     * Used whenever an order is ready: hides the error view, dismisses the loading dialog and
     * shows the pay views.
     */
    private void showPayContent() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
        showLoading(false);
        showContentViews();

    }

    /**
     * Mirrors showContentViews. The null checks let it run whichever views are bound.
     */
    private void hideContentViews() {
        if (null != tabIndicator) {
            tabIndicator.setVisibility(View.GONE);
        }
        if (null != actionDescView) {
            actionDescView.setVisibility(View.GONE);
        }
        if (null != payImageView) {
            payImageView.setVisibility(View.GONE);
        }
        if (null != qrCodeView) {
            qrCodeView.setVisibility(View.GONE);
        }
        if (null != priceLayout) {
            priceLayout.setVisibility(View.GONE);
        }
        if (null != menuTipLayout) {
            menuTipLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Used for the first load and by the reload button. It shows the loading dialog, which the
     * callbacks dismiss.
     */
    private void requestPayItems() {
        showLoading(true);

        LoginParams lp = new LoginParams(payParams.getAppCode(), payParams.getAccountName(), payParams.getPrice());
        if (isAccountPay) {
            AccountManager.getInstance().queryAccountList(lp, createPayItemsCallback());
        } else {
            AccountManager.getInstance().queryRegisteredAccounts(lp, createPayItemsCallback());
        }
    }

    /**
     * Replaces the pay views with the error view and moves focus to reload, so remote-control
     * input lands there.
     */
    private void showError() {
        hideContentViews();
        if (null == errorView) {
            // A ViewStub can be inflated only once, so later calls just make the kept errorView
            // visible again.
            errorView = ((ViewStub) rootView.findViewById(R.id.stub)).inflate();

            checkNetButton = (TextView) errorView.findViewById(R.id.checknet);
            reloadButton = (TextView) errorView.findViewById(R.id.reload);

            checkNetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPayItems();
                }
            });

        } else {
            errorView.setVisibility(View.VISIBLE);
        }

        tabIndicator.clearTabFocus();
        reloadButton.requestFocus();

    }

    private void showContentViews() {
        if (null != tabIndicator) {
            tabIndicator.setVisibility(View.VISIBLE);
        }
        if (null != actionDescView) {
            actionDescView.setVisibility(View.VISIBLE);
        }
        if (null != payImageView) {
            payImageView.setVisibility(View.VISIBLE);
        }
        if (null != qrCodeView) {
            qrCodeView.setVisibility(View.VISIBLE);
        }
        if (null != priceLayout) {
            priceLayout.setVisibility(View.VISIBLE);
        }
        if (null != menuTipLayout) {
            menuTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Synchronized with stopPolling so creating and tearing down the thread and handler cannot
     * interleave. Without a check callback, nothing is started.
     */
    private synchronized void startPolling() {
        PayCheckCallback d = SdkSession.INSTANCE.getUserInfo();
        if (d == null) {
            return;
        }

        setPolling(true);

        // An existing thread and handler are reused. The first status query runs 5 seconds after
        // the start.
        if (null == pollingThread) {
            pollingThread = new HandlerThread("pay_polling_thread");
            pollingThread.start();
        }

        if (null == pollingHandler) {
            pollingHandler = new Handler(pollingThread.getLooper());
        }

        if (pollCount < 360) {
            pollingHandler.postDelayed(pollRunnable, 5 * 1000L);
        }

    }

    /**
     * Builds the callback for requestPayItems. The list is copied, each icon is downloaded in turn
     * before any UI work, and a non-empty list continues with loadPayOrder(0).
     */
    private AccountCallback createPayItemsCallback() {
        return new AccountCallback() {
            @Override
            public void onSuccess(Object response) {
                LoginListResponse r = (LoginListResponse) response;
                List<LoginListResponse.AccountEntry> items = r.getAccounts();
                payItems = items == null ? null : new ArrayList<LoginListResponse.AccountEntry>(items);
                if (payItems != null) {
                    for (int i = 0; i < payItems.size(); i++) {
                        LoginListResponse.AccountEntry item = payItems.get(i);
                        // Downloads run one after another on the callback's thread, so the first
                        // order request waits for every icon.
                        Bitmap icon = HttpUtil.downloadBitmap(item.imageUrl);
                        tabIconCache.put(item.imageUrl, icon);

                    }
                }


                // A null or empty method list shows the error view instead of tabs.
                if (payItems == null || payItems.isEmpty()) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                                showLoading(false);
                            }
                        });
                    }
                    return;
                }

                loadPayOrder(0);
            }

            @Override
            public void onFailure(final int errCode, String msg) {
                Log.i("PayQrCodeFragment", "loadData(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "loadData(), onFailure(), getActivity() is null.");
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment may detach between posting and
                        // running.
                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Log.i("PayQrCodeFragment", "loadData(), onFailure(), runOnUiThread(), getActivity() is null.");
                            return;
                        }

                        Toast.makeText(activity, R.string.toast_load_failed, Toast.LENGTH_SHORT).show();
                        showError();
                        showLoading(false);
                    }
                });

                reportPayError(errCode, msg);
				// Report type 10 marks a failed method-list load, apart from the 1 and 2 used for
				// orders.
				ReportUtil.reportFailure(activity, payParams.getAppCode(), 10, errCode);

            }
        };
    }

    /**
     * Always dismisses any existing dialog first, so at most one is shown; passing false only
     * dismisses.
     */
    protected void showLoading(boolean show) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (show) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        }
    }

    /**
     * Encrypts {"appPkgName", "appOrderCode"} into a sign value, then wraps it as {"appPkgName",
     * "sign"} with the package name in plain form. It needs an attached activity because both
     * package names come from getActivity().
     */
    public String buildStatusRequest(String orderCode) {
        JSONObject m = new JSONObject();
        m.put("appPkgName", getActivity().getPackageName());
        m.put("appOrderCode", orderCode);

        String input = JSON.toJSONString(m);
        String sign = AccountManager.getInstance().encrypt(input);

        JSONObject request = new JSONObject();
        request.put("appPkgName", getActivity().getPackageName());
        request.put("sign", sign);

        return JSON.toJSONString(request);
    }

    /**
     * Forwards the state only when the session's current order is this fragment's order.
     */
    public void reportPayState(int payState) {
        PayCallback listener = SdkSession.INSTANCE.getTokenInfo();
        PayParams current = SdkSession.INSTANCE.getAccount();
        if (null != listener
                && null != current
                && TextUtils.equals(current.getOrderCode(), payParams.getOrderCode())) {
            listener.onPayState(payState);
        }
    }

    public void reportPayError(int errCode, String msg) {
        PayCallback listener = SdkSession.INSTANCE.getTokenInfo();
        PayParams current = SdkSession.INSTANCE.getAccount();
        if (null != listener
                && null != current
                && TextUtils.equals(current.getOrderCode(), payParams.getOrderCode())) {
            listener.onPayError(errCode, msg);
        }
    }

    /**
     * Clears both images and uses INVISIBLE for the price and tips, which keeps their layout
     * space. A cached order is shown directly; otherwise a loading dialog covers the new request.
     */
    @Override
    public void onItemSelected(View view, int previousIndex, int index) {

        payImageView.setImageDrawable(null);
        qrCodeView.setImageDrawable(null);
        priceLayout.setVisibility(View.INVISIBLE);
        menuTipLayout.setVisibility(View.INVISIBLE);

        LoginListResponse.AccountEntry item = payItems.get(index);
        PayQrCodeResponse.PayQrCode cachedOrder = payOrders.get(item.payType);
        if (cachedOrder != null) {
            selectPayItem(item);
        } else {
            showLoading(true);
            loadPayOrder(index);
        }
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    public boolean isPolling() {
        return polling;
    }

    /**
     * Dismisses any loading dialog and stops polling, without finishing the activity.
     */
    public void stopPayFlow() {
        showLoading(false);
        stopPolling();
    }

    /**
     * The asset text and the dialog are created once and reused. If the text cannot be read,
     * nothing is shown and the read is tried again next time.
     */
    public void showAgreement() {
        if (agreementText == null) {
            agreementText = DeviceUtil.readAssetText(getActivity(), "payagreement.txt");

        }

        if (agreementText == null) {
            return;
        }

        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(getActivity(), agreementText);
        }

        agreementDialog.show();
    }

    /**
     * Only the first button has a listener: it finishes the activity, reports pay state 0 and
     * stops polling.
     */
    public void showExitConfirm() {
        final ExitConfirmDialog exitDialog = new ExitConfirmDialog(getActivity());
        exitDialog.setButtonListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (null != getActivity()) {
                    getActivity().finish();
                }

                reportPayState(0);
                stopPolling();
            }
        }, null);
        exitDialog.show();
    }

    /**
     * The null token removes every pending pollRunnable before the looper quits. Clearing both
     * fields lets a later startPolling create a new thread.
     */
    @SuppressLint("NewApi")
    public synchronized void stopPolling() {
        setPolling(false);
        if (null != pollingHandler) {
            pollingHandler.removeCallbacksAndMessages(null);
            pollingHandler = null;
        }

        if (null != pollingThread) {
            pollingThread.getLooper().quit();
            pollingThread.quit();
            pollingThread = null;
        }


    }

    /**
     * Every request and every listener check reads the params given here.
     */
    public PayQrCodeFragment(PayParams pr) {
        this.payParams = pr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the view itself.
        rootView = inflater.inflate(R.layout.pay_qrcode, container, false);

        priceLayout = (RelativeLayout) rootView.findViewById(R.id.pay_price_layout);
        realMoneyView = (TextView) rootView.findViewById(R.id.real_money);

        menuTipLayout = (LinearLayout) rootView.findViewById(R.id.pay_menu_tip);
        tipSuffixView = (TextView) rootView.findViewById(R.id.pay_tip_suffix);

        // Colors characters 0–3 and 3–11 of choose_text, so that string must be at least 11
        // characters long or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.choose_text));
        ForegroundColorSpan tipFColor = new ForegroundColorSpan(0x66EEEEEE);
        ForegroundColorSpan nameFColor = new ForegroundColorSpan(0x66EB6100);
        builder.setSpan(tipFColor, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(nameFColor, 3, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipSuffixView.setText(builder);

        TextView tipTel = (TextView) rootView.findViewById(R.id.pay_tip_tel);
        // For the build brands listed below, the help line is set to empty text.
        String manufacturer = SystemConfig.getProperty("ro.build.brand");
        if (manufacturer != null && (manufacturer.toLowerCase(Locale.getDefault()).contains("cvte")
                || manufacturer.toLowerCase(Locale.getDefault()).contains("cultraview")
                || manufacturer.toLowerCase(Locale.getDefault()).contains("toptech"))) {
            tipTel.setText("");
        } else if (DeviceUtil.needsHelpTel(getActivity())) {
            String channelId = ChannelReader.readChannel(getActivity());
            // The help number is set only for channels whose id contains "obrilor"; otherwise the
            // layout's default text stays.
            if (channelId != null && channelId.contains("obrilor")) {
                tipTel.setText(R.string.help_tel_fun);
            }
        }

        tabIndicator = (TvTabIndicator) rootView.findViewById(R.id.indicator);
        // The listener is set before any adapter exists; tabs appear later through showPayItems.
        tabIndicator.setOnItemSelectedListener(this);

        actionDescView = (TextView) rootView.findViewById(R.id.action_decript);
        qrCodeView = (ImageView) rootView.findViewById(R.id.pay_qrcode);
        payImageView = (ImageView) rootView.findViewById(R.id.pay_image);

        ReportUtil.reportPageShown(getActivity(), payParams.getAppCode());
        // Dimensions are cut to whole pixels for the QR and logo sizes used in showQrCode.
        qrCodeWidth = (int) getResources().getDimension(R.dimen.dimen_500px);
        logoSize = (int) getResources().getDimension(R.dimen.dimen_43px);

        // Must be read before requestPayItems, which uses it to choose the list endpoint.
        isAccountPay = getActivity().getIntent().getBooleanExtra("isAccountPay", false);
        requestPayItems();

        return rootView;
    }

}
