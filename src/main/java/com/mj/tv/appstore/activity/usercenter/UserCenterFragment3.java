/*
 * Shows a user-center page with the account id, product and end time, phone-binding state, and a
 * grid of price images that opens a payment screen when clicked. initContentView reads the
 * arguments, binds views, optionally sets up FunSdkHelper login, then calls startPolling, whose
 * worker thread fetches user info and posts each result to the main-thread handler as message 1.
 * handleUserInfo fills the header, and on the first round (pollCount 0) it also fetches the price
 * list, which comes back as message 2 to parsePriceList and then showPriceList. While no bound
 * phone is seen or the user is not logged in, a Timer re-runs startPolling every 5 seconds until
 * binding is seen, the fragment pauses, or it is destroyed.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrilor.sdk.session.FunSdkHelper;
import com.obrilor.sdk.session.GameAccount;
import com.obrilor.sdk.session.LoginAccount;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.obrilor.sdk.session.callback.InitCallback;
import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ProductAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CustomGridView;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DeviceAuth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment3 extends BaseFragment
{
	private LinearLayout userCenterBg;
	private TextView userIdTv;
	private TextView productNameTv;
	private TextView myTimeTv;
	private ImageView bindPhoneIv;
	private LinearLayout noBindPhoneLayout;
	private TextView noBindPhoneTv1;
	private TextView noBindPhoneTv2;
	private LinearLayout bindPhoneLayout;
	private TextView bindPhoneTv;
	private TextView logoutTv;
	private TextView modifyTv;
	private CustomGridView productGridView;
	private ImageView funLoginIv;
	
	private String apkType;
	
	private String channelType;
	
	/**
	 * Starts from the "days" argument and is recomputed in handleUserInfo from the product end
	 * time. It is read by the price filter and sent as a string extra to the payment screen.
	 */
	private Integer days = 0;
	
	private DeviceAuth viewHelper;
	
	/**
	 * Taken from the arguments; its only use is computing the grid's next-focus-up id in
	 * showPriceList.
	 */
	private int position;
	
	private String sessionId;
	
	/**
	 * Non-null exactly while a 5-second re-poll is scheduled. It is cancelled and nulled when a
	 * bound phone is seen, on pause and on destroy.
	 */
	private Timer timer;
	
	/**
	 * Set only when onPause cancelled a live timer, so onResume restarts polling only in that
	 * case.
	 */
	private boolean repollOnResume = false;
	
	/**
	 * Static, so every instance shares it. It is the stop signal: a worker keeps looping only
	 * while this field still refers to it, so assigning a new thread or null ends the previous
	 * loop after its current fetch.
	 */
	private static Thread pollThread;
	/**
	 * 延迟轮询
	 */
	private UserInfoPoller userInfoPoller = new UserInfoPoller();
	
	public class UserInfoPoller implements Runnable
	{
		public void stopPolling()
		{
			pollThread = null;
		}
		
		public void run()
		{
			//pollThread 仍为当前线程时持续轮询
			//Thread.currentThread()线程T对象。
			Thread thisThread = Thread.currentThread();
			while(pollThread == thisThread)
			{
				// Blocking network call on the worker thread; pollCount is sent as a decimal
				// string, for example "0" on the first round.
				String json = OttApi.fetchUserInfo(apkType, channelType, pollCount + "", sessionId);
				//线程间通信 将Message对象发送至队列中排队等待handler对象处理
				handler.obtainMessage(1, json).sendToTarget();
			}
		}
	}
	
	/**
	 * Counts results handled in the not-bound branch; 0 marks the first round, which loads prices
	 * and fills the header. It is reset to 0 in initContentView, onPause and onDestroy.
	 */
	private Integer pollCount = 0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Results that arrive after the fragment is detached are dropped, because
			// handleUserInfo needs the activity's resources and views.
			if (getActivity() == null) return;
			switch (msg.what)
			{
			//用户中心顶部信息
				case 1:
					String userJson = (String)msg.obj;
					//解析
					handleUserInfo(userJson);
					break;
				case 2:
					String priceJson = (String)msg.obj;
					parsePriceList(priceJson);
					break;
				default:
					break;
			}
		}
	};
	
	private boolean funFlag = false;
	
	public FunSdkHelper funSdk;
	
	public boolean funLoggedIn = false;
	
	private LoginAccount funUser;
	
	private LoginCallback funLoginListener = new LoginCallback()
	{
		@Override
		public void onLoginSuccess(final GameAccount account)
		{
			String result = "funUserName=" + account.getFunUserName()
			+ ", funUserType=" + account.getFunUserType() + ", gameLoginId="
			+ account.getGameLoginId();
			Log.i("UserFragment", "onLoginSuccess, " + result);
			
			//从子线程中更新UI可以使用Activity的runOnUiThread()
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					//用游戏登录ID及密码登录到服务器
					OttApi.registerFunUser(account.getGameLoginId(),
							account.getGamePwd(), account.getFunUserName(),
							dataManager.getAuthority());
				}
			});
		}
		
		@Override
		public void onLoginFailure(int errdCode, String errMsg)
		{
			Log.i("UserFragment", "funLogin(), onFailure, errdCode = "
					+ errdCode);
		}
		
		@Override
		public void onStatusChange(int reason)
		{}
		
	};
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_user_center;
	}
	
	@Override
	protected void initContentView(View contentView)
	{
		//获取本次界面及顶部数据
		if (getArguments() != null)
		{
			sessionId = getArguments().getString("JSESSIONID");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			days = getArguments().getInt("days");
			position = getArguments().getInt("position");
		}
		
		pollCount = 0;
		
		//背景 init
		userCenterBg = (LinearLayout)contentView
				.findViewById(R.id.ll_user_center_bg);
		
		//id文本 init
		userIdTv = (TextView)contentView
				.findViewById(R.id.user_center_userId_tv);
		
		//产品文本 init
		productNameTv = (TextView)contentView
				.findViewById(R.id.user_center_productName_tv);
		
		//我的时间文本 init
		myTimeTv = (TextView)contentView
				.findViewById(R.id.user_center_mytime_tv);
		
		//绑定手机图片 init
		bindPhoneIv = (ImageView)contentView
				.findViewById(R.id.user_center_bind_phone_iv);
		
		//未绑定界面
		noBindPhoneLayout = (LinearLayout)contentView
				.findViewById(R.id.user_center_no_bind_phone_lLayout);
		
		//未绑定界面1
		noBindPhoneTv1 = (TextView)contentView
				.findViewById(R.id.user_center_no_bind_phone_tv_1);
		
		//未绑定界面2
		noBindPhoneTv2 = (TextView)contentView
				.findViewById(R.id.user_center_no_bind_phone_tv_2);
		
		//已绑定界面
		bindPhoneLayout = (LinearLayout)contentView
				.findViewById(R.id.user_center_bind_phone_lLayout);
		
		//电话号码
		bindPhoneTv = (TextView)contentView
				.findViewById(R.id.user_center_bind_phone_tv_phone);
		
		logoutTv = (TextView)contentView
				.findViewById(R.id.user_center_bind_phone_tv_logout);
		
		modifyTv = (TextView)contentView
				.findViewById(R.id.user_center_bind_phone_tv_modify);
		
		//产品网格
		productGridView = (CustomGridView)contentView
				.findViewById(R.id.user_center_product_gv);
		
		viewHelper = new DeviceAuth(getActivity());
		
		//Fun 渠道登录
		if (TextUtils.equals("Fun", channelType))
		{
			// funLoggedIn is set only by the init callback, so the SDK is initialised again
			// whenever a previous init has not reported success.
			if (!this.funLoggedIn)
			{
				this.initFunSdk();
			}
			
			//funLogin init
			funLoginIv = (ImageView)findViewById(R.id.user_center_funlogin);
			funLoginIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					funSdk.showLoginOptions(mActivity, funLoginListener);
				}
			});
			
			funUser = funSdk.getCurrentAccount();
			if (null == funUser)
			{
				// The login icon is shown only when the SDK reports no current account.
				funLoginIv.setVisibility(View.VISIBLE);
			}
			else
			{
				funLoginIv.setVisibility(View.GONE);
			}
		}
		
		//轮询用户信息
		startPolling();
	}
	
	//轮询，获取 手机号码信息
	private void startPolling()
	{
		if (TextUtils.isEmpty(sessionId))
		{
			return;
		}
		else
		{
			//Thread创建线程
			pollThread = new Thread(userInfoPoller);
			
			//Thread.start激活线程
			pollThread.start();
			
			//停顿0.5秒后停止线程轮询
			// This lets the worker keep fetching for about half a second before the reference
			// is cleared. Each fetch posts its own message 1, so handleUserInfo can run
			// several times for one startPolling call.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					userInfoPoller.stopPolling();
				}
			}, 500);
		}
	}
	
	//判断绑定图片展现、信息显示
	private void handleUserInfo(final String userJson)
	{
		try
		{
			//第一次请求 加载商品网格
			if (pollCount.intValue() == 0)
			{
				fetchPriceList();
			}
			
			if (!TextUtils.isEmpty(userJson))
			{
				// Malformed JSON jumps to the JSONException catch, which starts a new poll
				// immediately.
				JSONObject jsonObj = new JSONObject(userJson);
				
				//未登录时会包含字段：unlogined
				if (!jsonObj.has("unlogined"))
				{
					User user = JsonParser
							.fromJson(userJson, User.class);
					if (pollCount.intValue() == 0)
					{
						String userIdStr = getString(R.string.user_center_userId_tv_name_01);
						String uCode = user.getuCode();
						if (!TextUtils.isEmpty(uCode))
						{
							// The "MJ" prefix is stripped and the rest parsed as an integer, so
							// "MJ0042" shows a red "42" between the two string resources.
							String colorStr = "<font color=\"#FF0000\">"
									+ Integer
											.parseInt(uCode.replace("MJ", ""))
									+ "</font>";
							userIdStr += colorStr;
							userIdStr += getString(R.string.user_center_userId_tv_name_02);
						}
						
						userIdTv.setText(Html.fromHtml(userIdStr));
						
						String pName = user.getpName();
						String pEndTime = user.getpEndTime();
						
						if (!TextUtils.isEmpty(pEndTime))
						{
							try
							{
								Date now = new Date();
								
								// fetchPriceList was started above, but its message 2 cannot be
								// handled until this main-thread call returns, so the price filter
								// sees the recomputed days.
								days = DateHelper.daysBetween(now, DateHelper.parseDate(pEndTime));
								
								productNameTv
										.setText(getString(R.string.user_center_productName_tv)
												+ pName);
								
								myTimeTv.setText(getString(R.string.user_center_mytime_tv_name)
										+ pEndTime);
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
					//uPhoneNum uLoginState
					String uPhoneNum = user.getuPhoneNum();
					// Counts as bound only when a phone number is present and uLoginState is 1.
					// This branch swaps to the phone panel and stops the timer, and it leaves
					// pollCount unchanged.
					if (!TextUtils.isEmpty(uPhoneNum)
							&& user.getuLoginState().intValue() == 1)
					{
						noBindPhoneLayout.setVisibility(View.GONE);
						bindPhoneIv.setVisibility(View.GONE);
						bindPhoneLayout.setVisibility(View.VISIBLE);
						
						//手机号码
						String uPhoneNumTmp = uPhoneNum;
						// Numbers of 4 to 11 characters are masked. "12345678901" becomes
						// "123****8901", and "12345" becomes "123****" because Math.min clamps the
						// start to the length.
						if (uPhoneNumTmp.length() > 3
								&& uPhoneNumTmp.length() <= 11)
						{
							uPhoneNumTmp = uPhoneNumTmp.substring(0, 3)
									+ "****" + uPhoneNumTmp.substring(Math.min(7, uPhoneNumTmp.length()));
						}
						
						bindPhoneTv.setText("手机号码为：" + uPhoneNumTmp);
						
						logoutTv.setVisibility(View.GONE);
						modifyTv.setVisibility(View.GONE);
						
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
					}
					else
					{
						//未绑定手机
						if (pollCount.intValue() == 0)
						{
							//1st time
							noBindPhoneLayout.setVisibility(View.VISIBLE);
							bindPhoneLayout.setVisibility(View.GONE);
							
							Glide.with(getActivity())
									.load(user.getBindPhoneImageUrl())
									.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
									.into(bindPhoneIv);
						}
						
						// The only place the count grows, so later unbound rounds skip the header
						// and price loading.
						pollCount++;
						
						//no bind, timing load
						if (timer == null)
						{
							timer = new Timer();
						
							TimerTask task = new TimerTask()
							{
								public void run()
								{
									startPolling();
								}
							};
						
							//首次5s之后执行 之后每5秒执行
							timer.schedule(task, 5000, 5 * 1000);
						}
					}
				}
				else
				{
					//未登录 loop
					if (timer == null)
					{
						timer = new Timer();
						timer.schedule(new TimerTask()
						{
							public void run()
							{
								startPolling();
							}
						}, 5000, 5 * 1000);
					}
				}
				
			}
			else
			{
				//未登录 loop
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						startPolling();
					}
				}).start();
			}
		}
		catch (JSONException e)
		{
			//未登录 loop
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					startPolling();
				}
			}).start();
		}
	}

	//支付调起
	public void startPayment(final Integer number)
	{
			// The intent is built and started on a new thread. number is the clicked grid
			// position, days is sent as its decimal string, and the result is expected under
			// REQUEST_CODE_1000.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(getActivity(), PaymentActivity.class);
					intent.putExtra("apkType", apkType);
					intent.putExtra("channelType", channelType);
					intent.putExtra("JSESSIONID", sessionId);
					intent.putExtra("number", number);
					intent.putExtra("packageName", (String)SharedPrefsUtil.get(getActivity(), "packageName", ""));
					intent.putExtra("days", days + "" + "");
					
					intent.putExtra("isOpenPayment", true);
					intent.putExtra("orderFrom", "userCenterPage");
					intent.putExtra("entityId", "userCenterPageID");
					startActivityForResult(intent, RequestCodes.REQUEST_CODE_1000);
				}
			}).start();
	}
	
	/**
	 * Fetches the price list off the main thread; the JSON string comes back as message 2 to
	 * parsePriceList.
	 */
	private void fetchPriceList()
	{
		//Thread创建线程->Thread.start激活线程
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String priceJsonStr = OttApi.fetchProductInfo( apkType, channelType);
				
				//请求完毕后通过handler发送结果
				handler.sendMessage(handler.obtainMessage(2, priceJsonStr));
			}
		}).start();
	}
	
	//解析商品网格图片
	private void parsePriceList(String priceJsonStr)
	{
		
		//内容是否为空
		if (TextUtils.isEmpty(priceJsonStr)
				|| TextUtils.equals("null", priceJsonStr))
		{
			return;
		}
		
		try
		{
			//封装json数据
			SetPriceRes setPriceRes = JsonParser.fromJson(priceJsonStr, SetPriceRes.class);
			
			List<String> list = new ArrayList<String>();
			List<SetPriceApk> setPriceApks = setPriceRes.getResult();
			
			//图片网格遍历
			for (SetPriceApk setPriceApk : setPriceApks)
			{
				//过滤小米
				if (TextUtils.equals("XiaoMi", channelType) && days.intValue() > 31)//我的时间 >31
				{
					if (31 < days.intValue() && days.intValue() <= 365
							//剩余天数 > 31 && <= 365
							&& !TextUtils.equals("365", setPriceApk.getDeadline()))
						//套餐长度 != 365 才保留，否则 continue
					{
						//
					}
					else
					{
						continue;
					}
				}
				
				String big = setPriceApk.getV2_setprice_apk_big_prcture();
				// The extension is the text after the last dot and "_setprice" is inserted before
				// it, so "img/a.png" becomes "img/a_setprice.png".
				String ext = big.substring(big.lastIndexOf(".") + 1,
						big.length());
				list.add(big.replace("." + ext, "") + "_setprice" + "." + ext);
			}
			
			// Any parse or null failure above is caught below and only printed, so no grid is
			// shown for that response.
			showPriceList(list);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//本地商品网格填充
	private void showPriceList(List<String> list)
	{
		// The adapter receives only the derived image URLs, so a grid position maps back to the
		// filtered price order.
		ProductAdapter adapter = new ProductAdapter(getActivity(), list);
		productGridView.setAdapter(adapter);
		
		productGridView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View convertView, int position, long id)
					{
						if (convertView != null)
						{
							// The selected cell's product image view, not the whole cell, is
							// passed to the grid's own onItemSelected.
							View productView = convertView.findViewById(R.id.iv_item_product);
							productGridView.onItemSelected(parent, productView,
									position, id);
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{}
				});

		productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is passed to startPayment as its number.
				startPayment(position);//支付调起
			}
		});
		productGridView.requestFocus();
		// The next-focus-up id is the argument position plus a fixed offset.
		productGridView.setNextFocusUpId(position + 0x8888);
	}
	
	public void initFunSdk()
	{
		funSdk = FunSdkHelper.getInstance();
		funSdk.setDebug(funFlag);
		// Initialisation reports back through InitCallback, which records its outcome in
		// funLoggedIn.
		funSdk.init(mActivity, new InitCallback()
		{
			@Override
			public void onInitSuccess(String userType)
			{
				funLoggedIn = true;
				
			}
			
			@Override
			public void onInitFailure(int errdCode, String error_msg)
			{
				funLoggedIn = false;
				
			}
		});
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// A pending re-poll is cancelled and remembered through repollOnResume. pollCount returns
		// to 0 so that the resumed poll runs the first-round work again.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			pollCount = 0;
			repollOnResume = true;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The re-poll that onPause cancelled starts again.
		if (repollOnResume)
		{
			repollOnResume = false;
			startPolling();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unlike onPause, repollOnResume is not set, so a destroyed fragment does not resume
		// polling.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			pollCount = 0;
		}
	}
}
