/*
 * Runs one payment through PaySdk for the order described by the Intent extras, as soon as the
 * activity is created. The order carries the parsed price, product name, a count of 1 and the
 * order code, and the ws_notify_url extra is passed via setShopId. onSuccess reports -1 and
 * onError reports 0, and either one closes the activity through onBackPressed.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridelix.wspay.Order;
import com.pridelix.wspay.OrderCallback;
import com.pridelix.wspay.PaySdk;

/**
 * 网宿支付
 *
 */
public class WangSuPayActivity extends BaseActivity {

	private String productName;						// 产品名称
	private String orderPrice;						// 订单价格
	private String orderCode;						// 订单编号
	private String wsNotifyUrl;						// 支付回调

	/**
	 * Starts as bcB, so leaving before a callback returns that value.
	 */
	private Integer resultCode =bcB; // 设置默认值


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		productName = getIntent().getStringExtra("productName");		// 产品名称
		orderPrice = getIntent().getStringExtra("orderPrice");			// 订单价格
		orderCode = getIntent().getStringExtra("orderCode");			// 订单编号
		wsNotifyUrl = getIntent().getStringExtra("ws_notify_url");		// 支付回调

		startWangSuPay();

	}

	/**
	 * 启动网宿支付
	 */
	public void startWangSuPay(){
		// Called on PaySdk before payOrder submits the order.
		PaySdk.getInstance().payWithString(this, 1, "");

		Order order = new Order();
		order.setNote("");
		// A missing or non-numeric orderPrice makes Float.valueOf throw here.
		order.setMoney(Float.valueOf(orderPrice));
		order.setShopName(productName);
		order.setShopCount(1);
		order.setOrderNumber(orderCode);
		order.setShopId(wsNotifyUrl);

		PaySdk.getInstance().payOrder(this,order,new OrderCallback(){
			@Override
			public void onSuccess(String orderNo) {
				Log.i("TAG",""+orderNo);
				resultCode = -1;
				onBackPressed();
			}

			@Override
			public void onError(int errCode, String errMsg) {
				Log.i("TAG",""+errCode+"---"+errMsg);
				resultCode = 0;
				onBackPressed();
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Same result contract as the other channel activities: "back" int with result code bcB,
		// then finish.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
		setResult(bcB, intent);
		finish();
	}

}
