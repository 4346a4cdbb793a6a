/*
 * Shows a second home layout: a row of radio-button titles above a paged set of tab fragments, all
 * built from a menu fetched from the server. Background threads post raw results to the handler
 * (200 for the menu, 5 for the ad), and the menu reply alone builds the titles and pages. Titles,
 * pager and historyPage stay in step through selectTitle, reached from focus changes, page swipes
 * and, via the pager, clicks. The selected index is saved to preferences on back so the next start
 * reopens that tab.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsaria.update.UpdateSdk;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.activity.usercenter.HomeV3Fragment;
import com.mj.tv.appstore.activity.usercenter.UserCenterFragment2;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.SlidePageTransformer;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class Home_V3_Activity extends BaseActivity {
	/**
	 * One fragment per menu entry, in the same order and count as titleButtons, so an index means
	 * the same tab in both.
	 */
	private List<Fragment> fragments;
	private FragmentListAdapter pagerAdapter;
	private RadioGroup titleGroup;
	private ViewPager mainViewPager;
	private RadioButton[] titleButtons;
	/**
	 * Where this screen was opened from; "mainAct" by default, and "homeV2Act" makes back return
	 * to Home_V2_Activity.
	 */
	private String fromType = "mainAct";
    private List<Config> configs;
    /**
     * Index of the selected tab; read from preferences at start, updated on every selection, and
     * written back on back press.
     */
    private int historyPage = -1;
	private String channelType ;
	private String updateAppKey;
	private String apkType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_v3);
		
		ActivityStack.getInstance().addActivity(new SoftReference<>(this));
		updateAppKey = getIntent().getStringExtra("dalsaria_update_appkey");
		fromType = getIntent().getStringExtra("fromType");
		if(TextUtils.isEmpty(fromType)){
			fromType = "mainAct";
		}
		apkType = getIntent().getStringExtra("apkType");
		// Only the exact extra value "apkType" selects the fixed "xx_tb_3in1" type; a missing or
		// any other value falls back to the stored "apk_type".
		if(TextUtils.isEmpty(apkType) || !TextUtils.equals("apkType", apkType)){
			apkType = (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
		}else {
			apkType = "xx_tb_3in1";
		}
		channelType = (String) SharedPrefsUtil.get(getApplication(), "channel_type", "");
		historyPage = (Integer) SharedPrefsUtil.get(this,"historyPage",-1);
		
		initViews();
	}
	


	private void initViews() {

		titleGroup = (RadioGroup) findViewById(R.id.activity_home_v3_title_rg);
		mainViewPager = (ViewPager) findViewById(R.id.activity_home_v3_viewpager);

        // Ad and update check happen only when days is below 15 and the screen was opened from the
        // main entry; for example days = 3 with fromType "homeV2Act" goes straight to the menu.
        int days = (Integer) SharedPrefsUtil.get(getApplication(), "days", 0);
        if(days<15 && TextUtils.equals("mainAct",fromType) ){
            requestAdConfig();
            // Any channel containing "DalsaRia" turns on the update SDK, but the channel passed to
            // it is the fixed "DalsaRia".
            if(channelType.contains("DalsaRia")){
                UpdateSdk updateSdk = new UpdateSdk(this , updateAppKey);
                //添加更新渠道
                updateSdk.setChannel("DalsaRia");
                updateSdk.z(false);
                //使用更新SDK
                updateSdk.b(true);
            }
        }else {
            requestHeadMenu();
        }

	}

    /**
     * 授权
     */
    private void requestAdConfig(){
        // Paired with dismissLoading in showAdOrMenu when message 5 arrives.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resutl =  OttApi.fetchAd(channelType,apkType, dataManager.getAuthority());
                handler.obtainMessage(5, resutl).sendToTarget();
            }
        }).start();
    }
    private void showAdOrMenu(String result){
        dismissLoading();
        if(!TextUtils.isEmpty(result)){
            try {
                // The menu request comes before parsing, so a malformed ad reply still loads the
                // tabs; an empty reply requests it in the else branch.
                requestHeadMenu();
                JSONObject jsonObject = new JSONObject(result);
                boolean success = false;
                String adPic = null ;
                String btnPic = null;
                String adVieo = null;
                // Only the key's presence opens ActivityActivity with the ad's picture, button
                // image and video.
                if(jsonObject.has("ottAdApk")){
                    success = true;
                    OttAdApk ottAdApk = JsonParser.parseObject(
                            jsonObject.getString("ottAdApk"), OttAdApk.class);
                    adPic = ottAdApk.getPicture();
                    btnPic = ottAdApk.getButton01_pic();
                    adVieo = ottAdApk.getAd_video();
                }
                if(success) {
                    Intent intent2 = new Intent(this,
                            ActivityActivity.class);
                    intent2.putExtra("adPic", adPic);
                    intent2.putExtra("btnPic", btnPic);
                    intent2.putExtra("adVieo", adVieo);
                    startActivity(intent2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            requestHeadMenu();
        }
    }
    private void requestHeadMenu(){
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses a different menu key from the other home screen and sends no module type.
                String result = OttApi.fetchConfig("V2_OTT_HOME_HEAD_MENU",
                        apkType,channelType,null,dataManager.getAuthority());
                handler.obtainMessage(200, result).sendToTarget();
            }
        }).start();
    }

    @SuppressWarnings("all")
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200: {
                    String apkInfo = (String) msg.obj;

                    dismissLoading();

                    try {
                        // Empty text or the string "null" leaves the screen without tabs;
                        // otherwise, unlike the other home screen, the pager is built as soon as
                        // the menu parses.
                        if (!"".equals(apkInfo) && !"null".equals(apkInfo)) {

                            JSONArray jsonArray = new JSONArray(apkInfo);

                            configs = new ArrayList<Config>();

                            for (int i = 0 ; i < jsonArray.length(); i++) {
                                Config config = com.mj.payment.util.JsonParser.parseObject(jsonArray.getString(i), Config.class);

                                configs.add(config);
                            }

                            if (configs!=null && configs.size()>0){
                                initViewPager();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 5: {
                    String result = (String) msg.obj;
                    showAdOrMenu(result);
                }
                break;
            }
        }
    };


	/**
	 * 初始化栏目
	 */
	private void initViewPager() {
		// Titles are built first: the selectTitle call inside reads configs and titleButtons and
		// sets historyPage to a valid index before the pager uses it.
		initTitleButtons(configs);
		fragments = new ArrayList<Fragment>();
        for (int i = 0; i < configs.size(); i++) {
            Bundle bundle = new Bundle();
            Fragment fragment ;
            Config config = configs.get(i);

            // Only kind "module_v2" gets a content fragment with the whole entry; every other
            // kind, including empty, gets the user center, whose apkType comes from preferences
            // rather than the field set in onCreate.
            if("module_v2".equals(config.getKind())){
                fragment = new HomeV3Fragment();
                bundle.putSerializable("config",config);
                bundle.putString("apkType",apkType);
            }else {
                fragment = new UserCenterFragment2();
                bundle.putInt("days", (Integer) SharedPrefsUtil.get(this, "days", 0));
                bundle.putString("apkType", (String) SharedPrefsUtil.get(getApplication(), "apk_type", ""));
            }

            bundle.putString("channelType",channelType);
            bundle.putInt("position", i);
            bundle.putString("JSESSIONID", dataManager.getAuthority());
            fragment.setArguments(bundle);

            fragments.add(fragment);
        }

        // The transformer and scroll duration change only how page switches animate, not which
        // page shows.
        mainViewPager.setPageTransformer(true, new SlidePageTransformer());
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

		mainViewPager.setAdapter(pagerAdapter);
		// The saved tab was selected before the pager had its adapter; show its page now.
		mainViewPager.setCurrentItem(historyPage);
		mainViewPager.addOnPageChangeListener(new PageChangeListener());
		mainViewPager.setOffscreenPageLimit(1);
            setPagerScrollDuration(mainViewPager, 1000);// pager 滑动速度
    }

	
	private void initTitleButtons(List<Config> list) {
		if (list != null && list.size() > 0) {
			titleButtons = new RadioButton[list.size()];
			for (int i = 0; i < list.size(); i++) {
				titleButtons[i] = (RadioButton) LayoutInflater.from(this)
						.inflate(R.layout.radio_button_view, null);
				titleButtons[i].setText(list.get(i).getTitle());
				// Ids equal the index, 0 to n-1, so selectTitle and FocusListener can match a
				// button to its page by id.
				titleButtons[i].setId(0 + i);
				titleButtons[i].setNextFocusRightId(0x1111);
				// Converts the pixel dimension back to a density-independent size, since
				// setTextSize takes scaled pixels: for example 70 px at densityDpi 320 gives 70 *
				// 160 / 320 = 35.
				titleButtons[i].setTextSize(getResources().getDimension(
						R.dimen.w_35)
						* DisplayMetrics.DENSITY_DEFAULT
						/ densityDpi);
				titleButtons[i].setOnFocusChangeListener(new FocusListener());
				// Each listener keeps its own index, so a click goes to the matching page.
				titleButtons[i].setOnClickListener(new NumberClickListener(i));
				titleButtons[i]
						.setBackgroundResource(R.drawable.head_title_radiobutton_bg);
				titleGroup.addView(titleButtons[i]);
			}

            // A saved index is used only if it fits the new menu: for example historyPage 4 with
            // three titles falls back to the first title.
            if(historyPage!=-1 && historyPage < titleButtons.length){
                titleButtons[historyPage].requestFocus();
                selectTitle(titleButtons[historyPage]);
            }else {
                titleButtons[0].requestFocus();
                selectTitle(titleButtons[0]);
            }
		}
	}

	/**
	 * 点击对应的标题头部切换相应内容
	 */
	private void selectTitle(TextView radioButton) {
        // Loops over configs.size(), which equals titleButtons.length because both come from the
        // same list; the one matching button is checked and focused, the rest unchecked.
        for (int i = 0; i < configs.size(); i++) {
            if(titleButtons[i].getId() == radioButton.getId()){
                historyPage = i;
                mainViewPager.setCurrentItem(i);
                titleButtons[i].setChecked(true);
                titleButtons[i].requestFocus();
            }else {
                titleButtons[i].setChecked(false);
            }
        }
    }

	/**
	 * 切换对应的Pager
	 * 
	 */
	private class NumberClickListener implements View.OnClickListener {

		private int number;

		public NumberClickListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			// Records the page and moves the pager; when the page changes, PageChangeListener then
			// updates the checked title.
			historyPage = number;
			mainViewPager.setCurrentItem(number);
		}

	}


	@Override
	public void onBackPressed() {
		// When opened from Home_V2_Activity, back returns there with againStart false so that
		// screen skips its ad request.
		if(TextUtils.equals("homeV2Act",fromType)){
			Intent intent = new Intent(Home_V3_Activity.this,
					Home_V2_Activity.class);
            intent.putExtra("againStart",false);
			startActivity(intent);
			finish();
		}else {
            // Saved before the exit screen opens, so the tab is restored on the next start even if
            // the process then ends.
            SharedPrefsUtil.put(this,"historyPage",historyPage);
            Intent i = new Intent(Home_V3_Activity.this, ExitActivity.class);
            startActivityForResult(i, 0);
		}
	
	};

	/**
	 * 焦点事件
	 * 
	 */
	private class FocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus selects, so moving focus across the titles with the remote
			// switches pages.
			if (hasFocus) {
				for (int i = 0; i < configs.size(); i++) {
					if (titleButtons[i].getId() == v.getId()) {
						selectTitle(titleButtons[i]);
					}
				}
			}
		}
	}

	/**
	 * 页面切换事件
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps the titles in step with the pager after a swipe or a setCurrentItem call.
			for (int i = 0; i < titleButtons.length; i++) {
				if (position == i) {
					selectTitle(titleButtons[i]);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			// Result code 0 equals Activity.RESULT_CANCELED, which the platform also returns when
			// the exit screen closes without a result; the activity then finishes and the process
			// ends.
			case 0:
				finish();
				System.exit(0);
				break;
			
			}
		}
		
	}

}
