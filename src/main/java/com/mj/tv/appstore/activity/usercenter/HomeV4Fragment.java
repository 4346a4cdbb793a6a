/*
 * Builds one home-page tab from a remote layout config, with each config block drawn as a titled,
 * horizontally scrolling strip of posters. initContentView reads the fragment arguments and sets
 * up the focus highlight. If a config was passed, it calls fetchConfigs, which downloads the
 * layout JSON on a new thread and posts it to the handler as message 100. The handler parses each
 * array element into a ConfigVO and calls addRow, which splits that block's items into one or two
 * horizontal lines using its "AxB" kind string. addPosters then creates the poster ImageViews with
 * Glide images, focus links by id, a highlight listener and a click listener that opens
 * TopicsActivity.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * @description:首页4
 */
public class HomeV4Fragment extends BaseFragment {

	protected boolean ready = false;
	private LinearLayout rowContainer;
	private Config config;
	private String apkType;
	private int position;
	private ScrollView scrollView;
	/**
	 * Set to the number of array elements in the last parsed response.
	 */
	private Integer itemCount = 0;
	/**
	 * Replaced in every addRow call with an array sized to that block's whole list; addPosters
	 * fills it from index 0 for each line it builds, so a second line writes over the first line's
	 * slots (the views themselves stay in the layout).
	 */
	private ImageView[] posterViews;
	private View view;
	private String channelType;
	private String authority;
	/**
	 * Last poster that gained focus; the next focus gain passes it to mainUpView together with the
	 * new view, and focus loss clears the highlight on it.
	 */
	private View focusedView;
	private MainUpView mainUpView;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// After the fragment is detached, the message is dropped, because addRow needs the
			// activity and its resources.
			if (getActivity() == null) return;

