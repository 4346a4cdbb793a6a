/*
 * Loads a list of Config entries for the fragment's own Config and shows them in a TVGridView.
 * getData runs MJsdkManager.config on a new thread, stores the JSON text in mConfigResult and
 * posts message 100 to the Handler. The Handler parses the array with FinalJson, sets half the
 * entry count as the column count and installs a TVGridAdapter. The arguments read in onCreate
 * feed every fetch; onViewCreated starts one when a config was given, and setUserVisibleHint
 * starts another only while isHandler is true.
 */
package com.mj.tv.appstore.tvkit.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.tvkit.ui.adapter.TVGridAdapter;
import com.mj.tv.appstore.tvkit.widget.TVGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TVGridFragment extends BaseFragment implements View.OnClickListener {
    Config mConfig;
    List<Config> configs;
    String mConfigResult;
    TVGridView mGridView;
    View rootView;
    TVGridAdapter mTVGridAdapter;
    String apkType;
    String channelType;
    String SESSIONID;
    boolean isHandler = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // A result of two characters or fewer, such as an empty JSON array, is treated
                    // as nothing to show.
                    if (!TextUtils.isEmpty(mConfigResult)
                            && mConfigResult.length() > 2) {
                        try {
                            configs = new ArrayList<Config>();
                            JSONArray _jsonArray = new JSONArray(mConfigResult);
                            // getView() is null if the view was destroyed before the fetch
                            // returned, and the grid is then left untouched.
                            rootView = getView();
                            if (rootView == null) {
                                break;
                            }
                            mGridView = (TVGridView) rootView
                                    .findViewById(R.id.tv_fragment_grid_gv);
                            // 解析数据
                            for (int i = 0; i < _jsonArray.length(); i++) {
                                // Each element is read back as JSON text and converted to a Config
                                // by FinalJson.
                                Config config = (Config) FinalJson.changeToObject(
                                        _jsonArray.getString(i), Config.class);
                                configs.add(config);
                            }
                            // Integer division gives one column per pair of entries: 7 entries
                            // make 3 columns.
                            int num = configs.size() / 2;
                            mGridView.setNumColumns(num);
                            mTVGridAdapter = new TVGridAdapter(getActivity(),
                                    configs, null);
                            mGridView.setAdapter(mTVGridAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mConfig = (Config) getArguments().getSerializable("config");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            SESSIONID = getArguments().getString("JSESSIONID");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.tv_fragment_grid, container,
                false);
        return _view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetching here, after the view exists, lets the Handler find the grid; without a config
        // nothing is requested.
        if (mConfig != null) {
            getData();
        }
        isHandler = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isHandler) {
            getData();
        } else {
            isHandler = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }

    private void getData() {

        new Thread(new Runnable() {
            // mConfigResult is written on this worker thread and the Handler reads the field, not
            // the message, so with overlapping fetches the Handler parses whichever result was
            // stored last. mConfig must be non-null here.
            public void run() {
                mConfigResult = MJsdkManager.config(mConfig.getEntityId(),
                        apkType, channelType, null, SESSIONID);

                handler.obtainMessage(100, mConfigResult).sendToTarget();

            }
        }).start();

    }
}
