/*
 * Pays one order through the bundled payment library straight from onCreate and then finishes with
 * the outcome. It reads the product name, price, order code and notify URL that PaymentActivity
 * passes in. It then builds an a_2 order with a JSON extra holding orderCode and apkType, a
 * quantity of 1 and a price parsed from the orderPrice string, and hands it to b_2.a with a
 * callback. Callback codes 11, 12, 2 and -1 close the activity, while code 1 only shows a toast.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.xmxgame.pay.a_2;
import com.xmxgame.pay.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沙发网络支付
 *
 */
public class ShaFaPaymentActivity extends BaseActivity {

	private String apkType;							// Apk类型
	private String productName;						// 产品名称
	private String orderPrice;						// 订单价格
	private String orderCode;						// 订单编号
	private String shaFaNotifyUrl;					// 沙发支付回调

	/**
	 * Starts as bcB, so closing before any callback arrives returns that value instead of -1 or 0.
	 */
	private Integer resultCode =bcB; // 设置默认值


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		apkType = getIntent().getStringExtra("apkType");				// Apk类型
		productName = getIntent().getStringExtra("productName");		// 产品名称
		orderPrice = getIntent().getStringExtra("orderPrice");			// 订单价格
		orderCode = getIntent().getStringExtra("orderCode");			// 订单编号
		shaFaNotifyUrl = getIntent().getStringExtra("shaFaNotifyUrl");	// 沙发支付回调

		startShaFaPay();

	}

	/**
	 * 启动沙发支付
	 */
	public void startShaFaPay(){
		try {
			a_2 order = new a_2();
			final JSONObject extra = new JSONObject();
			extra.put("orderCode", orderCode);
			extra.put("apkType", apkType);
			order.k(extra);
			order.lF(shaFaNotifyUrl);
			order.setName(productName);
			order.hV(1);				// 购买数量
			// A non-numeric price throws NumberFormatException, which the JSONException catch
			// below does not handle.
			order.setPrice(Double.valueOf(orderPrice));	// 订单价格

			// Initialised with this activity before the order is submitted.
			b_2.init(ShaFaPaymentActivity.this);
			b_2.a(order,new b_2.a_2() {
				@Override
				public void a(int respCode, a_2 order) {
					// Code 11 reports success (-1); codes 12, 2 and -1 report failure (0). Each of
					// these finishes via onBackPressed.
					switch (respCode) {
						case 12:
							// 支付失败
							resultCode =0;
							onBackPressed();
							break;
						case 11:
							// 支付成功
							resultCode = -1;
							onBackPressed();
							break;
						case 1:
							// The order-created notice leaves the activity open to wait for a
							// final code.
							Toast.makeText(getApplication(), "订单创建成功",
									0).show();
							break;
						case 2:
							Toast.makeText(getApplication(), "",
									0).show();
							resultCode =0;
							onBackPressed();
							break;
						case -1:
							Toast.makeText(getApplication(), "",
									0).show();
							resultCode =0;
							onBackPressed();
							break;
						default:
							break;
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onBackPressed() {
		// Returns resultCode under "back" with result code bcB, which
		// PaymentActivity.onActivityResult checks, then finishes without calling super.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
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
