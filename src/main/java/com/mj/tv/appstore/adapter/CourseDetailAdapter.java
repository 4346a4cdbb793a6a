/*
 * Binds one page of a Course's lessons into focusable TV rows and turns D-pad presses at the page
 * edges into page-change requests. Each row shows the HD picture, or the SD one if HD is empty,
 * the lesson order, the title and a free badge; a click opens VideoAuthActivity. FocusKeyListener
 * checks canGoNext and canGoPrev and forwards edge presses to the OnPageKeyListener given to
 * setCallback.
 */
package com.mj.tv.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.sdk.net.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.VideoAuthActivity;
import com.mj.tv.appstore.manager.listener.OnPageKeyListener;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.List;

public class CourseDetailAdapter extends BaseAdapter {
	private Context            context;
	private List<CourseResultRes> datas;
	private Course             course;
	private String             gradeId;
	private String             videoListCourse;
	private int focusBaseId;
	/**
	 * Positions below this value form the top edge; positions from it up to twice it minus one
	 * form the bottom edge.
	 */
	private Integer            pageSize        = 4;
	/**
	 * Holds the last position bound with a key listener; each listener keeps its own copy of its
	 * position.
	 */
	private int focusedPosition;
	private OnPageKeyListener                  callback;
	
	public CourseDetailAdapter(Context context, Course course, int focusBaseId, String gradeId, String videoListCourse){
		this.context = context;
		// A null course is replaced by a new Course, whose result list then backs datas.
		this.course =course ==null ? new Course (): course;
		datas = this.course.getResultRes();
		this.focusBaseId = focusBaseId;
		this.gradeId = gradeId;
		this.videoListCourse = videoListCourse;
	}
	
	public void setCallback(OnPageKeyListener callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return datas.size();
	}
	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not reused, so the badge and
		// listeners start from the layout defaults every time.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_course_datails, null);
		CourseDetailHolder holder = new CourseDetailHolder();
		holder.container = (RelativeLayout) convertView.findViewById(R.id.item_rl_layout_course_datails_bg);
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.item_iv_course_datails_img);
		holder.orderView = (TextView) convertView
				.findViewById(R.id.item_tv_course_datails_displayorder);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.item_tv_course_datails_title);
		holder.freeTag = (LinearLayout) convertView.findViewById(R.id.item_course_datails_isfree);
		convertView.setTag(holder);
		
		CourseResultRes res = datas.get(position);
		boolean isFree = false;
		// An isFree value of 0 marks a free lesson: the badge is shown and the click passes
		// IS_FREE true.
		if (res.getIsFree() == 0) {
			holder.freeTag.setVisibility(View.VISIBLE);
			isFree = true;
		} 
		holder.container.setOnClickListener(new ItemClickListener(res.getSourceid(), isFree));
		
		if (!TextUtils.isEmpty(res.getPictureHd()))
			Glide.with(context).load(res.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(holder.imageView);
		else if (!TextUtils.isEmpty(res.getPictureSd()))
			Glide.with(context).load(res.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(holder.imageView);
		
		holder.orderView.setText("第" + res.getDisplayorder() + "课");
		
		holder.titleView.setText(res.getTitle());

		holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					v.setBackgroundResource(R.drawable.white_light_10);
				}
				else
				{
					v.setBackgroundResource(0);
				}
			}
		});

		// Rows from position 4 on, and every row on pages after the first, get the edge key
		// listener; rows 0 to 3 of page 1 send focus up to the view id focusBaseId + 2457 instead.
		if (position >= pageSize || course.getPageNo() != 1) {
			this.focusedPosition = position;
			holder.container.setOnKeyListener(new FocusKeyListener(focusedPosition));
		} else {
			holder.container.setNextFocusUpId(focusBaseId + 11 + 2446);
		}

		// Row 0 requests focus whenever it is bound, so a rebind returns focus to the first
		// lesson.
		if (position == 0) {
			holder.container.requestFocus();
		}
		
		return convertView;
	}

	/**
	 * True only off page 1 and for positions 0 to pageSize - 1; for example, position 2 on page 3
	 * gives true, but position 2 on page 1 gives false.
	 */
	private boolean canGoPrev(int focusedPosition) {
		if (course.getPageNo() == 1) {
			return false;
		}
		for (int i = 0; i < pageSize; i++) {
			if (focusedPosition == i) {
				return true;
			} else {
				continue;
			}
		}
		return false;
	}

	/**
	 * True only when the course has a next page and the position lies from pageSize to 2 *
	 * pageSize - 1, that is 4 to 7; position 8 gives false.
	 */
	private boolean canGoNext(int focusedPosition) {
		for (int i = 0; i < pageSize; i++) {
			if (focusedPosition == (pageSize + i) && course.isHasNext()) {
				return true;
			} else {
				continue;
			}
		}
		return false;
	}

	private class CourseDetailHolder {
		private TextView titleView;
		private ImageView imageView;
		private TextView orderView;
		private RelativeLayout container;
		private LinearLayout freeTag;
	}

	private class FocusKeyListener implements View.OnKeyListener {
		private int position;

		public FocusKeyListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down action of DPAD_DOWN or DPAD_UP at an edge is forwarded, with 0 for
			// next page and 1 for previous; callback must be set before such a key arrives.
			if (canGoNext(position) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				return (callback.onKey(v, course.getNextPage(), event, position, 0));
			} else if (canGoPrev(position) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				return (callback.onKey(v, course.getPrePage(), event, position, 1));
			} else {
				return false;
			}
		};
	}
	
	private class ItemClickListener implements View.OnClickListener {
		
		private String sourceId;
		private boolean isFree;
		
		public ItemClickListener(String sourceId, boolean isFree) {
			this.sourceId = sourceId;
			this.isFree = isFree;
		}

		@Override
		public void onClick(View v) {
			// context must be an Activity, because the transition below casts it; tv_width and
			// tv_height default to 0 when not stored.
			Intent i = new Intent(context, VideoAuthActivity.class);
			i.putExtra(RequestCodes.COURSE_PLAY_VIDEO_ID_EXTRA, sourceId);
			i.putExtra(RequestCodes.COURSE_PLAY_GRADE_ID_EXTRA, gradeId);
			i.putExtra(RequestCodes.PLAY_VIDEO_LIST_COURSE_EXTRA, videoListCourse);
			i.putExtra("IS_FREE", isFree);
			i.putExtra(RequestCodes.PLAY_VIDEO_LIST_COURSE_EXTRA, videoListCourse);
			i.putExtra("orderFrom", "topicsPage");
			i.putExtra("tv_width", (Integer)SharedPrefsUtil.get(context, "tv_width", 0));
			i.putExtra("tv_height", (Integer)SharedPrefsUtil.get(context, "tv_height", 0));
			context.startActivity(i);
			// Build.VERSION.SDK is a string and is parsed here, so the slide transition runs on
			// API levels above 5.
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				((Activity) context).overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
			}
			
		}
		
	}
}
