/*
 * Launches DalsaRiaPayActivity for an order and turns its result into the caller's "back" code.
 * onCreate copies the extras and calls launchPayActivity, which starts the pay screen for
 * REQUEST_CODE. onActivityResult acts only on that request with RESULT_OK: a "back" of 1 gives -1
 * and, for apkType "xxyy_tbfd", also starts usePrivilege to update the point card, and any other
 * value gives 0; the activity then closes.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.mj.payment.util.PayHelper;
import com.mj.sdk.ott.OttApi;

public class DalsaRiaPaymentActivity extends BaseActivity {

    private Integer resultCode = DEFAULT_RESULT;
    private String apkType;
    private String channelType;

    private String productName;
    private String orderId;
    private String orderPrice;
    private String orderCode;
    private String productId;
    /**
     * The "0" default is overwritten in onCreate by getStringExtra, which gives null when
     * "autoPay" is absent.
     */
    private String autoPayFlag = "0";
    private String privilege;
    private String card;
    private String jsessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkType = getIntent().getStringExtra("apkType");
        channelType = getIntent().getStringExtra("channelType");
        productName = getIntent().getStringExtra("productName");
        orderId = getIntent().getStringExtra("orderId");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");
        autoPayFlag = getIntent().getStringExtra("autoPay");
        privilege = getIntent().getStringExtra("privilege");
        card = getIntent().getStringExtra("card");
        jsessionId = getIntent().getStringExtra("JSESSIONID");
        productId = getIntent().getStringExtra("productId");
        launchPayActivity();
    }

    /**
     * Runs OttApi.updatePointCard on a worker thread and ignores its return value, so closing the
     * activity does not wait for it.
     */
    public void usePrivilege(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                OttApi.updatePointCard(card,null,jsessionId);
            }
        }).start();
    }


    public void launchPayActivity() {


        new Thread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(getApplication(), DalsaRiaPayActivity.class);

                intent.putExtra("PID", productId);
                intent.putExtra("Pname", productName);
                intent.putExtra("Pprice", orderPrice);
                intent.putExtra("Pdesc", productName);
                // The channel string comes from PayHelper.getPayChannel(channelType), autoPayFlag
                // goes as "isContract", and productName doubles as the description.
                intent.putExtra("Pchannel", PayHelper.getPayChannel(channelType));
                intent.putExtra("isContract", autoPayFlag);
                intent.putExtra("order", orderCode);
                intent.putExtra("extra", apkType);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", resultCode);
        intent.putExtras(bundle);
        setResult(DEFAULT_RESULT, intent);
        // super.onBackPressed finishes the activity; setResult must come first for the result to
        // reach the caller.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves resultCode and the activity unchanged, so the
        // user must press back, which returns DEFAULT_RESULT.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle.getInt("back") == 1) {
                this.resultCode = -1;
                // TextUtils.equals("0", null) is false, so a missing privilege extra also triggers
                // usePrivilege.
                if (TextUtils.equals("xxyy_tbfd", apkType) && !TextUtils.equals("0",privilege)) {
                    usePrivilege();
                }
            } else {
                this.resultCode = 0;
            }
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
