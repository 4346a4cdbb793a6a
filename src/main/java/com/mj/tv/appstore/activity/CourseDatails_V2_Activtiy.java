/*
 * Shows a topic's groups as a row of radio-button tabs above a ViewPager of CourseDetailFragment
 * pages. loadZtData reads the topic id from the intent and fetches the groups with
 * OttApi.fetchTopicGroup on a worker thread. The handler parses the JSON array into ztGroups, and
 * showZtGroups builds the tabs before the pager, because setupPager sizes its fragment list from
 * tabButtons. Tabs and pages stay in step both ways: focusing or clicking a tab moves the pager,
 * and a page change checks the matching tab through selectTab, which also scrolls the tab strip
 * using the offset field. Back either finishes the screen or, for an external launch, reopens
 * MainActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.usercenter.CourseDetailFragment;
import com.mj.tv.appstore.adapter.CourseGridAdapter;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.ZoomPageTransformer;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;
import com.mj.tv.appstore.util.ActivityStack;
import com.open.androidtvwidget.view.GridViewTV;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseDatails_V2_Activtiy extends BaseActivity { 
	
    private List<Fragment> fragments;
    
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private TextView titleText;
    /**
     * Parsed groups in server order. Index i matches tab i and page i.
     */
    private List<Ztgroup> ztGroups;
    
    /**
     * Filled by initTitle with one button per group. It is null until data arrives, which the
     * focus listener checks.
     */
    private RadioButton[] tabButtons;
    private RadioGroup tabGroup;
    private LinearLayout rootLayout;
    private HorizontalScrollView tabScroll;
    /**
     * Horizontal scroll position of the tab strip as tracked by this class, in pixels. It changes
     * only together with each smoothScrollBy call and is never read back from the view.
     */
    private int offset = 0;
    /**
     * Visible width of the tab strip, read again before each scroll calculation.
     */
    private int tabScrollWidth = 0;
    private Intent intent;
    /**
     * Id of the group to open first; setupPager compares it with each group's id to choose the
     * starting tab.
     */
    private String ztId;
	/**
	 * Written on the worker thread and also passed in the handler message, which is the copy that
	 * gets parsed.
	 */
	private String result;
	private String otherApkType;
	private TopicsRes topicsRes;
	private String apkType;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_course_datails_v2);
        
		// The topics extra supplies the grade id given to every page; otherApkType is passed on to
		// the fetch.
		topicsRes = (TopicsRes) getIntent().getSerializableExtra("topics");
		otherApkType = getIntent().getStringExtra("otherApkType");

        ActivityStack.getInstance().addActivity(new SoftReference<>(this));

		if (channelType.contains("kuyu")) {
		}

        apkType = (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
        viewPager = (ViewPager) this.findViewById(R.id.vp_course_datails_viewpager);
        titleText = (TextView) this.findViewById(R.id.tv_Course_Datails_Title);
        rootLayout = (LinearLayout) this.findViewById(R.id.ll_course_datails_activity);
        tabGroup = (RadioGroup) this.findViewById(R.id.rg_course_datails_title);
        tabScroll = (HorizontalScrollView) this.findViewById(R.id.hs_course_title_h_sv);
        //进入专题的ID
        loadZtData();
    }
    
    
    private void loadZtData(){
    	intent = getIntent();
        //1. 获取id；
        ztId = intent.getStringExtra("start_activity_zt_id");
        // Without an id nothing is fetched and no tabs or pages are built.
        if (TextUtils.isEmpty(ztId)) {
        	 System.out.println("专题id：为空");
        }else{
            //2. 请求服务器，获取数据
            new Thread(new Runnable() {
				public void run() {
					result = OttApi.fetchTopicGroup(ztId,
							otherApkType, uri.getAuthority());
					// Message 200 carries the reply to the main thread.
					handler.obtainMessage(200,result).sendToTarget();
				}
			}).start();
            
        }
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		if(msg.what == 200){
    			// The loading indicator is dismissed before any check, so it closes even on an
    			// empty reply.
    			dismissLoading();
                String remoteJson = (String)msg.obj;
                // An empty reply or the literal text "null" is dropped: no tabs are built and no
                // toast is shown.
                if (TextUtils.isEmpty(remoteJson) || "null".equals(msg.obj)) {
				} else {
                try {
					JSONArray jsonArray = new JSONArray(remoteJson);
					ztGroups = new ArrayList<Ztgroup>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element is read back as a JSON string and mapped onto a
						// Ztgroup by JsonParser.
						Ztgroup fajs = JsonParser.fromJson(jsonArray.getString(i), Ztgroup.class);
							ztGroups.add(fajs);
					}
					showZtGroups();

				}  catch (JSONException e) {
					 // A malformed element aborts the loop before showZtGroups, so groups parsed
					 // up to that point are not shown.
					 e.printStackTrace();
				}
			}
    	}
    	}
    };
    

    
	/**
	 * 显示专题分组数据
	 */
	private void showZtGroups() {
		// 专题
		if (ztGroups != null && ztGroups.size() > 0) {
			titleText.setVisibility(View.VISIBLE);
			// The first group's title heads the screen. With no groups, a toast reports missing
			// data instead.
			titleText.setText(ztGroups.get(0).getGroup_title());
			rootLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
			// initTitle must run first, because setupPager loops over and indexes tabButtons.
			initTitle();
			setupPager();
		} else {
			titleText.setVisibility(View.GONE);
			Toast.makeText(CourseDatails_V2_Activtiy.this, R.string._data_is_null, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void setupPager() {
		fragments = new ArrayList<Fragment>();

		// 3.1. FragmentList中加载模板
		for (int i = 0; i < tabButtons.length; i++) {
			// 用于存放Fragment传递过去的参数
			Bundle bundle = null;
			// 设置我们显示的Fragment
			CourseDetailFragment f = new CourseDetailFragment();
			// Each page gets its index, its group, the grade id, the server authority, apk type
			// and channel type as arguments.
			bundle = new Bundle();
			bundle.putInt("position", i);
			// 模板内容:通过position获取当前pos的模板
			bundle.putSerializable("ztgroup", ztGroups.get(i));
			bundle.putString("gradeId", topicsRes.getGrades().getId());
            bundle.putString("authority", uri.getAuthority());
            bundle.putSerializable("apkType", apkType);
            bundle.putSerializable("channelType",
                    (String) SharedPrefsUtil.get(getApplication(), "channel_type", ""));
            
			// 将参数传递给Fragment;
			f.setArguments(bundle);
			// 加入fragments
			fragments.add(f);
		}
		// 3.2. Fragment列表适配器
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments); 
		viewPager.setPageTransformer(true, new ZoomPageTransformer());
		viewPager.setAdapter(pagerAdapter);
		// 3.3. ViewPager事件监听
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		setPagerScrollDuration(viewPager, 1000);
		tabScroll.setSmoothScrollingEnabled(true);
		//刷新时viewPager的当前选中页
		for (int i = 0; i < ztGroups.size(); i++) {
			// Checks the tab whose group id equals ztId. If no group matches, every tab ends up
			// unchecked, including the one initTitle checked.
			if(ztGroups.get(i).getZhztinfoid().equals(ztId)){
				tabButtons[i].setChecked(true);
				tabButtons[i].requestFocus();
				viewPager.setCurrentItem(i);
				//从右向左滑
				RadioButton to = tabButtons[i];
				tabScrollWidth = tabScroll.getWidth();
				// If the tab's right edge is past the visible window, scroll right by the
				// overhang. Example: width 800, offset 0, right 950 scrolls 150 and offset becomes
				// 150. Then, if the left edge is before offset, scroll back: left 100 scrolls -50
				// and offset becomes 100.
				if((tabScrollWidth + offset) < to.getRight()){
					tabScroll.smoothScrollBy(to.getRight()-(tabScrollWidth + offset),0);
					offset += to.getRight()-(tabScrollWidth + offset);
				}
				//从左向右滑动
				if(offset > to.getLeft()){
					tabScroll.smoothScrollBy(to.getLeft()-offset,0);
					offset += to.getLeft()-offset;
				}
			}else{
				tabButtons[i].setChecked(false);
			}
		}
	}
    
    // 页面切换时同步选中对应的标题
    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageSelected(int position) {
            // Routes the tab at the selected index through selectTab, so a swipe updates both the
            // check state and the strip scroll.
            for (int i = 0; i < tabButtons.length; i++) {
                if (position == i) {
                    selectTab(tabButtons[i]);
                }
            }
        }
        
    }
	
	
	/**
	 * 初始化title
	 */
	private void initTitle() {
	//1.加载各个title
		tabButtons = new RadioButton[ztGroups.size()];
		for (int i = 0; i < ztGroups.size(); i++) {
			tabButtons[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_course, null);
			// Ids are derived from the index; selectTab and the focus listener later match tabs by
			// these ids.
			tabButtons[i].setId(i + 2184);
			tabButtons[i].setText(ztGroups.get(i).getZhztinfo_title());
			// Scales the dimension by 160 over densityDpi before setTextSize. Example: 36 px at
			// 240 dpi gives 24.
			tabButtons[i].setTextSize(
			        getResources().getDimension(R.dimen.w_24) * 160.0F / densityDpi);
			// 给button添加焦点监听处理
			tabButtons[i].setOnFocusChangeListener(new TabFocusListener());
			tabButtons[i].setOnClickListener(new TabClickListener(i));
			// 设置背景
			tabButtons[i].setBackgroundResource(R.drawable.head_title_radiobutton_bg);
			// 添加到子节点
			tabGroup.addView(tabButtons[i]);
		}
		
		// The first tab is checked by default; setupPager may then move the check to the requested
		// group.
		tabButtons[0].setChecked(true);
	}



    /**
     * 选中一个tab按钮时处理的逻辑
     * @param tab 选中的那个按钮
     */
    private void selectTab( RadioButton tab) {

        // Checks only the tab with the matching id, moves the pager to its index and scrolls the
        // strip as setupPager does, so the tab is fully visible.
        for (int i = 0; i < tabButtons.length; i++) {
            //单选选中一个，设置为TRUE；其他的都设置为False
            if (tabButtons[i].getId() == tab.getId()) {
                tabButtons[i].setChecked(true);
                viewPager.setNextFocusDownId(i + 2457);
                viewPager.setCurrentItem(i);
                //从右向左滑		
				RadioButton to = tabButtons[i];
				tabScrollWidth = tabScroll.getWidth();
				if((tabScrollWidth + offset) < to.getRight()){
					tabScroll.smoothScrollBy(to.getRight()-(tabScrollWidth + offset),0);
					offset += to.getRight()-(tabScrollWidth + offset);
				}
				//从左向右滑动
				if(offset > to.getLeft()){
					tabScroll.smoothScrollBy(to.getLeft()-offset,0);
					offset += to.getLeft()-offset;
				}
			}else{
				tabButtons[i].setChecked(false);
            }
        }
    }

	
	/**
	 * Focusing a tab clears the highlighted item in the current page's grid, then moves the pager
	 * to that tab's page. The page change in turn runs selectTab through the page listener.
	 */
	private class TabFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 得到焦点
			if ((tabButtons != null) && (hasFocus)) {
				// 取消之前选中的FRAGMENT中的CURRENT
				Fragment selected = pagerAdapter.currentFragment;
				// Nothing is cleared while the adapter has no current fragment.
				if(selected!=null){
					GridViewTV gv = (GridViewTV) selected.getView().findViewById(R.id.fragment_course_datails_gv_v2);
	 					if(gv!=null){
						CourseGridAdapter cga = (CourseGridAdapter) gv.getAdapter();
						if(cga!=null){
							cga.setSelectedPosition(-1);
						}
					}
				}
				for (int i = 0; i < tabButtons.length; i++) {
					if (tabButtons[i].getId() == v.getId()) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		}
	}
    
    /**
     * 点击标题时切换 ViewPager
     */
    private class TabClickListener implements View.OnClickListener {

        /** click的那个模板项的position值 */
        private int number;

        public TabClickListener(int number) {
            // 保存状态值
            this.number = number;
        }

        @Override
        public void onClick(View v) {
            // A click goes straight to selectTab with the stored index and skips the grid clearing
            // that focus does.
            selectTab(tabButtons[number]);
        }
    }
    
    @Override
    public void onBackPressed() {
    	// When the extern flag is true, back opens MainActivity with channelType, apkType and
    	// isFree taken from this intent plus the package name, then finishes. Otherwise it only
    	// finishes; neither path calls the default back handling.
    	if(getIntent().getBooleanExtra("extern", false)){
    		Intent intent = new Intent(CourseDatails_V2_Activtiy.this,
                    MainActivity.class);
            intent.putExtra("channelType",
                    getIntent().getStringExtra("channelType"));
            intent.putExtra("apkType",
                    getIntent().getStringExtra("apkType"));
            boolean isFree = getIntent().getBooleanExtra("isFree",false);
            intent.putExtra("isFree", isFree);
            intent.putExtra("packageName", getPackageName());
            startActivity(intent);
            finish();
    	}else{
	        finish();
    	}
    }


	@Override
	public void onPause() {
		if (channelType.contains("kuyu")) {
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		if (channelType.contains("kuyu")) {
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (channelType.contains("kuyu")) {
		}

		super.onDestroy();
	}


}
