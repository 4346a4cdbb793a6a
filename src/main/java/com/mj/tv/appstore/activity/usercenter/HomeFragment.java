/*
 * Builds a scrollable home page of image tiles from a layout list that the server returns for this
 * page's config. initContentView reads the fragment arguments and, when a config is present,
 * loadConfigs fetches a JSON array on a worker thread and posts it to handler as message 100;
 * handler then rebuilds the container with one section per array element. addSection reads each
 * element's kind string, picks list or list2, splits the items into one or two rows and hands each
 * row to addButtons, which places tiles through addButton, addGridButton and addSimpleButton. All
 * tile methods share the imageButtons array, which addSection resizes for every section and the
 * tile methods index by row position, so each tile can sit right of, and pass focus to, its
 * neighbour. FocusListener draws the focus frame and ItemClickListener opens an ad page or a topic
 * page when a tile is clicked.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ActivityActivity;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends BaseFragment implements ComponentCallbacks2 {

	/**
	 * Holds the app's version code as text, set in initContentView.
	 */
	private String screenDpi;
	private String channelType;
	private String authority;
	/**
	 * Authority read from dataManager; it is sent with the saveOrUpdateDszb report when an ad tile
	 * is clicked.
	 */
	private String storeAuthority;
	
	/**
	 * Page position from the arguments; position + 2184 is the id that every section's scroll view
	 * and every tile moves focus to on the up key.
	 */
	private int position;
	private Config config;

	private String apkType;
	private String code;

	protected boolean isLoaded = false;
	private ScrollView scrollView;
	private LinearLayout container;
	/**
	 * Number of sections in the last parsed response, set just before the section loop in handler.
	 */
	private Integer itemCount = 0;
	private int column = 2;
	/**
	 * Shared by all tile methods and replaced by addSection for each section, so it only holds the
	 * tiles of the section being built; a second row indexes it from 0 again.
	 */
	private ImageButton[] imageButtons;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_v4;
	}

	protected void onEmptyData() {
	}

	@Override
	protected void initContentView(View inflate) {

		// Without arguments the fields keep their defaults, config stays null and nothing is
		// loaded.
		if (getArguments() != null) {
			position = getArguments().getInt("position");
			config = (Config) getArguments().getSerializable("config");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			authority = getArguments().getString("JSESSIONID");
			code = getArguments().getString("code");
		}
		// AppVersionUtils.getVersionCode is given mActivity, so mActivity must already be set when
		// initContentView runs.
		screenDpi= String.valueOf(AppVersionUtils.getVersionCode(mActivity));
		
		storeAuthority = dataManager.getAuthority();
	
		scrollView = (ScrollView) inflate
				.findViewById(R.id.fragment_home_v4_sv);
		container = (LinearLayout) inflate
				.findViewById(R.id.fragment_home_v4_lLayout);
		// With no config no request is sent, so the container stays as the layout inflated it.
		if (config != null) {
			loadConfigs();// 获取数据
		}

	}

	public void loadConfigs() {
		// The network call runs off the main thread; the result goes through handler because the
		// views it builds may only be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OttApi.fetchConfigV2(config.getEntityId(),
						apkType);
				// A null or empty result is still posted; handler ignores it and leaves the
				// current sections in place.
				handler.obtainMessage(100, result).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Once the fragment is detached getActivity returns null, and the response is dropped
			// because the tile builders need the activity as their context.
			if (getActivity() == null) return;
			if (msg.what == 100) {
				String responseStr = (String) msg.obj;
				if (!TextUtils.isEmpty(responseStr)) {
					try {
						
						JSONArray jsonArechiveItems = new JSONArray(responseStr);
						itemCount = jsonArechiveItems.length();
						
						// Clearing first makes a repeated load replace the sections instead of
						// appending to them.
						container.removeAllViews();// 删除所有view
						for (int i = 0; i < itemCount; i++) {
							// Each element is parsed on its own, and its index i travels down to
							// every tile's FocusListener.
							ConfigVO configVO = JsonParser
									.fromJson(jsonArechiveItems.getString(i), ConfigVO.class);
							
							addSection(configVO.getTitle(),configVO.getKind(),configVO.getLists(),
									configVO.getLists2(), i);
						}

					} catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
						// Parsing stops at the failing element; sections already added stay on
						// screen.
						e.printStackTrace();
					}

				}
			}
		}
	};
	
	public void addSection(String title, String kind, List<Config> list, List<Config> list2, Integer i) {
		
		// Kinds containing "_" take their tiles from list2, others from list; a null or empty list
		// returns before any view is made, so the element adds no section.
		if (kind.contains("_")) {
			if (list2 == null || list2.size() == 0) {
				return;
			}
			imageButtons = new ImageButton[list2.size()];
		} else {
			if (list == null || list.size() == 0) {
				return;
			}
			imageButtons = new ImageButton[list.size()];
		}
		LinearLayout sLayout = new LinearLayout(mActivity);
		sLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Every section is inset from the left by the w_30 dimension.
		sParams.leftMargin=(int) getResources().getDimension(R.dimen.w_30);
		
		sLayout.setLayoutParams(sParams);
		
		sLayout.setClipChildren(false);
		sLayout.setClipToPadding(false);
		
		if (!TextUtils.isEmpty(title)) {
			TextView titleTV = new TextView(mActivity);
			titleTV.setText(title);
			titleTV.setTextColor(Color.WHITE);

			// setTextSize takes scaled units rather than pixels, so the pixel dimension is scaled
			// by 160 / densityDpi; for example a w_24 of 48 px at 320 dpi gives 160 * 48 / 320 =
			// 24.
			titleTV.setTextSize(160 * getResources().getDimension(R.dimen.w_24)
					/ densityDpi);
			titleTV.getPaint().setFakeBoldText(true);
			titleTV.setPadding((int) getResources().getDimension(R.dimen.w_10), 0, 0, 0);
			sLayout.addView(titleTV);
		}
		
		HorizontalScrollView sScrollView=new HorizontalScrollView(mActivity);
		LinearLayout.LayoutParams scrollParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// An untitled section gets a top margin instead, so it is still spaced from the section
		// above.
		if (TextUtils.isEmpty(title)) {
			scrollParams.topMargin = (int) getResources().getDimension(R.dimen.h_18);
		}
		sScrollView.setLayoutParams(scrollParams);
		sScrollView.setHorizontalScrollBarEnabled(false);
		// FOCUS_AFTER_DESCENDANTS gives focus to the tiles rather than the scroll container when
		// D-pad navigation enters the section.
		sScrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		sScrollView.setNextFocusUpId(position + 2184);
		
		RelativeLayout sGroupView=new RelativeLayout(getActivity());
		sGroupView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		sGroupView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		
		// The kind is read as "AXB": A is the number of items in the first row, and for plain
		// kinds B is the span of the second row.
		String[] layoutRule=kind.split("X");
		if (kind.contains("_")) {
			Integer type1=Integer.parseInt(layoutRule[0]);
			// A leading 1 puts all of list2 in one row and passes the whole kind on, so addButtons
			// can read both numbers from it.
			if (type1==1) {
				addButtons(sGroupView,kind,list2,i);
			}else {
				// Otherwise list2 is split at A; both row views are added to sGroupView with no
				// positioning rule between them.
				List<Config> firstList=new ArrayList<Config>();
				List<Config> secondList=new ArrayList<Config>();
				// subList throws when the first number is larger than the list size; the handler
				// prints it and builds no further sections.
				firstList.addAll(list2.subList(0, type1));
				secondList.addAll(list2.subList(type1, list2.size()));
				
				RelativeLayout firstView=new RelativeLayout(getActivity());
				
				firstView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				
				addButtons(firstView,kind,firstList,i);
				sGroupView.addView(firstView);
				
				RelativeLayout secondView=new RelativeLayout(getActivity());
				secondView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
				addButtons(secondView,kind,secondList,i);
				sGroupView.addView(secondView);
			}
			
		}else {
			// A kind without "_" must begin with an integer, or parseInt throws
			// NumberFormatException, which the handler catches along with the JSON errors.
			Integer layoutInt1=Integer.parseInt(layoutRule[0]);
			// A leading 1 lays out the whole list as one row with span 1, which gets addButton's
			// default tile size.
			if (layoutInt1==1) {
				sGroupView.removeAllViews();
				addButtons(sGroupView,layoutRule[0],list,i);
			}else {
				// Example: kind "2X4" with 6 items puts items 0–1 in the first row with span 2
				// (w_589 by h_180) and items 2–5 in a second row with span 4 (w_284 by h_187).
				List<Config> firstList=new ArrayList<Config>();
				List<Config> secondList=new ArrayList<Config>();
				firstList.addAll(list.subList(0, layoutInt1));
				secondList.addAll(list.subList(layoutInt1, list.size()));
				
				RelativeLayout firstView=new RelativeLayout(getActivity());
				// The id lets secondView be placed BELOW firstView; RelativeLayout resolves such
				// rules among the children of the same parent, so every section can use the same
				// id.
				firstView.setId(4469);
				firstView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				
				addButtons(firstView,layoutRule[0],firstList,i);
				sGroupView.addView(firstView);
				
				RelativeLayout secondView=new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams secondParams=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
				secondParams.addRule(RelativeLayout.BELOW, firstView.getId());
				
				secondView.setLayoutParams(secondParams);
		
				// A plain kind with no "X" and a first number other than 1 has no layoutRule[1];
				// the resulting ArrayIndexOutOfBoundsException is caught by handler before this
				// section is added to the container.
				addButtons(secondView, layoutRule[1], secondList, i);
				sGroupView.addView(secondView);
			}
		}
		
		// The section is attached to the page only after all its tiles are built.
		sScrollView.addView(sGroupView);
		sLayout.addView(sScrollView);
		container.addView(sLayout);
	}
	
	public void addButtons(View sGroupView,String kind,List<Config> list,Integer i) {
		
		// Places one tile per list item; kind is either a plain span number or an "AXB_..."
		// string.
		Integer itemCount1=list.size();
		Integer j = 0;
		for (int jj = 0; jj < itemCount1; jj++) {
			
			//判断是否带下划线
			if (!kind.contains("_")) {
				//不带下划线
				Integer spanSize=Integer.parseInt(kind);
				addButton(sGroupView, jj, spanSize,list,i);
				
			}else {
				//带下划线
				Integer spanSize0=Integer.parseInt(kind.split("X")[1].split("_")[0]);
				Integer spanSize1=Integer.parseInt(kind.split("X")[0].split("_")[0]);
				
				addGridButton(sGroupView, jj, spanSize1, spanSize0,list,i);
			}
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public void addButton(View sGroupView,Integer jj,Integer spanSize,List<Config> list,Integer i) {
		// Sizes the tile from its row's span, places it right of the previous tile and wires
		// focus, image and click handling.
		imageButtons[jj] = new ImageButton(getActivity());
		imageButtons[jj].setScaleType(ImageView.ScaleType.FIT_XY);
		// 设置默认图片
		Integer defaultWidth = (int) getResources().getDimension(R.dimen.w_200);
		Integer defaultHeight = (int) getResources().getDimension(R.dimen.h_275);
		Integer resId = R.drawable.v4_default_ad_bg_6;

		// Spans 2 to 5 pick their own size and placeholder; any other span keeps the w_200 by
		// h_275 size and the bg_6 placeholder.
		if (spanSize == 2) {
			resId = R.drawable.v4_default_ad_bg_2;
			defaultWidth = (int) getResources().getDimension(R.dimen.w_589);
			defaultHeight = (int) getResources().getDimension(R.dimen.h_180);
		} else if (spanSize == 3) {
			resId = R.drawable.v4_default_ad_bg_3;
			defaultWidth = (int) getResources().getDimension(R.dimen.w_386);
			defaultHeight = (int) getResources().getDimension(R.dimen.h_234);
		} else if (spanSize == 4) {
			resId = R.drawable.v4_default_ad_bg_4;
			defaultWidth = (int) getResources().getDimension(R.dimen.w_284);
			defaultHeight = (int) getResources().getDimension(R.dimen.h_187);
		} else if (spanSize == 5) {
			resId = R.drawable.v4_default_ad_bg_5;
			defaultWidth = (int) getResources().getDimension(R.dimen.w_223);
			defaultHeight = (int) getResources().getDimension(R.dimen.h_268);
		}
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
		
		// The first tile sits at the parent's top-left; each later one is placed right of the
		// previous tile, whose id was set on the previous call, so tiles must be added in
		// ascending jj.
		if (jj==0) {
			
		}else {
			itemParams.addRule(RelativeLayout.RIGHT_OF, imageButtons[jj - 1].getId());
		}
		imageButtons[jj].setLayoutParams(itemParams);
		// Ids are 1193046 + jj, the same scheme the focus chain below and addSimpleButton use.
		imageButtons[jj].setId(1193046 + jj);
		imageButtons[jj].setPadding(
				(int) getResources().getDimension(R.dimen.w_10),
				(int) getResources().getDimension(R.dimen.w_10),
				(int) getResources().getDimension(R.dimen.w_10),
				(int) getResources().getDimension(R.dimen.w_10));

		imageButtons[jj].setFocusable(true);
		imageButtons[jj].setClickable(true);
		imageButtons[jj].setFocusableInTouchMode(false);
		imageButtons[jj].setNextFocusUpId(position + 2184);

		// 设置图片
		Glide.with(getActivity()).load(list.get(jj).getPicture())// 设置需要加载的图片URL
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.skipMemoryCache(true).placeholder(resId)
				.error(resId)
				.into(imageButtons[jj]);

		// Right and left focus targets form a chain along the row; the last tile has no right
		// target and the first no left target.
		if (jj < list.size()-1) {
			imageButtons[jj].setNextFocusRightId(1193046 + jj + 1);
		}
		if (jj>0) {
			imageButtons[jj].setNextFocusLeftId(1193046 + jj - 1);
		}

		// Tiles start with no background; FocusListener adds the highlight only while a tile has
		// focus.
		imageButtons[jj].setBackgroundResource(0);
		imageButtons[jj].setOnFocusChangeListener(new FocusListener(i));
		imageButtons[jj].setOnClickListener(new ItemClickListener(
				list.get(jj).getEntityId(), list.get(jj).getLinkrule(),
				list.get(jj).getKind(), list.get(jj).getRelationalpic()));

		((RelativeLayout) sGroupView).addView(imageButtons[jj]);
	}
	
	public void addGridButton(View sGroupView,Integer jj,Integer spanSize0,Integer spanSize1,List<Config> list,Integer i) {
		// Handles grids whose numbers are 1X1, a single row of w_275 by h_160 tiles, and 1X3, one
		// large tile, two tall tiles and then columns of small tiles.
		imageButtons[jj] = new ImageButton(getActivity());
		imageButtons[jj].setScaleType(ImageView.ScaleType.FIT_XY);
		
		Integer itemCount=list.size();
		Integer defaultWidth = (int) getResources().getDimension(R.dimen.w_275);
		Integer defaultHeight = (int) getResources().getDimension(R.dimen.h_160);
		
		if (spanSize0==1) {
			if (spanSize1==1) {
				RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(defaultWidth,defaultHeight);
				if (jj==0) {
					
				}else {
					itemParams.addRule(RelativeLayout.RIGHT_OF, imageButtons[jj - 1].getId());
				}
				imageButtons[jj].setLayoutParams(itemParams);
				addSimpleButton(sGroupView, jj, spanSize0,list,i);
			}else if (spanSize1==3) {
				
				RelativeLayout sRelativeLayout=new RelativeLayout(getActivity());
				LinearLayout.LayoutParams sLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				sRelativeLayout.setLayoutParams(sLayoutParams);
				
				// Item 0 is the large w_448 by h_335 tile at the row's start.
				if (jj==0) {
					Integer defaultWidth1 = (int) getResources().getDimension(R.dimen.w_448);
					Integer defaultHeight1 = (int) getResources().getDimension(R.dimen.h_335);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultWidth1,defaultHeight1);
					imageButtons[jj].setLayoutParams(params);
					addSimpleButton(sGroupView, jj, spanSize0,list,i);
				}else if (jj==1|| jj==2) {
					Integer defaultWidth1 = (int) getResources().getDimension(R.dimen.w_230);
					Integer defaultHeight1 = (int) getResources().getDimension(R.dimen.h_335);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultWidth1,defaultHeight1);
					if (jj==0) {
						
					}else {
						params.addRule(RelativeLayout.RIGHT_OF, imageButtons[jj - 1].getId());
					}
					imageButtons[jj].setLayoutParams(params);
					addSimpleButton(sGroupView,jj,spanSize0,list,i);
					
				}else {
					// From item 3 on, tiles are small w_220 by h_170 tiles stacked two per column.
					Integer defaultWidth1 = (int) getResources().getDimension(R.dimen.w_220);
					Integer defaultHeight1 = (int) getResources().getDimension(R.dimen.h_170);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultWidth1,defaultHeight1);
					if (jj==0) {
						
					}else {
						// An odd index starts a new column at the top, right of the tile before
						// it; the next even index goes right of the tile two back and below the
						// odd one. Example: 3 sits right of 2, 4 under 3, 5 right of 4 at the top,
						// 6 under 5.
						if(jj%2==0){
							params.addRule(RelativeLayout.RIGHT_OF, imageButtons[jj-2].getId());
							params.addRule(RelativeLayout.BELOW, imageButtons[jj-1].getId());
						}else{
							params.addRule(RelativeLayout.RIGHT_OF, imageButtons[jj - 1].getId());
						}
					}
					imageButtons[jj].setLayoutParams(params);
					
					// Small tiles take ids based on 3355443 instead of 1193046.
					imageButtons[jj].setId(3355443 + jj);
					imageButtons[jj].setPadding(
							(int) getResources().getDimension(R.dimen.w_10),
							(int) getResources().getDimension(R.dimen.w_10),
							(int) getResources().getDimension(R.dimen.w_10),
							(int) getResources().getDimension(R.dimen.w_10));

					imageButtons[jj].setFocusable(true);
					imageButtons[jj].setClickable(true);
					imageButtons[jj].setFocusableInTouchMode(false);
					imageButtons[jj].setNextFocusUpId(position + 2184);
					
					if (jj!=itemCount) {
						imageButtons[jj].setNextFocusRightId(3355443 + jj + 2);
					}
					imageButtons[jj].setNextFocusLeftId(3355443 + jj - 2);

					// 设置图片
					Glide.with(getActivity()).load(list.get(jj).getPicture())// 设置需要加载的图片URL
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.skipMemoryCache(true)
							.into(imageButtons[jj]);
					
					if (jj < itemCount -1) {
						imageButtons[jj].setNextFocusRightId(1193046 + jj + 1);
					}
					if (jj>0) {
						imageButtons[jj].setNextFocusLeftId(1193046 + jj - 1);
					}
					
					imageButtons[jj].setBackgroundResource(0);
					imageButtons[jj].setOnFocusChangeListener(new FocusListener(i));
					imageButtons[jj].setOnClickListener(new ItemClickListener(
							list.get(jj).getEntityId(), list.get(jj).getLinkrule(),
							list.get(jj).getKind(), list.get(jj).getRelationalpic()));

					((RelativeLayout) sGroupView).addView(imageButtons[jj]);
				}
			}
			
		}
	}
	//基础单个图片显示
	public void addSimpleButton(View sGroupView,Integer jj,Integer spanSize0,List<Config> list,Integer i) {
		// The caller must already have set the layout params, including any RIGHT_OF rule; this
		// method gives the tile its id, padding, focus rules, image and listeners and adds it to
		// the parent.
		imageButtons[jj].setId(1193046 + jj);
		imageButtons[jj].setPadding(
				(int) getResources().getDimension(R.dimen.w_10),
				(int) getResources().getDimension(R.dimen.w_10),
				(int) getResources().getDimension(R.dimen.w_10),
				(int) getResources().getDimension(R.dimen.w_10));

		imageButtons[jj].setFocusable(true);
		imageButtons[jj].setClickable(true);
		imageButtons[jj].setFocusableInTouchMode(false);
		imageButtons[jj].setNextFocusUpId(position + 2184);
		
		Glide.with(getActivity()).load(list.get(jj).getPicture())// 设置需要加载的图片URL
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.skipMemoryCache(true)
				.into(imageButtons[jj]);
		
		// Same focus chain as in addButton, by row position.
		if (jj < list.size()-1) {
			imageButtons[jj].setNextFocusRightId(1193046 + jj + 1);
		}
		if (jj>0) {
			imageButtons[jj].setNextFocusLeftId(1193046 + jj - 1);
		}
		
		imageButtons[jj].setBackgroundResource(0);
		imageButtons[jj].setOnFocusChangeListener(new FocusListener(i));
		imageButtons[jj].setOnClickListener(new ItemClickListener(
				list.get(jj).getEntityId(), list.get(jj).getLinkrule(),
				list.get(jj).getKind(), list.get(jj).getRelationalpic()));

		((RelativeLayout) sGroupView).addView(imageButtons[jj]);
	}
	
	/**
	 * Shows the focus frame on a tile; focusIndex holds the index of the tile's section.
	 */
	public class FocusListener implements View.OnFocusChangeListener {
		Integer focusIndex;

		public FocusListener(Integer index) {
			focusIndex = index;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Padding is saved first because setting a background drawable that has its own
			// padding replaces the view's padding; restoring it keeps the image inset and the tile
			// from shifting on focus.
			int paddingLeft = v.getPaddingLeft();
			int paddingTop = v.getPaddingTop();
			int paddingRight = v.getPaddingRight();
			int paddingBottom = v.getPaddingBottom();

			if (hasFocus) {
				v.setBackgroundResource(R.drawable.item_highlight_11);
			} else {
				v.setBackgroundResource(0);
			}

			v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/**
	 * @explain 单独频道间跳转指定页面
	 */
	public class ItemClickListener implements View.OnClickListener {

		/**
		 * Values copied from the clicked item's Config when the tile is built.
		 */
		private String entityId;

		private String linkRule;
		private String kind;
		private String relationalPic;

		public ItemClickListener(String entityId, String linkRule, String kind,
				String relationalPic) {
			this.entityId = entityId;
			this.linkRule = linkRule;
			this.kind = kind;
			this.relationalPic = relationalPic;
		}

		@Override
		public void onClick(View v) {
			Log.d("TAGKIND", kind);
			// The ad kinds report a click type to the server: type 2 on channels whose type
			// contains "PHONE", which open no page, and type 1 elsewhere, which also opens the ad
			// image page.
			if (kind.equals("zx_zy_fd") || kind.equals("ad_pic")) {
				Integer type = 1;
				if (channelType.contains("PHONE")) {
					type = 2;
				} else {
					Intent itent = new Intent(getActivity(),
							ActivityActivity.class);
					itent.putExtra("adPic", relationalPic);
					getActivity().startActivity(itent);
				}

				// The anonymous Runnable can only capture a final local, so the chosen type is
				// copied here.
				final Integer type1 = type;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The report runs on its own thread; its result is only logged.
						String resrult = OttApi.saveOrUpdateDszb(type1,
								storeAuthority);
						Log.d("TAGsaveOrUpdate", "type:" + type1 + "|resrult："
								+ resrult);
					}
				}).start();

			} else {
				// Any other kind opens the topic page for the item's entity id, with its link rule
				// passed as the other apk type.
				Intent intent = new Intent(getActivity(),
						TopicsActivity.class);
				intent.putExtra("start_activity_zt_id", entityId);
				intent.putExtra("otherApkType", linkRule);
				
				getActivity().startActivity(intent);
				// Build.VERSION.SDK is a string, so it is parsed before comparing; the slide
				// transition is applied only when it is above 5.
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					mActivity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

			}
		}

	}

	/**
	 * 低内存时，清除缓存
	 */
	@Override
	public void onTrimMemory(int level) {
		// When level equals 20 Glide's memory cache is emptied; Glide is then trimmed to the given
		// level at every level.
		if (level == 20) {
			Glide.get(getActivity()).clearMemory();
		}
		Glide.get(getActivity()).trimMemory(level);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the array releases this fragment's hold on the tiles before a garbage
		// collection is requested.
		imageButtons=null;
		System.gc();
	}

}
