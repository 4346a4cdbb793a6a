/*
 * Lists the courses of one topic and opens playback for the one clicked. getData reads the topic
 * id and the background extra, then fetches the first course page on a worker thread and posts the
 * raw string to handler with code 500. Json parses it into a Course, attaching each entry's nested
 * coursekind, and initView binds the adapter and listeners. A click starts VideoAuthActivity with
 * that entry's sourceid, the grade id and the topic id.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ZtDatailsAdapter;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大专题页面
 * 
 */
@SuppressLint("HandlerLeak")
public class ZtDatailsActivtiy extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,View.OnFocusChangeListener{

	private Button ivBackBtn;
	private ListView lvCourseList;
	private String currentZtId;
	private String result;
	private Course course;
	private ZtDatailsAdapter adapter;
	private List<CourseResultRes> resultResList;
	private LinearLayout llZtbg;
	private String topic;
	private String gradeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zt_datails);
		Log.i("TAG", "大专题页面");
		llZtbg = (LinearLayout) findViewById(R.id.ll_zt_datails_activity_bg);
		ivBackBtn = (Button) findViewById(R.id.iv_zt_datails_activity_button);
		lvCourseList = (ListView) findViewById(R.id.lv_zt_datails_activtiy_listview);
		showDialog();
		getData();
		// This runs after the fetch thread has started, but the handler only runs once onCreate
		// has returned on the main thread. So gradeId is set before any click can happen.
		gradeId = getIntent().getStringExtra(Constans.COURSE_PLAY_GRADE_ID);
	}

	private void getData() {
		Intent intent = getIntent();
		currentZtId = intent.getStringExtra(Constans.START_ACTIVITY_ZT_ID);//获取到的数据
		topic = intent.getStringExtra(Constans.START_ZT_SEND_BACKGROUP);//大专题页面背景
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Arguments: topic id, page "1", "8", and the authority from preferencesManager.
				result = MJsdkManager.course(currentZtId,Constans.ZT_INFO_PAGE_NO,"8",preferencesManager.getAuthority());
				handler.obtainMessage(500, result).sendToTarget();
			}
		}).start();
	}
	
	private Handler handler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 500:		
				dismissLoading();
				String js = (String) msg.obj;
				// A null or empty response only closes the loading dialog, and the list stays
				// empty.
				if(!TextUtils.isEmpty(js)){
				Json((String) msg.obj);
				}
				break;
			}
		};
	};
	
	private void Json(String js) {
		resultResList = new ArrayList<CourseResultRes>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(js);
			course = (Course) FinalJson.changeToObject(js, Course.class);
			
			// Without a "result" key initView is never called, so the back button gets no click
			// listener.
			if(jsonObject.has("result")){
				JSONArray result = new JSONArray(jsonObject.getString("result"));
				for (int i = 0; i < result.length(); i++) {
					CourseResultRes resultRes = (CourseResultRes) FinalJson.changeToObject(result.get(i).toString(), CourseResultRes.class);
					// The coursekind is replaced only when the nested object has "kindname".
					// Otherwise the entry keeps whatever FinalJson produced for it.
					JSONObject object = result.optJSONObject(i).optJSONObject("coursekind");
					if(object!=null&&object.has("kindname")){
						Coursekind coursekind = (Coursekind) FinalJson.changeToObject(object.toString(), Coursekind.class);
						resultRes.setCoursekind(coursekind);
					}
					resultResList.add(resultRes);
				}
				// onItemClick indexes this list by list position, so its order must match the
				// adapter rows.
				course.setResultRes(resultResList);
				initView();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private void initView() {
    	if(!TextUtils.isEmpty(topic)){
    		// The adapter is created only when the background extra is non-empty. Otherwise
    		// adapter stays null and the list shows nothing.
    		adapter = new ZtDatailsAdapter(this, course,densityDpi);
    	}
    	lvCourseList.setAdapter(adapter);
    	lvCourseList.setOnItemClickListener(this);
    	lvCourseList.setOnFocusChangeListener(this);
    	lvCourseList.requestFocus();
		ivBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ivBackBtn.getId()){
			ZtDatailsActivtiy.this.finish();
		}
	}
	
	/**
	 * 点击课程，跳转播放对应视频
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ZtDatailsActivtiy.this,VideoAuthActivity.class);
		// Assumes each list row maps one-to-one to an entry of getResultRes().
		String sourceid= course.getResultRes().get(position).getSourceid();
		intent.putExtra(Constans.COURSE_PLAY_VIDEO_ID,sourceid );
		intent.putExtra(Constans.COURSE_PLAY_GRADE_ID, gradeId);
		intent.putExtra(Constans.PLAY_VIDEO_LIST_COURSE, currentZtId);
		intent.putExtra("orderFrom","zhztPage");
		startActivity(intent);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The highlight shows only while the list holds focus. Losing focus swaps in the
		// course_color_null selector.
		if(hasFocus){
			lvCourseList.setSelector(R.color.yellow);
		}else{
			lvCourseList.setSelector(R.color.course_color_null);
		}
	}
 

}
