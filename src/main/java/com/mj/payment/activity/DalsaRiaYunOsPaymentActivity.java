/*
 * Launches DalsaRiaPayActivity with a fixed "DBAL" channel and maps its result to the caller's
 * "back" code. onCreate copies the order extras and calls launchPayActivity, and onActivityResult
 * converts a "back" of 1 into -1 and any other value into 0, then closes through onBackPressed.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

public class DalsaRiaYunOsPaymentActivity extends BaseActivity {

    private Integer resultCode = DEFAULT_RESULT;
    private String apkType;

    private String productName;
    private String orderId;
    private String orderPrice;
    private String orderCode;
    private String productId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkType = getIntent().getStringExtra("apkType");
        productName = getIntent().getStringExtra("productName");
        orderId = getIntent().getStringExtra("orderId");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        launchPayActivity();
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
                // A fixed channel rather than a lookup from channelType, and no "isContract" extra
                // is sent.
                intent.putExtra("Pchannel", "DBAL");//payChannel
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
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(DEFAULT_RESULT, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for another request code or other than RESULT_OK is ignored, leaving the screen
        // open; pressing back then returns DEFAULT_RESULT.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle.getInt("back") == 1) {
                this.resultCode = -1;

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