			if (msg.what == 100) {
				String configStr = (String) msg.obj;
				try {
					JSONArray jsonArray = new JSONArray(configStr);
					itemCount = jsonArray.length();
					// Blocks are added in array order, and the array index is used as the row
					// number; row 0 is the one whose focus scrolls the page back to the top.
					for (int i = 0; i < itemCount; i++) {
						ConfigVO config = JsonParser.fromJson(jsonArray.getString(i), ConfigVO.class);
						addRow(config.getTitle(), config.getKind(), config.getLists(), i);

					}
				} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Scales the view from the first to the second factor on each axis, around its centre, over
	 * 500 ms, and keeps the end state because of fillAfter; called with 1.1 to 1.0, a poster
	 * shrinks from 110% to normal size as it is added.
	 */
	public static void scaleView(View view, float scaleXETP, float scaleXEBP, float scaleYETP, float scaleYEBP) {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaLeAnimation = new ScaleAnimation(scaleXETP, scaleXEBP, scaleYETP, scaleYEBP, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaLeAnimation.setDuration(500);
		scaLeAnimation.setFillAfter(true);
		animationSet.addAnimation(scaLeAnimation);
		animationSet.setFillAfter(true);
		// Clearing first makes the new animation replace any that is still running on the view.
		view.clearAnimation();
		view.startAnimation(animationSet);
	}
	@Override
	protected int getLayoutId() {

		return R.layout.fragment_home_v4;
	}



	@Override
	protected void initContentView(View view) {
		// Arguments are optional; without them config stays null and nothing is fetched.
		if (this.getArguments() != null) {
			position = this.getArguments().getInt("position");
			config = (Config) this.getArguments().getSerializable("config");
			apkType = this.getArguments().getString("apkType");
			channelType = this.getArguments().getString("channelType");
			authority = this.getArguments().getString("authority");
		}

		scrollView = (ScrollView) view.findViewById(R.id.fragment_home_v4_sv);
		rowContainer = (LinearLayout) view.findViewById(R.id.fragment_home_v4_lLayout);

		// Draws the item_highlight drawable around the focused poster, with 30-unit padding on
		// every side; the focus listener sets the same values again on each gain, because focus
		// loss removes the drawable.
		mainUpView = new MainUpView(mActivity);
		mainUpView.setEffectBridge(new com.open.androidtvwidget.b.c());
		((com.open.androidtvwidget.b.c) mainUpView.getEffectBridge()).fh(200);
		mainUpView.setUpRectResource(R.drawable.item_highlight);
		mainUpView.setDrawUpRectPadding(new Rect((int) getResources().getDimension(R.dimen.w_30), (int) getResources().getDimension(R.dimen.h_30),
				(int) getResources().getDimension(R.dimen.w_30), (int) getResources().getDimension(R.dimen.h_30)));
		if (config != null) {
			fetchConfigs(config.getEntityId());
		}
	}

	public void fetchConfigs(final String entityId) {

		// A new thread is started on every call, so the blocking network fetch stays off the
		// handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The lock is the Runnable itself, a new object on each call, so it does not order
				// two separate fetches against each other.
				synchronized (this) {
					String configStr = OttApi.fetchConfigV2(entityId, apkType);
					// The raw response, which may be null, goes to the handler as message 100.
					handler.obtainMessage(100, configStr).sendToTarget();
				}
			}
		}).start();

	}
	/**
	 * Appends one block for a ConfigVO: title, text is its kind string such as "2X3", lists are
	 * its items, and row is the array index.
	 */
	public void addRow(String title, String text, List<Config> lists, final Integer row) {
		// An empty or null list adds nothing, not even the title.
		if(lists==null || lists.size()==0){
			return;
		}
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linear.leftMargin = (int) getResources().getDimension(R.dimen.w_20);
		layout.setLayoutParams(linear);
		// With clipping off, the scale animation and highlight can draw outside the block's
		// bounds.
		layout.setClipChildren(false);
		layout.setClipToPadding(false);
		TextView rowTitle = new TextView(mActivity);
		rowTitle.setText(title);
		rowTitle.setTextColor(Color.WHITE);
		rowTitle.setTextSize(30);
		rowTitle.getPaint().setFakeBoldText(true);
		rowTitle.setPadding(0,(int)getResources().getDimension(R.dimen.h_10), 0, 0);
		layout.addView(rowTitle);
		HorizontalScrollView scrollView = new HorizontalScrollView(mActivity);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		scrollView.setHorizontalScrollBarEnabled(false);
		// FOCUS_AFTER_DESCENDANTS lets the posters take focus before the scroll view itself.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// Pressing up from the strip targets the view with id 2184+position, the same target that
		// is set on each poster.
		scrollView.setNextFocusUpId(2184+position);
		LinearLayout rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rows.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		posterViews = new ImageView[lists.size()];
		List<Config> lists3 = new ArrayList<Config>();
		List<Config> lists4 = new ArrayList<Config>();
		// A kind with no "X", or with non-numeric parts, throws an unchecked exception that the
		// handler catches; no further rows are added.
		String[] kinds = text.split("X");
		// Example "2X3" with 5 items: count1=2 puts items 0–1 on the top line and items 2–4 on the
		// second line. count2 only picks the second line's poster size; its item count is the list
		// size minus count1. If count1 is larger than the list, subList throws, and the handler
		// catches it.
		Integer count1 = Integer.parseInt(kinds[0]);
		Integer count2 = Integer.parseInt(kinds[1]);
		// With count1 == 1 the whole list goes on one horizontal line, and addPosters gets count
		// 1, which falls to its default size.
		if (count1 == 1) {
			rows.setOrientation(LinearLayout.HORIZONTAL);
			addPosters(rows, count1, lists, row);
		} else {
			lists3.addAll(lists.subList(0, count1));
			lists4.addAll(lists.subList(count1, lists.size()));
			LinearLayout row1 = new LinearLayout(getActivity());
			row1.setOrientation(LinearLayout.HORIZONTAL);
			row1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			addPosters(row1, count1, lists3, row);
			rows.addView(row1);
			LinearLayout row2 = new LinearLayout(getActivity());
			row2.setOrientation(LinearLayout.HORIZONTAL);
			row2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			addPosters(row2, count2, lists4, row);
			rows.addView(row2);
		}
		scrollView.addView(rows);
		layout.addView(scrollView);
		rowContainer.addView(layout);
	}
	/**
	 * 为每一栏添加海报
	 * 
	 * @param view
	 *            容器
	 * @param count
	 * 海报数量
	 * @param lists
	 *            海报数据
	 * @param row
	 *            行号
	 */
	public void addPosters(View view, Integer count, List<Config> lists,
			final Integer row) {
		Integer size = lists.size();
		for (int m = 0; m < size; m++) {
			posterViews[m] = new ImageView(getActivity());
			posterViews[m].setScaleType(ScaleType.FIT_XY);
			Integer w = (int)getResources().getDimension(R.dimen.w_184);
			Integer h= (int)getResources().getDimension(R.dimen.h_265);
			Integer defImage = R.drawable.v4_default_ad_bg_6;
			if (count == 2) {
				defImage = R.drawable.v4_default_ad_bg_2;
				w = (int)getResources().getDimension(R.dimen.w_589);
				h = (int)getResources().getDimension(R.dimen.h_180);
			} else if (count == 3) {
				defImage = R.drawable.v4_default_ad_bg_3;
				w = (int)getResources().getDimension(R.dimen.w_386);
				h = (int)getResources().getDimension(R.dimen.h_234);
			} else if (count == 4) {
				defImage = R.drawable.v4_default_ad_bg_4;
				w = (int)getResources().getDimension(R.dimen.w_284);
				h = (int)getResources().getDimension(R.dimen.h_187);
			} else if (count == 5) {
				defImage = R.drawable.v4_default_ad_bg_5;
				w = (int)getResources().getDimension(R.dimen.w_223);
				h = (int)getResources().getDimension(R.dimen.h_268);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

			// Middle posters get left 10 and right 4; the first gets left 10 and right 4; the last
			// gets left 4 and right 10. A lone poster matches m==0, so it gets left 10 and right
			// 4.
			Integer left = (int)getResources().getDimension(R.dimen.w_10);
			Integer right = (int)getResources().getDimension(R.dimen.w_4);
			if(m==0){
				left = (int)getResources().getDimension(R.dimen.w_10);
				right = (int)getResources().getDimension(R.dimen.w_4);
			}else if(m==size-1){
				left = (int)getResources().getDimension(R.dimen.w_4);
				right = (int)getResources().getDimension(R.dimen.w_10);
			}
			params.setMargins(left, (int)getResources().getDimension(R.dimen.h_13), right, (int)getResources().getDimension(R.dimen.h_13));
			posterViews[m].setLayoutParams(params);
			final int p1 = m;
			// Ids run 1193046+m inside each line, so the same ids appear in every line and block.
			// The left and right focus links below point to id ±1.
			posterViews[p1].setId(1193046 + m);
			posterViews[p1].setFocusable(true);
			posterViews[p1].setClickable(true);
			posterViews[p1].setFocusableInTouchMode(false);
			posterViews[p1].setNextFocusUpId(2184+position);
			// With the disk and memory caches both skipped, each load fetches the picture again;
			// defImage is shown while loading and again on failure.
			Glide.with(getActivity())
					.load(lists.get(m).getPicture())
					.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
					.placeholder(defImage).error(defImage)
					.into(posterViews[p1]);

			// The last poster gets no right link and the first gets no left link, so focus at the
			// ends follows the framework's default search.
			if (m < lists.size() - 1) {
				posterViews[p1].setNextFocusRightId(p1 + 1 + 1193046);
			}
			if (m > 0) {
				posterViews[p1].setNextFocusLeftId(p1 + 1193046 - 1);
			}

			scaleView(posterViews[p1], 1.1F, 1.0F, 1.1F, 1.0F);
			posterViews[p1].setBackgroundResource(0);
			// Each poster carries its block index so the listener knows whether it belongs to row
			// 0.
			posterViews[p1]
					.setOnFocusChangeListener(new FocusHighlightListener(row));
			posterViews[p1].setOnClickListener(new EntityClickListener(
					lists.get(m).getEntityId(), lists.get(m).getLinkrule()));
			((LinearLayout) view).addView(posterViews[p1]);
		}
	}

	/**
	 * 响应海报焦点事件
	 */
	public class FocusHighlightListener implements View.OnFocusChangeListener {

		Integer row;
		public FocusHighlightListener(Integer row) {

			this.row = row;
		}

		public void onFocusChange(View v, boolean hasFocus) {

			// Padding is read here and written back at the end, so the view keeps the same padding
			// after the highlight calls.
			int left = v.getPaddingLeft();
			int top = v.getPaddingTop();
			int right = v.getPaddingRight();
			int bottom = v.getPaddingBottom();
			if (hasFocus) {
				// Focus landing in block 0 scrolls the outer vertical ScrollView fully up if it is
				// scrolled at all.
				if(row==0){
					if(scrollView.getScrollY() != 0){
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				}

				if (v != null) {
					mainUpView.setUpRectResource(R.drawable.item_highlight);
					mainUpView.setDrawUpRectPadding(new Rect((int) getResources().getDimension(R.dimen.w_30), (int) getResources().getDimension(R.dimen.h_30),
							(int) getResources().getDimension(R.dimen.w_30), (int) getResources().getDimension(R.dimen.h_30)));
					mainUpView.b(v, focusedView, 1.0F);
				}
				// Stored after the highlight call, so the next focus gain receives this view as
				// the previous one.
				focusedView = v;
			} else {
				// On focus loss, the highlight is cleared from the stored view and its drawable is
				// removed until the next gain sets it again.
				mainUpView.setUnFocusView(focusedView);
				mainUpView.setUpRectResource(0);
			}
			v.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 响应海报点击事件
	 */
	public class EntityClickListener implements View.OnClickListener {

		/**
		 * Taken from the poster's Config when the listener is built; they are sent as extras on
		 * click.
		 */
		private String entityId;
		private String linkRule;

		public EntityClickListener(String entityId, String linkRule) {
			this.entityId = entityId;
			this.linkRule = linkRule;
		}

		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), TopicsActivity.class);
			// TopicsActivity receives the entity id under "start_activity_zt_id" and the link rule
			// under "otherApkType".
			intent.putExtra("start_activity_zt_id", entityId);
			intent.putExtra("otherApkType", linkRule);
			getActivity().startActivity(intent);
		}
	}
}
