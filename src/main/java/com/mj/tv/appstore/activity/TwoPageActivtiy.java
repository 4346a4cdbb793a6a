/*
 * Shows the course groups of one topic as a row of radio-button tabs above a ViewPager of
 * TopicCourseFragment pages. onCreate binds the views and calls loadData, which fetches the group
 * list on a background thread and posts it to the handler as message 200. On the main thread the
 * handler parses the JSON array into ztGroups and calls showData. showData calls initTitle before
 * setupPager, because setupPager sizes its loop on the titleButtons array that initTitle builds.
 * Clicks, page swipes and tab focus all lead to selectTab or setCurrentItem, and these share the
 * offset field to keep the chosen tab scrolled into view.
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
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.util.JsonParser;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.CourseGridAdapter;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.activity.usercenter.TopicCourseFragment;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.sdk.ott.OttApi;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TwoPageActivtiy extends BaseActivity {
	/** 菜单按钮 */
	private RadioButton[] titleButtons;
	private RadioGroup titleGroup;
	private HorizontalScrollView titleScrollView;
	private List<Ztgroup> ztGroups;
	private List<Fragment> fragments;
	/**
	 * Horizontal scroll position of titleScrollView, as this class has tracked it from its own
	 * smoothScrollBy calls; setupPager and selectTab both read and update it.
	 */
	private int offset = 0;// 滚动偏移量
	/**
	 * Visible width of the tab strip, read again before each scroll calculation.
	 */
	private int scrollWidth = 0;
	// 专题id
	private String topicId;
	// 页面适配器
	private FragmentListAdapter pagerAdapter;
	// 滑动视图
	private ViewPager viewPager;
	private LinearLayout contentLayout;
	// 标题
	private TextView titleView;
	private String apkType;
	private TopicsRes topicsRes;
	private String otherApkType;
	private Intent intent;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_two_page);
		// Supplies the grade id that setupPager passes to every page, so it has to be present by
		// the time the groups arrive.
		topicsRes = (TopicsRes) getIntent().getSerializableExtra("topics");
		otherApkType = getIntent().getStringExtra("otherApkType");
		ActivityStack.getInstance().addActivity(new SoftReference<>(this));
		apkType = (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
		viewPager = (ViewPager) findViewById(R.id.vp_course_datails_viewpager);
		titleView = (TextView) findViewById(R.id.tv_Course_Datails_Title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_course_datails_activity);
		titleGroup = (RadioGroup) findViewById(R.id.rg_course_datails_title);
		titleScrollView = (HorizontalScrollView) findViewById(R.id.hs_course_title_h_sv);
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		intent = getIntent();
		// The same id selects the request and later picks which tab starts checked in setupPager;
		// when it is empty nothing is requested and the page stays without tabs.
		topicId = intent.getStringExtra("start_activity_zt_id");
		if (TextUtils.isEmpty(topicId)) {
			System.out.println("专题id：为空");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call runs off the main thread; the raw string, possibly null, is
					// handed to the handler so that all view work happens on the main thread.
					result = OttApi.fetchTopicGroup(topicId, otherApkType, session.getAuthority());
					handler.obtainMessage(200, result).sendToTarget();
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接受服务器数据返回消息
			if (msg.what == 200) {
				// An empty body or the literal text null is dropped without a toast, so only a
				// response that parses reaches showData.
				if (!TextUtils.isEmpty((String) msg.obj) && !"null".equals(msg.obj)) {
					try {
						JSONArray groupArry = new JSONArray((String) msg.obj);
						ztGroups = new ArrayList<Ztgroup>();
						// Each array element is parsed on its own and kept in server order, which
						// becomes the tab and page order.
						for (int i = 0; i < groupArry.length(); i++) {
							Ztgroup ztGroup = JsonParser.parseObject(groupArry.getString(i), Ztgroup.class);
							ztGroups.add(ztGroup);
						}
						// 加载数据到控件
						showData();
					} catch (JSONException e) {
						// A malformed array leaves ztGroups partly filled and skips showData, so
						// no tabs appear.
						e.printStackTrace();
					}
				}
			}

		}
	};

	private void showData() {
		if (ztGroups != null && ztGroups.size() > 0) {
			titleView.setVisibility(View.VISIBLE);
			// The heading comes from the first group only.
			titleView.setText(ztGroups.get(0).getGroup_title());
			contentLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
			initTitle();
			setupPager();
		} else {
			// 隐藏标题栏
			titleView.setVisibility(View.GONE);
			// 群组为空
			Toast.makeText(this, R.string._data_is_null, Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * 向ViewPager中填充fragment
	 */
	private void setupPager() {

		fragments = new ArrayList<Fragment>();
		// One page per tab: page index i gets ztGroups.get(i), so the button array and the group
		// list must stay the same length.
		for (int index = 0; index < titleButtons.length; index++) {
			Fragment fragment = null;
			// 使用课程专题页面片段
			fragment = new TopicCourseFragment();
			// 分别传递集合id和窗口位置参数设置
			Bundle bundle = new Bundle();
			bundle.putInt("position", index);
			bundle.putSerializable("ztgroup", ztGroups.get(index));
			bundle.putString("gradeId", topicsRes.getGrades().getId());
			bundle.putString("authority", session.getAuthority());
			bundle.putSerializable("apkType", apkType);
			bundle.putSerializable("channelType", (String) SharedPrefsUtil.get(getApplication(), "channel_type", ""));
			// 设置参数
			fragment.setArguments(bundle);
			// 添加进片段集合
			fragments.add(fragment);
		}
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// 添加页面切换监听器
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// 预加载页面数量
		viewPager.setOffscreenPageLimit(2);
		for (int i = 0; i < ztGroups.size(); i++) {
			// Opens on the group whose zhztinfoid equals the incoming id; if none matches, every
			// button ends unchecked, overriding the default set by initTitle, and the pager stays
			// on page 0.
			if (ztGroups.get(i).getZhztinfoid().equals(topicId)) {
				titleButtons[i].setChecked(true);
				titleButtons[i].requestFocus();
				viewPager.setCurrentItem(i);
				RadioButton tab = titleButtons[i];
				// Scroll arithmetic: with width 600, offset 0 and a tab right edge of 750, the
				// strip scrolls by 150 and offset becomes 150; a tab whose left edge is 100 while
				// offset is 150 scrolls back by 50, and offset becomes 100.
				scrollWidth = titleScrollView.getWidth();
				if (scrollWidth + offset < tab.getRight()) {
					titleScrollView.smoothScrollBy(tab.getRight() - (scrollWidth + offset), 0);
					offset = offset + (tab.getRight() - (scrollWidth + offset));
				}
				if (offset > tab.getLeft()) {
					titleScrollView.smoothScrollBy(tab.getLeft() - offset, 0);
					offset = offset + (tab.getLeft() - offset);
				}
			} else {
				titleButtons[i].setChecked(false);
			}
		}
	}

	/**
	 * 初始化标题按钮(生成RadioButton组)
	 */
	private void initTitle() {
		// RadioButton按钮数量
		titleButtons = new RadioButton[ztGroups.size()];
		// 初始化标题按钮集合
		for (int i = 0; i < ztGroups.size(); i++) {
			// 实例化变量
			titleButtons[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_course, null);
			// 设置按钮的id
			titleButtons[i].setId(i + 2184);
			// 设置文字
			titleButtons[i].setText(ztGroups.get(i).getZhztinfo_title());
			// 设置文字为粗体格式
			titleButtons[i].getPaint().setFakeBoldText(true);
			// Converts a pixel dimension to a density-independent size for setTextSize: 64 px at
			// densityDpi 320 gives 64 * 160 / 320 = 32.
			titleButtons[i].setTextSize(getResources().getDimension(R.dimen.w_32) * 160 / densityDpi);
			// 添加焦点监听器
			titleButtons[i].setOnFocusChangeListener(new TabFocusListener());
			// The click listener captures index i, so it looks up its own button when clicked; ids
			// are i + 2184, which gives 2184 for the first tab.
			titleButtons[i].setOnClickListener(new TabClickListener(i));
			// 设置背景资源
			titleButtons[i].setBackgroundResource(R.drawable.head_title_radiobutton_bg);
			// 添加到组类布局中
			titleGroup.addView(titleButtons[i]);
		}
		// 默认选择第一项
		titleButtons[0].setChecked(true);
	}

	/**
	 * 通过点击事件处理类来触发选择选项卡动态加载和调控
	 */
	private class TabClickListener implements View.OnClickListener {
		/**
		 * Index in titleButtons of the tab this listener acts for.
		 */
		private int number;

		/**
		 * @param number 指定标题栏指定的数字
		 */
		public TabClickListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			selectTab(titleButtons[number]);
		}
	}

	/**
	 * 当标题栏的按钮后选择后调用
	 * @param tab
	 */
	private void selectTab(RadioButton tab) {
		for (int i = 0; i < titleButtons.length; i++) {
			// Matches by view id, which initTitle makes unique per tab, and unchecks every other
			// button so that only one stays checked.
			if (titleButtons[i].getId() == tab.getId()) {
				titleButtons[i].setChecked(true);
				// Changing the pager item can fire onPageSelected, which calls back into selectTab
				// for the same tab.
				viewPager.setCurrentItem(i);
				RadioButton tab2 = titleButtons[i];
				scrollWidth = titleScrollView.getWidth();
				// Same two-step correction as in setupPager: first bring the tab's right edge into
				// view, then its left edge, adding the scrolled amount to offset each time.
				if (scrollWidth + offset < tab2.getRight()) {
					titleScrollView.smoothScrollBy(tab2.getRight() - (scrollWidth + offset), 0);
					offset = offset + (tab2.getRight() - (scrollWidth + offset));
				}
				if (offset > tab2.getLeft()) {
					titleScrollView.smoothScrollBy(tab2.getLeft() - offset, 0);
					offset = offset + (tab2.getLeft() - offset);
				}
			} else {
				titleButtons[i].setChecked(false);
			}
		}
	}

	/**
	 * 界面切换监听器 ViewPager切换调用的方法
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int positon, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab strip in step when the user swipes pages; only the tab at the new
			// position is selected.
			for (int i = 0; i < titleButtons.length; i++) {
				if (position == i) {
					// 如果为当前item则调用选择选项卡调整方法
					selectTab(titleButtons[i]);
				}
			}
		}

	}

	/**
	 * 标题选项卡的焦点监听函数
	 */
	private class TabFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 当前页卡
			Fragment currentFragment = pagerAdapter.currentFragment;
			CourseGridAdapter adapter = null;
			if (null != currentFragment) {
				// 取得当前fragment的视图
				View mainView = currentFragment.getView();
				// 专题产品的GridView
				GridView productGrid = (GridView) mainView.findViewById(R.id.fragment_course_datails_gv_v2);
				// The grid may be absent from the page's view, in which case its selection is left
				// alone.
				if (null != productGrid) {
					adapter = (CourseGridAdapter) productGrid.getAdapter();
				}
			}
			// 如果不为空并且获得焦点
			if (null != titleButtons && hasFocus) {
				if (null != adapter) {
					adapter.setSelectedPosition(-1);
				}
				for (int index = 0; index < titleButtons.length; index++) {
					// 当触动的是title按钮时，显示页面也随动
					if (titleButtons[index].getId() == v.getId()) {
						viewPager.setCurrentItem(index);
					}
				}
			} else {
				// When a tab loses focus, 0 is passed to setSelectedPosition, which marks the
				// grid's first item.
				if (null != adapter) {
					adapter.setSelectedPosition(0);
				}
			}
		}
	}
}
