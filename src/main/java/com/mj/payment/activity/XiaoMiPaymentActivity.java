/*
 * Pays the order through PayManager when the TV's payment service is available; otherwise it shows
 * a toast and reports failure. The price string is converted to an amount in fen, and appId is
 * parsed as a long before pay is called. onSuccess reports -1 and onError reports 0, and every
 * outcome closes the activity via onBackPressed with the "back" extra.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.xiaomi.order.callback.OrderCallback;
import com.xiaomi.order.model.OrderInfo;
import com.xiaomi.pay.client.PayManager;

import java.text.DecimalFormat;

/**
 * 小米支付
 */
public class XiaoMiPaymentActivity extends BaseActivity {

	private String apkType;							// Apk类型
	private String productName;						// 产品名称
	private String orderPrice;						// 订单价格
	private String orderCode;						// 订单编号
	private String appId;							// 产品对应小米的AppId

	/**
	 * Starts as bcB, so leaving before any outcome returns that value.
	 */
	private Integer resultCode =bcB; // 设置默认值


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		apkType = getIntent().getStringExtra("apkType");				// Apk类型
		productName = getIntent().getStringExtra("productName");		// 产品名称
		orderPrice = getIntent().getStringExtra("orderPrice");			// 订单价格
		orderCode = getIntent().getStringExtra("orderCode");			// 订单编号
		appId = getIntent().getStringExtra("");					// App Id

		startXiaoMiPay();
	}

	// 小米电视支付
	public void startXiaoMiPay() {

		PayManager orderManager = new PayManager(this);
		// 判断是否可在电视上订购
		if (orderManager.isServiceAvailable()) {
			orderManager.setPreview(false);
			// No grouping and up to 11 decimal digits with default half-even rounding: 0.29*100
			// gives 28.999999999999996, which formats as "29"; "12.5" gives 1250.0, formatted as
			// "1250".
			DecimalFormat df = new DecimalFormat( "###################.###########");
			// If the formatted text still has a fraction digit, Long.parseLong below throws
			// NumberFormatException.
			double amount=Double.parseDouble(orderPrice)*100;

			// 支付金额，单位为：分
			Long orderAmount= Long.parseLong(df.format(amount));

			String orderName = productName + "";
			// 小米APPid
			Long appid = Long.valueOf(appId);
			// 应用订单号
			String orderId = orderCode;

			String xiaomiuid = "";

			orderManager.pay(appid, orderId, productName, orderAmount,
					orderName, xiaomiuid, new OrderCallback() {
						@Override
						public void onSuccess(OrderInfo orderInfo) {
							resultCode = -1;
							onBackPressed();
						}
						@Override
						public void onError(int errorCode, String message) {
							resultCode = 0;
							onBackPressed();
						}
					});
		} else {
			// Without the service no order is attempted; the activity returns failure (0)
			// immediately.
			Toast.makeText(this, "电视/系统版本不支持,请升级系统", 0).show();
			resultCode = 0;
			onBackPressed();

		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
		// Returns resultCode under "back" with result code bcB, which
		// PaymentActivity.onActivityResult checks, then finishes.
		setResult(bcB, intent);
		finish();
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
