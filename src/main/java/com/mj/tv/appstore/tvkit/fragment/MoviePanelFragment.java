/*
 * Shows a horizontal row of movie tiles, each built from two consecutive configs, and opens a
 * topic screen when a tile is clicked. Each time the fragment becomes visible, setUserVisibleHint
 * either hands off to Home_V3_Activity for the "module_3in1" kind or calls loadData. loadData
 * fetches on a worker thread and posts message 100. The handler parses the array into configs and
 * calls populatePanel. populatePanel clears the panel and calls addItemViews, which inflates one
 * item per pair, adds a spacer and then calls bindMovieItems to fill the tiles. populatePanel uses
 * rootView, which is set in onActivityCreated.
 */
package com.mj.tv.appstore.tvkit.fragment;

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

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.Home_V3_Activity;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.tvkit.widget.MovieView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MoviePanelFragment extends BaseFragment implements View.OnClickListener {
	String apkType;
	String channelType;
	String sessionId;
	View rootView;
	Config config;
	String response;
	RelativeLayout panelLayout;
	List<Config> configs;
	Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
	private DisplayImageOptions imageOptions = null;

	List<Integer> indexList = new ArrayList<Integer>();
	/**
	 * Holds one LinearLayout per inflated item, in on-screen order. addItemViews fills it,
	 * bindMovieItems reads it, and populatePanel empties it before each rebuild.
	 */
	List<LinearLayout> itemLayouts = new ArrayList<LinearLayout>();
	/**
	 * Index of the first of the two configs shown by the item being bound; always 2 × the item's
	 * position.
	 */
	Integer itemIndex = 0;
	/**
	 * Used to derive the first tile's next-focus-up id; Bundle.getInt gives 0 when the key is
	 * absent.
	 */
	int position;
	
	/**
	 * Builds the options once: rounded corners of radius 10, memory cache only. Later calls keep
	 * the existing instance.
	 */
	private void initImageOptions() {
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(false)
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			config = (Config)getArguments().getSerializable("config");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			sessionId = getArguments().getString("JSESSIONID");
			position = getArguments().getInt("position");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tv_fragment_move_scrollview, container,false);
		panelLayout = (RelativeLayout) view.findViewById(R.id.panel_layout);
		return view;
	}
	
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Cached here because populatePanel looks up the panel through rootView, not through
		// getView().
		rootView = MoviePanelFragment.this.getView();
		initImageOptions();
	};
	
	// Message 100: the config list has been fetched into "response"
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100 && !TextUtils.isEmpty(response) &&
					response.length() > 2) {
				try {
	        		configs = new ArrayList<Config>();
	        		JSONArray jsonArray = new JSONArray(response);
		        	for(int i=0;i<jsonArray.length();i++) {
		        		String jsonStr = jsonArray.getString(i);
		        		Config config = JsonParser.fromJson(jsonStr, Config.class);
		        		configs.add(config);
		        	}
		        	populatePanel();
		        } catch (JSONException e) {
	        		e.printStackTrace();
	        	}
			}
		};
	};
	
	void populatePanel() {
		panelLayout = (RelativeLayout) rootView.findViewById(R.id.panel_layout);
		// Clearing both the views and itemLayouts matters because every visible transition
		// reloads; without it items would pile up, and getChildAt indices in addItemViews would
		// point at stale children.
		panelLayout.removeAllViews();
		itemLayouts.clear();
		// One item per pair: 6 configs make 3 items, and with 7 the last config is not shown.
		addItemViews(panelLayout, configs.size()/2, itemLayouts);
	}
	
	// Each item layout shows two consecutive configs
	void bindMovieItems() {
		for (int i = 0; i < itemLayouts.size(); i++) {
			itemIndex = i + i;
			LinearLayout itemLayout = itemLayouts.get(i);
			if (itemLayout != null) {
				MovieView movie01 = (MovieView) itemLayout.findViewById(R.id.ify_item_movie_01);
				MovieView movie02 = (MovieView) itemLayout.findViewById(R.id.ify_item_movie_02);
				// Since itemLayouts has size/2 entries, itemIndex + 1 is at most size − 1. For
				// example, 5 configs give items 0 and 1, which read configs 0–1 and 2–3.
				if (i < configs.size()) {
					final Config item = configs.get(itemIndex);
					// The ids are plain arithmetic on position and itemIndex. With position 1 and
					// itemIndex 4, movie01's up-focus target is 34953 and its own id is 39325;
					// movie02 just takes itemIndex + 1.
					movie01.setNextFocusUpId(position + 34952);
					movie01.setId(itemIndex + 39321);
					movie01.setImageFile(item.getPicture());
					movie01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openTopic(item.getEntityId());
						}
					});
					final Config item2 = configs.get(itemIndex + 1);
					movie02.setId(itemIndex + 1);
					movie02.setImageFile(item2.getPicture());
					movie02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openTopic(item2.getEntityId());
						}
					});
				}
			}
		}
	}
	
	/**
	 * zt_id is passed to TopicsActivity under the "start_activity_zt_id" extra.
	 */
	void openTopic(String zt_id) {
		Intent intent = new Intent(getActivity(), TopicsActivity.class);
		intent.putExtra("start_activity_zt_id", zt_id);
		this.getActivity().startActivity(intent);
	    // Build.VERSION.SDK is a string and is parsed here. The slide animation is applied only
	    // above API level 5, directly after startActivity, where overridePendingTransition takes
	    // effect.
	    if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue()>5)  {
	    	this.getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
	
	@SuppressLint("InflateParams")
	void addItemViews(RelativeLayout panel, int count, List<LinearLayout> items) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		int index = 0;
		int lastIndex =  0;
		for (; index < count; index++) {
			RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			final View itemView = inflater.inflate(R.layout.tv_fragment_move_scrollview_item, null);
			// The truncated clock value plus index gives distinct ids within one call, which the
			// RIGHT_OF rules below need to reference the previous item.
			int time = (int) System.currentTimeMillis();
			itemView.setId(time + index);
			// The first item is anchored to the bottom-left with an 80 px margin. Each later one
			// sits right of child index − 1 with a 10 px gap; that child is the previous item only
			// because the panel started empty and items are added in order.
			if (index == 0) {
				itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				itemParams.leftMargin = 80;
			} else {
				itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				itemParams.addRule(RelativeLayout.RIGHT_OF,
						panel.getChildAt(index - 1).getId());
				itemParams.leftMargin = 10;
			}
			LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.ify_item_movie_llayout);
			panel.addView(itemView , itemParams);
			items.add(ll);
			lastIndex = index;
		}
		// Invisible trailing spacer after the last item
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
				100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View spaceView = new View(getActivity());
		itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		if (count > 0) {
			itemParams.addRule(RelativeLayout.RIGHT_OF,
					panel.getChildAt(lastIndex).getId());
		}
		panel.addView(spaceView, itemParams);
		spaceView.setVisibility(View.INVISIBLE);
		// Binding comes last because bindMovieItems walks itemLayouts, which the loop above has
		// just filled.
		bindMovieItems();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onResume(){
        super.onResume();
    }
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
        // The equals call has the constant first, so a null kind falls through to loadData. After
        // starting Home_V3_Activity, the hosting activity is finished.
        if (isVisibleToUser) {
        	if ("module_3in1".equals(config.getKind())) {
    			Intent intent = new Intent(this.getContext(), Home_V3_Activity.class);
    			intent.putExtra("fromType", "homeV2Act");
    			intent.putExtra("apkType", "apkType");
    			startActivity(intent);
    			((Activity) this.getContext()).finish();
        	} else {
        		loadData();
        	}
        }
    }
	
	public void onPause(){
       super.onPause();
    }
	
	/**
	 * Same fetch as the grid fragment: a blocking network call on a new thread, with the result
	 * stored in response and signalled by message 100.
	 */
	private void loadData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				response = OttApi.fetchConfig(
						config.getEntityId(),
						apkType, channelType, null, sessionId);
				handler.obtainMessage(100,response).sendToTarget();
			}
		}).start();
	}
}
