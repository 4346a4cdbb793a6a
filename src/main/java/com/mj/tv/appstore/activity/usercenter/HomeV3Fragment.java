/*
 * Builds a home page of three horizontal rows of image tiles from remote configuration.
 * initContentView reads position, config, apkType, channelType and a session value from the
 * arguments; if a config is present, loadEntities fetches its children on a worker thread. The
 * handler receives them as message 101, and handleEntityList starts one more fetch per child, each
 * answered by message 102 carrying that child's entityId. handleEntityItems picks the row from
 * that entityId, and addItems inflates the tiles, gives them ids and D-pad focus links, and
 * attaches handlers that open TopicsActivity. The child fetches run in parallel, so the rows can
 * fill in any order.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.utils.anim.ScaleAnimEffect;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({"ValidFragment","InflateParams"})
public class HomeV3Fragment extends BaseFragment {

	private ScrollView scrollView;
	private HorizontalScrollView rjbScroll;
	private LinearLayout rjbLayout;
	private HorizontalScrollView sjbScroll;
	private LinearLayout sjbLayout;
	private HorizontalScrollView bsdScroll;
	private LinearLayout bsdLayout;
	
	private View view;
	private int position;
	// Read from the "JSESSIONID" argument and passed as the last argument of every fetchConfig
	// call.
	private String authority;

	private boolean loaded = false;
	private Config config;

	// Replaced on each addItems call, so it only holds the tiles of the most recently built row.
	private ImageView[] itemViews;

	private String apkType;
	private String channelType;

	private ScaleAnimEffect animHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_v3;
	}

	@Override
	protected void initContentView(View view) {
		if (getArguments() != null) {
			position = getArguments().getInt("position");
			config = (Config) getArguments().getSerializable("config");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			authority = getArguments().getString("JSESSIONID");
		}

		scrollView = (ScrollView) view.findViewById(R.id.fragment_home_v3_sv);
		
		rjbScroll = (HorizontalScrollView) view.findViewById(R.id.fragment_home_v3_rjb_hsv);
		rjbLayout = (LinearLayout) view.findViewById(R.id.fragment_home_v3_rjb_hsv_lLayout);
		
		sjbScroll = (HorizontalScrollView) view.findViewById(R.id.fragment_home_v3_sjb_hsv);
		sjbLayout = (LinearLayout) view.findViewById(R.id.fragment_home_v3_sjb_hsv_lLayout);
		
		bsdScroll = (HorizontalScrollView) view.findViewById(R.id.fragment_home_v3_bsd_hsv);
		bsdLayout = (LinearLayout) view.findViewById(R.id.fragment_home_v3_bsd_hsv_lLayout);

		// Pressing left from any row scroll view moves focus to the view whose id equals position.
		rjbScroll.setNextFocusLeftId(position+0);
		sjbScroll.setNextFocusLeftId(position+0);
		bsdScroll.setNextFocusLeftId(position+0);
		
		animHelper = new ScaleAnimEffect();
		// Without a config nothing is fetched and all three rows stay empty.
		if (config != null) {
			loadEntities();
		}
	}

	private void loadEntities() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				final String result = OttApi.fetchConfig(config.getEntityId(), apkType, channelType, null, authority);
				handler.obtainMessage(101, result).sendToTarget();
				
			}
		}).start();
	}

	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Drops replies that arrive after the fragment has left its activity, because building
			// tiles needs the activity for inflation and resources.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 101:
				handleEntityList((String)msg.obj);
				break;
			case 102:
				// The entityId travels in the Bundle so handleEntityItems knows which row the
				// tiles belong to.
				String entityId = msg.getData().getString("entityId");
				String result = (String)msg.obj;
				handleEntityItems(result, entityId);
				break;
			}
		};
	};
	
	private void handleEntityList(String result) {
		if (TextUtils.isEmpty(result)) return;
		
		JSONArray array;
		try {
			array = new JSONArray(result);
			// A JSONException on any element leaves the loop, so children after that element are
			// never fetched.
			for (int j = 0; j < array.length(); j++) {
				// This local config shadows the field that loadEntities used.
				Config config = JsonParser.fromJson(array.getString(j), Config.class);
				loadEntityItem(config.getEntityId(), j);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void loadEntityItem(final String entityId, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				final String result = OttApi.fetchConfig(entityId, apkType, channelType, null, authority);
				
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("entityId", entityId);
				msg.setData(b);
				msg.what = 102;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void handleEntityItems(String result, String entityId) {
		if (TextUtils.isEmpty(result)) return;
		
		JSONArray array;
		try {
			array = new JSONArray(result);
			List<Config> configs = new ArrayList<>();
			for (int j = 0; j < array.length(); j++) {
				Config config = JsonParser.fromJson(array.getString(j), Config.class);
				configs.add(config);
			}
			// Tested in this order, so an id containing both "rjb" and "sjb" goes to the rjb row;
			// an id matching none is parsed and then discarded.
			if(entityId.contains("rjb")) {
				addItems(configs, rjbLayout);
			} else if(entityId.contains("sjb")) {
				addItems(configs, sjbLayout);
			} else if(entityId.contains("bsd")) {
				addItems(configs, bsdLayout);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// A null or empty list adds nothing. The row is chosen by the parent's id; a parent with any
	// other id gets tiles with no ids, no click handler and only the default left link.
	public void addItems(List<Config> allConfigs, LinearLayout parent) {
		if (allConfigs != null && allConfigs.size() > 0) {
			
			int id = parent.getId();
			
			itemViews = new ImageView[allConfigs.size()];
			for (int i = 0; i < allConfigs.size(); i++) {
				itemViews[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.item_home_v3_image, null);

				itemViews[i].setLayoutParams(new LinearLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.w_150), (int) getResources().getDimension(R.dimen.h_200)));
				// Default left target; the first tile of each row keeps it, and the other tiles
				// replace it with their left neighbour.
				itemViews[i].setNextFocusLeftId(position+0);
				
				// Each row gets its own id range so items can point focus at their neighbours
				int count = allConfigs.size();
				if(id == R.id.fragment_home_v3_rjb_hsv_lLayout) {
					itemViews[i].setId(i + 0x2222);
					
					if(i == 0) {
						itemViews[i].setNextFocusLeftId(position+0);
						itemViews[i].setNextFocusRightId(i + 0x2222+1);
					} else if(i == count - 1) {
						// With 4 tiles the ids are 0x2222 to 0x2225; tile 0 points right to
						// 0x2223, and the last tile (i = 3) points left to 0x2224 and right to 3 +
						// 0x3333 - 1 = 0x3335.
						itemViews[i].setNextFocusLeftId(i + 0x2222-1);
						itemViews[i].setNextFocusRightId(i + 0x3333-1);
					} else {
						itemViews[i].setNextFocusLeftId(i+0x2222-1);
						itemViews[i].setNextFocusRightId(i+0x2222+1);
					}
					itemViews[i].setOnClickListener(new TopicClickListener("xx_tb_rjb", allConfigs.get(i).getEntityId()));

					
				} else if(id == R.id.fragment_home_v3_sjb_hsv_lLayout) {
					itemViews[i].setId(i + 0x3333);
					
					if(i == 0) {
						itemViews[i].setNextFocusLeftId(position+0);
						itemViews[i].setNextFocusRightId(i + 0x3333+1);
					} else if(i == count - 1) {
						itemViews[i].setNextFocusLeftId(i+0x3333-1);
						// The same pattern as the first row, shifted into the 0x3333 range, with
						// the last tile pointing right into the 0x4444 range.
						itemViews[i].setNextFocusRightId(i + 0x4444-1);
					} else {
						itemViews[i].setNextFocusLeftId(i+0x3333-1);
						itemViews[i].setNextFocusRightId(i+0x3333+1);
					}
					itemViews[i].setOnClickListener(new TopicClickListener("xx_tb_sjb", allConfigs.get(i).getEntityId()));
				} else if(id == R.id.fragment_home_v3_bsd_hsv_lLayout) {
					itemViews[i].setId(i + 0x4444);
					
					// In the bsd row, pressing right or down from the row container, its scroll
					// view or any tile targets the view with id position + 1.
					parent.setNextFocusRightId(position+1+0);
					parent.setNextFocusDownId(position+1+0);
					bsdScroll.setNextFocusRightId(position+1+0);
					bsdScroll.setNextFocusDownId(position+1+0);
					itemViews[i].setNextFocusDownId(position+1+0);
					
					if(i == 0) {
						itemViews[i].setNextFocusLeftId(position+0);
						itemViews[i].setNextFocusRightId(i + 0x4444+1);
					} else if(i == count - 1) {
						itemViews[i].setNextFocusLeftId(i+0x4444-1);
						// The last bsd tile sends right focus back to position instead of to a
						// further tile.
						itemViews[i].setNextFocusRightId(position+0);
					} else {
						itemViews[i].setNextFocusLeftId(i+0x4444-1);
						itemViews[i].setNextFocusRightId(i+0x4444+1);
					}
					itemViews[i].setOnClickListener(new TopicClickListener("xx_tb_bsd", allConfigs.get(i).getEntityId()));
					
				}
				
				// Focus styling is handed to DeviceUtils instead of the scale helpers below.
				itemViews[i].setOnFocusChangeListener(new ItemFocusListener());
				
				parent.addView(itemViews[i]);
			}
		}
	}

	public class ItemFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			DeviceUtils.setFocusedStyle(getActivity(), v, hasFocus);
		}
	}

	// Animates both axes from 1.0 to f with duration argument 100; scaleDown runs the same
	// animation in reverse.
	private void scaleUp(View v, float f) {
		animHelper.setAttributs(1.0f, f, 1.0f, f, 100);
		v.startAnimation(animHelper.createAnimation());
	}

	private void scaleDown(View v, float f) {
		animHelper.setAttributs(f, 1.0f, f, 1.0f, 100);
		v.startAnimation(animHelper.createAnimation());
	}
	

	// This apkType field shadows the fragment's: it holds the row tag, e.g. "xx_tb_rjb", which
	// goes into the intent's "apkType" extra, not the value from the arguments.
	public class TopicClickListener implements View.OnClickListener {
		private String entityId;
		private String apkType;
		
		public TopicClickListener(String apkType, String entityId) {
			this.apkType = apkType;
			this.entityId = entityId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), TopicsActivity.class);
			intent.putExtra("start_activity_zt_id", entityId);
			intent.putExtra("apkType", apkType);
			getActivity().startActivity(intent);
			// Build.VERSION.SDK is a string, so it is parsed; the slide transition is applied only
			// when the API level is above 5.
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};

}
