/*
 * Shows one topic's courses in a ViewFlipper that holds one four-column GridView per page. On
 * first view creation it requests page 1 on a worker thread. The handler parses each reply on the
 * main thread and appends that page's grid to the flipper. While the reply says more pages exist,
 * it requests the next one, so all pages load one after another in order. The adapter reports
 * paging keys back through setOnItemKeyListener, which flips and animates between neighbouring
 * grids and updates the more-pages indicator.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.CourseAdapter;
import com.mj.tv.appstore.manager.listener.ItemKeyCourseFragmentListener;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ValidFragment", "InflateParams"})
public class CourseFragment extends BaseFragment implements ItemKeyCourseFragmentListener {

    private int position;
    private String gradeId;
    private View view;
    private ViewFlipper flipper;
    private Ztgroup ztgroup;
    private boolean isHandler = false;
    private Course course;
    private String result;
    // Holds one grid per page, indexed by page number minus one, and is sized from the total page
    // count of the first reply.
    private GridView[] gridViews;
    private CourseAdapter courseAdapter;
    private TextView[] pageNOTv;
    private LinearLayout moreLlayout;
    private Integer pageNO = 0;
    private float mPosY;
    private float mCurPosY;
    private Animation inAnimation;
    private Animation outAnimation;
    private TranslateAnimation proAnimation;
    private TranslateAnimation nextAnimation;
    private ImageView moreIV;
    private TranslateAnimation curAnimation;
    /*grade的权限*/
    private String authority;

    private float currentHeight = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are reread on every call, but the layout is inflated only once and is reused
        // when the view is recreated.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_datails, container, false);
            flipper = (ViewFlipper) this.view.findViewById(R.id.vf_course_datails_viewflipper);
            moreLlayout = (LinearLayout) this.view.findViewById(R.id.frament_corse_more_lLayout);
            moreIV = (ImageView) this.view.findViewById(R.id.frament_corse_more_iv);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty-flipper check keeps a recreated view, which still holds its pages, from
        // loading them again.
        if (ztgroup != null && flipper.getChildCount() == 0) {
            // A view without pages starts from page "1"; later pages follow through the handler.
            getData("1", 201);
        }
        isHandler = false ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isHandler) {
            getData("1", 201);
        } else {
            isHandler = false ;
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
                    // course is replaced before the result check, so a reply without a result
                    // array still updates the paging state but adds no grid.
                    course = (Course) FinalJson.changeToObject(jsonResult, Course.class);

                    if (jsonObject.has("result")) {
                        List<CourseResultRes> resultResList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CourseResultRes resultRes = (CourseResultRes) FinalJson.changeToObject(jsonArray.get(i).toString(), CourseResultRes.class);
                            JSONObject object = jsonArray.optJSONObject(i).optJSONObject("coursekind");
                            // A course kind is attached only when the entry's coursekind object
                            // has a kindname; otherwise the entry keeps whatever FinalJson
                            // produced.
                            if (object!=null&&object.has("kindname")) {
                                Coursekind coursekind = (Coursekind) FinalJson.changeToObject(object.toString(),Coursekind.class);
                                resultRes.setCoursekind(coursekind);
                            }
                            resultResList.add(resultRes);
                        }
                        course.setResultRes(resultResList);
                        initView();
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
                // This is a blocking SDK call on a worker thread with eight items per page; the
                // reply is also written to the shared result field before it is posted with the
                // caller's message code.
                result = MJsdkManager.course(ztgroup.getZhztinfoid(), pageNO, "8", authority);
                handler.obtainMessage(what, result).sendToTarget();
            }
        }).start();
    }

    private void initView() {
        if (course.getTotalPages() > 1) {
            moreLlayout.setVisibility(View.VISIBLE);
        } else {
            moreLlayout.setVisibility(View.GONE);
        }

        if (gridViews==null) {
            gridViews = new GridView[course.getTotalPages()];
        }

        // Pages arrive one at a time in order, so grids are added to the flipper in page order;
        // pageNo 2 goes to gridViews[1] and becomes the flipper's second child.
        gridViews[course.getPageNo() - 1] = (GridView) LayoutInflater.from(flipper.getContext()).inflate(R.layout.course_datails_gridview, null);
        // Each page gets its own adapter, bound to that page's Course, with this fragment as its
        // key listener.
        courseAdapter = new CourseAdapter(flipper.getContext(), course, position, gradeId, ztgroup.getZhztinfoid());
        courseAdapter.setOnCourseKeyListener(this);

        gridViews[course.getPageNo() - 1].setNumColumns(4);
        gridViews[course.getPageNo() - 1].setAdapter(courseAdapter);
        flipper.addView(gridViews[course.getPageNo() - 1]);

    }

    @Override
    public boolean setOnItemKeyListener(View view, int page, KeyEvent event, int seletor, int flag) {
        // page is the 1-based number of the page being moved to. Flag 0 moves forward: page 2
        // animates gridViews[0] out and gridViews[1] in. Flag 1 moves back: page 1 brings
        // gridViews[0] in and sends gridViews[1] out. Any other flag flips nothing.
        if (flag == 0) {
            flipper.showNext();
            gridViews[page - 2].setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.out_view_flipper_course_up));
            gridViews[page - 1].setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in_view_flipper_course_down));
        } else if (flag == 1) {
            gridViews[page - 1].setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in_view_flipper_course_up));
            gridViews[page].setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.out_view_flipper_course_down));
            flipper.showPrevious();
        }

        // Only the last pass decides the final background, so moreIV shows page_up only when page
        // is the last page; with three pages, page 3 ends on page_up and page 2 on page_down.
        for (int i = 0; i < course.getTotalPages(); i++) {
            if (i==(page-1)) {
                moreIV.setBackgroundResource(R.drawable.page_up);
            } else {
                moreIV.setBackgroundResource(R.drawable.page_down);
            }
        }

        // The key is always reported as handled.
        return true;
    }
}
