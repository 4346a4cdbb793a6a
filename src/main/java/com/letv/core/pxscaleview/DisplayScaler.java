/*
 * Maps pixel sizes laid out for a 1920 by 1080 design onto the real display. One lazily created
 * instance reads the display once, orders its sides into long and short, and keeps one ratio per
 * side. A side that already equals the design leaves its values untouched. scaleView rewrites a
 * view's layout size, margins, padding and minimum sizes in place, scaleChildren applies that to
 * each direct child of a group, and scaleSize picks a single ratio for text. Because values are
 * overwritten, passing the same view twice scales it twice.
 */
package com.letv.core.pxscaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.letv.core.utils.ContextProvider;
import com.letv.core.utils.ReflectionUtils;
import com.letv.core.utils.SystemUtil;

import java.lang.reflect.Field;

public class DisplayScaler {
	/**
	 * Longer and shorter display sides in pixels, set by initFromDisplay whatever the orientation;
	 * the defaults equal the design size.
	 */
	private int longSide = 1920;
	private int shortSide = 1080;
	/**
	 * True when that side equals its design value, in which case scaleWidth or scaleHeight returns
	 * its input unchanged and the matching margins and padding are skipped.
	 */
	private boolean longMatchesDesign = true;
	private boolean shortMatchesDesign = true;
	/**
	 * Ratios of the real long side to 1920 and the real short side to 1080, used by scaleWidth and
	 * scaleHeight respectively.
	 */
	private float widthScale = 1;
	private float heightScale = 1;
	private static DisplayScaler instance;
	
	private DisplayScaler(Context context) {
		initFromDisplay(context);
	}

	/**
	 * Builds the instance from the application context on first use and returns the same one
	 * afterwards, so display values are read only once.
	 */
	public static DisplayScaler getInstance() {
		if (instance == null) {
			return initInstance(ContextProvider.getApplicationContext());
		}
		return instance;
	}

	private static DisplayScaler initInstance(Context context) {
		if (instance == null) {
			instance = new DisplayScaler(context);
		}
		return instance;
	}
	
	/**
	 * 获取TextView的最小宽度
	 * SDK 15及以下通过反射读取，失败时返回当前宽度
	 * @param view
	 * @return
	 */
	@SuppressLint("NewApi")
	private Integer getTextViewMinWidth(TextView view) {
		if(isLegacySdk()) {
			try {
				Field field = TextView.class.getDeclaredField("mMinWidth");
				return (Integer) ReflectionUtils.getFieldValueSafely(field, view);
			} catch (Exception e) {
				return view.getWidth();
			}
		}else {
			return view.getMinWidth();
		}
	}
		
	/**
	 * Only nonzero margins are touched, so negative margins are scaled as well; left and right
	 * follow the long side's ratio, top and bottom the short side's.
	 */
	private final void scaleMargins(ViewGroup.MarginLayoutParams params) {
		if (params == null || matchesDesignResolution()) {
			return;
		} else {
			if (!longMatchesDesign) {
				if (params.leftMargin != 0) {
					params.leftMargin = scaleWidth(params.leftMargin);
				}
				if (params.rightMargin != 0) {
					params.rightMargin = scaleWidth(params.rightMargin);
				}
			}

			if (!shortMatchesDesign) {
				if (params.topMargin != 0) {
					params.topMargin = scaleHeight(params.topMargin);
				}
				if (params.bottomMargin != 0) {
					params.bottomMargin = scaleHeight(params.bottomMargin);
				}
			}
		}
	}

	/**
	 * 获取TextView的最小高度
	 * SDK 15及以下通过反射读取，失败时返回当前高度
	 * @param view
	 * @return
	 */
	@SuppressLint("NewApi")
	private Integer getTextViewMinHeight(TextView view) {
		if(isLegacySdk()) {
			try {
				Field field = TextView.class.getDeclaredField("mMinimum");
				return (Integer) ReflectionUtils.getFieldValueSafely(field, view);
			} catch (Exception e) {
				return view.getHeight();
			}
		}else {
			return view.getMinHeight();
		}
	}

	/**
	 * Example: a 720 by 1280 portrait screen gives longSide 1280 and shortSide 720, so widthScale
	 * is 1280/1920 ≈ 0.667 and heightScale is 720/1080 ≈ 0.667.
	 */
	private final void initFromDisplay(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
        if (displayMetrics.widthPixels <= displayMetrics.heightPixels) {
            this.longSide = displayMetrics.heightPixels;
            this.shortSide = displayMetrics.widthPixels;
        } else {
            this.longSide = displayMetrics.widthPixels;
            this.shortSide = displayMetrics.heightPixels;
        }
		// These flags drive every early return in the class; when both hold,
		// matchesDesignResolution is true and all scaling is skipped.
		this.longMatchesDesign = 1920 == this.longSide;
		this.shortMatchesDesign = 1080 == this.shortSide;

		if (!longMatchesDesign) {
			widthScale = longSide * 1f / 1920;
		} else {
			widthScale = 1;
		}

		if (!shortMatchesDesign) {
			heightScale = shortSide * 1f / 1080;
		} else {
			heightScale = 1;
		}
	}
	
