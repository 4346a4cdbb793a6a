/*
 * Builds the TV home screen: a row of radio-button titles above a ViewPager holding one fragment
 * per menu config fetched from the server. On create it picks a background by apkType. Depending
 * on the stored "days" count, it then either fetches the menu directly or first fetches an ad,
 * which may open an ad activity before the background is shown. Network calls run on plain threads
 * and post their raw strings to the handler, so parsing and view work happen on the main thread.
 * The selected page is kept in pageIndex and mirrored into preferences ("focusPage", "currPage",
 * "historyPage") so a later launch can restore it.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.activity.usercenter.HomeV5Fragment;
import com.mj.tv.appstore.activity.usercenter.UserCenterFragment;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;
import com.mj.tv.appstore.util.ActivityStack;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_V5_Activity extends BaseActivity {
	/**
	 * 标题按钮组
	 */
	private RadioGroup titleGroup;
	/**
	 * 页面Fragment List
	 */
	private List<Fragment> fragments;
	/**
	 * 页面翻页
	 */
	private ViewPager mViewPager;
	/**
	 * 标题选项List
	 */
	private List<Config> configs;
	/**
	 * 页面翻页适配器
	 */
	private FragmentListAdapter pagerAdapter;
	/**
	 * 标题集合
	 */
	private RadioButton[] titleButtons;
	/**
	 * 各版本背景布局
	 */
	private LinearLayout backgroundLayout;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; a second press
	 * within 2000 ms of it exits the app.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Read from preferences in onCreate; a value of 15 or more skips the ad request, and it is
	 * handed to user center fragments as an argument.
	 */
	private Integer days = 0;
	/**
	 * -1 means no page is remembered; otherwise it is the index into titleButtons of the current
	 * page.
	 */
	private int pageIndex = -1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message _msg) {
			switch (_msg.what) {
				case 0:
					handleAdResponse((String) _msg.obj);
				case 100:
					handleMenuResponse((String) _msg.obj);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_v5);
		ActivityStack.getInstance().addActivity(new SoftReference<>(this));

		backgroundLayout = (LinearLayout) findViewById(R.id.activity_home_v5_bg_llayout);
		// "historyPage" is written in onBackPressed, so a relaunch can return to the page that was
		// last selected.
		pageIndex = (Integer) SharedPrefsUtil.get(this, "historyPage", -1);
		titleGroup = (RadioGroup) findViewById(R.id.activity_home_v5_title_group);
		mViewPager = (ViewPager) findViewById(R.id.activity_home_v5_page_view_pager);

		// 根据不同的版本定制不同的主题
		if (TextUtils.equals("xxyy_tbfd", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_xxyy_tbfd);
		} else if (TextUtils.equals("yey_yy", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
		} else if (TextUtils.equals("jd_gs", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
		} else if (TextUtils.equals("360_rcky", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
		} else if (TextUtils.equals("xx_tb_rjb", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_rjb);
		} else if (TextUtils.equals("xx_tb_bsd", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_bsd);
		} else if (TextUtils.equals("xx_tb_sjb", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_sjb);
		} else if (TextUtils.equals("xx_tb_3in1", apkType)) {
			backgroundLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_3in1);
		}

		fragments = new ArrayList<Fragment>();
		// Decides the startup path below; an apkType not matched above keeps the layout's own
		// background.
		days = (Integer) SharedPrefsUtil.get(getApplication(), "days", 0);
		// 15天内主动加载广告
		if (days >= 15) {
			// On the ad path the background stays hidden until no ad is found or the ad activity
			// returns result 999.
			backgroundLayout.setVisibility(View.VISIBLE);
			loadHomeMenu();
		} else {
			requestAdData();
		}
	}

	/**
	 * 请求广告数据
	 */
	private void requestAdData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the raw response, which may be empty, is judged in
				// handleAdResponse.
				String resposne = OttApi.fetchAd(channelType, apkType, session.getAuthority());
				handler.obtainMessage(0, resposne).sendToTarget();
			}
		}).start();
	}

	/**
	 * 广告返回判断
	 *
	 * @param response
	 */
	private void handleAdResponse(String response) {
		// A non-empty JSON response starts the menu load before the ad is examined; an empty
		// response or a JSONException loads only the menu.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object = new JSONObject(response);

				// 请求独立标题信息
				loadHomeMenu();
				boolean isAd = false;
				String pictureUrl = null;
				String btnUrl = null;
				String adVideoUrl = null;
				String productId = "";
				// Only a response with an "ottAdApk" key counts as an ad; its picture, button
				// image, video and product id are passed to ActivityActivity.
				if (object.has("ottAdApk")) {
					isAd = true;
					OttAdApk ottAdApk = JsonParser.fromJson(object.getString("ottAdApk"),
							OttAdApk.class);
					pictureUrl = ottAdApk.getPicture();
					btnUrl = ottAdApk.getButton01_pic();
					adVideoUrl = ottAdApk.getAd_video();
					productId = ottAdApk.getButton01_goods();

				}
				if (isAd) {
					Intent intent = new Intent(this, ActivityActivity.class);
					intent.putExtra("adPic", pictureUrl);
					intent.putExtra("btnPic", btnUrl);
					intent.putExtra("adVieo", adVideoUrl);
					intent.putExtra("productId", productId);
					// Request code 999 is matched in onActivityResult, which shows the background
					// when the ad activity returns result code 999.
					startActivityForResult(intent, 999);
				} else {
					backgroundLayout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadHomeMenu();
			}
		} else {
			loadHomeMenu();
		}
	}

	/**
	 * 加载页面标题头信息
	 */
	private void loadHomeMenu() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = OttApi.fetchConfig("V2_HOME_HEAD_MENU", apkType,
						channelType, null, session.getAuthority());
				handler.obtainMessage(100, response).sendToTarget();
			}
		}).start();
	}

	/**
	 * 页面标题返回判断
	 *
	 * @param response
	 */
	private void handleMenuResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				// The response must be a JSON array of Config objects; a JSONException drops the
				// whole menu, and no pager is built.
				JSONArray array = new JSONArray(response);
				configs = new ArrayList<Config>();
				for (int i = 0; i < array.length(); i++) {
					Config config = JsonParser.fromJson(array.getString(i),
							Config.class);
					configs.add(config);
				}
				if (configs != null && configs.size() > 0) {
					initViewPager();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// initTitle must run first, because the page listener and the default selection below read
		// titleButtons.
		initTitle();

		for (int i = 0; i < configs.size(); i++) {
			Config config = configs.get(i);
			Bundle bundle = new Bundle();
			HomeV5Fragment homeFragment = new HomeV5Fragment();
			bundle.putSerializable("config", config);
			Fragment fragment = homeFragment;
			// A config with an empty kind gets a UserCenterFragment plus the days count; every
			// other config gets a HomeV5Fragment. All fragments get position, apkType, channelType
			// and the session.
			if (TextUtils.isEmpty(config.getKind())) {
				UserCenterFragment userFragment = new UserCenterFragment();
				fragment = userFragment;
				bundle.putInt("days", days);
			}
			bundle.putInt("position", i);
			bundle.putString("apkType", apkType);
			bundle.putString("channelType", channelType);
			bundle.putString("JSESSIONID", session.getAuthority());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOffscreenPageLimit(2);

		// Keeps the titles in step with swipes: when page i is selected, title i is selected.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < titleButtons.length; i++) {
					if (position == i) {
						selectTitle(titleButtons[i]);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 定位默认Title
		if (titleButtons == null) {
			// titleButtons stays null when the menu is one untitled config, so no default title is
			// selected.
			return;
		}
		// When the first page is the user center, the remembered page is used if it is in range;
		// otherwise the second title is used. For example, three titles and no history give min(1,
		// 2) = 1, and a single title gives min(1, 0) = 0.
		if (TextUtils.isEmpty(configs.get(0).getKind())) {
			if (pageIndex != -1 && pageIndex < titleButtons.length) {
				// pageIndex comes from preferences and is used only when it is within titleButtons.
				selectTitle(titleButtons[pageIndex]);
			} else {
				int first = Math.min(1, titleButtons.length - 1);
				selectTitle(titleButtons[first]);
				pageIndex = first;
				SharedPrefsUtil.put(this, "currPage", first);
				SharedPrefsUtil.put(this, "focusPage", first);
			}
		} else {
			selectTitle(titleButtons[0]);
			pageIndex = 0;
			SharedPrefsUtil.put(this, "currPage", 0);
			SharedPrefsUtil.put(this, "focusPage", 0);
		}
	}

	/**
	 * 初始化TitleButtons
	 */
	public void initTitle() {
		if (configs != null && configs.size() > 0) {
			// A single config with no title gets no buttons, and the title bar is kept from taking
			// focus.
			if (configs.size() == 1 && TextUtils.isEmpty(configs.get(0).getTitle())) {
				titleGroup.setFocusable(false);
				titleGroup.setFocusableInTouchMode(false);
			} else {
				titleButtons = new RadioButton[configs.size()];
				for (int i = 0; i < configs.size(); i++) {
					final Integer index = i;
					Config config = configs.get(i);
					titleButtons[i] = new RadioButton(this);
					// The ids 0x11111 + i are what selectTitle and the focus listener compare to
					// find a button's index.
					titleButtons[i].setId(0x11111 + i);
					// An empty bitmap drawable hides the radio circle, so only the text or the
					// image background shows.
					titleButtons[i].setButtonDrawable(new BitmapDrawable(
							(Bitmap) null));
					// Without a btn_default image the title is plain text; otherwise TitleIconTask
					// downloads the default, focused and current images and sets them as a state
					// background.
					if (TextUtils.isEmpty(config.getBtn_default())) {
						titleButtons[i].setText(config.getTitle());
					} else {
						new TitleIconTask(config, titleButtons[i], i).execute();
					}
					titleButtons[i]
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									// Moving focus onto a title selects its page, but only once
									// the pager adapter exists.
									if (pagerAdapter != null && titleButtons != null) {
										if (hasFocus) {
											for (int i = 0; i < configs.size(); i++) {
												if (titleButtons[i].getId() == v
														.getId()) {
													selectTitle(titleButtons[i]);
												}
											}
										}
									}
								}
							});
					titleButtons[i]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// index is a per-iteration copy, so each click listener
									// targets its own button.
									selectTitle(titleButtons[index]);
								}
							});
					titleGroup.addView(titleButtons[i]);
				}
			}
		}
	}

	/**
	 * 选中标题
	 *
	 * @param titleButton
	 */
	private void selectTitle(RadioButton titleButton) {
		// Matches by id, then for the match stores the index in pageIndex and "focusPage", focuses
		// it, moves the pager and checks it; every other button is unchecked.
		for (int i = 0; i < titleButtons.length; i++) {
			if (titleButtons[i].getId() == titleButton.getId()) {
				pageIndex = i;
				SharedPrefsUtil.put(this, "focusPage", i);
				titleButtons[i].requestFocus();
				mViewPager.setCurrentItem(i);
				titleButtons[i].setChecked(true);
			} else {
				titleButtons[i].setChecked(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 关闭广告页面
		if (requestCode == 999 && resultCode == 999) {
			backgroundLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 双击返回退出
	 */
	@Override
	public void onBackPressed() {
		Integer currPageIndex = (Integer) SharedPrefsUtil.get(this, "currPage", 0);
		Integer focusPageIndex = (Integer) SharedPrefsUtil.get(this, "focusPage", 0);
		// 记录点击焦点页面
		SharedPrefsUtil.put(this, "historyPage", pageIndex);
		long currentTime = System.currentTimeMillis();
		// A first press, or one more than 2000 ms after the last toast, only shows the toast. For
		// example, presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show
		// the toast twice.
		if (currentTime - lastBackPressTime > 2000) {
			Toast.makeText(this,
					"再按一次，退出“" + getString(R.string.app_name) + "” 应用",
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = currentTime;
		} else {
			// Exit runs onAppExit, clears preferences through clear3, closes the stacked
			// activities and ends the process.
			onAppExit();
			SharedPrefsUtil.clear3(this);
			ActivityStack.getInstance().exit();
			System.exit(0);
		}
	}
	
	/**
	 * 异步加载标题图片
	 */
	private class TitleIconTask extends AsyncTask<String, Integer, Drawable> {
		/**
		 * config supplies the three image URLs; index only names the streams.
		 */
		private Config config;
		private RadioButton button;
		private int index;
		private Drawable defaultDrawable;
		private Drawable focusedDrawable;
		private Drawable currentDrawable;
		private StateListDrawable stateDrawable = new StateListDrawable();

		public TitleIconTask(Config config, RadioButton button, int index) {
			this.config = config;
			this.button = button;
			this.index = index;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			try {
				// Runs on a background thread; an IOException stops at the failing URL, leaving
				// that drawable and any later ones null.
				defaultDrawable = Drawable.createFromStream(new URL(config.getBtn_default()).openStream(), "default" + index + ".jpg");
				focusedDrawable = Drawable.createFromStream(new URL(config.getBtn_focused()).openStream(), "focused" + index + ".jpg");
				currentDrawable = Drawable.createFromStream(new URL(config.getBtn_current()).openStream(), "current" + index + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Runs on the main thread and sizes the button to the w_151 by w_51 dimensions.
			Integer width = (int)getResources().getDimension(R.dimen.w_151);
			Integer height = (int)getResources().getDimension(R.dimen.w_51);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);
			button.setLayoutParams(params);

			// StateListDrawable uses the first matching entry, so focus shows the focused image,
			// checked without focus shows the current image, and any other state shows the
			// default.
			stateDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, focusedDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
			stateDrawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, currentDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_checked}, currentDrawable);
			stateDrawable.addState(new int[] {}, defaultDrawable);

			button.setBackgroundDrawable(stateDrawable);

			// Selects the remembered page again once its images are applied, so its checked look
			// appears.
			if (pageIndex != -1) {
				selectTitle(titleButtons[pageIndex]);
			}
		}
	}

}
