/*
 * Builds the TV home screen: a head panel and a bottom tab panel are loaded by class name, and a
 * pager of tab fragments is filled from a menu fetched from the server. Network calls run on plain
 * background threads and post their raw string results to the handler as message 200 (menu), 5
 * (ad) or 6 (free-channel status), so all parsing and view work happens on the main thread. The
 * pager is built only after both the menu and the status reply have arrived, in either order, so
 * that the free tab can carry its deadline. Back opens an exit screen whose result may end the
 * process.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dalsaria.update.UpdateSdk;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.activity.usercenter.FreeChannelApkFragment;
import com.mj.tv.appstore.activity.usercenter.UserCenterFragment2;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.tvkit.base.panel.ActionPanel;
import com.mj.tv.appstore.tvkit.base.tabs.BottomPanel;
import com.mj.tv.appstore.tvkit.d.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.tvkit.fragment.MoviePanelFragment;
import com.mj.tv.appstore.tvkit.widget.VooleViewPager;
import com.mj.tv.appstore.tvkit.widget.ViewPagerAware;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class Home_V2_Activity extends BaseActivity{


	private RelativeLayout headLayout,bottomLayout;
	/**
	 * Receives the tab adapter only in initViewPager; until the menu and status replies have both
	 * arrived it has no pages.
	 */
	private VooleViewPager mainViewPager;

    private FragmentTabAdapter tabAdapter;
    private FragmentListAdapter pagerAdapter;

	private  ActionPanel actionPanel;
    private BottomPanel bottomPanel;
    private RadioButton[] titleButtons;
    /**
     * channelType and apkType are read from preferences in onCreate and passed unchanged to every
     * server call and to each tab fragment's arguments.
     */
    private String channelType;
    private String apkType;
    /**
     * Sent as the module argument of the head-menu request.
     */
    private String moduleType = "module_3in1";
    /**
     * From the "againStart" intent extra; false skips the ad request in initViews, as when
     * Home_V3_Activity returns here on back.
     */
    private boolean isAgainStart = true;
    private String updateAppKey;
    /**
     * Filled by parseVipStatus only when a reply has "result" equal to "true"; deadlineValid tells
     * initViewPager whether the value can be passed to the free tab.
     */
    private Integer deadline = 0;
    private boolean deadlineValid = false;
    /**
     * vipStatusHandled is set once message 6 is handled; menuPending holds a parsed menu until then.
     */
    private boolean vipStatusHandled = false;
    private boolean menuPending = false;
    /**
     * Parsed head-menu entries, one per tab, in server order; replaced on every menu reply that
     * parses.
     */
    private List<Config> configs;
    private int historyPage = -1;

    @SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_v2);
        historyPage = (Integer) SharedPrefsUtil.get(this,"historyPage",-1);
        // Registered as a soft reference so the shared stack does not by itself keep this activity
        // alive.
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        updateAppKey = getIntent().getStringExtra("dalsaria_update_appkey");
        channelType = (String) SharedPrefsUtil.get(getApplication(), "channel_type", "");
        apkType =  (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
        isAgainStart = getIntent().getBooleanExtra("againStart", true);
		// initViews must run before the panels, because both panels add into
		// headLayout/bottomLayout found there.
		initViews();
        initActionPanel();
        initBottomPanel();
    }

    @SuppressWarnings("unchecked")
    protected void initActionPanel() {
        // The head panel is instantiated from its class name and attached to this activity before
        // its view is created.
        actionPanel = ActionPanel.create("com.mj.tv.appstore.tvkit.base.panel.HeadPanel");
        actionPanel.attach(this);
        View begin = actionPanel.createView(getLayoutInflater());
        // createView may return null, in which case nothing is added to the head area.
        if(begin!=null){
            ImageView  iv_icon = (ImageView) begin.findViewById(R.id.iv_icon);
            headLayout.addView(begin);
        }
    }
    protected void initBottomPanel() {
        // Same pattern as the head panel: the tab panel comes from its class name and its view, if
        // any, goes into the bottom container.
        bottomPanel = BottomPanel.create("com.mj.tv.appstore.tvkit.base.tabs.PagerTabPanel");
        bottomPanel.attach(this);
        View begin = bottomPanel.createView(getLayoutInflater());
        if(begin!=null){
            bottomLayout.addView(begin);
        }
    }

    private void initViews() {

		headLayout = (RelativeLayout) findViewById(R.id.home_head_rl);
		bottomLayout = (RelativeLayout) findViewById(R.id.home_bottom_rl);
		mainViewPager = (VooleViewPager) findViewById(R.id.home_main_vvpager);

        // Only the exact channel value "DalsaRia" enables the update SDK here. Home_V3_Activity
        // uses contains instead.
        if(channelType.equals("DalsaRia")){
            UpdateSdk updateSdk = new UpdateSdk(this , updateAppKey);
            //添加更新渠道
            updateSdk.setChannel(channelType);
            updateSdk.z(false);
            //使用更新SDK
            updateSdk.b(true);
        }

        // The status request always starts first and runs alongside whichever request follows; its
        // reply is message 6.
        requestVipStatus();
        // Chooses the first request from the stored "days" count: for example days = 20 goes
        // straight to the menu, while days = 3 with againStart true fetches the ad first, whose
        // reply then also triggers the menu request.
        int days = (Integer) SharedPrefsUtil.get(getApplication(), "days", 0);
        if(days>=15){
            requestHeadMenu();
        }else {
            if(isAgainStart) {
                requestAdConfig();
            }else {
                requestHeadMenu();
            }
        }
	}


    private void requestVipStatus(){
        // Runs the blocking network call off the main thread; the Handler was created on the main
        // thread, so message 6 is handled there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resutl =  OttApi.fetchFreeChannelApk(apkType,channelType);
                handler.obtainMessage(6, resutl).sendToTarget();
            }
        }).start();
    }
    /**
     * Leaves deadline and deadlineValid untouched on empty input, on a "result" other than "true",
     * or on malformed JSON, so the free tab then loses its title.
     */
    private void parseVipStatus(String result){
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(TextUtils.equals("true",jsonObject.getString("result"))){
                    // Takes the raw JSON value, so the deadline must arrive as a JSON whole number
                    // that JSONObject holds as an Integer for this cast.
                    deadline = (Integer) jsonObject.get("deadline");
                    deadlineValid = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 授权
     */
    private void requestAdConfig(){
        // Shows the loading dialog that showAdOrMenu dismisses when message 5 arrives.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resutl =  OttApi.fetchAd(channelType,apkType,dataManager.getAuthority());
                handler.obtainMessage(5, resutl).sendToTarget();
            }
        }).start();
    }
    private void showAdOrMenu(String result){
        dismissLoading();
        if(!TextUtils.isEmpty(result)){
            try {
                // The menu is requested before the ad JSON is parsed, so a malformed ad reply
                // still leads to the menu; an empty reply requests it in the else branch instead.
                requestHeadMenu();
                JSONObject jsonObject = new JSONObject(result);
                boolean success = false;
                String adPic = null ;
                String btnPic = null;
                String adVieo = null;
                // Only the presence of the "ottAdApk" key decides whether the ad screen opens; its
                // picture, button image and video are passed on as extras.
                if(jsonObject.has("ottAdApk")){
                    success = true;
                    OttAdApk ottAdApk = JsonParser.parseObject(
                            jsonObject.getString("ottAdApk"), OttAdApk.class);
                    adPic = ottAdApk.getPicture();
                    btnPic = ottAdApk.getButton01_pic();
                    adVieo = ottAdApk.getAd_video();
                }
                if(success) {
                  Intent  intent2 = new Intent(Home_V2_Activity.this,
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
        // Each call opens the dialog again; message 200 dismisses it.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is expected to be a JSON array of menu entries; it is posted as
                // message 200 whatever its content.
                String result = OttApi.fetchConfig("OTT_HOME_HEAD_MENU",
                        apkType,channelType,moduleType,dataManager.getAuthority());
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
                        // Empty text and the literal string "null" mean no menu: no tabs are built
                        // and configs keeps its previous value.
                        if (!"".equals(apkInfo) && !"null".equals(apkInfo)) {

                            JSONArray jsonArray = new JSONArray(apkInfo);

                            configs = new ArrayList<Config>();

                            for (int i = 0 ; i < jsonArray.length(); i++) {
                                Config config = com.mj.payment.util.JsonParser.parseObject(jsonArray.getString(i), Config.class);

                                configs.add(config);
                            }

                            if (configs!=null && configs.size()>0){
                                // Whichever of message 200 and message 6 comes second builds the
                                // pager: here the status is already known, otherwise the menu
                                // waits in configs with menuPending set.
                                if (vipStatusHandled) {
                                    initViewPager();
                                } else {
                                    menuPending = true;
                                }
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
                    // The ad reply is also run through parseVipStatus, so a "result" of "true"
                    // with a "deadline" there sets the deadline as well.
                    parseVipStatus(result);
                }
                break;
                case 6:{
                    String result = (String) msg.obj;
                    parseVipStatus(result);
                    // Marked handled even when parsing found no deadline, so the menu is not held
                    // back by a failed status reply.
                    vipStatusHandled = true;
                    if (menuPending) {
                        menuPending = false;
                        initViewPager();
                    }
                }
                break;
            }
        }
    };




    /**
     * 初始化栏目
     */
    private void initViewPager() {
        // Creates a new adapter each time, replacing any earlier set of tabs.
        tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        Fragment fragment;
        Config config;
        int i ;
        for (i=0; i < configs.size(); i++) {
            config = configs.get(i);

            Bundle bundle = new Bundle();
            // The tab type follows the entry's kind: empty gives the user center with the stored
            // days, "free" gives the free-channel tab, any other value gives a movie panel that
            // receives the whole entry.
            if(TextUtils.isEmpty(config.getKind())){
                fragment = new UserCenterFragment2();
                bundle.putInt("days", (Integer)SharedPrefsUtil.get(this,"days",0));
            }else if(TextUtils.equals("free",config.getKind())){
                fragment = new FreeChannelApkFragment();
                // Without a valid deadline the free tab keeps its fragment but loses its title.
                // This must happen before setTag below, which reads the title. Only values set
                // before the pager is built reach the fragment.
                if(deadlineValid) {
                    bundle.putInt("deadline", deadline);
                    bundle.putString("userId", (String) SharedPrefsUtil.get(this, "u_code", ""));
                }else {
                    config.setTitle("");
                }
            }else {
                fragment = new MoviePanelFragment();
                bundle.putSerializable("config",config);
            }
            ((BaseFragment)fragment).setTag(config.getTitle());
            // Every tab also gets its index and the shared request values, including the session
            // taken from dataManager.
            bundle.putInt("position",i);
            bundle.putString("apkType",apkType);
            bundle.putString("channelType",channelType);
            bundle.putString("JSESSIONID",dataManager.getAuthority());
            fragment.setArguments(bundle);
            tabAdapter.addFragment((BaseFragment) fragment);
        }

        tabAdapter.notifyDataSetChanged();

        // 设置适配器
        mainViewPager.setAdapter(tabAdapter);
        // 设置tab与viewpager关联
        final View tabLayout = findViewById(R.id.tabs);
        // Only a tabs view that implements ViewPagerAware is linked to the pager; otherwise the
        // pager runs without a linked tab row.
        if (tabLayout != null && tabLayout instanceof ViewPagerAware) {
            ((ViewPagerAware) tabLayout).setViewPager(mainViewPager);
        }
        // Opens at index 1, the second tab.
        mainViewPager.setCurrentItem(1);

        mainViewPager.setOffscreenPageLimit(0);
        mainViewPager.requestLayout();
        mainViewPager.requestFocus();

        // Build.VERSION.SDK is the API level as a string; the slide transition is applied only
        // above level 5.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Back does not close the home screen directly; the exit screen's result, with request code 0,
     * is handled in onActivityResult.
     */
    public void onBackPressed() {
        //弹出退出框
        Intent i = new Intent(Home_V2_Activity.this, ExitActivity.class);
        startActivityForResult(i, 0);
    };

    @SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // Result code 0 is the value of Activity.RESULT_CANCELED, which the platform
                    // also returns when the exit screen closes without setting a result; in that
                    // case the activity finishes and the whole process ends.
                    case 0:
                        finish();
                        System.exit(0);
                        break;
                    default:
                        break;
                }
        }
    }

}
