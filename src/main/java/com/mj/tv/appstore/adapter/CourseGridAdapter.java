/*
 * Binds a Course's lessons into grid cells, each with a title, an HD-or-SD picture loaded by
 * Glide, a free badge when isFree is 0, and a highlight on one selected position. The views in
 * each holder are wrapped in SoftReference. As a ComponentCallbacks2, the adapter also trims
 * Glide's memory cache when the system reports memory pressure.
 */
package com.mj.tv.appstore.adapter;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.lang.ref.SoftReference;
import java.util.List;

public class CourseGridAdapter extends BaseAdapter implements ComponentCallbacks2 {

	private Context             context;
	private List<CourseResultRes> datas;
	/**
	 * -1 means no cell is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public CourseGridAdapter(Context context, Course course) {
		this.context = context;
		Course course2 = course == null ? new Course() : course;
		datas = course2.getResultRes();
	}
	
	public void setSelectedPosition(int position) {
		// Skips the refresh when the position is unchanged, so repeated calls while focus stays
		// put do not rebind the grid.
		if (position != selectedPosition) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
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
		// Each call inflates a new cell; convertView is not reused, so the holder set as tag is
		// always new.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_course_datails_v2, null);
		CourseGridHolder holder = new CourseGridHolder();
		// The hierarchy held by convertView keeps these views strongly reachable, so get() returns
		// them for the rest of this call.
		holder.imageRef = new SoftReference<ImageView>((ImageView) convertView
				.findViewById(R.id.item_ll_layout_iv_course_datails_img));
		holder.titleRef = new SoftReference<TextView>((TextView) convertView
				.findViewById(R.id.item_ll_layout_tv_course_datails_title));
		holder.focusRef = new SoftReference<View>(convertView.findViewById(R.id.view_item_course_datails_focus));
		holder.freeTagRef = new SoftReference<LinearLayout>((LinearLayout) convertView.findViewById(R.id.item_course_datails_isfree));
		convertView.setTag(holder);

		CourseResultRes res = datas.get(position);
		if (res.getIsFree() == 0) {
			holder.freeTagRef.get().setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(res.getPictureHd()))
			Glide.with(context).load(res.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(holder.imageRef.get());
		else if (!TextUtils.isEmpty(res.getPictureSd()))
			Glide.with(context).load(res.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(holder.imageRef.get());

		holder.titleRef.get().setText(res.getTitle());

		// Only the selected cell gets the padded highlight background, and every other cell has
		// its background cleared; setSelectedPosition rebinds all cells, so the old highlight
		// disappears.
		if (selectedPosition == position)
		{
			holder.focusRef.get().setPadding((int) context.getResources().getDimension(R.dimen.w_50),
					(int) context.getResources().getDimension(R.dimen.h_10),
					(int) context.getResources().getDimension(R.dimen.w_10),
					(int) context.getResources().getDimension(R.dimen.h_10));
			holder.focusRef.get().setBackgroundResource(R.drawable.item_highlight_11);
		}
		else {
			holder.focusRef.get().setBackgroundResource(0);
		}

		return convertView;
	}

	@Override
	public void onTrimMemory(int level) {
		// When the UI is hidden, the whole Glide memory cache is cleared before the level-based
		// trim, which runs for every level.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Glide.get(context).clearMemory();
		}
		Glide.get(context).trimMemory(level);
	}

	@Override
	public void onLowMemory() {
		Glide.get(context).clearMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
	}

	private class CourseGridHolder {
		private SoftReference<TextView> titleRef;
		private SoftReference<ImageView> imageRef;
		private SoftReference<View> focusRef;
		private SoftReference<LinearLayout> freeTagRef;
	}
}
