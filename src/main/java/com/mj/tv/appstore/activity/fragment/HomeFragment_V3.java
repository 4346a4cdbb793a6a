/*
 * Builds a TV home page of three horizontal image rows from config data fetched off the main
 * thread, and wires remote-control focus between the rows. onCreateView reads the arguments and
 * finds the views. onViewCreated then starts getConfigBK when a Config was passed in. Each worker
 * thread posts its raw result to handler: message 101 carries the top-level list and message 102
 * carries one child list plus its entityId. Each child list is parsed and routed by entityId to
 * one row, where setAdapter inflates the images, assigns ids and focus neighbours, and attaches
 * click and focus listeners.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.manager.view.FlyBorderView;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.utils.anim.ScaleAnimEffect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class HomeFragment_V3 extends BaseFragment {
	private View view;
	private ScrollView scrollView;
	private String apkType;
	private String channelType;
	private String authority;
	private FlyBorderView mFlyBorderView;
	private HorizontalScrollView rjb_hsv, sjb_hsv, bsd_hsv;
	// Used as a view id: left moves from the rows go to position, and the bsd row's down and right
	// moves go to position + 1.
	private int position;
	private LinearLayout right_rjb_hsv_lLayout, right_sjb_hsv_lLayout,
			right_bsd_hsv_lLayout;
	// Replaced on every setAdapter call, so it only holds the images of the row built most
	// recently.
	private ImageView[] right_image_ivs;
	private Config config;
	private ScaleAnimEffect animEffect;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(getArguments() != null){
			position = getArguments().getInt("position");
			config = (Config) getArguments().getSerializable("config");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			authority = getArguments().getString("authority");
		}
		view = inflater.inflate(R.layout.fragment_home_v3, container, false);
		
		scrollView = (ScrollView) view.findViewById(R.id.fragment_home_v3_sv);
		mFlyBorderView = (FlyBorderView) view.findViewById(R.id.fragment_home_v3_flyBorder_view);
		rjb_hsv = (HorizontalScrollView) view.findViewById(R.id.fragment_home_v3_rjb_hsv);
		right_rjb_hsv_lLayout = (LinearLayout) view.findViewById(R.id.fragment_home_v3_rjb_hsv_lLayout);
		sjb_hsv = (HorizontalScrollView) view.findViewById(R.id.fragment_home_v3_sjb_hsv);
		right_sjb_hsv_lLayout = (LinearLayout) view.findViewById(R.id.fragment_home_v3_sjb_hsv_lLayout);
		bsd_hsv = (HorizontalScrollView) view.findViewById(R.id.fragment_home_v3_bsd_hsv);
		right_bsd_hsv_lLayout = (LinearLayout) view.findViewById(R.id.fragment_home_v3_bsd_hsv_lLayout);
		
		// Pressing left from any of the three scroll views moves focus to the view whose id is
		// position.
		rjb_hsv.setNextFocusLeftId(position + 0);
		sjb_hsv.setNextFocusLeftId(position + 0);
		bsd_hsv.setNextFocusLeftId(position + 0);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		animEffect = new ScaleAnimEffect();
		if(config != null){
			getConfigBK();
		}
		isHandler = false;
	}
	private boolean isHandler = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reloads the rows when the page becomes visible and isHandler is set; every other call
		// resets isHandler to false.
		if(isVisibleToUser && isHandler){
			getConfigBK();
		}else{
			isHandler = false;
		}
		
	}
	private void getConfigBK(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This blocking call runs on its own thread; the result string becomes message
				// 101's obj so that parsing and view changes happen on the handler's thread.
				String result = MJsdkManager.config(config.getEntityId(), apkType, channelType, null, authority);
				handler.obtainMessage(101, result).sendToTarget();
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			// Messages that arrive after the fragment has lost its activity are dropped, since the
			// row building and the click intents need getActivity().
			if (getActivity() == null) return;
			switch (msg.what) {
			case 101:
				getConfigBKBack((String) msg.obj);
				break;
            case 102:
            	// The entityId travels in the Bundle because obj already carries the result, and
            	// the entityId is needed to pick the target row.
            	String entityId = msg.getData().getString("entityId");
            	String result = (String) msg.obj;
            	getConfigDataBack(result, entityId);
            	break;
			}
		}
	};
	private void getConfigBKBack(String result){
		// An empty or null result builds nothing; malformed JSON is only printed, and no row is
		// filled.
		if(!TextUtils.isEmpty(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					Config config = (Config) FinalJson.changeToObject(jsonArray.getString(i), Config.class);
					// Starts one child request per array entry, so with N entries there are N
					// threads whose replies can arrive in any order.
					getConfigData(config.getEntityId(), i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void getConfigData(final String entityId, final int num){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = MJsdkManager.config(entityId, apkType, channelType, null, authority);
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("entityId", entityId);
				message.setData(bundle);
				message.what = 102;
				message.obj = result;
				handler.sendMessage(message);
			}
		}).start();
	}
	private void getConfigDataBack(String result, String entityId){
		if(!TextUtils.isEmpty(result)){
			try {
				JSONArray jsonArray = new JSONArray(result);
				List<Config> configs = new ArrayList<Config>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Config config = (Config) FinalJson.changeToObject(jsonArray.getString(i), Config.class);
					configs.add(config);
				}
				// The row is picked by substring, tested in the order rjb, sjb, bsd. An id such as
				// "xx_tb_sjb" fills the sjb row, and an id matching none of the three is
				// discarded.
				if(entityId.contains("rjb")){
					setAdapter(configs , right_rjb_hsv_lLayout);
				}else if(entityId.contains("sjb")){
					setAdapter(configs , right_sjb_hsv_lLayout);
				}else if(entityId.contains("bsd")){
					setAdapter(configs , right_bsd_hsv_lLayout);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Image views are appended to linearLayout and existing children are left in place. A null or
	// empty list adds nothing.
	public void setAdapter(List<Config> configs, LinearLayout linearLayout){
		if (configs != null && configs.size() > 0) {
			int currId = linearLayout.getId();
			right_image_ivs = new ImageView[configs.size()];
			for (int i = 0; i < configs.size(); i++) {
				right_image_ivs[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.item_home_v3_image, null);
				right_image_ivs[i].setLayoutParams(new LinearLayout.LayoutParams(  
						(int) getResources().getDimension(R.dimen.w_150),  
						(int) getResources().getDimension(R.dimen.h_200)));
				// This default left target stays only when linearLayout matches none of the three
				// row ids; otherwise the branches below overwrite it.
				right_image_ivs[i].setNextFocusLeftId(position + 0);
				int size = configs.size();
				// each row uses its own id base so focus can be chained between rows
				if(currId == R.id.fragment_home_v3_rjb_hsv_lLayout){
					// With 3 rjb items the ids are 0x2222, 0x2223 and 0x2224. Item 0 moves left to
					// position and right to 0x2223. Item 2 moves left to 0x2223 and right to
					// 0x3333 + 1, the id of the second sjb image.
					right_image_ivs[i].setId(0x2222 + i);
					// The i == 0 test comes first, so a one-item row takes this branch and its
					// right target is 0x2223, an id no rjb image gets.
					if(i == 0){
						right_image_ivs[i].setNextFocusLeftId(position + 0);
						right_image_ivs[i].setNextFocusRightId(0x2222 + i + 1);
					}else if(i == size - 1){
						right_image_ivs[i].setNextFocusLeftId(0x2222 + i - 1);
						// The last rjb image hands right focus into the sjb row at index size - 2,
						// counted against this row's size.
						right_image_ivs[i].setNextFocusRightId(0x3333 + i - 1);
					}else{
						right_image_ivs[i].setNextFocusLeftId(0x2222 + i - 1);
						right_image_ivs[i].setNextFocusRightId(0x2222 + i + 1);
					}
					right_image_ivs[i].setOnClickListener(new imageClick("xx_tb_rjb", configs.get(i).getEntityId()));
				}else if(currId == R.id.fragment_home_v3_sjb_hsv_lLayout){
					right_image_ivs[i].setId(0x3333 + i);
					if(i == 0){
						right_image_ivs[i].setNextFocusLeftId(position + 0);
						right_image_ivs[i].setNextFocusRightId(0x3333 + i + 1);
					}else if(i == size - 1){
						right_image_ivs[i].setNextFocusLeftId(0x3333 + i - 1);
						// Likewise, the last sjb image moves right to the bsd image at index size
						// - 2 of this row.
						right_image_ivs[i].setNextFocusRightId(0x4444 + i - 1);
					}else{
						right_image_ivs[i].setNextFocusLeftId(0x3333 + i - 1);
						right_image_ivs[i].setNextFocusRightId(0x3333 + i + 1);
					}
					right_image_ivs[i].setOnClickListener(new imageClick("xx_tb_sjb", configs.get(i).getEntityId()));
				}else if(currId == R.id.fragment_home_v3_bsd_hsv_lLayout){
					right_image_ivs[i].setId(0x4444 + i);
					// These container and scroll view targets get the same value on every loop
					// pass; down from any bsd image goes to position + 1.
					linearLayout.setNextFocusRightId(position + 1 + 0);
					linearLayout.setNextFocusDownId(position + 1 + 0);
					bsd_hsv.setNextFocusRightId(position + 1 + 0);
					bsd_hsv.setNextFocusDownId(position + 1 + 0);
					right_image_ivs[i].setNextFocusDownId(position + 1 + 0);
					if(i == 0){
						right_image_ivs[i].setNextFocusLeftId(position + 0);
						right_image_ivs[i].setNextFocusRightId(0x4444 + i + 1);
					}else if(i == size - 1){
						right_image_ivs[i].setNextFocusLeftId(0x4444 + i - 1);
						// The last bsd image wraps right back to position, the same view that left
						// focus from the first image reaches.
						right_image_ivs[i].setNextFocusRightId(position + 0);
					}else{
						right_image_ivs[i].setNextFocusLeftId(0x4444 + i - 1);
						right_image_ivs[i].setNextFocusRightId(0x4444 + i + 1);
					}
					right_image_ivs[i].setOnClickListener(new imageClick("xx_tb_bsd", configs.get(i).getEntityId()));
				}
				// Focus styling is delegated to DeviceUtils.setFocusedStyle on each focus change.
				right_image_ivs[i].setOnFocusChangeListener(new imageFocus(mFlyBorderView));

				linearLayout.addView(right_image_ivs[i]);
			}
		}
	}
	private void showOnFocusAnimation(View v, float scale) {
		// Scales the view from 1.0 to scale on both axes with a duration argument of 100. The
		// shared animEffect is created in onViewCreated and must exist before this runs.
		animEffect.setAttributs(1.0F, scale, 1.0F, scale, 100);
		Animation  anim = animEffect.createAnimation();
		v.startAnimation(anim);
    }
    private void showLoseFocusAnimation(View v, float scale) {
		// Reverses showOnFocusAnimation by scaling from scale back to 1.0.
		animEffect.setAttributs(scale, 1.0F, scale, 1.0F, 100);
		Animation  anim = animEffect.createAnimation();
		v.startAnimation(anim);
    }
	// Opens TopicsActivity with the tapped item's entityId. Its apkType field shadows the
	// fragment's and holds the row tag passed in, for example "xx_tb_rjb".
	public class imageClick implements View.OnClickListener {
		private String entityId;
		private String apkType;
		public imageClick(String apkType, String entityId) {
			this.apkType = apkType;
			this.entityId = entityId;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), TopicsActivity.class);
			intent.putExtra("start_activity_zt_id", entityId);
			intent.putExtra("apkType", apkType);
			getActivity().startActivity(intent);
			// Build.VERSION.SDK is a string, so it is parsed before the comparison; the slide-in
			// transition is applied only above API level 5.
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}
	// Keeps the FlyBorderView given to it, and on each focus change passes the view and its focus
	// state to DeviceUtils.
	public class imageFocus implements View.OnFocusChangeListener {
		private FlyBorderView mFlyBorderView;

		public imageFocus(FlyBorderView mFlyBorderView) {
			this.mFlyBorderView = mFlyBorderView;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			DeviceUtils.setFocusedStyle(getActivity(), v, hasFocus);
		}
	}
}
