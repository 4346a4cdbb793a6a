/*
 * Binds one page of lessons from a Course into a TV grid. Each cell shows the lesson's picture,
 * its order as "第N课" and its title, plus a badge when the lesson is free. Clicking a cell opens
 * VideoAuthActivity with the lesson, grade and topic ids. Focus leaving the grid goes one of two
 * ways: on page 1, first-row cells send D-pad up to a title view by id. Other cells pass D-pad
 * down from the second row, or up from the first row, to the registered
 * ItemKeyCourseFragmentListener along with the next or previous page. The column count gridNum and
 * the course's page number decide which path applies.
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
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.VideoAuthActivity;
import com.mj.tv.appstore.manager.listener.ItemKeyCourseFragmentListener;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.List;

/**
 * -----课程详情适配器-----
 */

public class CourseAdapter extends BaseAdapter {

    private Context context;

    /**
     * Rows of the current page, taken from the course at construction; the adapter never assigns a
     * new list, so later rows appear only through this same list.
     */
    private List<CourseResultRes> datas;
    /**
     * Index of the title tab; on page 1, first-row cells point focus-up at the view with id
     * titlePosition + 2457, e.g. 2459 for titlePosition 2.
     */
    private int titlePosition;
    private Course course;

    private String gradeId;
    private String ztId;
    /**
     * Columns per grid row; with 4, positions 0..3 count as the first row and 4..7 as the second
     * row in the paging checks below.
     */
    private Integer gridNum = 4;
    /**
     * Last position given a key listener during binding; each KeyDownListener keeps its own copy,
     * so later bindings don't change what earlier cells report.
     */
    private int selected;
    private ItemKeyCourseFragmentListener listener;

    /**
     * A null course is replaced with an empty Course so the course field is always set; gradeId
     * and ztId are only passed on to the player screen.
     */
    public CourseAdapter(Context context, Course course, int titlePosition, String gradeId, String ztId) {
        this.context = context;
        if (course == null) {
            course = new Course();
        }
        this.course = course;
        datas = course.getResultRes();
        this.titlePosition = titlePosition;
        this.gradeId = gradeId;
        this.ztId = ztId;
    }

    /**
     * Must be set before any cell with a key listener gets a qualifying D-pad press, because
     * KeyDownListener calls it without a null check.
     */
    public void setOnCourseKeyListener(ItemKeyCourseFragmentListener listener) {
        this.listener = listener;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        //每次都重新创建视图，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_datails, null);
            viewholder = new Viewholder();
            viewholder.rLayoutCourseBg = (RelativeLayout) convertView.findViewById(R.id.item_rl_layout_course_datails_bg);
            viewholder.ivCourseImg = (ImageView) convertView.findViewById(R.id.item_iv_course_datails_img);
            viewholder.tvCourseDisplayorder = (TextView) convertView.findViewById(R.id.item_tv_course_datails_displayorder);
            viewholder.tvCourseTitle = (TextView) convertView.findViewById(R.id.item_tv_course_datails_title);
            viewholder.isFreeLayout = (LinearLayout) convertView.findViewById(R.id.item_course_datails_isfree);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        CourseResultRes courseResultRes = datas.get(position);
        boolean isFree = false;

        //免费课程
        if (courseResultRes.getIsFree() == 0) {
            isFree = true;
            viewholder.isFreeLayout.setVisibility(View.VISIBLE);
        }

        viewholder.rLayoutCourseBg.setOnClickListener(new videoClick(courseResultRes.getSourceid(), isFree));

        // Prefers the HD picture and falls back to SD; with neither, the image keeps whatever the
        // layout shows.
        if (!TextUtils.isEmpty(courseResultRes.getPictureHd())) {
            Glide.with(context).load(courseResultRes.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.ivCourseImg);
        } else if (!TextUtils.isEmpty(courseResultRes.getPictureSd())) {
            Glide.with(context).load(courseResultRes.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.ivCourseImg);
        }

        viewholder.tvCourseDisplayorder.setText("第" + courseResultRes.getDisplayorder() + "课");
        viewholder.tvCourseTitle.setText(courseResultRes.getTitle());

        // The white highlight is drawn only while the cell holds focus and is cleared with
        // resource 0 when focus leaves.
        viewholder.rLayoutCourseBg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.white_light_10);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        // On page 1 the first row (positions 0..3) sends up-focus to the title view by id instead
        // of the page listener; every other cell gets a KeyDownListener, which acts only for the
        // row positions accepted by isAllPageUp and isAllPageDown.
        if (position < gridNum && course.getPageNo() == 1) {
            viewholder.rLayoutCourseBg.setNextFocusUpId(titlePosition + 2457);
        } else {
            this.selected = position;
            viewholder.rLayoutCourseBg.setOnKeyListener(new KeyDownListener(selected));
        }

