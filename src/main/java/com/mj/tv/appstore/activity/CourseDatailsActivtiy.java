/*
 * Shows a topic group as horizontally paged course fragments with a focusable title strip for
 * remote-control navigation. onCreate binds the views and reads the grade id, and initData then
 * fetches the group JSON on a worker thread and posts the raw string to handler with code 200. The
 * handler parses it into Ztgroup objects. initUi then picks the background and title, initFragment
 * builds one CourseFragment per group, and initTitle builds a matching title tab for each. Pager
 * page and focused tab are kept in step: selecting a page focuses its tab, and focusing a tab
 * selects its page and recolors the titles.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.CourseFragment;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.AnimDepthPageTransformer;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程之一
 * 
 */
@SuppressLint("HandlerLeak")
public class CourseDatailsActivtiy extends BaseActivity {
	private TextView tvCourseTitle;
	/**
	 * Filled on the main thread by the handler. The fragment list, the tab arrays and both
	 * listeners index into it with the same positions.
	 */
	private List<Ztgroup> ztgroups;
	private ViewPager vpCourseList;
	private Intent intent;
	private String ztGroupId;
	private String pictrue;
	private String gradeId;
	private String result;
	private RelativeLayout.LayoutParams params;
	private LinearLayout llZtMainlayout,llTitleLayout;
	private int offset = 0;
	private int scrollViewWidth;
	/**
	 * Parallel to ztgroups: index i holds the tab views for group i.
	 */
	private TextView[] rvTitle ,rvUnitTitle;
	private LinearLayout[] ztListLls;
	/**
	 * Index of the group whose id matches ztGroupId. It stays 0 if no group matches.
	 */
	private Integer num = 0;	
	private List<Fragment> fragments;
	private FragmentListAdapter pageAdapter;
	private ImageView view;
	private HorizontalScrollView hsvTtitleScrollView;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this activity is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_course_datails);
		// Forwarded to every CourseFragment. It is set here, before the fetch is even started, so
		// it is ready when initFragment runs.
		gradeId =getIntent().getStringExtra(Constans.COURSE_PLAY_GRADE_ID);
		vpCourseList = (ViewPager) findViewById(R.id.vp_course_datails_viewpager);
		tvCourseTitle = (TextView) findViewById(R.id.tv_Course_Datails_Title);
		llZtMainlayout = (LinearLayout) findViewById(R.id.ll_course_datails_activity);
		llTitleLayout = (LinearLayout) findViewById(R.id.hs_ll_course_title);
		hsvTtitleScrollView = (HorizontalScrollView) findViewById(R.id.hs_course_title_h_sv);
		initData();
	}
	

	private void initData() {
		intent = getIntent();
		ztGroupId = intent.getStringExtra(Constans.START_ACTIVITY_ZT_ID);//获取到的数据
		pictrue =  (String) SharedPrefsUtil.get(this,Constans.HOME_TO_COURSE_BACKGROUP, "");
		// With no group id nothing is fetched and no loading dialog is shown, so the screen stays
		// empty.
		if (TextUtils.isEmpty(ztGroupId)) {
			System.out.println("专题id：为空");
		} else {
			showDialog();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The network call runs off the main thread. Its result goes back through a
					// Message because the views may only be changed on the UI thread.
					String apkType = (String) SharedPrefsUtil.get(getApplication(),"apk_type","");
					result = MJsdkManager.ztgroup(ztGroupId,apkType,preferencesManager.getAuthority());
					handler.obtainMessage(200, result).sendToTarget();
				}
			}).start();
		}
	}

	// 处理接口传过来的信息
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				dismissLoading();
				// Skips null, empty and literal "null" responses. In those cases the loading
				// dialog closes, but initUi never runs and no toast appears.
				if (!TextUtils.isEmpty((String) msg.obj)
						&& !"null".equals(msg.obj)) {
					try {
						// Each array element is converted to a Ztgroup on its own. A JSONException
						// stops parsing before initUi, so the screen stays empty.
						JSONArray array = new JSONArray((String) msg.obj);
						ztgroups = new ArrayList<Ztgroup>();
						for (int i = 0; i < array.length(); i++) {
							Ztgroup ztgroup = (Ztgroup) FinalJson.changeToObject(array.getString(i), Ztgroup.class);
							ztgroups.add(ztgroup);
						}
						initUi();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}

		};
	};

	private void initUi() {
		// An empty list hides the title and shows the no-data toast instead of building pages.
		if (ztgroups!=null&&ztgroups.size()>0){
		tvCourseTitle.setVisibility(View.VISIBLE);
		String apkType = (String) SharedPrefsUtil.get(this,"apk_type","");
		// Four apk types get their own background and a blank title. "xx_tb_rjb" gets its own
		// background plus the first group's title. Any other type keeps the layout's background
		// and shows the first group's title.
		if(TextUtils.equals("xxyy_tbfd",apkType)){
			llZtMainlayout.setBackgroundResource(R.drawable.xxyy_tbfd_zt_list_bg);
			tvCourseTitle.setText("");
		}else if(TextUtils.equals("yey_yy", apkType)){
			llZtMainlayout.setBackgroundResource(R.drawable.yey_yy_bg);
			tvCourseTitle.setText("");
		} else if(TextUtils.equals("jd_gs", apkType)){
			llZtMainlayout.setBackgroundResource(R.drawable.jd_gs_bg);
			tvCourseTitle.setText("");
		}else if (TextUtils.equals("360_rcky", apkType)){
			llZtMainlayout.setBackgroundResource(R.drawable.ott_360ky_rcky_bg);
			tvCourseTitle.setText("");
		}else if(TextUtils.equals("xx_tb_rjb", apkType)){
			llZtMainlayout.setBackgroundResource(R.drawable.xx_tb_bj);
			tvCourseTitle.setText(ztgroups.get(0).getGroup_title());//专题名称
		} else {
			tvCourseTitle.setText(ztgroups.get(0).getGroup_title());//专题名称
		}
		// Lets the center key on the title close the screen.
		tvCourseTitle.setOnKeyListener(new BackButtonListener());
		initFragment();
	}else{
		tvCourseTitle.setVisibility(View.GONE);
		Toast.makeText(CourseDatailsActivtiy.this, R.string._data_is_null, Toast.LENGTH_LONG).show();
	}
	}

	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		// One fragment per group, in list order. This makes page i correspond to ztListLls[i],
		// which the listeners rely on.
		for (int i = 0; i < ztgroups.size(); i++) {
			CourseFragment figureThreeFragment = new CourseFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putSerializable("ztgroup", ztgroups.get(i));
			bundle.putString("gradeId", gradeId);
			bundle.putString("authority", preferencesManager.getAuthority());
			figureThreeFragment.setArguments(bundle);
			fragments.add(figureThreeFragment);
		}
		vpCourseList.setPageTransformer(true, new AnimDepthPageTransformer());
		pageAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		vpCourseList.setAdapter(pageAdapter);
		vpCourseList.setCurrentItem(0);
		vpCourseList.addOnPageChangeListener(new PageListener());
		// Keeps one page on each side of the current one alive.
		vpCourseList.setOffscreenPageLimit(1);
		setPagerScrollDuration(vpCourseList, 1000);
		hsvTtitleScrollView.setSmoothScrollingEnabled(true);
		// Runs after the adapter is set, so setCurrentItem(num) inside initTitle can reach the
		// chosen page.
		initTitle(ztgroups);
	}

	

	/** 初始化标题 */
	private void initTitle(List<Ztgroup> ztgroups) {
		if (ztgroups==null||ztgroups.size()<=0) {
			return;
		} else {
			rvTitle = new TextView[ztgroups.size()];
			rvUnitTitle = new TextView[ztgroups.size()];
			ztListLls = new LinearLayout[ztgroups.size()];
			for (int i = 0; i < ztgroups.size(); i++) {

				// If several groups match, the last one wins.
				if (ztgroups.get(i).getZhztinfoid().equals(ztGroupId)) {
					num = i;
				}
				LinearLayout flLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.text_view_zt_list_title, null);
				rvTitle[i] = (TextView) flLayout.findViewById(R.id.tv_text_view_zt_list_title);
				rvUnitTitle[i] = (TextView) flLayout.findViewById(R.id.tv_text_view_zt_list_unit_title);
				ztListLls[i] = (LinearLayout) flLayout.findViewById(R.id.tv_zt_list_ll);
				// Distinct ids per tab let the focus chain and the id comparisons in the listeners
				// find each tab. Example with three groups: containers get ids 39321, 39322 and
				// 39323. The middle one moves right to 39323 and left to 39321.
				rvTitle[i].setId(2184 + i);
				rvTitle[i].setText(ztgroups.get(i).getZhztinfo_title());
				rvUnitTitle[i].setText(ztgroups.get(i).getUnit());
				ztListLls[i].setId(39321 + i);
				// The first tab has no explicit left target and the last has no explicit right
				// target, so default focus search applies at the ends.
				if (i < ztgroups.size() - 1) {
					ztListLls[i].setNextFocusRightId(39321 + i + 1);
				}
				if (i > 0) {
					ztListLls[i].setNextFocusLeftId(39321 + i - 1);
				}
				ztListLls[i].setOnFocusChangeListener(new focusListener());
				llTitleLayout.addView(flLayout);

			}
			vpCourseList.setCurrentItem(num);
			// Focusing the tab fires focusListener, which highlights it.
			ztListLls[num].requestFocus();
		}

	}

	

	/**
	 * Text size is scaledDensity times quid. Example: quid 20 at scaledDensity 1.5 gives size 30,
	 * and the width of str is then measured at that size.
	 */
	public float getTextWidth(Context context, String str, int quid) {
		TextPaint textPaint = new TextPaint();
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		float textSize = fontScale * quid;
		textPaint.setTextSize(textSize);
		float length = textPaint.measureText(str);
		return length;
	}



	private class PageListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 0:
				break;
			case 1:

				break;
			case 2:
				break;
			case 3:
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * When the pager moves, for example by swiping, focus follows to the tab at the same
		 * index.
		 */
		public void onPageSelected(int page) {
			for (int i = 0; i < ztListLls.length; i++) {
				if (page == i) {
					setCurrentPageTrue(ztListLls[i]);
				}
			}
		}
	}

	/**
	 * Finds the tab's index by matching its id, then selects that page and focuses the tab.
	 */
	private void setCurrentPageTrue(LinearLayout textview) {
		for (int i = 0; i < ztgroups.size(); i++) {
			if (ztListLls[i].getId() == textview.getId()) {
				vpCourseList.setCurrentItem(i);
				ztListLls[i].requestFocus();
			}
		}
	}

	private class focusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean focus) {
			// Only gaining focus acts. A tab's colors are reset when another tab gains focus, not
			// when it loses focus.
			if (focus) {
					for (int i = 0; i < ztgroups.size(); i++) {
						if (ztListLls[i].getId() == v.getId()) {
							rvUnitTitle[i].setTextColor(getResources().getColor(R.color.zt_list_title_focused_color));
							rvTitle[i].setTextColor(getResources().getColor(R.color.zt_list_title_focused_color));
							// Keeps the pager on the page of the tab that just gained focus.
							setCurrentPageTrue(ztListLls[i]);
						} else {
							rvUnitTitle[i].setTextColor(getResources().getColor(R.color.zt_list_title_default_color));
							rvTitle[i].setTextColor(getResources().getColor(R.color.zt_list_title_default_color));
						}
					}
				}
          }
	}

	private class BackButtonListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Acts on any action other than down, for example the key release, so one press
			// finishes the activity once.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
				CourseDatailsActivtiy.this.finish();
				flag = true;
			}
			// True only when the key was handled, so other keys keep their default handling.
			return flag;
		}
	}

	
	
}
