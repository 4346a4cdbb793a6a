/*
 * Shows lessons as cells with a picture and a title, where the highlighted cell is chosen by
 * calling currentItemSelected rather than by view focus. Each getView inflates a new cell and
 * loads the HD picture, or else the SD one, with Glide. It then paints the white highlight on the
 * cell whose position equals the stored selection.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.List;

/**
 * -----课程详情适配器-----
 */

public class CourseAdapter_V2 extends BaseAdapter {

    private Context context;

    private List<CourseResultRes> datas;

    /**
     * Position to highlight; it starts at 0, so the first cell is highlighted until told
     * otherwise.
     */
    private int selected;


    /**
     * A null course becomes an empty Course; only its result list is kept.
     */
    public CourseAdapter_V2(Context context, Course course) {
        this.context = context;
        if (course == null) {
            course = new Course();
        }
        datas = course.getResultRes();
    }

    /**
     * Redraws the list only when the selection actually changes, so repeated calls with the same
     * position do nothing; the position is not range-checked.
     */
    public void currentItemSelected(int selected) {
        if (selected != this.selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        //每次都重新创建视图，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_datails_v2, null);
            viewholder = new Viewholder();
            viewholder.ivCourseImg = (ImageView) convertView.findViewById(R.id.item_ll_layout_iv_course_datails_img);
            viewholder.tvCourseTitle = (TextView) convertView.findViewById(R.id.item_ll_layout_tv_course_datails_title);
            viewholder.mFocusView = convertView.findViewById(R.id.view_item_course_datails_focus);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        CourseResultRes courseResultRes = datas.get(position);
        // Prefers the HD picture and falls back to SD; with neither, the image keeps the layout's
        // default.
        if (!TextUtils.isEmpty(courseResultRes.getPictureHd())) {
            Glide.with(context).load(courseResultRes.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.ivCourseImg);
        } else if (!TextUtils.isEmpty(courseResultRes.getPictureSd())) {
            Glide.with(context).load(courseResultRes.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.ivCourseImg);
        }

        viewholder.tvCourseTitle.setText(courseResultRes.getTitle());

        // Both branches set the background, so a cell that lost the selection is cleared on the
        // next redraw.
        if (selected==position){
            viewholder.mFocusView.setBackgroundResource(R.drawable.white_light_10);
        }else {
            viewholder.mFocusView.setBackgroundResource(0);
        }
        return convertView;
    }

    private class Viewholder {
        private ImageView ivCourseImg;
        private View mFocusView;
        private TextView tvCourseTitle;
    }


}
