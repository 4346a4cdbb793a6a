/*
 * Shows one topic's courses in a single four-column grid that grows as pages arrive. getData
 * fetches a page on a worker thread. The handler parses it on the main thread and merges it with
 * the pages already held while more remain. It then rebuilds the adapter over the combined list,
 * clears the grid selection through reflection, and requests the next page until a reply says
 * there is none. Clicking an item opens VideoAuthActivity with that entry and the whole Course,
 * and selection changes are forwarded to the adapter.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.VideoAuthActivity;
import com.mj.tv.appstore.adapter.CourseAdapter_V2;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CourseFragment_V2 extends BaseFragment {


    private int position;
    private String gradeId;
    private View view;
    private Ztgroup ztgroup;
    /**
     * Starts true and is cleared by onViewCreated or by any hint that does not start a load, so
     * setUserVisibleHint can fetch only before the view is created.
     */
    private boolean isHandler = true;
    private Course course;
    private String result;
    private CourseAdapter_V2 courseAdapter_v2;
    private GridView courseGridView;
    /*grade的权限*/
    private String authority;
    /**
     * This page size is sent to the SDK with every request.
     */
    private String pageSize = "-1";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_datails_v2, container, false);
            courseGridView = (GridView) view.findViewById(R.id.fragment_course_datails_gv_v2);
            // Moving focus up leaves the grid for the view whose id is position plus 2184, for
            // example 2186 for position 2.
            courseGridView.setNextFocusUpId(position+2184);
            courseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
                    view.requestFocus();
                    // The clicked index is looked up in the merged result list held by course.
                    CourseResultRes courseResultRes = course.getResultRes().get(position);
                    Intent intent = new Intent(getContext(), VideoAuthActivity.class);
                    boolean isFree = false;
                    // An entry counts as free when its isFree value is 0; any other value sends
                    // IS_FREE as false.
                    if (courseResultRes.getIsFree() == 0) {
                        isFree = true;
                    }
                    intent.putExtra("course_play_video_id", courseResultRes.getSourceid());
                    intent.putExtra("course_play_grade_id", gradeId);
                    intent.putExtra("play_video_list_course", ztgroup.getZhztinfoid());
                    intent.putExtra("IS_FREE", isFree);
                    intent.putExtra("orderFrom", "topicsPage");
                    // Screen size is read from shared preferences and falls back to 0 when it was
                    // never stored.
                    intent.putExtra("tv_width", (Integer) SharedPrefsUtil.get(getContext(), "tv_width", 0));
                    intent.putExtra("tv_height", (Integer) SharedPrefsUtil.get(getContext(), "tv_height", 0));

                    intent.putExtra("course", course);

                    getContext().startActivity(intent);

                    // Build.VERSION.SDK is a string, so it is parsed before the comparison; the
                    // cast requires getContext() to be an Activity.
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                        ((Activity) getContext()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });
            courseGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parant, View view, int position, long id) {
                    // Forwards the selected index to the current adapter, which handleMessage
                    // replaces after every reply.
                    courseAdapter_v2.currentItemSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 1 is fetched every time the view is created, even when the reused view already
        // shows data.
        if (ztgroup != null) {
            getData("1", 201);
        }
        isHandler = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isHandler && ztgroup != null) {
            getData("1", 201);
        } else {
            isHandler = false;
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonResult = (String) msg.obj;
            switch (msg.what) {
                case 201:
                    Course previous = course;
                    changeData(jsonResult);
                    //加载下一页
                    if (course != null && course != previous && course.isHasNext()) {
                        getData("" + course.getNextPage(), 201);
                    }
                    break;
            }
        }

        private void changeData(String jsonResult) {
            if (!TextUtils.isEmpty(jsonResult)) {
                try {
                    Log.i("TAG", "" + jsonResult.toString());
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    Course previous = course;
                    course = (Course) FinalJson.changeToObject(jsonResult, Course.class);

                    if (jsonObject.has("result")) {
                        List<CourseResultRes> resultResList = new ArrayList<>();
                        // Earlier entries are carried over only while the previous page reported a
                        // next page, so a chain collects every page. For example, 8 entries from
                        // page 1 and 5 from page 2 give a list of 13, while a new page-1 load
                        // after a finished chain starts a fresh list.
                        if (previous != null && previous.isHasNext() && previous.getResultRes() != null) {
                            resultResList.addAll(previous.getResultRes());
                        }
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CourseResultRes resultRes = (CourseResultRes) FinalJson.changeToObject(jsonArray.get(i).toString(), CourseResultRes.class);
                            JSONObject object = jsonArray.optJSONObject(i).optJSONObject("coursekind");
                            if (object != null && object.has("kindname")) {
                                Coursekind coursekind = (Coursekind) FinalJson.changeToObject(object.toString(), Coursekind.class);
                                resultRes.setCoursekind(coursekind);
                            }
                            resultResList.add(resultRes);
                        }
                        course.setResultRes(resultResList);
                        // A new adapter is built for every response, over all pages parsed so
                        // far.
                        courseAdapter_v2 = new CourseAdapter_V2(getContext(), course);
                        courseGridView.setNumColumns(4);
                        courseGridView.setAdapter(courseAdapter_v2);
                        // This runs after setAdapter, so the new adapter starts with no selected
                        // position.
                        settleUnselected(courseGridView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void getData(final String pageNO, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking SDK call on a worker thread; the reply is also stored in the
                // shared result field before it is posted with the caller's message code.
                result = MJsdkManager.course(ztgroup.getZhztinfoid(), pageNO, pageSize, authority);
                handler.obtainMessage(what, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Through reflection, calls every method named setSelectionInt that GridView itself declares,
     * passing -1, the value of AdapterView.INVALID_POSITION. If no such method is found nothing
     * happens, and any reflection failure is printed and ignored.
     */
    public void settleUnselected(View v) {
        try {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class<GridView> c = (Class<GridView>) Class.forName("android.widget.GridView");
            Method[] flds = c.getDeclaredMethods();
            for (Method f : flds) {
                if ("setSelectionInt".equals(f.getName())) {
                    f.setAccessible(true);
                    f.invoke(v, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
