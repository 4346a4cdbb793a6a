/*
 * Shows the order and a QR code for the payment URL, then switches to a success view when a
 * matching payment notice arrives. Order fields come from the launching intent or, after
 * recreation, from the saved state, which also records whether success was already shown. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, feeds onPayNotify. Back
 * either asks to cancel, which reports failure through AppPayManager's current task, or closes the
 * screen once paid. Every layout, view, string, colour and drawable is looked up by name through
 * reflection on the R class of mPackageName, so each name in ResourceNames must exist in that
 * package.
 */
package com.lanvezo.ott.pay.apppay.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.pay.apppay.AppPayManager;
import com.lanvezo.ott.pay.apppay.util.PayUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class AppPayActivity extends Activity  {
    private String bizTradeNo;
    private String consumeFee;
    private String itemName;
    private String description;
    private String payUrl;

    private PayResultReceiver resultReceiver = null;

    /**
     * QR bitmap created by initViews and recycled in onDestroy.
     */
    private Bitmap mBitmap = null;
    /**
     * Package whose R class getResourceId reflects on. It defaults to this app, but PayConfig's
     * app source overrides it when non-empty.
     */
    private String mPackageName = null;

    /**
     * Set once a matching success notice arrives. It is saved across recreation and decides what
     * the Back, Enter and centre keys do.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageName = getPackageName();
        String appSource = PayConfig.getAppSource();
        if (!TextUtils.isEmpty(appSource)) {
            mPackageName = appSource;
        }
        resultReceiver = new PayResultReceiver(this);
        // Paired with unregisterReceiver2 in onDestroy.
        registerReceiver2();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must exist in mPackageName's R class; otherwise getLayoutId gives -1.
        setContentView(getLayoutId(ResourceNames.RES_LAYOUT_MAIN));

        // After recreation the saved copy takes priority over the intent, and isSuccess is
        // restored so the success view is shown again straight away.
        if (savedInstanceState != null) {
            bizTradeNo = savedInstanceState.getString("biz_trade_no");
            consumeFee = savedInstanceState.getString("consume_fee");
            itemName = savedInstanceState.getString("item_name");
            description = savedInstanceState.getString("description");
            payUrl = savedInstanceState.getString("pay_url");
            isSuccess = savedInstanceState.getBoolean("is_success");

        } else {
            // The intent never carries a success flag, so a fresh launch always starts on the QR
            // code view.
            Intent intent = getIntent();
            bizTradeNo = intent.getStringExtra("biz_trade_no");
            consumeFee = intent.getStringExtra("consume_fee");
            itemName = intent.getStringExtra("item_name");
            description = intent.getStringExtra("description");
            payUrl = intent.getStringExtra("pay_url");
        }

        initViews();
        // initViews always runs first; showSuccess then hides the order layouts and fills the
        // result views.
        if (isSuccess) {
            showSuccess();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("biz_trade_no", bizTradeNo);
        outState.putString("consume_fee", consumeFee);
        outState.putString("item_name", itemName);
        outState.putString("description", description);
        outState.putString("pay_url", payUrl);
        outState.putBoolean("is_success", isSuccess);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver so the local broadcast manager no longer holds it.
        unregisterReceiver2();
        // Recycled only when the activity is torn down, after which the ImageView no longer draws
        // it.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvezo.ott.pay.apppay.ACTION_PAY_NOTIFY");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(resultReceiver, intentFilter);
    }

    private void unregisterReceiver2() {
        if (resultReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and holding only a weak reference, so the registration never keeps the activity
     * alive. Broadcasts without biz_trade_no, or arriving while the activity is finishing, are
     * ignored.
     */
    private static class PayResultReceiver extends BroadcastReceiver {
        private WeakReference<AppPayActivity> activityRef;

        public PayResultReceiver(AppPayActivity activity) {
            activityRef = new WeakReference<AppPayActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String returnCode = intent.getStringExtra("return_code");
            String bizTradeNo = intent.getStringExtra("biz_trade_no");

            if (bizTradeNo != null && activityRef != null) {
                AppPayActivity activity = activityRef.get();
                if (activity != null && ! activity.isFinishing()) {
                    activity.onPayNotify(returnCode, bizTradeNo);
                }
            }
        }
    }

    public void onPayNotify(String returnCode , String bizTradeNO){
        // Requires SUCCESS and the same trade number as this screen's order, both compared
        // ignoring case, so notices for other orders and failure notices change nothing here.
        if ("SUCCESS".equalsIgnoreCase(returnCode) && (bizTradeNO.equalsIgnoreCase(bizTradeNo))) {
            isSuccess = true;
            showSuccess();
        }
    }

    private void initViews() {
        TextView name = (TextView) findViewById(getIdRes(ResourceNames.RES_ID_NAME));
        TextView desc = (TextView) findViewById(getIdRes(ResourceNames.RES_ID_DESCRIPTION));
        TextView amount = (TextView) findViewById(getIdRes(ResourceNames.RES_ID_AMOUNT));

        fillOrderInfo(name, desc, amount);

        if (!TextUtils.isEmpty(payUrl)) {
            // The QR image is 360 pixels square. If the URL is empty or encoding fails, the image
            // view keeps whatever the layout gives it.
            mBitmap = PayUtils.createQrCode(payUrl, 360);

            if(mBitmap != null)
            {
                ImageView image = (ImageView) findViewById(getIdRes(ResourceNames.RES_ID_SCAN_IMAGE));
                image.setImageBitmap(mBitmap);
            }
        }
    }

    private void showSuccess() {
        // Hides the order and QR layouts and shows the result layouts; each id must exist in the
        // loaded layout, or findViewById returns null here.
        findViewById(getIdRes(ResourceNames.RES_ID_MESSAGE_LAYOUT)).setVisibility(View.GONE);
        findViewById(getIdRes(ResourceNames.RES_ID_RIGHT_LAYOUT)).setVisibility(View.GONE);
        findViewById(getIdRes(ResourceNames.RES_ID_BUYINFO_LAYOUT)).setVisibility(View.GONE);
        findViewById(getIdRes(ResourceNames.RES_ID_RESULT_LAYOUT)).setVisibility(View.VISIBLE);
        findViewById(getIdRes(ResourceNames.RES_ID_SUCCESS_LAYOUT)).setVisibility(View.VISIBLE);

        TextView appName = (TextView) findViewById(getIdRes(ResourceNames.RES_ID_APP_NAME_VALUE));
        TextView buyContent = (TextView) findViewById(getIdRes(ResourceNames.RES_ID_BUY_CONTENT_VALUE));
        TextView buyPrice = (TextView) findViewById(getIdRes(ResourceNames.RES_ID_BUY_PRICE_VALUE));

        // The same order text is written again into the result views.
        fillOrderInfo(appName, buyContent, buyPrice);

        setStepImages();
    }

    private void fillOrderInfo(TextView name, TextView desc, TextView amount) {
        // The label can be null when it cannot be read as a String, and the view then shows empty
        // text.
        name.setText(PayUtils.getAppLabel(getApplicationContext()));

        // With a description the text is the item name, an asterisk, then the description, for
        // example "Film*HD"; without one only the item name shows.
        if (TextUtils.isEmpty(description)) {
            desc.setText(itemName);
        } else {
            desc.setText(itemName + "*" + description);
        }
        // consumeFee is in cents, so "1999" is shown as ￥19.99元.
        amount.setText("￥" + formatAmount(consumeFee) + "元");
    }

    private void setStepImages() {
        ImageView stepOne  = (ImageView) findViewById(getIdRes(ResourceNames.RES_ID_STEP_ONE));
        ImageView stepTwo = (ImageView) findViewById(getIdRes(ResourceNames.RES_ID_STEP_TWO));

        TextView scanText = (TextView)findViewById(getIdRes(ResourceNames.RES_ID_SCAN_TEXT));
        TextView successText = (TextView)findViewById(getIdRes(ResourceNames.RES_ID_SUCCESS_TEXT));

        stepOne.setImageResource(getDrawableId(ResourceNames.RES_DRAWABLE_STEP_ONE));
        stepTwo.setImageResource(getDrawableId(ResourceNames.RES_DRAWABLE_STEP_TWO));

        scanText.setTextColor(getResources().getColor(getColorId(ResourceNames.RES_COLOR_F1P20)));
        successText.setTextColor(getResources().getColor(getColorId(ResourceNames.RES_COLOR_F1P80)));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; all other events go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // Before payment, Back asks for confirmation instead of closing; after payment it
                // just closes. Both cases consume the event.
                if (!isSuccess) {
                    showExitDialog();
                } else {
                    finish();
                }
                return true;
            }
            else if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
                    || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && isSuccess) {
                // Centre and Enter close the screen only after success; before that they fall
                // through to the default handling, so focused views still receive them.
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getStringId(ResourceNames.RES_EXIT_TITLE));
        dialog.setMessage(getStringId(ResourceNames.RES_EXIT_MESSAGE));

        // One listener serves both buttons. Only the positive button cancels the payment; the
        // negative one just dismisses the dialog.
        DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        cancelPay();
                        break;
                }
            }
        };

        dialog.setPositiveButton(getStringId(ResourceNames.RES_EXIT_CONFIRM), dialogInterface);
        dialog.setNegativeButton(getStringId(ResourceNames.RES_EXIT_CANCEL), dialogInterface);
        // Cancelable, so Back dismisses the dialog without cancelling the payment.
        dialog.setCancelable(true);
        dialog.create();
        dialog.show();
    }

    private void cancelPay() {
        // Reaches the task from the most recent startPay through the singleton; if there is none,
        // the screen just closes.
        PayNotifier task = AppPayManager.getInstance(getApplicationContext()).getPayTask();
        if (task != null) {
            // Reports failure for this screen's trade number through the pay task before closing.
            task.notifyPayResult("FAILED", bizTradeNo, "UNKNOW");
        }
        finish();
    }

    /**
     * <底层资源ID 获取>
     * @param resName 资源名
     * @return 资源ID
     */
    public int getDrawableId(String resName) {
        // Each of these helpers resolves a name such as "R.drawable.x" through getResourceId with
        // its own resource type, and gives -1 if the name is not found.
        return getResourceId(mPackageName, ResourceNames.DRAWABLE_TYPE,
                resName);
    }

    public int getLayoutId(String resName) {
        return getResourceId(mPackageName, ResourceNames.LAYOUT_TYPE,
                resName);
    }

    public int getIdRes(String resName) {
        return getResourceId(mPackageName, ResourceNames.ID_TYPE, resName);
    }

    public int getDimenId(String resName) {
        return getResourceId(mPackageName, ResourceNames.DIMEN_TYPE,
                resName);
    }

    /**
     * <获取字符串id>
     * @param resName
     * @return int
     */
    public int getStringId(String resName) {
        return getResourceId(mPackageName, ResourceNames.STRING_TYPE,
                resName);
    }

    /**
     * <获取颜色id>
     * @param resName
     * @return int
     */
    public int getColorId(String resName) {
        return getResourceId(mPackageName, ResourceNames.COLOR_TYPE,
                resName);
    }

    /**
     * <格式化费用>
     * @param fee 费用
     * @return 格式化字符串
     */
    private static String formatAmount(String fee) {
        // fee must be a decimal integer string; a null or non-numeric value makes Integer.valueOf
        // throw NumberFormatException. The value is divided by 100 and always shown with two
        // decimals, so "5" gives "0.05".
        DecimalFormat format = new DecimalFormat("0.00");
        int val = Integer.valueOf(fee).intValue();
        return format.format(val * 1.0/100);
    }

    /**
     * <资源ID 获取>
     * @param packageName
     * @param type
     * @param resName
     * @return int
     */
    public static int getResourceId(String packageName, String type,
                                    String resName) {
        // Resources are read from packageName + ".R" and its nested type class, for example
        // <package>.R$id for type "id".
        String packName = packageName + ".R";
        int id = -1;
        if (resName == null || type == null) {
            return id;
        }
        // A name given as "R.id.scan_image" is cut to the part after the last dot, "scan_image",
        // with spaces removed; other names are used as they are.
        if (resName.startsWith("R.")) {
            try {
                int lastIndex = resName.lastIndexOf(".");
                if (lastIndex != -1) {
                    resName = resName.substring(lastIndex + 1).replace(" ", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Any failure here, such as a missing class or field, is logged and gives -1.
            Class<?> cls = Class.forName(packName + "$" + type);
            id = Integer.parseInt(cls.getField(resName).get(cls.newInstance())
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * 底层资源名ID
     */
    private final static class ResourceNames {
        /**
         * The type constants must match the nested class names of the generated R class. The names
         * below use the "R.type.name" form, which getResourceId strips to the bare name.
         */
        static final String ID_TYPE = "id";
        static final String LAYOUT_TYPE = "layout";
        static final String STRING_TYPE = "string";

        static final String DRAWABLE_TYPE = "drawable";

        static final String DIMEN_TYPE = "dimen";

        static final String COLOR_TYPE = "color";

        static final String RES_DRAWABLE_STEP_ONE = "R.drawable.bestv_apppay_sdk_one_off";
        static final String RES_DRAWABLE_STEP_TWO = "R.drawable.bestv_apppay_sdk_two_on";

        static final String RES_COLOR_F1P80 = "R.color.bestv_apppay_sdk_f1p80";
        static final String RES_COLOR_F1P20 = "R.color.bestv_apppay_sdk_f1p20";

        static final String RES_EXIT_TITLE = "R.string.bestv_apppay_sdk_exit_pay_title";
        static final String RES_EXIT_MESSAGE = "R.string.bestv_apppay_sdk_exit_pay_message";
        static final String RES_EXIT_CONFIRM = "R.string.bestv_apppay_sdk_exit_pay_confirm";
        static final String RES_EXIT_CANCEL = "R.string.bestv_apppay_sdk_exit_pay_cancel";

        static final String RES_LAYOUT_MAIN = "R.layout.bestv_apppay_sdk_layout";
        static final String RES_ID_NAME = "R.id.apppay_name";
        static final String RES_ID_DESCRIPTION = "R.id.apppay_description";
        static final String RES_ID_AMOUNT = "R.id.apppay_amount";
        static final String RES_ID_SCAN_IMAGE = "R.id.scan_image";

        static final String RES_ID_MESSAGE_LAYOUT = "R.id.message_layout";
        static final String RES_ID_RIGHT_LAYOUT = "R.id.right_layout";
        static final String RES_ID_BUYINFO_LAYOUT = "R.id.buyinfo_layout";
        static final String RES_ID_RESULT_LAYOUT = "R.id.result_layout";
        static final String RES_ID_SUCCESS_LAYOUT = "R.id.success_layout";

        static final String RES_ID_APP_NAME_VALUE = "R.id.app_name_value";
        static final String RES_ID_BUY_CONTENT_VALUE = "R.id.buy_content_value";
        static final String RES_ID_BUY_PRICE_VALUE = "R.id.buy_price_value";

        static final String RES_ID_STEP_ONE = "R.id.step_one";
        static final String RES_ID_STEP_TWO = "R.id.step_two";
        static final String RES_ID_SCAN_TEXT = "R.id.scan_text";
        static final String RES_ID_SUCCESS_TEXT = "R.id.success_text";
    }
}
