/*
 * Feeds a list of course entries into an Android list or grid, one inflated row per entry showing
 * a picture and a title. getView reuses recycled rows through a holder kept in the view tag, loads
 * the HD picture URL with Glide when it is present, falls back to the SD one, and then sets the
 * title text.
 */
package com.mj.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.letv.core.roundangleview.RoundAngleImageView;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter  extends BaseAdapter{
	private Context context;
	private List<CourseResultRes> datas;
	private float densityDpi;

	public PlayerAdapter(Context context,  List<CourseResultRes> datas,  float densityDpi) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never dereference null; a list
		// that is passed in is kept by reference, so later changes to it show on the next refresh.
		this.datas = datas == null ? new ArrayList<CourseResultRes>() : datas;
		this.densityDpi = densityDpi;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle: one is inflated and its two views
		// are cached in a holder stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_player_course, parent, false);
			holder = new ViewHolder();
			holder.mCourseImage = (RoundAngleImageView) convertView.findViewById(R.id.item_player_course_img);
			holder.mCourseName = (TextView) convertView.findViewById(R.id.item_player_course_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseResultRes res = datas.get(position);
		// If both picture URLs are empty, no Glide load is started for this row and the image view
		// is left as it was.
		if (!TextUtils.isEmpty(res.getPictureHd())){
			Glide.with(context).load(res.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.mCourseImage);
		}else if (!TextUtils.isEmpty(res.getPictureSd())){
			Glide.with(context).load(res.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.mCourseImage);
		}
		holder.mCourseName.setText(res.getTitle());
		return convertView;
	}
	private class ViewHolder {
		private RoundAngleImageView mCourseImage;
		private TextView mCourseName;
	}
}
