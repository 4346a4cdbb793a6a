/*
 * Shows one topic's cover details and a grid of its courses, and opens a video screen for the
 * clicked course. initContentView reads the topic from the arguments and calls requestCourseList
 * for page "1". That call starts two worker threads, one fetching the topic detail and one
 * fetching a course page, and each posts raw JSON to the handler. There the detail fills the cover
 * views, each course page is merged into the course field and rebound to the grid, and a page that
 * reports more pages triggers the next request. The click listener indexes into the same course
 * list the handler builds.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.VideoAuthActivity;
import com.mj.tv.appstore.adapter.CourseGridAdapter;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题课程
 */
@SuppressLint("InflateParams")
public class TopicCourseFragment extends BaseFragment {
    /**
     * Index from the arguments, used only to derive the grid's up-focus id.
     */
    private int position;
    private TextView coverTitleText;
    private TextView speakerText;
    private TextView speakerTitleText;
    private TextView classHourText;
    private TextView noteText;
    private GridView courseGrid;
    private LinearLayout coverLayout;
    private ImageView coverImage;

    /**
     * Must be supplied in the arguments: requestCourseList, called at the end of initContentView,
     * reads its id.
     */
    private Ztgroup ztgroup;
    private String gradeId;
    private String authority;
    /**
     * Passed unchanged as the third argument of every course page request and never reassigned
     * here.
     */
    private String defaultPage = "-1";

    private CourseGridAdapter courseAdapter;//专题课程适配器
    private TopicsRes topicsRes;
    /**
     * Latest parsed course page, holding the merged items of all pages so far; parseCourseList
     * replaces it with a new object rather than mutating it, and the click listener and the paging
     * check read it.
     */
    private Course course;
    private String result;

