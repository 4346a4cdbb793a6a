/*
 * Shows a TV payment screen that fetches the price list on a background thread and then creates
 * orders on the server. Every network call runs on its own thread and posts its reply to the
 * handler by message code (1 prices, 2 order, 4 QR code, 10000 poll), so parsing and view changes
 * happen on the main thread. Depending on channelType, it either builds a product grid and opens a
 * channel payment activity with startActivityForResult once an order exists, or requests an order
 * and a QR code per product and polls order state every two seconds. Both paths end in showResult,
 * which swaps the QR area for a success or failure panel and stores the code that onBackPressed
 * returns. Fields such as orderId, productId, itemList, orderIds and receivedCount are shared
 * between these callbacks.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.R;
import com.mj.payment.adapter.ProductAdapter;
import com.mj.tv.appstore.manager.view.CustomGridView;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonParser;
import com.mj.payment.util.LoginHelper;
import com.mj.sdk.ott.OttApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付选择界面
 *
 */
public class PaymentActivity extends BaseActivity {

	private String apkType;										// apk类型
	/**
	 * Rows for the product grid: created in handlePriceResult on first load and appended to by
	 * onPayQrReceived.
	 */
	private List<HashMap<String, Object>> itemList=null;
	private HashMap<String, Object> itemData;
	/**
	 * Index into the price list of the product ordered by default; an index past the end throws
	 * inside handlePriceResult's try and is only printed.
	 */
	private int number = 0;

	private String orderId;										// 订单Id
	private String orderPrice;									// 订单价格
	private String orderCode;									// 订单编号
	private String productId;									// 产品Id
	private String productName;									// 产品名称
	private String channelType ="";								// 渠道类型
	private String sessionId ="";								// JSESSIONID
	private String shaFaNotifyUrl;								// 沙发支付回调
	private String appId;										// 小米支付 key：appId
	private Integer days = 0;									// 套餐的天数
	private boolean isOpenPayment=false;						// 用于判断是否打开支付界面
	/**
	 * Gates list building in handlePriceResult; a grid click clears it.
	 */
	private boolean firstLoad=true;

	private SetPriceRes priceResult;							// 价格列表

	private ImageView bgIv;										// 背景图
	private LinearLayout qrLayout;								// 支付信息界面
	private TextView resultText;								// 结果界面
	private LinearLayout successLayout;							// 支付成功界面
	private ImageView successIv;								// 支付成功按钮
	private LinearLayout errorLayout;							// 支付失败界面
	private ImageView errorAgainIv;								// 支付失败界面-再试一次按钮
	private ImageView errorCancelIv;							// 支付失败界面-取消按钮
	private CustomGridView productGrid;							// 价格Grid
	private ProductAdapter productAdapter;						// Adapter
	private LinearLayout typeLayout;							// 选择支付方式界面
	private ImageView alipayIv;									// 支付宝支付
	private ImageView payTypeIv;								// 支付方式图片
	private String logsId = "";									// 向服务器上传参数的key值

	private String card;										// 卡券编号
	private String orderFrom;									// pageId来源
	private String entityId;									// pageId或者appId
	private String packageName;									// 包名
	private String privilege="";								// 卡券

	/**
	 * Counts QR replies, including empty ones; polling starts when it reaches the size of the
	 * price list.
	 */
	private Integer receivedCount=0;
	/**
	 * Returned under the "back" extra by onBackPressed; showResult overwrites it with the final
	 * code.
	 */
	private Integer payBack = DEFAULT_RESULT;					// 返回给调用界面的支付结果
	/**
	 * Order ids joined with a trailing comma, e.g. "o1,o2,"; onPayQrReceived trims the last comma
	 * before polling.
	 */
	private String orderIds ="";

