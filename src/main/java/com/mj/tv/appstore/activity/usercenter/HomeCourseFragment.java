/*
 * Loads and shows a page of image tiles for one Config. The fragment's arguments supply the
 * position, the Config and the authority. A background thread fetches the child configs for that
 * Config's entity id and posts the raw response to a main-thread Handler as message 101. The
 * handler parses the JSON array into Config objects. showConfigs then splits them between a left
 * and a right two-column grid, choosing the split by the parent Config's kind. The grids are
 * looked up in initContentView before the fetch starts, so they exist by the time the handler uses
 * them.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.HomeImageAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CenterImage;
import com.mj.tv.appstore.pojo.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class HomeCourseFragment extends BaseFragment {

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    private GridView leftGrid;
    private GridView rightGrid;
    private HomeImageAdapter adapter;

    private View view;
    private int position;
    private String authority;
    private Intent intent;
    private boolean loaded = false;
    private Config config;
    /**
     * Written by the worker thread and read by the handler on the main thread; the handler reads
     * this field, not msg.obj.
     */
    private String result;
    private List<Config> configs;
    private int width;
    private int height;
    private CenterImage[] centerImages;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_course;
    }

    @Override
    protected void initContentView(View view) {
        // With no arguments, config stays null, nothing is fetched and both grids stay empty.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            authority = getArguments().getString("authority");
        }

        leftLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_home_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_home_right);

        leftGrid = (GridView) view.findViewById(R.id.gv_home_activity_left_image);
        rightGrid = (GridView) view.findViewById(R.id.gv_home_activity_right_image);
        if (config != null) {
            loadConfigs();
        }
    }

    private void loadConfigs() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // An empty string is the default when a preference was never stored.
                String apkType = (String) SharedPrefsUtil.get(getActivity(), "apk_type", "");
                String channelType = (String) SharedPrefsUtil.get(getActivity(), "channel_type", "");

                result = OttApi.fetchConfig(config.getEntityId(), apkType, channelType, null, authority);
                // 101 is the only code the handler acts on.
                handler.obtainMessage(101, result).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A response that arrives after the fragment has detached is dropped, because
            // showConfigs needs the activity to read preferences and build adapters.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 101:
                    // Length above 2 skips an empty array: "[]" has length 2, so it is ignored. On
                    // a JSONException nothing is shown.
                    if (!TextUtils.isEmpty(result) && result.length() > 2) {
                        try {
                            configs = new ArrayList<Config>();
                            JSONArray array = new JSONArray(result);
                            for (int j = 0; j < array.length(); j++) {
                                // This local shadows the config field; showConfigs still reads the
                                // field's kind.
                                Config config = JsonParser.fromJson(array.getString(j), Config.class);
                                configs.add(config);
                            }

                            showConfigs(configs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    private void showConfigs(List<Config> configs) {
        width = (Integer) SharedPrefsUtil.get(getActivity(), "tv_width", 0);
        height = (Integer) SharedPrefsUtil.get(getActivity(), "tv_height", 0);
        if (configs != null && configs.size() > 0) {
            // In module_10, the first six configs go left with the six-image item and the rest go
            // right with the four-image item. For example, 9 configs put indices 0 to 5 on the
            // left and 6 to 8 on the right; exactly 6 gives the right grid an empty list.
            if ("module_10".equals(config.getKind())) {
                if (configs.size() < 6) {

                    setupGrid(leftGrid, configs, R.layout.item_home_6_image);
                } else {
                    List<Config> leftConfigs = new ArrayList<>();
                    // subList returns a view backed by configs, not a separate copy.
                    leftConfigs = configs.subList(0, 6);
                    setupGrid(leftGrid, leftConfigs, R.layout.item_home_6_image);

                    List<Config> rightConfigs = new ArrayList<>();
                    rightConfigs = configs.subList(6, configs.size());
                    setupGrid(rightGrid, rightConfigs, R.layout.item_home_4_image);

                }

            } else if ("module_10_1".equals(config.getKind())) {
                // module_10_1 splits the other way: four configs on the left with the four-image
                // item, the rest on the right with the six-image item.
                if (configs.size() < 4) {
                    setupGrid(leftGrid, configs, R.layout.item_home_4_image);
                } else {
                    List<Config> leftConfigs = new ArrayList<>();
                    leftConfigs = configs.subList(0, 4);
                    setupGrid(leftGrid, leftConfigs, R.layout.item_home_4_image);

                    List<Config> rightConfigs = new ArrayList<>();
                    rightConfigs = configs.subList(4, configs.size());
                    setupGrid(rightGrid, rightConfigs, R.layout.item_home_6_image);

                }

            } else if ("module_2X6".equals(config.getKind())) {
                // module_2X6 puts two configs on the left and the rest on the right. Any other
                // kind leaves both grids empty.
                if (configs.size() < 2) {
                    setupGrid(leftGrid, configs, R.layout.item_home_2_image);

                } else {
                    List<Config> leftConfigs = new ArrayList<>();
                    leftConfigs = configs.subList(0, 2);
                    setupGrid(leftGrid, leftConfigs, R.layout.item_home_2_image);

                    List<Config> rightConfigs = new ArrayList<>();
                    rightConfigs = configs.subList(2, configs.size());
                    setupGrid(rightGrid, rightConfigs, R.layout.item_home_6_image);
                }
            }
            // Only the fragment at position 0 takes initial focus, on its left grid.
            if (position == 0) {
                leftGrid.requestFocus();
            }

        }
    }

    /**
     * Every call replaces the adapter field, so after a two-grid layout it holds the right grid's
     * adapter. Columns are fixed at 2.
     */
    private void setupGrid(GridView itemIV, List<Config> entities, int id) {
        itemIV.setNumColumns(2);
        adapter = new HomeImageAdapter(getActivity(), entities, position, 2, id);
        itemIV.setAdapter(adapter);
    }
}