        // Each time position 0 is bound it asks for focus, so the grid's first cell takes focus
        // after a bind or rebind.
        if (position == 0) {
            viewholder.rLayoutCourseBg.requestFocus();
        }
        return convertView;
    }

    private class Viewholder {
        private RelativeLayout rLayoutCourseBg;
        private ImageView ivCourseImg;
        private TextView tvCourseDisplayorder;
        private TextView tvCourseTitle;
        private LinearLayout isFreeLayout;
    }

    /**
     * Launches the lesson player for one source id, carrying the free flag captured when the cell
     * was bound.
     */
    private class videoClick implements View.OnClickListener {
        private String videoid;
        private boolean isFree;

        public videoClick(String videoid, boolean isFree) {
            this.videoid = videoid;
            this.isFree = isFree;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, VideoAuthActivity.class);
            intent.putExtra("course_play_video_id", videoid);
            intent.putExtra("course_play_grade_id", gradeId);
            intent.putExtra("play_video_list_course", ztId);
            intent.putExtra("IS_FREE", isFree);//是否免费
            intent.putExtra("play_video_list_course", ztId);
            intent.putExtra("orderFrom", "topicsPage");
            // Screen size saved in preferences, 0 when it was never stored.
            intent.putExtra("tv_width", (Integer) SharedPrefsUtil.get(context, "tv_width", 0));
            intent.putExtra("tv_height", (Integer) SharedPrefsUtil.get(context, "tv_height", 0));
            context.startActivity(intent);
            // Build.VERSION.SDK is parsed as a number; above 5 the slide transition is applied,
            // which needs context to be an Activity.
            if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    private class KeyDownListener implements View.OnKeyListener {
        private int selected;

        public KeyDownListener(int selected) {
            this.selected = selected;
        }

        /**
         * Returns the listener's result for D-pad down on the second row (direction 0, next page)
         * or D-pad up on the first row (direction 1, previous page); other keys and key releases
         * return false, so default focus handling continues.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isKey = false;
            if (isAllPageDown(selected) && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                isKey = listener.setOnItemKeyListener(v, course.getNextPage(), event, selected, 0);
            } else if (isAllPageUp(selected) && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                isKey = listener.setOnItemKeyListener(v, course.getPrePage(), event, selected, 1);
            }
            return isKey;
        }
    }

    /**
     * True only for positions 0..3 when the course is not on page 1; e.g. position 2 is true on
     * page 3 and false on page 1.
     */
    private boolean isAllPageUp(int position) {
        boolean isUp = false;
        if (course.getPageNo() != 1) {
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 3:
                    isUp = true;
                    break;
            }
        }
        return isUp;
    }

    /**
     * Loops i over 0..gridNum-1 testing position == gridNum + i, so with gridNum 4 only positions
     * 4..7 qualify, and only while the course reports a next page; e.g. position 6 with hasNext is
     * true, while position 8 never is.
     */
    private boolean isAllPageDown(int position) {

        //判断是否是到是底部
        for (int i = 0; i < gridNum; i++) {
            if (position == gridNum + i) {
                //仅有其余页面下显示
                if (course.isHasNext()) {
                    return true;
                }
            }
        }
        return false;

    }

}