	/**
	 *  缩放动画
	 */
	public static Animation createScaleAnimation(float scaleStart,float scaleEnd,int Duration){
		// Pivots at 0.5 relative to the view, so it scales about its centre; setFillAfter keeps
		// the end scale, so a focused button stays enlarged until the reverse animation runs.
		ScaleAnimation animation=new ScaleAnimation(scaleStart, scaleEnd, scaleStart, scaleEnd,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(Duration);
		return animation;
	}

	/**
	 * 获取价格
	 */
	Runnable priceFetchTask = new Runnable() {
		@Override
		public void run() {
			// Blocking network call off the main thread; the reply goes back as message 1 for
			// handlePriceResult.
			String result = OttApi.fetchProductInfo(apkType,channelType);
			handler.sendMessage(handler.obtainMessage(1, result));
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					handlePriceResult(result);
					break;
				case 2:
					String orderResult = (String) msg.obj;
					String tag = (String) msg.getData().get("");
					handleOrderResponse(orderResult, tag);
					break;
				case 4:
					String payQr = (String) msg.obj;
					String payType = (String) msg.getData().get("");
					onPayQrReceived(payQr, payType);
					break;
				case 10000:
					String data = (String) msg.obj;
					handlePollResult(data);
					break;
				default:
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		apkType=getIntent().getStringExtra("apkType");				// apk类型
		channelType=getIntent().getStringExtra("channelType");		// 渠道类型
		sessionId = getIntent().getStringExtra("JSESSIONID");		// JSESSIONID
		number=getIntent().getIntExtra("number", 0);				// 获取数据的Position
		packageName = getIntent().getStringExtra("packageName");	// 包名
		isOpenPayment = getIntent().getBooleanExtra("isOpenPayment", false);	// 是否启动支付界面
		// The "days" extra must be a decimal string; if it is absent or not numeric,
		// Integer.valueOf throws and onCreate fails.
		days = Integer.valueOf(getIntent().getStringExtra("days"));		// 套餐天数
		orderFrom = getIntent().getStringExtra("orderFrom");		// pageId来源
		// Normalised so the later orderFrom.contains("topicsPage") check never hits a null.
		if(TextUtils.isEmpty(orderFrom)){
			orderFrom = "";
		}
		entityId = getIntent().getStringExtra("entityId");			// pageId或者appId
		privilege = getIntent().getStringExtra("privilege");		// 卡券
		// Normalised because privilege is sent as a parameter to every insertOrder call.
		if(TextUtils.isEmpty(privilege)){
			privilege = "";
		}
		card = getIntent().getStringExtra("card");					// 卡券编号
		width = getIntent().getIntExtra("tv_width", 0);				// TextView的宽度
		height = getIntent().getIntExtra("tv_height", 0);			// TextView的高度

		bgIv=(ImageView) findViewById(R.id.payment_payment_iv_bg);	// 背景图片
		qrLayout=(LinearLayout) findViewById(R.id.payment_ll_iv);	// 支付是信息界面
		resultText=(TextView) findViewById(R.id.payment_order_result_tv);	// 支付结果
		successLayout=(LinearLayout) findViewById(R.id.payment_order_success_lLayout);	// 支付成功界面
		successIv=(ImageView) findViewById(R.id.payment_order_success_iv);	// 支付成功按钮
		errorLayout = (LinearLayout) findViewById(R.id.payment_order_error_lLayout);	// 支付失败界面
		errorAgainIv =(ImageView)findViewById(R.id.payment_order_error_again_iv);		// 支付失败再试一次按钮
		errorCancelIv =(ImageView)findViewById(R.id.payment_order_error_cancel_iv);		// 支付失败取消按钮
		productGrid=(CustomGridView) findViewById(R.id.payment_product_gv);				// 产品Grid
		typeLayout=(LinearLayout)findViewById(R.id.payment_type_llayout);
		alipayIv =(ImageView)findViewById(R.id.btn_payment_alipay_iv);


		// 获取价格
		new Thread(priceFetchTask).start();

	}

	/**
	 * 处理价格信息
	 * @param result
	 */
	private void handlePriceResult(String result){
		// An empty body or the literal text "null" is ignored: no grid and no order.
		if (!TextUtils.isEmpty(result)&&!TextUtils.equals("null",result)) {
			try {
				priceResult = JsonParser.parseObject(result, SetPriceRes.class);	// 解析价格数据
				// The product at position number is the one ordered by default at the end of this
				// method.
				SetPriceApk item = priceResult.getResult().get(number);
				productName = item.getSetprice_apk_name();	// 产品名称

				if (TextUtils.equals("", channelType)) {
					isOpenPayment = false;
					// In this channel case a plan longer than 365 days stops here, before any grid
					// is built or order requested.
					if (days > 365) {
						return;
					}
				}

				if (firstLoad) {
					itemList = new ArrayList<HashMap<String, Object>>();
					for (SetPriceApk priceApk : priceResult.getResult()) {            // 获取价格信息
						// After the early return above, days here lies in 32..365; e.g. days=90
						// makes both range tests false, so only entries whose deadline is "365"
						// are skipped.
						if (TextUtils.equals("", channelType) && days > 31
								&& (31 >= days || days > 365 || TextUtils.equals("365", priceApk.getDeadline()))) {
							continue;
						}
						if (channelType.contains("")) {    //向聚合支付获取订单qrcodeUrl
							// In this branch every product gets its own order, and no grid row is
							// added yet; rows appear one by one as each QR code arrives in
							// onPayQrReceived.
							requestOrder(priceApk.getId(), priceApk.getSetprice_apk_big_prcture());
							continue;
						}
						// A new map per row, so rows don't share the reused itemData field.
						itemData = new HashMap<String, Object>();
						itemData.put("", priceApk.getSetprice_apk_big_prcture());
						itemList.add(itemData);
					}
					if(!channelType.contains("")) {
						setupProductGrid(itemList);
					}
				}
				// Requests the default order for product number, except when the screen was opened
				// from a topicsPage source.
				if (!channelType.contains("") && !orderFrom.contains("topicsPage")) {
					requestOrder(item.getId(), null);    //向服务获取订单
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * 设置GridView
	 */
	private void setupProductGrid(List<HashMap<String, Object>> itemList){
		// The adapter layout depends on channelType; the same check decides whether focus and
		// click listeners are set.
		Integer product_layout = R.layout.item_product;
		if(channelType.contains("")){
			product_layout = R.layout.item_product_for_mj;
		}
		productAdapter = new ProductAdapter(PaymentActivity.this,
				itemList, product_layout,channelType);
		productGrid.setAdapter(productAdapter);

		if(!channelType.contains("")) {
			productGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Forwards the selection to productGrid with the cell's image view rather than
					// the whole cell.
					View imageView = view.findViewById(R.id.iv_item_product);
					productGrid.onItemSelected(parent, imageView, position, id);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Setting isOpenPayment makes handleOrderResponse launch the payment activity
					// once this order arrives.
					isOpenPayment=true;
					firstLoad = false;
					// The clicked position indexes priceResult's list directly.
					SetPriceApk priceApk = priceResult.getResult().get(position);
					productName = priceApk.getSetprice_apk_name();        // 产品名称
					requestOrder(priceApk.getId(), null);

				}
			});
			productGrid.requestFocus();
			productGrid.setNextFocusUpId(2184);
		}
	}

	/**
	 * 向服务器获取订单
	 * @param prodId 产品id
	 */
	private void requestOrder(final String prodId, final String pictureUrl){

		// Stored for launchPaymentActivity; when several orders are requested at once, the last
		// call wins.
		productId = prodId;
		// Only product "set_apk_1_1" keeps the coupon; for any other product, privilege is cleared
		// before the order is sent.
		if (!"set_apk_1_1".equals(prodId)) {
			privilege = "";
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String orderResult = OttApi.insertOrder(prodId, apkType,channelType, orderFrom, entityId, privilege, sessionId,"");

				// 向服务器获取订单信息
				Message msg = new Message();
				Bundle data = new Bundle();
				// Carries the product picture URL through to handleOrderResponse, and from there
				// to queryPayment as the row's tag.
				data.putString("",pictureUrl);
				msg.what=2;
				msg.obj=orderResult;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 处理服务号返回的订单信息
	 * @param orderResult 服务器返回数据
	 */
	private void handleOrderResponse(String orderResult,String pictureUrl){
		// An empty or "null" reply skips parsing but still reaches the launch check at the end.
		if (!TextUtils.isEmpty(orderResult)&&
				!TextUtils.equals("null",orderResult)) {
			try {
				JSONObject obj =new JSONObject(orderResult);
				// A reply with an "unlogined" key starts login instead of reading order fields.
				if (obj.has("unlogined")) {
					// 未登录，的登录
					LoginHelper.startLogin(getApplication(),"",true);
				}else{
					// Only code "0000" fills the order fields; a missing key throws JSONException,
					// which is caught and printed.
					if(TextUtils.equals("0000", obj.getString("code"))){
						orderId=obj.getString("orderId");
						orderPrice=obj.getString("orderPrice");
						orderCode=obj.getString("orderCode");
						// logsID is optional; showResult uploads a log with it after a successful
						// payment.
						if (obj.has("logsID")) {
							logsId = obj.getString("logsID");
						}

						if (TextUtils.equals("ShaFa", channelType)) {
							shaFaNotifyUrl = obj.getString("shafa_notify_url");

						}else if (!TextUtils.equals("", channelType)){
							if (channelType.contains("")) {	//向聚合平台获取二维码图标url
								// Each id gets a trailing comma, e.g. "o1,o2,"; onPayQrReceived
								// strips the final one.
								orderIds += orderId + ",";
								queryPayment(orderId, pictureUrl);
							}else if(TextUtils.equals("", channelType)) {
								appId = obj.getString("appId");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 启动支付Activity
		if(isOpenPayment&&!channelType.contains("")){
			launchPaymentActivity();
		}
	}

	private void showResult(Integer resultCode){
		// -1 means success, matching what the channel activities set on success; any other value
		// shows the failure panel.
		payBack = resultCode;
		resultText.setVisibility(View.VISIBLE);
		qrLayout.setVisibility(View.GONE);
		if(resultCode==-1){
			// 当支付成功时上传参数
			if(!TextUtils.isEmpty(logsId)){
				// The log upload runs on its own thread and only when the server sent a logsID.
				new Thread(new Runnable() {
					@Override
					public void run() {
						OttApi.uploadOrderLog(logsId,channelType,apkType,"1",sessionId);
					}
				}).start();
			}
			// 支付成功
			resultText.setText(getString(R.string.payment_result_successed));
			successLayout.setVisibility(View.VISIBLE);
			// Focus scaling and the click handler are attached only now, when the panel becomes
			// visible.
			successIv.setOnFocusChangeListener(new FocusScaleListener());
			successIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			successIv.requestFocus();
		}else{
			// 支付失败
			resultText.setText(getString(R.string.payment_result_error));
			errorLayout.setVisibility(View.VISIBLE);
			errorAgainIv.setOnFocusChangeListener(new FocusScaleListener());
			errorCancelIv.setOnFocusChangeListener(new FocusScaleListener());
			// Retry reopens the same channel activity with the current order fields; no new order
			// is requested.
			errorAgainIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 再试一次
					launchPaymentActivity();
				}
			});
			errorCancelIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			errorAgainIv.requestFocus();
		}
	}

	// 显示订单二维码
	public void queryPayment(final String payOrderId, final String tag){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Creates the QR payment for one order and posts it as message 4, with the tag in
				// the Bundle so the row keeps its picture URL.
				String result = OttApi.createOneQrPay(payOrderId,apkType,channelType,sessionId);

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("",tag);
				msg.what = 4;
				msg.obj = result;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 订单二维码返回，并设置Grid
	public void onPayQrReceived(String payResult,String tag) {
		// Counted before the empty check, so an empty reply still moves toward the polling
		// threshold but adds no grid row.
		receivedCount++;
		if (TextUtils.isEmpty(payResult)) {
			return;
		}
		try {
			JSONObject result = new JSONObject(payResult);

			itemData = new HashMap<String, Object>();
			itemData.put("",result.getString("oneqr_code_url"));
			itemData.put("", tag);
			itemList.add(itemData);
			// Rebuilds the adapter after each reply, so the grid grows one row per received QR
			// code.
			setupProductGrid(itemList);

			// Polling begins only after a reply for every product; e.g. with 3 products, the third
			// reply trims "o1,o2,o3," to "o1,o2,o3".
			if (receivedCount == priceResult.getResult().size()) {
				orderIds = orderIds.substring(0, orderIds.length() - 1);
				startPolling(orderIds);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null while not polling; every stop path cancels the timer and sets it to null.
	 */
	private Timer pollTimer;
	public void startPolling(final String orderIdList) {
		// An existing timer is reused, so a second call schedules another task on it.
		if (pollTimer == null) {
			pollTimer = new Timer();
		}
		// The first check runs at once (delay 0), then every 2000 ms on the Timer thread; 0x2710
		// is 10000, which the handler routes to handlePollResult.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				String data = OttApi.checkOrderState(orderIdList, sessionId);
				handler.sendMessage(handler.obtainMessage(0x2710,
						data));
			}
		}, 0, 2000);// 2秒钟轮询一次
	}

	// 处理支付结果
	public void handlePollResult(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(data);
			// Only result == 1 is acted on; any other value leaves polling running.
			if (obj.has("result")) {
				// 如果支付成功
				if (obj.getInt("result") == 1) {
					Log.i("TAG","");
					// The timer is cancelled before showResult so no later poll can report success
					// a second time.
					if (pollTimer != null) {
						pollTimer.cancel();
						pollTimer = null;
					}
					showResult(-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		zp();
		// Returns payBack under "back", then stops polling so no message arrives after the screen
		// closes.
		Intent intent = new Intent();
		intent.putExtra("back", payBack);
		setResult(bcB, intent);
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops whenever the screen is paused.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	// 启动支付Activity
	public void launchPaymentActivity(){
		// Extras common to every channel activity; each channel branch below adds its own, such as
		// session and coupon data, package name, ShaFa notify URL or appId.
		Intent activityIntent=new Intent();
		activityIntent.putExtra("apkType", apkType);
		activityIntent.putExtra("orderId", orderId);
		activityIntent.putExtra("productId", productId);
		activityIntent.putExtra("productName", productName);
		activityIntent.putExtra("orderPrice", orderPrice);
		activityIntent.putExtra("orderCode", orderCode);

		Class cls = null;
		// 当贝支付
		if (channelType.equals("")) {
			cls = DalsaRiaPaymentActivity.class;
			activityIntent.putExtra("JSESSIONID",sessionId);
			activityIntent.putExtra("channelType",channelType);
			activityIntent.putExtra("card",card);
			activityIntent.putExtra("privilege",privilege);

		} else if (channelType.equals("")) {
			cls = DoMyBoxPaymentActivity.class;
			activityIntent.putExtra("packageName",packageName);

		} else if (channelType.equals("ShaFa")) {
			cls = ShaFaPaymentActivity.class;
			activityIntent.putExtra("shaFaNotifyUrl",shaFaNotifyUrl);

		} else if (channelType.equals("")) {
			cls = DalsaRiaYunOsPaymentActivity.class;

		}else if (channelType.equals("")) {
			cls = XiaoMiPaymentActivity.class;
			activityIntent.putExtra("",appId);

		}
		activityIntent.setClass(PaymentActivity.this, cls);
		startActivityForResult(activityIntent, bcB);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The channel activities shown finish with setResult(bcB, …) and a "back" int; only that
		// pair of codes reaches showResult.
		if(requestCode==bcB && resultCode==bcB){
			Integer resCode= data.getExtras().getInt("back");
			showResult(resCode);
		}
	}


	/**
	 * On focus, scales a view from 1 to 1.5 over 100 ms and adds a highlight background; on losing
	 * focus it reverses the scale and clears the background (resource 0).
	 */
	public class FocusScaleListener implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			if(arg1){
				// 获取焦点
				arg0.startAnimation(createScaleAnimation(1f, 1.5f, 100));
				arg0.setBackgroundResource(R.drawable.white_light_10);
			}else{
				// 失去焦点
				arg0.startAnimation(createScaleAnimation(1.5f, 1f, 100));
				arg0.setBackgroundResource(0);
			}
		}
	}
}
