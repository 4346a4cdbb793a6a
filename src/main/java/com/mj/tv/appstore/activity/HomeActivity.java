/*
 * Builds the home screen. On start it asks the server for the free-trial deadline, may show an ad
 * screen, and loads the top-menu configuration, which becomes one radio tab and one
 * HomeCourseFragment page per entry. Each server call runs on its own thread and posts its raw
 * string to the main-thread handler (6 for the deadline, 5 for the ad, 200 for the menu), which
 * parses the reply and updates the views. The tab listeners and the pager listener keep
 * selectedTab, the checked tab and the current page in step. selectedTab is saved on back, so the
 * next launch reopens that tab.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsaria.update.UpdateSdk;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.usercenter.HomeCourseFragment;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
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

@SuppressWarnings("rawtypes")
public class HomeActivity extends BaseActivity {

    private LinearLayout mainLayout;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    /**
     * Trial length in days, passed to FreeChannelApkActivity; it stays 0 until a reply whose
     * result is "true" arrives.
     */
    private Integer deadline = 0;

    private List<Fragment> fragments;
    private ImageView xiaomiAdImage;

    private ImageButton productButton;
    private ImageButton meButton;
    private RadioButton[] tabButtons;
    /**
     * Index of the selected tab, with -1 meaning none. It is loaded from the historyPage
     * preference in onCreate and written back in onBackPressed.
     */
    private int selectedTab = -1;

    /**
     * Entries parsed by handleMenuResult; the tab and the page at index i both come from
     * configs.get(i), so tab indexes and page indexes match.
     */
    private List<Config> configs;
    private String result;

    private String channelType;
    private String apkType;
    private String updateAppKey;

    /**
     * Worker-thread replies reach the views through this handler. The ad reply (5) is also passed
     * to handleDeadlineResult, so a result field in it sets the product button in the same way a
     * deadline reply does.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //请求数据返回结果
                case 6:
                    String deadlineBack = (String) msg.obj;
                    handleDeadlineResult(deadlineBack);
                    break;
                case 5:
                    String adBack = (String) msg.obj;
                    handleAdResult(adBack);
                    //广告接口的返回同样按截止时间结果处理
                    handleDeadlineResult(adBack);
                    break;
                case 200:
                    String resultBack = (String) msg.obj;
                    handleMenuResult(resultBack);
                    break;
            }
        }
    };

    // 初始化Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The cast expects the preference to hold an Integer; -1 is returned when no tab was
        // saved.
        selectedTab = (Integer) SharedPrefsUtil.get(HomeActivity.this, "historyPage", -1);
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));

        initViews();
    }

    /**
     * 初始化UI views
     */
    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_home_main_layout);
        tabGroup = (RadioGroup) findViewById(R.id.rd_home_activity_title);
        viewPager = (ViewPager) findViewById(R.id.vp_home_course_viewpager);
        xiaomiAdImage = (ImageView)findViewById(R.id.iv_home_activity_xiomiyysd_img);
        productButton = (ImageButton) findViewById(R.id.iv_home_activity_product_);
        meButton = (ImageButton) findViewById(R.id.iv_home_activity_me);
        productButton.setOnClickListener(new NavButtonClickListener());
        meButton.setOnClickListener(new NavButtonClickListener());

        //获取渠道类型
        channelType = dataManager.getChannelType();
        //回去apk的类型
        apkType = (String) SharedPrefsUtil.get(this, "apk_type", "");

        //获取更新的appkey
        updateAppKey = getIntent().getStringExtra("dalsaria_update_appkey");

        // Only the XiaoMi channel shows the extra image; for other channels the layout's own
        // visibility stays.
        if(TextUtils.equals("XiaoMi", channelType)){
            xiaomiAdImage.setVisibility(View.VISIBLE);
        }

        //背景
        mainLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
        //如果是当贝市场的渠道，则调用升级
        if(channelType.equals("DalsaRia")){
            // The update SDK is created only for this channel, with the key passed in the
            // launching intent.
            UpdateSdk update = new UpdateSdk(HomeActivity.this, updateAppKey);
            update.setChannel(channelType);
            update.z(false);
            update.b(true);
        }
        // The deadline request always starts and runs alongside the ad or menu request below, so
        // their replies may reach the handler in either order.
        requestDeadlineInfo();
        //获取保存的天数
        Integer day = (Integer) SharedPrefsUtil.get(getApplication(), "days", 0);
        //小米渠道且天数超过365，直接加载首页菜单
        if(channelType.equals("XiaoMi") && day > 365){
            // Every branch ends up loading the menu, either directly or through handleAdResult
            // after the ad reply. For example, XiaoMi with 400 saved days loads directly; any
            // channel with 10 days fetches the ad first; a non-XiaoMi channel with 400 days loads
            // directly because 400 is not below 15.
            loadHomeMenu();
        } else {
            if(day < 15){
                //天数小于15时先请求广告信息
                requestChannelInfo();
            } else {
                loadHomeMenu();
            }
        }
    }

    /*请求当前获得授权的截止时间*/
    private void requestDeadlineInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the apkType and channelType fields as set in initViews and posts the reply
                // as message 6.
                String deadlineReslt = OttApi.fetchFreeChannelApk(apkType, channelType);

                handler.obtainMessage(6, deadlineReslt).sendToTarget();
            }
        }).start();
    }

    /**
     * 请求返回结果处理
     *
     * @param result
     */
    private void handleDeadlineResult(String result) {
        // An empty reply leaves the product button as it is. With result "true", the deadline
        // value is cast to Integer and the button is shown; any other result hides it. A missing
        // key throws JSONException before any visibility change.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultCode = jsonObject.getString("result");
                //可免费试用时显示入口
                if(TextUtils.equals("true", resultCode)){
                    deadline = (Integer) jsonObject.get("deadline");
                    productButton.setVisibility(View.VISIBLE);
                } else {
                    productButton.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*请求广告信息*/
    private void requestChannelInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Rereads the channel and apk type from preferences on the worker thread,
                // replacing the channelType field that initViews set from dataManager; the
                // loadHomeMenu started later from handleAdResult reads this replaced value.
                channelType = (String) SharedPrefsUtil.get(getApplication(), "channel_type", "");
                apkType = (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
                String back = OttApi.fetchAd(channelType, apkType, dataManager.getAuthority());
                handler.obtainMessage(5, back).sendToTarget();
            }
        }).start();
    }

    /**
     * 请求返回结果处理
     *
     * @param result
     */
    private void handleAdResult(String result) {
        // The menu loads whether or not the reply is empty, and it loads before parsing, so a
        // malformed ad reply still gets the menu. When an ottAdApk key exists, its picture, button
        // picture and video are passed to ActivityActivity, which opens on top of the home screen.
        if (!TextUtils.isEmpty(result)) {
            try {
                loadHomeMenu();

                JSONObject jsonObject = new JSONObject(result);
                boolean isExistAD = false;
                if (jsonObject.has("ottAdApk")) {
                    isExistAD = true;
                }
                //广告图
                String advertiseImg = null;
                //广告图的按钮
                String advertiseBtn = null;
                //广告视频
                String advertiseVideo = null;

                if(isExistAD){
                    OttAdApk ottAdApk = JsonParser.fromJson(jsonObject.getString("ottAdApk"), OttAdApk.class);
                    advertiseImg = ottAdApk.getPicture();
                    advertiseBtn = ottAdApk.getButton01_pic();
                    advertiseVideo = ottAdApk.getAd_video();
                }

                if (isExistAD) {
                    Intent intent = new Intent(HomeActivity.this, ActivityActivity.class);
                    intent.putExtra("adPic", advertiseImg);
                    intent.putExtra("btnPic", advertiseBtn);
                    intent.putExtra("adVieo", advertiseVideo);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadHomeMenu();
        }
    }

    /*加载主题顶部菜单*/
    private void loadHomeMenu() {
        // The dialog opened here is closed in handleMenuResult, which runs for every reply,
        // including empty ones.
        showDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This local apkType, read from preferences, hides the field; the reply is also
                // stored in the result field before it is posted as message 200.
                String apkType = (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
                result = OttApi.fetchConfig("OTT_HOME_HEAD_MENU", apkType, channelType, null, dataManager.getAuthority());
                handler.obtainMessage(200, result).sendToTarget();
            }
        }).start();
    }

    /***
     * 处理头部menu返回数据
     *
     * @param result
     */
    private void handleMenuResult(String result) {
        dismissLoading();
        try {
            // Loading is dismissed before this check, so every early return still closes it. An
            // empty reply, a null reply and the literal text "null" end here with no tabs built.
            if ("".equals(result) || "null".equals(result) || TextUtils.isEmpty(result)) {
                return;
            }
            JSONArray array = new JSONArray(result);
            configs = new ArrayList<Config>();
            // Each array element is parsed separately into a Config; if reading an element throws
            // JSONException, the catch skips initViewPager.
            for (int i = 0; i < array.length(); i++) {
                Config config = JsonParser.fromJson(
                        array.getString(i), Config.class);
                configs.add(config);
            }

            if (configs != null && configs.size() > 0) {
                initViewPager();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*初始化viewpager*/
    private void initViewPager() {
        buildTabs(configs);

        // Creates one fragment per config, with its index, its Config and the authority string as
        // arguments, in the same order as the tabs built just above.
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < configs.size(); i++) {
            HomeCourseFragment fragment = new HomeCourseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putSerializable("config", configs.get(i));
            bundle.putString("authority", dataManager.getAuthority());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Keeps one page on each side of the current page alive, and sets the pager's scroll
        // duration to 1000 through setPagerScrollDuration.
        viewPager.setOffscreenPageLimit(1);
        setPagerScrollDuration(viewPager, 1000);
    }

    /**
     * 创建tabs
     *
     * @param tabNamess
     */
    @SuppressLint("InflateParams")
    private void buildTabs(final List<Config> tabNamess) {
        if (tabNamess == null || tabNamess.size() <= 0) {
            return;
        }
        // A single entry with no title gets no tab row: the group becomes unfocusable and
        // tabButtons stays unset.
        if (tabNamess.size() == 1 && TextUtils.isEmpty(tabNamess.get(0).getTitle())) {
            tabGroup.setFocusable(false);
            tabGroup.setFocusableInTouchMode(false);
            return;
        }

        tabButtons = new RadioButton[tabNamess.size()];
        for (int i = 0; i < tabNamess.size(); i++) {
            // An entry without a default image URL shows its title as text. An entry with one
            // loads its images through ButtonImageTask and is not given the title.
            tabButtons[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_view, null);
            if (TextUtils.isEmpty(tabNamess.get(i).getBtn_default())) {
                tabButtons[i].setText(tabNamess.get(i).getTitle());
            } else {
                ButtonImageTask buttonImageTask = new ButtonImageTask(tabNamess.get(i), tabButtons[i], i);
                buttonImageTask.execute(new String[0]);
            }

            // IDs run as 2184 + i, so each tab can name its neighbours for left and right focus
            // moves. With three tabs the IDs are 2184, 2185 and 2186, and the middle tab moves
            // right to 2186 and left to 2184; the first tab has no left target and the last has no
            // right target.
            tabButtons[i].setId(2184 + i);
            if (i < tabNamess.size() - 1) {
                tabButtons[i].setNextFocusRightId(2184 + 1 + i);
            }
            if (i > 0) {
                tabButtons[i].setNextFocusLeftId(2184 + i - 1);
            }
            tabButtons[i].setOnFocusChangeListener(new TabFocusListener());
            tabButtons[i].setOnClickListener(new TabClickListener(i));
            tabGroup.addView(tabButtons[i]);
        }
        // Restores the tab saved in historyPage when its index is still in range; for example, a
        // saved 4 with three tabs falls back to tab 0. The layout and the tab group are made
        // visible only once tabs exist.
        if (selectedTab != -1 && selectedTab < tabButtons.length) {
            tabButtons[selectedTab].requestFocus();
            selectTab(tabButtons[selectedTab]);
        } else {
            tabButtons[0].requestFocus();
            selectTab(tabButtons[0]);
        }

        mainLayout.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.VISIBLE);
    }

   /*选择tab*/
    private void selectTab(TextView tab) {
        // Matches tabs by view ID. The matching tab is checked and focused, the pager moves to it
        // and its index is recorded; every other tab is unchecked. The loop bound configs.size()
        // equals tabButtons.length whenever tabs were built.
        for (int i = 0; i < configs.size(); i++) {
            if (tabButtons[i].getId() == tab.getId()) {
                selectedTab = i;
                viewPager.setCurrentItem(i);
                viewPager.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_gridview_course));
                tabButtons[i].setChecked(true);
                tabButtons[i].requestFocus();
            } else {
                tabButtons[i].setChecked(false);
            }
        }
    }

    public class NavButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The deadline extra carries whatever the last handleDeadlineResult set, or 0 if no
            // reply has set it yet.
            if (v.getId() == R.id.iv_home_activity_product_) {
                Intent intent = new Intent(HomeActivity.this,  FreeChannelApkActivity.class);
                intent.putExtra("deadline", deadline);
                HomeActivity.this.startActivity(intent);
                // Build.VERSION.SDK is the API level as a string, and the slide transition is
                // applied only above level 5.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            if (v.getId() == R.id.iv_home_activity_me) {
                v.setBackgroundResource(R.drawable.home_me_button_focused_xml);
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, UserCenterActivity.class));
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe reselects the matching tab, so its checked state and focus follow the page.
            for (int i = 0; i < tabButtons.length; i++) {
                if (position == i) {
                    selectTab(tabButtons[i]);
                }
            }
        }
    }

    private class TabFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus alone selects a tab, so moving across the tabs changes the page without any
            // click.
            if (hasFocus) {
                for (int i = 0; i < configs.size(); i++) {
                    if (tabButtons[i].getId() == v.getId()) {
                        selectTab(tabButtons[i]);
                    }
                }
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        private int number;

        public TabClickListener(int position) {
            this.number = position;
        }

        @Override
        public void onClick(View v) {
            // A click only moves the pager; if the page changes, onPageSelected then calls
            // selectTab to update the checked state.
            selectedTab = number;
            viewPager.setCurrentItem(number);
        }
    }

    /**
     * Raw AsyncTask whose drawables travel through its fields rather than through the task result,
     * which loadButtonDrawables always returns as null.
     */
    private class ButtonImageTask extends AsyncTask {
        private Config config;
        private RadioButton button;
        private Drawable defaultDrawable;
        private Drawable focusedDrawable;
        private Drawable currentDrawable;
        private StateListDrawable backDrawable = new StateListDrawable();
        private int index;

        public ButtonImageTask(Config config, RadioButton button, int index) {
            this.config = config;
            this.button = button;
            this.index = index;
        }

        @Override
        protected Drawable doInBackground(Object[] params) {
            return loadButtonDrawables((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyButtonDrawable((Drawable) result);
        }

        protected Drawable loadButtonDrawables(String... params) {
            try {
                // The three images load in order, and an IOException stops at the failing one,
                // leaving it and any later images null.
                defaultDrawable = Drawable.createFromStream(new URL(config.getBtn_default()).openStream(),
                        "default" + index + ".jpg");
                focusedDrawable = Drawable.createFromStream(new URL(config.getBtn_focused()).openStream(),
                        "focused" + index + ".jpg");
                currentDrawable = Drawable.createFromStream(new URL(config.getBtn_current()).openStream(),
                        "current" + index + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyButtonDrawable(Drawable result) {
            getResources().getDimension(R.dimen.w_188);
            getResources().getDimension(R.dimen.h_122);
            // Weight 1 lets the image tabs share the group's leftover width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;

            button.setLayoutParams(layoutParams);
            // StateListDrawable uses the first entry added whose states all match. Focused states
            // therefore come first, then checked without focus, and the empty set comes last as
            // the fallback; placed earlier, the empty set would match every state.
            backDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, focusedDrawable);
            backDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            backDrawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, currentDrawable);
            backDrawable.addState(new int[]{android.R.attr.state_checked}, currentDrawable);
            backDrawable.addState(new int[]{}, defaultDrawable);
            button.setBackgroundDrawable(backDrawable);
            // The images can arrive after a tab is already selected, so selection is applied again
            // to refresh the checked and focused state.
            if (selectedTab != -1) {
                selectTab(tabButtons[selectedTab]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly: the tab index is saved for the next launch,
        // and ExitActivity is started with request code 0.
        SharedPrefsUtil.put(this, "historyPage", selectedTab);

        Intent intent = new Intent(HomeActivity.this, ExitActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is the value of RESULT_CANCELED, which is also what an activity returns
        // when it finishes without calling setResult. On this result the layout is hidden, this
        // activity finishes and the process ends through System.exit.
        if (requestCode== 0 && resultCode == 0) {
            mainLayout.setVisibility(View.GONE);
            finish();
            System.exit(0);
        }
    }

}
