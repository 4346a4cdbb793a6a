/*
 * Shows a home page of image tiles for one configuration entry. The fragment arguments supply the
 * entry, its page position and an authority string. Once the view exists, a background thread
 * fetches child entries through MJsdkManager.config. The JSON array reply comes back through the
 * handler as message 101, is parsed into Config objects, and init splits them between a left and
 * right grid according to the entry's kind. Each grid gets a two-column HomeAdapter with a tile
 * layout chosen per kind.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.HomeAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CenterImage;
import com.mj.tv.appstore.pojo.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment{
	private View view;
	private LinearLayout llLeftImage;
	private LinearLayout llRightImage;
	private GridView gvLeftImage;
	private GridView gvRightImage;
	private Config config;
	private int position;
	private Intent intent;
	private boolean isHandler=false;
	private String result;
	private List<Config> configs;
	private HomeAdapter adapter;
	private CenterImage[] ivBigImage;
	private int width;
	private int height;
	private String authority;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are optional; without them config stays null, onViewCreated skips loading and
		// both grids stay empty.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
			config = (Config) getArguments().getSerializable("config");
			authority = getArguments().getString("authority");
		}
		view = inflater.inflate(R.layout.fragment_home_course, container, false);
		llLeftImage = (LinearLayout) view.findViewById(R.id.ll_fragment_home_left);
		llRightImage = (LinearLayout) view.findViewById(R.id.ll_fragment_home_right);
		gvLeftImage = (GridView) view.findViewById(R.id.gv_home_activity_left_image);
		gvRightImage = (GridView) view.findViewById(R.id.gv_home_activity_right_image);
		return view;
	}

	private void getData(){
		new Thread(){
			public void run() {
				// Empty strings are the defaults when the apk or channel type was never stored.
				String apkType = (String) SharedPrefsUtil.get(HomeFragment.this.getActivity(), "apk_type", "");
				String channelType = (String) SharedPrefsUtil.get(HomeFragment.this.getActivity(), "channel_type", "");
				// The reply is kept in the shared result field, which the handler reads instead of
				// the message object.
				result = MJsdkManager.config(config.getEntityId(),apkType,channelType,null,authority);
				handler.obtainMessage(101, result).sendToTarget();
			};
		}.start();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(config != null){
			getData();
		}
		isHandler = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser && isHandler){
			getData();
		}else{
			isHandler = false;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The reply may arrive after the fragment has left its activity, and init needs the
			// activity for preferences and the adapter.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 101:
				if(!TextUtils.isEmpty(result)){
					// A length above 2 skips an empty array such as "[]", so nothing is rendered.
					if(result.length() > 2){
						try {
							configs = new ArrayList<Config>();
							JSONArray jsonArray = new JSONArray(result);
							for(int i=0;i < jsonArray.length();i++){
								// This local shadows the field; init still reads the kind of the
								// fragment's own config.
								Config config = (Config) FinalJson.changeToObject(jsonArray.getString(i), Config.class);
								configs.add(config);
							}
							init(configs);
						} catch (JSONException e) {
							// Malformed JSON stops the loop and init is not called.
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private void init(List<Config> configs){
		width = (Integer) SharedPrefsUtil.get(getActivity(), "tv_width", 0);
		height = (Integer) SharedPrefsUtil.get(getActivity(), "tv_height", 0);
		if(configs != null && configs.size() > 0){
			if("module_10".equals(config.getKind())){
				//设置6个
				if(configs.size() < 6){
					initGridViewImage(gvLeftImage, configs, R.layout.item_home_6_image);;
				}else{
					// For example, with 8 entries the first 6 use the six-tile layout on the left,
					// and entries 6 and 7 go right with the four-tile layout. With fewer than 6,
					// only the left grid is filled.
					initGridViewImage(gvLeftImage, configs.subList(0, 6), R.layout.item_home_6_image);

					initGridViewImage(gvRightImage, configs.subList(6, configs.size()), R.layout.item_home_4_image);
				}
			}else if("module_10_1".equals(config.getKind())){
				//设置4个
				if(configs.size() < 4){
					initGridViewImage(gvLeftImage, configs, R.layout.item_home_4_image);
				}else{
					// Same split at 4 entries, with the layouts swapped compared with module_10.
					initGridViewImage(gvLeftImage, configs.subList(0, 4),R.layout.item_home_4_image);
					initGridViewImage(gvRightImage, configs.subList(4, configs.size()),R.layout.item_home_6_image);
				}
			}else if("module_2X6".equals(config.getKind())){
				//设置2个
				if(configs.size() < 2){
					initGridViewImage(gvLeftImage, configs, R.layout.item_home_2_image);
				}else{
					initGridViewImage(gvLeftImage, configs.subList(0, 2),R.layout.item_home_2_image);
					initGridViewImage(gvRightImage, configs.subList(2, configs.size()),R.layout.item_home_6_image);
				}
			}
			// Only the page at position 0 asks for focus, giving its left grid the initial focus.
			if(position == 0){
				gvLeftImage.requestFocus();
			}
		}
	}
	private void initGridViewImage(GridView gridView,List<Config> cs,int layoutId){
		int column = 2;
		gridView.setNumColumns(column);
		// The adapter field keeps only the latest adapter, which is the right grid's when both
		// grids are filled.
		adapter = new HomeAdapter(getActivity(), cs, position,column,layoutId);
		gridView.setAdapter(adapter);
	}
}