	/**
	 * All four paddings are read first and written back in one setPadding call, so sides that are
	 * zero or on a matching axis keep their value. Minimum sizes are scaled through View and, for
	 * a TextView, also through its own minimum width and height.
	 */
	private final void scaleViewPadding(View view) {
		if (view == null)
			return;

		if (matchesDesignResolution())
			return;

		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int bottom = view.getPaddingBottom();

		if (!this.longMatchesDesign) {
			if (left > 0) {
				left = scaleWidth(left);
			}
			if (right > 0) {				
				right = scaleWidth(right);
			}
			
			int minWidth = getViewMinWidth(view);
			if (minWidth > 0) {
				view.setMinimumWidth(scaleWidth(minWidth));
			}
			
			if (view instanceof TextView) {
				TextView textV = (TextView) view;				
				minWidth = getTextViewMinWidth(textV);
				if (minWidth > 0) {
					textV.setMinWidth(scaleWidth(minWidth));
				}				
			}
		}

		if (!shortMatchesDesign) {
			if (bottom > 0) {
				bottom = scaleHeight(bottom);
			}
			if (top > 0) {
				top = scaleHeight(top);
			}
			
			int minHeight = getViewMinHeight(view);
			if (minHeight > 0) {
				view.setMinimumHeight(scaleHeight(minHeight));
			}
			
			if (view instanceof TextView) {
				TextView textV = (TextView) view;				
				minHeight = getTextViewMinHeight(textV);
				if (minHeight > 0) {
					textV.setMinHeight(scaleHeight(minHeight));
				}				
			}
		}
		
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * API level 15 and below lack the public minimum-size getters, so the helpers read private
	 * fields instead.
	 */
	private boolean isLegacySdk() {
		return SystemUtil.getAndroidSDKVersion() <= 15;
	}
	
	/**
	 * 获取View的最小宽度
	 * SDK 15及以下通过反射读取，失败时返回当前宽度
	 * @param view
	 * @return
	 */
	@SuppressLint("NewApi")
	private Integer getViewMinWidth(View view) {
		if(isLegacySdk()) {
			try {
				Field field = View.class.getDeclaredField("mMinWidth");
				return (Integer) ReflectionUtils.getFieldValueSafely(field, view);
			} catch (Exception e) {
				return view.getWidth();
			}
		}else {
			return view.getMinimumWidth();
		}
	}

	/**
	 * False when either side differs from the design, so a view is still processed if only one
	 * axis needs scaling.
	 */
	private final boolean matchesDesignResolution() {
		return this.longMatchesDesign && this.shortMatchesDesign;
	}

	
	/**
	 * 获取View的最小高度
	 * SDK 15及以下通过反射读取，失败时返回当前高度
	 * @param view
	 * @return
	 */
	@SuppressLint("NewApi")
	private Integer getViewMinHeight(View view) {
		if(isLegacySdk()) {
			try {
				Field field = View.class.getDeclaredField("mMinHeight");
				return (Integer) ReflectionUtils.getFieldValueSafely(field, view);
			} catch (Exception e) {
				return view.getHeight();
			}
		}else {
			return view.getMinimumHeight();
		}
	}
	
	/**
	 * Text uses a single ratio. The fraction is dropped before scaling, so 30.7 becomes 30 first,
	 * and negative sizes yield 0.
	 */
	public final int scaleSize(float size) {
		if (size < 0)
			return 0;

		if (this.matchesDesignResolution()) {
			return (int) size;
		}
		
		// compare the ratios of screen to design size on both sides:
		// scale by height if the long side's ratio is not smaller, else by width
		if(longSide * 1f / 1920 >= shortSide * 1f / 1080) {
			// Reached when the long side's ratio is at least the short side's, so the smaller
			// ratio, heightScale, is used. Example: at 1280 by 720 both ratios are 0.667 and
			// scaleHeight(30) gives round(20.0) = 20; at 2560 by 1080 the short side matches, so
			// sizes stay unchanged.
			return scaleHeight((int)size);
		}else {
			return scaleWidth((int)size);
		}
	}

	/**
	 * Example: with a long side of 1280, scaleWidth(100) gives round(66.67) = 67.
	 */
	public final int scaleWidth(int value) {
		return longMatchesDesign ? value : Math.round(value * widthScale);
	}

	/**
	 * Only positive widths and heights are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
	 * through; the same view is returned.
	 */
	public final View scaleView(View view) {
		if (view == null)
			return null;

		if (matchesDesignResolution()) {
			return view;
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			int heightValue = params.height;
			int widthValue = params.width;
			if (heightValue > 0 && !shortMatchesDesign) {
				params.height = scaleHeight(heightValue);
			}
			if (widthValue > 0 && !longMatchesDesign) {
				params.width = scaleWidth(widthValue);
			}
			
			if(params instanceof ViewGroup.MarginLayoutParams) {
				scaleMargins((ViewGroup.MarginLayoutParams)params);
			}
		}
		scaleViewPadding(view);

		return view;
	}

	/**
	 * Visits only direct children; deeper descendants are not reached by this call.
	 */
	public final void scaleChildren(ViewGroup view) {
		if (view == null) {
			return;
		}
		if (matchesDesignResolution()) {
			return;
		}

		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			scaleView(view.getChildAt(i));
		}
	}
	
	/**
	 * Example: with a short side of 720, scaleHeight(45) gives round(30.0) = 30.
	 */
	public final int scaleHeight(int value) {
		return shortMatchesDesign ? value : Math.round(value * heightScale);
	}
}
