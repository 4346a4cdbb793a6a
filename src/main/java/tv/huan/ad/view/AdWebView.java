/*
 * Hosts one full-size WebView inside a RelativeLayout, with JavaScript enabled, no caching, no
 * saved passwords or form data, and UTF-8 as the default text encoding. openUrl stores the
 * address, starts loading it and then installs a client that keeps every followed link inside the
 * same view and shows a toast when a load is intercepted, started or finished.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * 广告内嵌式 Html5广告
 * 
 */
public class AdWebView extends RelativeLayout {
	private WebView webView;
	private Context context;
	private String url;
	public AdWebView(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	/**
	 * Runs only from the constructor, so the settings are in place before openUrl can load
	 * anything.
	 */
	private void initWebView() {
		webView = new WebView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		webView.setLayoutParams(lp);
		webView.setVerticalScrollbarOverlay(true);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setSupportZoom(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setDefaultTextEncodingName("UTF-8");
		addView(webView);
	}

	public void openUrl(String url) {
		this.url = url;
		webView.loadUrl(url);
		webView.setWebViewClient(new AdWebViewClient());
	}

	private class AdWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
				String url) {
			// Loading the link here and returning true keeps navigation inside this view instead
			// of handing the URL to another app.
			view.loadUrl(url);
			Toast.makeText(context, "loadding------", Toast.LENGTH_LONG).show();
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Toast.makeText(context, "start------", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Toast.makeText(context, "finish------", Toast.LENGTH_LONG).show();
		}
	}
}
