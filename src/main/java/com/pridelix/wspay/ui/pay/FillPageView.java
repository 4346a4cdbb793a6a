/*
 * Wraps a full-screen loading page. Each constructor inflates widget_fill_page and adds it as this
 * FrameLayout's child, then looks up the loading, error, retry and disconnect views inside it.
 * Only the inflated root is exposed, through getBackView.
 */
package com.pridelix.wspay.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.wspay.R;

/**
 * 描述：页面加载wrapper(针对全屏的加载)
 */
public class FillPageView extends FrameLayout {
	private View rootView;
	private View backView;
	
	private View loadLayout;
	private View errorLayout;
	private TextView loadContentText;
	private TextView disconnectText;
	private Button retryButton;
	private ImageView disconnectView;

	public FillPageView(Context context) {
		super(context);
		initViews();
	}

	public FillPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FillPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// Inflated with a null parent, so addView gives it FrameLayout's default params, which
		// match the parent in both directions.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_fill_page, null, false);
		// backView and rootView refer to the same inflated view.
		backView = rootView;
		addView(backView);
		
		//加载中布局背景相关布局
		loadLayout = backView.findViewById(R.id.ly_mode_load);
		
		//加载失败布局背景相关布局
		errorLayout = backView.findViewById(R.id.ly_mode_error);
		
		loadContentText = (TextView) backView.findViewById(R.id.tv_mode_load_content);
		disconnectText = (TextView) backView.findViewById(R.id.tv_disconnet);			
		retryButton = (Button) backView.findViewById(R.id.retry);		
		disconnectView = (ImageView) backView.findViewById(R.id.disconnect);
	}

	/**
	 * 返回被包装的布局
	 *
	 * @return 被包装的布局对象
	 */
	public View getBackView() {
		return backView;
	}
}
