/*
 * Asks the user whether to quit the app, and fills a layout with support contact names fetched in
 * the background. onCreate starts a fetch of the "kf_qq" dictionary on a new thread, and that
 * thread hands the raw reply to the handler as message 200. Parsing and view creation in showKfQq
 * therefore run on the main thread. The exit button runs prepareExit, clears preferences through
 * clear3, calls exitApp and returns result 0; the stay button and back both return -1 (RESULT_OK).
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

/**
 * 退出应用
 */
public class ExitActivity extends BaseActivity {

	private LinearLayout qqLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		ActivityStack.getInstance().addActivity(new SoftReference<Activity>(ExitActivity.this));
		qqLayout = (LinearLayout) this.findViewById(R.id.exit_qq_tv_llayout);

		TextView exit_title_tv = (TextView) this.findViewById(R.id.exit_title_tv);
		TextView exit_exit_tv = (TextView) this.findViewById(R.id.exit_exit_tv);
		TextView exit_start_tv = (TextView) this.findViewById(R.id.exit_start_tv);
		loadKfQq();
		exit_title_tv.setText(getString(R.string.exit_title) + " " + getString(R.string.app_name) + "?");
		exit_exit_tv.setOnFocusChangeListener(new ExitFocusListener());
		exit_start_tv.setOnFocusChangeListener(new ExitFocusListener());
		exit_exit_tv.setOnClickListener(new ExitClickListener());
		exit_start_tv.setOnClickListener(new ExitClickListener());

	}
	

	public void loadKfQq() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the reply string, even if null or empty, is passed to
				// the handler unchanged.
				String resStr = OttApi.fetchDictionary("kf_qq");
				handler.obtainMessage(200, resStr).sendToTarget();
			}
		}).start();

	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				String resStr = (String) msg.obj;
				showKfQq(resStr);
			}
		};
	};

	public void showKfQq(String json) {
		// A null or empty reply adds nothing; a parse error or missing result list is caught and
		// printed, and any views already added stay in place.
		if (!TextUtils.isEmpty(json)) {
			String dicname = "";
			try {
				DictionaryRes dictionaryRes = JsonParser.fromJson(json, DictionaryRes.class);
				// Adds one bold white TextView per dictionary entry, showing its dicname, to
				// qqLayout in result order; calling this again appends another set.
				TextView[] tvs = new TextView[dictionaryRes.getResult().size()];
				for (int i = 0; i < dictionaryRes.getResult().size(); i++) {
					tvs[i] = new TextView(this);
					tvs[i].setTextColor(Color.WHITE);
					// setTextSize takes sp, so the pixel dimension is scaled by 160/densityDpi:
					// for example 45 px at densityDpi 240 gives 45*160/240 = 30.
					tvs[i].setTextSize(getResources()
							.getDimension(R.dimen.w_30) * 160.0F / densityDpi);
					TextPaint tp = tvs[i].getPaint();
					dicname = dictionaryRes.getResult().get(i).getDicname();
					tvs[i].setText(dicname);
					tp.setFakeBoldText(true);
					qqLayout.addView(tvs[i]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// -1 is the same result the stay button returns, so back counts as not exiting.
		setResult(-1);
		finish();
		super.onBackPressed();
	}

	private class ExitClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 退出应用
			if (v.getId() == R.id.exit_exit_tv) {
				prepareExit();
				// prepareExit runs before preferences are cleared and exitApp is called; result 0
				// sets this path apart from the stay path's -1.
				SharedPrefsUtil.clear3(ExitActivity.this);
				appContext.exitApp();
				setResult(0);
				finish();
			}
			// 不退出
			if (v.getId() == R.id.exit_start_tv) {
				setResult(-1);
				finish();
			}
		}

	}

	private class ExitFocusListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundColor(Color.WHITE);
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}
}
