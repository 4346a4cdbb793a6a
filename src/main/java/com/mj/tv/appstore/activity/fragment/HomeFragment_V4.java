/*
 * Builds a TV home page of image-tile sections from server configuration. getDataConfig fetches a
 * JSON array on a background thread and posts it to handler as message 100. The handler turns each
 * element into a ConfigVO and calls createdView, which appends one titled, horizontally scrolling
 * section to mainLlayout. createdView splits a section's items into one or two rows by its kind
 * string and passes each row to createdImageView, which sizes tiles, loads pictures with Glide and
 * wires D-pad focus, focus scaling and clicks that open TopicsActivity. The image_ivs array is
 * shared and replaced on every createdView call.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.manager.view.FlyBorderView;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment_V4 extends BaseFragment {
	private View view;
	private LinearLayout mainLlayout;
	private ImageView[] image_ivs;
	protected boolean isVisible = false;
	private int position;
	private Config config;
	private Integer maxLen=0;
	private String apkType;
	private String channelType;
	private String authority;
	
	private ScrollView srollView;
	private FlyBorderView mFlyBorderView;
	
	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that created
	 * the fragment; this lets createdView touch views after the background fetch.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 初始化数据
				String result = (String) msg.obj;
				try {
					JSONArray array = new JSONArray(result);
					// maxLen records the full element count even when parsing stops partway
					// through.
					maxLen = array.length();
					for(int j=0;j<maxLen;j++){//解析configV0
						ConfigVO vo=(ConfigVO)FinalJson.changeToObject(array.getString(j), ConfigVO.class);
						createdView(vo.getTitle(),vo.getKind(),vo.getLists());
					}
				} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Reads position, config, apkType, channelType and authority from the arguments when present.
	 * The inflated view is kept in the field and reused if onCreateView runs again, so the
	 * sections already built stay in it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getArguments() != null) {
			position=getArguments().getInt("position");
			config=(Config)getArguments().getSerializable("config");
			apkType=getArguments().getString("apkType");
			channelType=getArguments().getString("channelType");
			authority = getArguments().getString("authority") ;
		}
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_v4, container, false);
		}
		srollView=(ScrollView)view.findViewById(R.id.fragment_home_v4_sv);
		
		mainLlayout = (LinearLayout)view.findViewById(R.id.fragment_home_v4_lLayout);
		
		mFlyBorderView = (FlyBorderView)view.findViewById(R.id.fragment_home_v4_flyBorder_view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Loading only while mainLlayout has no children keeps a reused view from getting a second
		// copy of every section.
		if(config!=null && mainLlayout.getChildCount()==0){
			getDataConfig(config.getEntityId());
		}
		
		isVisible = false;
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {  
		// Refetches only when the page becomes visible and isVisible is true; every other call
		// clears isVisible, and onViewCreated also clears it.
		if(isVisibleToUser&&isVisible){
			getDataConfig(config.getEntityId());
		}else{
			isVisible = false;
		}
	}
	/*
	 * 获取数据
	 */
	public  void getDataConfig(final String entityId){
		// The SDK call runs off the UI thread, and its result is posted as message 100, so parsing
		// and view building happen on the handler's thread.
		Thread threadB = new Thread(new Runnable(){
				public void run() {
			        synchronized (this) {
			        	String result = MJsdkManager.configv2(entityId,apkType);
			        	handler.obtainMessage(100,result) .sendToTarget();
			        }
				}
			});
			threadB.start();
	}
	
	/*
	 * 创建view
	 */
	public void createdView(String title,String kind, List<Config> result){
		// Sections with no items are skipped, as are calls after the fragment has left its
		// activity, since every view below needs getActivity() as its context.
		if(result==null || result.size()==0 || getActivity()==null){
			return ;
		}
		LinearLayout  linearLayout= new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lParams.leftMargin=(int) getResources().getDimension(R.dimen.w_20);
		linearLayout.setLayoutParams(lParams);
		// Turning off clipping lets tiles scaled to 1.1 on focus draw past the section's bounds.
		linearLayout.setClipChildren(false);
		linearLayout.setClipToPadding(false);
		
		//标题
		TextView textView=new TextView(getActivity());
		textView.setText(title);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(30);
		TextPaint paint = textView.getPaint();
		paint.setFakeBoldText(true);
		textView.setPadding((int) getResources().getDimension(R.dimen.w_10)
				, (int) getResources().getDimension(R.dimen.h_10)
				, (int) getResources().getDimension(R.dimen.w_10)
				, (int) getResources().getDimension(R.dimen.h_10));
		linearLayout.addView(textView);
		
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		// With FOCUS_AFTER_DESCENDANTS the scroll containers take focus only when no tile wants
		// it, so D-pad focus lands on the tiles.
		horizontalScrollView.setDescendantFocusability(HorizontalScrollView.FOCUS_AFTER_DESCENDANTS);
		LinearLayout hsvLlayout= new LinearLayout(getActivity());
		hsvLlayout.setOrientation(LinearLayout.VERTICAL);
		hsvLlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		hsvLlayout.setDescendantFocusability(HorizontalScrollView.FOCUS_AFTER_DESCENDANTS);
		// Sized to the whole section; each createdImageView call writes from index 0 up to its own
		// list size, which is never larger.
		image_ivs=new ImageView[result.size()];
		List<Config> oneConfigs= new ArrayList<Config>();	
		List<Config> twoConfigs= new ArrayList<Config>();
		// kind must be two integers joined by "X", e.g. "2X3" gives 2 tiles in the first row and
		// rows of kind 3 after; a value without "X" or with non-digits throws here, and the handler
		// prints it and builds no further sections.
		String[] kinds=kind.split("X");
		Integer oneKind=Integer.parseInt(kinds[0]);
		Integer twoKind=Integer.parseInt(kinds[1]);
		// Kind 1 puts every item in one horizontal row at the default tile size; any other first
		// number stacks two horizontal rows inside the vertical hsvLlayout.
		if(oneKind==1){//整行
			hsvLlayout.setOrientation(LinearLayout.HORIZONTAL);
			createdImageView(hsvLlayout, oneKind, result);
		}else{//分行
			// In the split branch the first oneKind items fill the top row and the rest fill the
			// second row, so with "2X3" and five items the rows hold 2 and 3; fewer than oneKind
			// items makes subList throw, which the handler catches.
			oneConfigs.addAll(result.subList(0, oneKind));
			twoConfigs.addAll(result.subList(oneKind, result.size()));
			LinearLayout  oneLlayout= new LinearLayout(getActivity());
			oneLlayout.setOrientation(LinearLayout.HORIZONTAL);
			oneLlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			createdImageView(oneLlayout, oneKind, oneConfigs);
			hsvLlayout.addView(oneLlayout);
			
			LinearLayout  twoLlayout= new LinearLayout(getActivity());
			twoLlayout.setOrientation(LinearLayout.HORIZONTAL);
			twoLlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			createdImageView(twoLlayout, twoKind, twoConfigs);
			hsvLlayout.addView(twoLlayout);
		}
		horizontalScrollView.addView(hsvLlayout);
		linearLayout.addView(horizontalScrollView);
		mainLlayout.addView(linearLayout);
	}
	
	/**
	 * 
	 *创建imageView
	 */
	public void createdImageView(View view,Integer kind,List<Config> result){
		Integer size=result.size();
		for(int i=0;i<size;i++){
			image_ivs[i] = new ImageView(getActivity());
			image_ivs[i].setScaleType(ImageView.ScaleType.FIT_XY);
			// Each tile starts at the default w_184 by w_265 size and placeholder, and kinds 2 to
			// 5 replace both. For example, a row of kind 3 gets w_386 by w_234 tiles with the bg_3
			// placeholder, while kind 1 or any unlisted kind keeps the default.
			Integer w=(int) getResources().getDimension(R.dimen.w_184);
			Integer h=(int) getResources().getDimension(R.dimen.w_265);
			Integer placeholder_resourceid=R.drawable.v4_default_ad_bg_6;
			if(kind==2){
				placeholder_resourceid=R.drawable.v4_default_ad_bg_2;
				w=(int) getResources().getDimension(R.dimen.w_589);
				h=(int) getResources().getDimension(R.dimen.w_180);
			}else if(kind==3){
				placeholder_resourceid=R.drawable.v4_default_ad_bg_3;
				w=(int) getResources().getDimension(R.dimen.w_386);
				h=(int) getResources().getDimension(R.dimen.w_234);
			}
			if(kind==4){
				placeholder_resourceid=R.drawable.v4_default_ad_bg_4;
				w=(int) getResources().getDimension(R.dimen.w_284);
				h=(int) getResources().getDimension(R.dimen.w_187);
			}
			if(kind==5){
				placeholder_resourceid=R.drawable.v4_default_ad_bg_5;
				w=(int) getResources().getDimension(R.dimen.w_223);
				h=(int) getResources().getDimension(R.dimen.w_268);
			}
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
			Integer l=(int) getResources().getDimension(R.dimen.w_10);
			Integer r=(int) getResources().getDimension(R.dimen.w_4);
			// Edge margins: the first tile gets w_10 left and w_4 right, the last gets w_4 left
			// and w_10 right, and tiles between keep the w_10/w_4 default. A single tile counts as
			// first.
			if(i==0){ 
				l=(int) getResources().getDimension(R.dimen.w_10);
				r=(int) getResources().getDimension(R.dimen.w_4);
			}else if(i==size-1){
				l=(int) getResources().getDimension(R.dimen.w_4);
				r=(int) getResources().getDimension(R.dimen.w_10);
			}
			params.setMargins(l, (int) getResources().getDimension(R.dimen.h_13),r, (int) getResources().getDimension(R.dimen.h_13));
			
			
			image_ivs[i].setLayoutParams(params);
			// IDs count up from the same base in every row, and the left and right focus links
			// below point at neighbouring IDs in that sequence.
			image_ivs[i].setId(1193046+i);
			image_ivs[i].setPadding((int) getResources().getDimension(R.dimen.w_5), (int) getResources().getDimension(R.dimen.h_5), (int) getResources().getDimension(R.dimen.w_5), (int) getResources().getDimension(R.dimen.h_5));
			image_ivs[i].setFocusable(true);
			image_ivs[i].setClickable(true);
			image_ivs[i].setFocusableInTouchMode(false);
			// Up focus goes to an ID derived from the fragment's position argument.
			image_ivs[i].setNextFocusUpId(position+2184);
			// The same placeholder drawable shows while loading and on failure; pictures are
			// cached on disk and in memory.
			Glide.with(getActivity()).load(result.get(i).getPicture()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(placeholder_resourceid).error(placeholder_resourceid).into(image_ivs[i]);
			// The last tile gets no right link and the first no left link, so those directions
			// fall back to Android's default focus search.
			if(i<result.size()-1){
				image_ivs[i].setNextFocusRightId(1193046+i+1);
			}
			if(i>0){
				image_ivs[i].setNextFocusLeftId(1193046+i-1);
			}
			image_ivs[i].setOnFocusChangeListener(new imageViewChange());
			//设置点击
			image_ivs[i].setOnClickListener(new imageViewClick(result.get(i).getEntityId(),result.get(i).getLinkrule()));
			((LinearLayout)view).addView(image_ivs[i]);
		}
	}
	/**
	 * Opens TopicsActivity for one tile. createdImageView passes the item's link rule as the
	 * second constructor argument, which is sent under the extra key apkType and shadows the
	 * fragment's own apkType field.
	 */
	public class imageViewClick implements View.OnClickListener{
		private String entityId;
		private String apkType;
		public imageViewClick(String entityId,String apkType){
			this.entityId=entityId;
			this.apkType=apkType;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), TopicsActivity.class);
			intent.putExtra("start_activity_zt_id", entityId);
			intent.putExtra("apkType", apkType);
			getActivity().startActivity(intent);
		}
	}
	/**
	 * 焦点改变
	 */
	public class imageViewChange implements View.OnFocusChangeListener{
		/**
		 * On focus the tile grows to 1.1 with a highlight background; when focus leaves, it
		 * shrinks back and the background is cleared.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Padding is saved first because setting a background resource can replace the view's
			// padding with the drawable's own, which would shift the picture inside the tile.
			int _pL=v.getPaddingLeft();
			int _pT=v.getPaddingTop();
			int _pR=v.getPaddingRight();
			int _pB=v.getPaddingBottom();
			if(hasFocus){
				startScaleTo(v, 1f, 1.1f, 1f, 1.1f);
				v.setBackgroundResource(R.drawable.item_highlight);
			}else{
				startScaleTo(v, 1.1f, 1f, 1.1f, 1f);
				v.setBackgroundResource(0);
			}
			v.setPadding(_pL, _pT, _pR, _pB);
		}
	}
	/**
	 * 动画
	 * @param mView
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 */
	public static void startScaleTo(View mView, float fromX, float toX, float fromY, float toY) {
		// Scales around the view's centre over 500 ms. Fill-after keeps the final scale once the
		// animation ends, so a focused tile stays enlarged until the opposite animation runs.
		AnimationSet aniSet = new AnimationSet(true);
		ScaleAnimation mScaleAnimation = new ScaleAnimation(fromX,toX,fromY,toY,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		mScaleAnimation.setDuration(500);
		mScaleAnimation.setFillAfter(true);
		aniSet.addAnimation(mScaleAnimation);
		aniSet.setFillAfter(true);
		// Cancels any running scale before starting the new one, so a fast focus change replaces
		// the old animation.
		mView.clearAnimation();
		mView.startAnimation(aniSet);
	}

}
