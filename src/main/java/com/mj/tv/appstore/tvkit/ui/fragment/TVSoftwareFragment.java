/*
 * Loads Config entries for the fragment's own Config and lays them out as a left-to-right row of
 * panels in a RelativeLayout. Each panel has an upper and a lower MovieView tile, and clicking a
 * tile opens TopicsActivity for its entry. A worker thread stores the JSON text in mConfigResult
 * and posts message 100. The Handler parses it into configs and calls initView, which empties the
 * layout and calls addViewPanel to chain the panels and a spacer; addViewPanel then calls
 * initViewForData to bind pictures and clicks. A fetch starts each time the tab becomes visible,
 * unless the Config's kind is module_3in1.
 */
package com.mj.tv.appstore.tvkit.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.Home_V3_Activity;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.tvkit.widget.MovieView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TVSoftwareFragment extends BaseFragment implements View.OnClickListener {

	Map<String, Drawable> cacheIcons = new HashMap<String, Drawable>();
	List<ResolveInfo> apks = new ArrayList<ResolveInfo>();
	RelativeLayout mLayout;
	List<Integer> imageIds = new ArrayList<Integer>();
	/**
	 * Inner LinearLayout of each panel, in left-to-right order; initView clears it, addViewPanel
	 * refills it and initViewForData reads it by index.
	 */
	List<LinearLayout> mListMovies = new ArrayList<LinearLayout>();
	Config mConfig;
	List<Config> configs;
	String mConfigResult;
	String apkType;
	String channelType;
	String SESSIONID;
	/**
	 * Position argument, used only to derive the upper tiles' next-focus-up id.
	 */
	int position;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (!TextUtils.isEmpty(mConfigResult)
						&& mConfigResult.length() > 2) {
					try {
						configs = new ArrayList<Config>();
						JSONArray _jsonArray = new JSONArray(mConfigResult);
						// 解析数据
						for (int i = 0; i < _jsonArray.length(); i++) {
							Config config = (Config) FinalJson.changeToObject(
									_jsonArray.getString(i), Config.class);
							configs.add(config);
						}
						// initView reads rootView, which onActivityCreated sets, so the view must
						// exist before a result is handled.
						initView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}

		}
	};
	private DisplayImageOptions options = null;

	View rootView;

	/**
	 * Builds the options once, with rounded corners of radius 10, ARGB_8888 bitmaps, memory
	 * caching on and disk caching off.
	 */
	private void buildImageOptionis() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheOnDisk(false)
					.cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mConfig = (Config) getArguments().getSerializable("config");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			SESSIONID = getArguments().getString("JSESSIONID");
			position = getArguments().getInt("position");
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.tv_fragment_move_scrollview,
				container, false);
		mLayout = (RelativeLayout) _view.findViewById(R.id.panel_layout);
		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		buildImageOptionis();
	}

	void initView() {
		mLayout = (RelativeLayout) rootView
				.findViewById(R.id.panel_layout);
		// Clearing both the layout and mListMovies makes each load replace the panels rather than
		// add to them, and keeps child index i equal to panel i for the RIGHT_OF lookups.
		mLayout.removeAllViews();
		mListMovies.clear();
		// One panel per pair of entries: 7 entries give 3 panels, and the last entry is not shown.
		addViewPanel(mLayout, configs.size() / 2, mListMovies);
	}
	Integer num = 0;

	void initViewForData() {
		for (int i = 0; i < mListMovies.size(); i++) {
			num = i + i;
			final LinearLayout _mv = mListMovies.get(i);
			if (_mv != null) {
				MovieView upMV = (MovieView) _mv
						.findViewById(R.id.ify_item_movie_01);
				MovieView downMV = (MovieView) _mv
						.findViewById(R.id.ify_item_movie_02);
				// Panel i shows entries 2i and 2i+1. With size/2 panels, num+1 is at most size-1,
				// so both get calls stay in range: for 7 entries the last panel, i = 2, reads
				// entries 4 and 5.
				if (i < configs.size()) {
					final Config upMVConfig = configs.get(num);
					// Upper tiles take ids offset from 0x9999 by num, and their up-focus points at
					// an id offset from 0x8888 by the fragment's position.
					upMV.setNextFocusUpId(0x8888+this.position);
					upMV.setId(0x9999+num);
					upMV.setImageFile(upMVConfig.getPicture());
					upMV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toTopics(upMVConfig.getEntityId());
						}
					});
					final Config downMVConfig = configs.get(num + 1);
					downMV.setId(num + 1);
					downMV.setImageFile(downMVConfig.getPicture());
					downMV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toTopics(downMVConfig.getEntityId());
						}
					});
				}
			}

		}

	}

	void toTopics(String entityId) {
		Intent intent = new Intent(getActivity(), TopicsActivity.class);
		intent.putExtra("start_activity_zt_id", entityId);
		getActivity().startActivity(intent);
		// Build.VERSION.SDK is the API level as a string; the slide transition is applied only
		// when it parses to a value above 5.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@SuppressLint("InflateParams")
	void addViewPanel(RelativeLayout layout1, int size,
			List<LinearLayout> mListView) {
		LayoutInflater _in = LayoutInflater.from(getActivity());
		int index = 0;
		for (int i = 0; i < size; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			View _view = _in.inflate(R.layout.tv_fragment_move_scrollview_item,
					null);
			// The cast to int keeps the low 32 bits of the millisecond clock, and adding i gives
			// each panel in one call a different id for the next panel's RIGHT_OF rule.
			_view.setId((int) System.currentTimeMillis() + i);
			if (i == 0) {
				// -1 is RelativeLayout.TRUE; the first panel sits at the bottom-left with an 80 px
				// left margin.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				params.leftMargin = 80;
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				// Each later panel is placed right of child i - 1, the previous panel, 10 px away.
				params.addRule(RelativeLayout.RIGHT_OF, layout1.getChildAt(i - 1)
						.getId());
				params.leftMargin = 10;
			}
			final LinearLayout _mv = (LinearLayout) _view
					.findViewById(R.id.ify_item_movie_llayout);
			layout1.addView(_view, params);
			mListView.add(_mv);
			index = i;
		}
		// invisible spacer after the last panel
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View _view = new View(getActivity());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		// With no panels there is no child to anchor to, so the spacer is only aligned to the
		// bottom.
		if (size > 0) {
			params.addRule(RelativeLayout.RIGHT_OF,
					layout1.getChildAt(index).getId());
		}
		layout1.addView(_view, params);
		_view.setVisibility(View.INVISIBLE);
		// Binding runs only after every panel is added, because initViewForData walks mListMovies
		// by index.
		initViewForData();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mConfig must already be set from the arguments. For module_3in1 the tab opens
		// Home_V3_Activity instead and finishes the host, which getContext must return as an
		// Activity.
		if (isVisibleToUser) {
			if ("module_3in1".equals(mConfig.getKind())) {
				Intent intent = new Intent(getContext(), Home_V3_Activity.class);
				intent.putExtra("fromType", "homeV2Act");
				intent.putExtra("apkType", "apkType");
				startActivity(intent);
				((Activity) getContext()).finish();
			} else {
				// Every time the tab becomes visible it fetches again, and each load rebuilds
				// the panels in the layout.
				getData();
			}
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

		// Each call starts a new thread; the Handler reads the mConfigResult field, so overlapping
		// fetches leave the last stored result to be parsed.
		new Thread(new Runnable() {
			public void run() {
				mConfigResult = MJsdkManager.config(mConfig.getEntityId(),
						apkType, channelType, null, SESSIONID);

				handler.obtainMessage(100, mConfigResult).sendToTarget();

			}
		}).start();

	}
}
