/*
 * Shows the courses of one topic in a four-column grid, along with an optional cover panel and a
 * strip of price buttons, and opens video playback or payment from them. initContentView reads the
 * arguments and binds the views. It then starts background threads for the course pages
 * (loadCourses, which also calls requestTopic for the topic details) and, when the stored day
 * count is not positive, for the product list (loadPriceList). Each thread posts its JSON to the
 * handler as message 200, 201 or 202. The handler parses the JSON and updates the views on its own
 * thread. Course pages are requested one after another until a page reports no next page, and each
 * page is merged into course, freeFlags and a new grid adapter.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.VideoAuthActivity;
import com.mj.tv.appstore.adapter.CourseGridAdapter;
import com.mj.tv.appstore.adapter.TopicsProductAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;
import com.open.androidtvwidget.view.GridViewTV;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CourseDetailFragment extends BaseFragment {
    private int position;
    private String apkType;
    private String channelType;
    private String authority;
    /**
     * Sent as the kind filter of every course request; nothing in this class changes it.
     */
    private String selectedKind = "-1";
    private Ztgroup ztgroup;//当前专题
    private String gradeId;
    private GridViewTV gridView;
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private TextView titleView;
    private TextView speakerView;
    private TextView speakerTitleView;
    private TextView classHourView;
    private TextView noteView;
    private Course course;  //课程
    /**
     * Written by the topic and course threads; handleMessage reads the message object instead of
     * this field.
     */
    private String result;
    /**
     * One entry per course in course's result list, true where isFree is 0; the whole array goes
     * to the video activity.
     */
    private boolean[] freeFlags;
    private CourseGridAdapter courseAdapter;

    private ImageButton[] priceButtons;
    private TopicsProductAdapter listAdapter;
    private HorizontalScrollView productScroll;
    private LinearLayout productLayout;
    private View rootView;
    private View coverDivider;
    /**
     * Null until a topic response parses; the grid's selection listener checks it before showing
     * the cover.
     */
    private TopicsRes topicInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_datails_v2;
    }

    @Override
    protected void initContentView(View view) {
        // Read again on every visible call; a missing bundle leaves the values from the previous
        // call in place.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
        }
        rootView = view;
        coverLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_course_datails_cover);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_fragment_course_datails_cover);
        titleView = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_title);
        speakerView = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_speaker);
        speakerTitleView = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_speaker_title);
        classHourView = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_class_hour);
        noteView = (TextView) rootView.findViewById(R.id.tv_fragment_course_datails_cover_note);
        coverDivider = rootView.findViewById(R.id.fragment_course_datails_view);
        productScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv_fragment_course_datails_cover_product);
        // Moving up from the product strip goes to the view whose id is position plus this fixed
        // offset; the grid and each price button use the same target.
        productScroll.setNextFocusUpId(position + 2184);
        productLayout = (LinearLayout) rootView.findViewById(R.id.hsv_fragment_course_datails_cover_product_llayout);

        gridView = (GridViewTV) rootView.findViewById(R.id.fragment_course_datails_gv_v2);

        // A positive stored day count hides the product strip and skips the price request. The
        // grid's up focus then goes straight to the offset target instead of to the strip.
        int day = (int) SharedPrefsUtil.get(mActivity, "days", 0);
        if (day > 0) {
            productScroll.setVisibility(View.GONE);
            gridView.setNextFocusUpId(position + 2184);
        } else {
            loadPriceList();
            gridView.setNextFocusUpId(R.id.hsv_fragment_course_datails_cover_product);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.requestFocus();//点击时设置焦点
                // The grid position indexes the merged page list, so the same index also fits
                // freeFlags, which is passed along as videonum's companion.
                CourseResultRes courses = course.getResultRes().get(position);
                Intent intent = new Intent(getContext(), VideoAuthActivity.class);
                // An isFree value of 0 means free; freeFlags uses the same rule.
                boolean is_free = courses.getIsFree() == 0;
                intent.putExtra("course_play_video_id", courses.getSourceid());
                intent.putExtra("course_play_grade_id", gradeId);
                intent.putExtra("play_video_list_course", ztgroup.getZhztinfoid());
                intent.putExtra("IS_FREE", is_free);
                intent.putExtra("orderFrom", "topicsPage");
                // Screen size comes from the values initScreenMetrics stored, or 0 if none were
                // stored.
                intent.putExtra("tv_width", (Integer) SharedPrefsUtil.get(getContext(), "tv_width", 0));
                intent.putExtra("tv_height", (Integer) SharedPrefsUtil.get(getContext(), "tv_height", 0));
                intent.putExtra("course", course);
                intent.putExtra("videonum", position);
                intent.putExtra("freearr", freeFlags);
                getContext().startActivity(intent);
                // Build.VERSION.SDK is the API level as a string; the slide transition is applied
                // only above level 5.
                if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With four columns, positions 0 to 3 form the first row, so the cover shows only
                // while that row is selected and the topic has a cover.
                if (topicInfo != null && topicInfo.getIf_cover() == 1 && position <= 3) {
                    coverLayout.setVisibility(View.VISIBLE);
                    coverDivider.setVisibility(View.VISIBLE);
                } else {
                    coverLayout.setVisibility(View.GONE);
                    coverDivider.setVisibility(View.GONE);
                }
                courseAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts the page chain at page 1 under message code 201.
        loadCourses("1", 201);
    }

    //请求专题数据（图片、主讲人……）
    public void requestTopic(final String zhztinfoid) {
        // The network call runs off the main thread; the response, possibly empty, returns as
        // message 200.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                result = OttApi.fetchTopics(zhztinfoid, apkType, channelType, authority);
                handler.obtainMessage(200, result).sendToTarget();
            }
        });
        thread.start();
    }

    private void loadPriceList() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The product list JSON returns as message 202 and goes to handlePriceResponse.
                String result = OttApi.fetchProductInfo(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(202, result));
            }
        });
        thread.start();
    }

    /**
     * Receives the results of every background request, so all parsing and view updates happen on
     * the thread that created this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 200:
                    // An empty response, or a topic whose cover flag is not 1, leaves the cover
                    // panel as it was.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        topicInfo = JsonParser.fromJson((String) msg.obj, TopicsRes.class);
                        if (topicInfo != null) {
                            if (topicInfo.getIf_cover() == 1) {
                                coverLayout.setVisibility(View.VISIBLE);//显示封面
                                coverDivider.setVisibility(View.VISIBLE);
                                loadImage(coverImage, topicInfo.getPic_cover());
                                titleView.setText(topicInfo.getTitle());
                                speakerView.setText("主讲：" + topicInfo.getSpeaker());
                                speakerTitleView.setText("职称：" + topicInfo.getSpeaker_title());
                                classHourView.setText("课时：" + topicInfo.getClass_hour());
                                noteView.setText("简介：" + topicInfo.getNote());
                            }
                        }
                    }
                    break;
                case 201:
                    Course previousCourse = course;
                    parseCourses(result);
                    // Pages keep being requested while hasNext is true and the response replaced
                    // course; each page is added to the earlier ones in course, freeFlags and a new adapter.
                    if (course != null && course != previousCourse && course.isHasNext()) {
                        // Example: page 1 returns 8 courses with hasNext true and nextPage 2, so
                        // page 2 is requested. If page 2 brings 4 more with hasNext false, the
                        // grid shows 12 and the chain stops.
                        loadCourses(course.getNextPage() + "", 201);
                    }
                    break;
                case 202:
                    handlePriceResponse(result);
                    break;
            }
        }


        /**设置课程数据*/
        private void parseCourses(String courseResultStr) {
            // Empty responses are ignored, and a JSONException is printed and ends the parse.
            if (!TextUtils.isEmpty(courseResultStr)) {
                try {
                    JSONObject object = new JSONObject(courseResultStr);
                    // Without the result key, course, freeFlags and the grid keep their previous
                    // state.
                    Course previous = course;
                    // The whole response is also parsed as a Course, so the page keeps its paging
                    // fields (isHasNext, getNextPage); its result list is replaced below.
                    Course page = JsonParser.fromJson(courseResultStr, Course.class);
                    if (object.has("result")) {
                        List<CourseResultRes> courseResultList = new ArrayList<>();
                        JSONArray array = new JSONArray(object.getString("result"));
                        // freeFlags lines up index for index with the course list and the grid.
                        freeFlags = new boolean[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            CourseResultRes courseResultRes = JsonParser.fromJson(array.get(i).toString(), CourseResultRes.class);
                            JSONObject objects = array.optJSONObject(i);
                            // coursekind is set from this object only when it has a kindname;
                            // otherwise the value from the item's own parse stays.
                            JSONObject jsb = objects.optJSONObject("coursekind");
                            if (jsb != null) {
                                if (jsb.has("kindname")) {
                                    courseResultRes.setCoursekind(JsonParser.fromJson(jsb.toString(), Coursekind.class));
                                }
                            }
                            courseResultList.add(courseResultRes);
                            boolean isFree = courseResultRes.getIsFree() == 0;
                            freeFlags[i] = isFree;
                        }
                        // Earlier pages are merged only when the previous course reported hasNext.
                        // They go in front, and the flags are rebuilt over the combined list
                        // because the array from the loop covered only the new page.
                        if (previous != null && previous.isHasNext() && previous.getResultRes() != null) {
                            courseResultList.addAll(0, previous.getResultRes());
                            freeFlags = new boolean[courseResultList.size()];
                            for (int j = 0; j < courseResultList.size(); j++) {
                                freeFlags[j] = courseResultList.get(j).getIsFree() == 0;
                            }
                        }
                        page.setResultRes(courseResultList);
                        course = page;
                        // A fresh adapter is built for each page, with no cell highlighted until
                        // the grid reports a selection.
                        courseAdapter = new CourseGridAdapter(getContext(), course);
                        gridView.setNumColumns(4);
                        gridView.setAdapter(courseAdapter);
                        courseAdapter.setSelectedPosition(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void handlePriceResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Any exception in parsing or in building the URLs is caught and printed here.
                SetPriceRes setPriceRes = JsonParser.fromJson(result, SetPriceRes.class);
                List<SetPriceApk> setPriceApkList = setPriceRes.getResult();
                List<String> urls = new ArrayList<>();
                productLayout.removeAllViews();
                //过滤了小米带有时长的列表数据
                for (SetPriceApk apk : setPriceApkList) {
                    // For the XiaoMi channel the stored days filter the products. Up to 31 days
                    // keeps every product, 32 to 365 drops those whose deadline is "365", and
                    // above 365 drops them all. For example, days = 100 skips a 365-day product.
                    if (TextUtils.equals("XiaoMi", channelType)) {
                        Integer days = (Integer) SharedPrefsUtil.get(getContext(), "days", 0);
                        if ((days <= 31) || (days > 31 && days <= 365 && !TextUtils.equals("365", apk.getDeadline()))) {
                            // Builds the cover image URL by inserting _cover before the extension:
                            // for .../a.png the extension is png and the base is .../a, which
                            // gives .../a_cover.png.
                            String url = apk.getV2_setprice_apk_big_prcture();
                            String name = url.substring(url.lastIndexOf(".") + 1, url.length());
                            String file_url = url.replace("." + name, "");
                            urls.add(file_url + "_cover." + name);
                        }
                    } else {
                        String url = apk.getV2_setprice_apk_big_prcture();
                        String name = url.substring(url.lastIndexOf(".") + 1, url.length());
                        String file_url = url.replace("." + name, "");
                        urls.add(file_url + "_cover." + name);
                    }
                }
                // Button order follows this filtered URL list, and that index is what a button's
                // click passes to openPayment.
                buildPriceButtons(urls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void buildPriceButtons(List<String> list) {
        // An empty list adds no buttons, so the strip stays empty after the earlier
        // removeAllViews.
        if (list == null || list.size() == 0) {
            return;
        } else {
            priceButtons = new ImageButton[list.size()];
            for (int i = 0; i < list.size(); i++) {
                priceButtons[i] = new ImageButton(getActivity());
                priceButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_270),
                        (int) getResources().getDimension(R.dimen.h_100));
                params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.w_10), 0);
                priceButtons[i].setLayoutParams(params);
                // Ids count up from a fixed base, giving each button in the strip its own id.
                priceButtons[i].setId(0x123456 + i);
                priceButtons[i].setFocusable(true);
                priceButtons[i].setClickable(true);
                // Focus comes only from remote-key navigation; touch does not focus the button.
                priceButtons[i].setFocusableInTouchMode(false);
                priceButtons[i].setNextFocusUpId(position + 2184);
                Glide.with(getActivity())
                        .load(list.get(i))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止磁盘缓存
                        .skipMemoryCache(true)//禁止内存缓存
                        .into(priceButtons[i]);
                // The background starts clear; the focus listener swaps the highlight drawable in
                // and out.
                priceButtons[i].setBackgroundResource(0);
                priceButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Padding is saved and restored because setting a background resource can
                        // replace the view's padding with the drawable's.
                        int paddingLeft = v.getPaddingLeft();
                        int paddingTop = v.getPaddingTop();
                        int paddingRight = v.getPaddingRight();
                        int paddingBottom = v.getPaddingBottom();

                        if (hasFocus) {
                            // Focusing a price button clears the highlighted grid cell, so only
                            // one highlight shows at a time.
                            if (courseAdapter != null) {
                                courseAdapter.setSelectedPosition(-1);
                            }
                            v.setBackgroundResource(R.drawable.item_highlight_11);
                        } else {
                            v.setBackgroundResource(0);
                        }
                        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                });
                // Final copy of the loop index for the click listener.
                final int index = i;
                priceButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPayment(index);
                    }
                });
                productLayout.addView(priceButtons[i]);
            }
        }
    }

    /**
     * Sends the clicked button's index as number, the session string under the JSESSIONID key and
     * the stored days as text. The result comes back under PAYMENT_REQUEST_CODE.
     */
    public void openPayment(final Integer number) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", authority);
                intent.putExtra("number", number);
                intent.putExtra("packageName", (String) SharedPrefsUtil.get(getActivity(), "packageName", ""));
                intent.putExtra("days", "" + SharedPrefsUtil.get(getActivity(), "days", 0));
                intent.putExtra("isOpenPayment", true);
                startActivityForResult(intent, RequestCodes.PAYMENT_REQUEST_CODE.intValue());
                if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
                    mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        thread.start();
    }

    /*加载课程数据*/
    private void loadCourses(final String pageId, final int i) {
        // Every page request, chained ones included, also fetches the topic again.
        requestTopic(ztgroup.getZhztinfoid());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the response under the code the caller passes; both call sites pass 201.
                result = OttApi.fetchCourseTopics(ztgroup.getZhztinfoid(), pageId, selectedKind, authority);
                handler.obtainMessage(i, result).sendToTarget();
            }
        });
        thread.start();
    }

    /**
     * Looks up GridView's non-public setSelectionInt by reflection and calls it on gv with -1 to
     * clear the selection. Any reflection failure, or a gv that is not a GridView, is caught and
     * printed.
     */
    public void resetGridSelection(View gv) {
        try {
            Class<?> abstractAdapterViewClass = Class.forName("android.widget.GridView");
            Method[] methodSelectionInt = abstractAdapterViewClass.getDeclaredMethods();
            for (final Method method : methodSelectionInt) {
                if ("setSelectionInt".equals(method.getName())) {
                    method.setAccessible(true);
                    method.invoke(gv, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base hook with nothing, so hiding this fragment stops no requests and their
     * results still reach the handler.
     */
    @Override
    protected void onInvisible() {

    }
}
