package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridelix.wspay.d;
import com.pridelix.wspay.e;
import com.pridelix.wspay.f;

/**
 * 网宿支付
 *
 */
public class WangSuPayActivity extends BaseActivity {

	private String productName;						// 产品名称
	private String orderPrice;						// 订单价格
	private String orderCode;						// 订单编号
	private String wsNotifyUrl;						// 支付回调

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

		d order = new d();
		order.setNote("");
		order.t(Float.valueOf(orderPrice));
		order.bP(productName);
		order.bh(1);
		order.bO(orderCode);
		order.bQ(wsNotifyUrl);

		f.mS().a(this,order,new e(){
			@Override
			public void bR(String orderNo) {
				Log.i("TAG",""+orderNo);
				resultCode = -1;
				onBackPressed();
			}

			@Override
			public void h(int errCode, String errMsg) {
				Log.i("TAG",""+errCode+"---"+errMsg);
				resultCode = 0;
				onBackPressed();
			}
		});
	}


	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
		setResult(bcB, intent);
		finish();
	}

}