    private String apkType;
    private String channelType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_page;
    }

    @Override
    protected void initContentView(View rootView) {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
        }
        coverLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_course_datails_cover);
        coverImage= (ImageView)rootView.findViewById(R.id.iv_fragment_course_datails_cover);
        coverTitleText = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_title);
        speakerText = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_speaker);
        speakerTitleText = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_speaker_title);
        classHourText = (TextView)rootView.findViewById(R.id.tv_fragment_course_datails_cover_class_hour);
        noteText = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_note);

        courseGrid = (GridView) rootView.findViewById(R.id.fragment_course_datails_gv_v2);
        // Up focus goes to the view whose id is position + 2184, so position 3 gives 2187.
        courseGrid.setNextFocusUpId(position + 2184);
        courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                view.requestFocus();
                // The clicked index refers to the merged list of all loaded pages, which is the
                // list the adapter was built from. After pages of 3 and 2 items, index 4 is the
                // second item of page two.
                CourseResultRes courseRes = course.getResultRes().get(position);
                Intent intent;
                intent = new Intent(getContext(),
                        VideoAuthActivity.class);
                // A getIsFree value of 0 marks the course as free; any other value sends IS_FREE
                // as false.
                boolean isFree = courseRes.getIsFree() == 0 ? true : false;
                intent.putExtra("course_play_video_id", courseRes.getSourceid());
                intent.putExtra("course_play_grade_id", gradeId);
                intent.putExtra("play_video_list_course", ztgroup.getZhztinfoid());
                intent.putExtra("IS_FREE", isFree);
                intent.putExtra("orderFrom", "topicsPage");
                intent.putExtra("course", course);
                getContext().startActivity(intent);
            }
        });

        courseGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View selectedView,
                                       int position, long arg3) {
                // The highlight follows the selection only when a cell view is actually selected.
                if (selectedView != null)
                    courseAdapter.setSelectedPosition(position);
            }
        });

        requestCourseList("1", REQUEST_COURSELIST_DETAILS);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            String result = (String) msg.obj;
            switch (what) {
                case REQUEST_FREEDYTAILS:
                    // An empty or null detail response leaves the cover views as they were.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        topicsRes = JsonParser.fromJson((String) msg.obj,
                                TopicsRes.class);
                        // 封面
                        if (topicsRes != null) {
                            // Cover views are filled and shown only when if_cover is 1; otherwise
                            // coverLayout keeps its layout-defined visibility.
                            if (topicsRes.getIf_cover().intValue() == 1) {
                                coverLayout.setVisibility(View.VISIBLE);
                                loadImage( coverImage,topicsRes.getPic_cover());
                                coverTitleText.setText(topicsRes.getTitle());
                                speakerText.setText("讲师："+topicsRes.getSpeaker());
                                speakerTitleText.setText("职称："+topicsRes.getSpeaker_title());
                                classHourText.setText("课时："+topicsRes.getClass_hour());
                                noteText.setText("介绍："+topicsRes.getNote());
                            }
                        }

                    }
                    break;
                case REQUEST_COURSELIST_DETAILS:
                    // Keeping the old reference lets the check below tell whether parseCourseList
                    // produced a new page. An empty response, a missing result key or a JSON error
                    // leaves course identical to previous, and that ends the paging chain instead
                    // of re-requesting.
                    Course previous = course;
                    parseCourseList(result);
                    if (course != null && course != previous) {
                        if (course.isHasNext()) {
                            // The next page number comes from the response, turned into text, e.g.
                            // 2 becomes "2".
                            String nextPage = course.getNextPage() + "";
                            // Every page rebuilds the adapter, so the grid holds the items of
                            // all pages parsed so far.
                            requestCourseList(nextPage,
                                    REQUEST_COURSELIST_DETAILS);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Parses one course page and, when it has items, replaces course with it after putting the
        // items already loaded in front.
        private void parseCourseList(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // The page's own fields, including hasNext and nextPage, come from this parse;
                    // only its item list is rebuilt below.
                    Course page = JsonParser.fromJson(result,
                            Course.class);
                    // Without a "result" key, course and the grid keep their previous values.
                    if (jobj.has("result")) {
                        List<CourseResultRes> resultRes = new ArrayList<CourseResultRes>();
                        // Earlier items are carried over only when the previous page said more
                        // would follow, so a page loaded after a final page starts fresh. With 3
                        // items and then 2 items, the new list holds 5.
                        if (course != null && course.isHasNext() && course.getResultRes() != null) {
                            resultRes.addAll(course.getResultRes());
                        }
                        JSONArray arr = new JSONArray(jobj.getString("result"));
                        for (int i = 0; i < arr.length(); i++) {
                            CourseResultRes crr = JsonParser.fromJson(arr.get(i).toString(),
                                    CourseResultRes.class);
                            // Each item is parsed whole first; its nested coursekind is then
                            // parsed on its own and set only when it carries kindname, otherwise
                            // crr keeps what the first parse gave it.
                            JSONObject ck = arr.optJSONObject(i).optJSONObject("coursekind");
                            if (ck!=null){
                                if (ck.has("kindname")){
                                    crr.setCoursekind(JsonParser.fromJson(ck.toString(), Coursekind.class));
                                }
                            }
                            resultRes.add(crr);
                        }
                        page.setResultRes(resultRes);
                        course = page;
                        courseAdapter = new CourseGridAdapter(
                                getContext(), course);
                        courseGrid.setNumColumns(3);
                        courseGrid.setAdapter(courseAdapter);
                        // -1 means no cell is highlighted right after the grid is rebound.
                        courseAdapter.setSelectedPosition(-1);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; course is assigned last, so it and the grid
                    // stay as they were.
                    e.printStackTrace();
                }
            }
        }


    };

    /**
     * Fetches the topic detail on a new thread and posts the response, which may be empty, to the
     * handler as REQUEST_FREEDYTAILS.
     */
    public void requestTopicDetail(final String id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String topicResult = OttApi.fetchTopics(id, apkType, channelType, authority);
                handler.obtainMessage(REQUEST_FREEDYTAILS, topicResult).sendToTarget();
            }
        }).start();
    }

    /**
     * Message codes that route handler results: 200 for the topic detail, 201 for a course page.
     */
    private final int REQUEST_FREEDYTAILS = 200;
    private final int REQUEST_COURSELIST_DETAILS = 201;
    /**
     * Each call, including every follow-up page, also re-requests the topic detail, so the cover
     * is refilled once per page. The two threads run independently, so the detail and the page may
     * reach the handler in either order.
     */
    private void requestCourseList(final String nextPage, final int what) {
        requestTopicDetail(ztgroup.getZhztinfoid());
        new Thread(new Runnable() {

            @Override
            public void run() {
                String courseResult = OttApi.fetchCourseTopics(
                        ztgroup.getZhztinfoid(), nextPage,
                        defaultPage, authority);
                handler.obtainMessage(what, courseResult).sendToTarget();
            }
        }).start();
    }

    /**
     * Nothing is stopped when the fragment is hidden; threads already started still post to the
     * handler.
     */
    @Override
    protected void onInvisible() {
    }
}
