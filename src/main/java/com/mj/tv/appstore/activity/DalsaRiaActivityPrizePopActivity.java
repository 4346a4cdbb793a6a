/*
 * Shows a won prize's name and picture from the PointCardListVO passed in the launching intent
 * under "cardListVO", with two buttons: exit, which only closes the popup, and start, whose action
 * depends on the prize type. For type 1, start forwards the card, the privilege and stored session
 * settings to PaymentActivity and then closes. For type 2, start closes through onBackPressed so
 * the caller receives backResultCode. One focus listener type paints whichever button is focused
 * white, so remote-control users can see the current choice.
 */
package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mj.payment.activity.PaymentActivity;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.PointCardListVO;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

/**
 * 抽奖弹窗
 */
public class DalsaRiaActivityPrizePopActivity extends BaseActivity {

	private TextView prizeTextView;
	private ImageView prizeImageView;
	private TextView exitButton;
	private TextView startButton;

	/**
	 * Set once in onCreate from the intent and read again later by the click listener, so the
	 * launcher must supply the extra: onCreate uses it straight away.
	 */
	private PointCardListVO cardListVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_pieze_dalsaria_pop);
		// Registered with the shared ActivityStack through a soft reference, so the stack alone
		// does not keep this screen reachable.
		ActivityStack.getInstance().addActivity(
				new SoftReference<Activity>(DalsaRiaActivityPrizePopActivity.this));
		prizeTextView = (TextView) this.findViewById(R.id.activity_activity_pieze_dalsaria_pop_tv);
		prizeImageView = (ImageView) this.findViewById(R.id.activity_activity_pieze_dalsaria_pop_iv);
		exitButton = (TextView) this.findViewById(R.id.exit_exit_tv);
		startButton = (TextView) this.findViewById(R.id.exit_start_tv);
		cardListVO = (PointCardListVO) getIntent().getSerializableExtra("cardListVO");
		prizeTextView.setText("奖品为：" + cardListVO.getPrize_name());
		loadImage(prizeImageView, cardListVO.getPrize_pic());

		exitButton.setOnFocusChangeListener(new PrizeFocusListener());
		startButton.setOnFocusChangeListener(new PrizeFocusListener());

		exitButton.setOnClickListener(new PrizeClickListener());
		startButton.setOnClickListener(new PrizeClickListener());

	}

	@Override
	public void onBackPressed() {
		// Only this path sets backResultCode before finishing; the exit button finishes without
		// setting any result.
		setResult(backResultCode);
		finish();
	}

	/**
	 * Chooses the action by view id rather than holding state, so one listener type serves both
	 * buttons; a prize type other than 1 or 2 makes the start button do nothing.
	 */
	private class PrizeClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 退出
			if (v.getId() == R.id.exit_exit_tv) {
				finish();
			}
			// 体验一下
			if (v.getId() == R.id.exit_start_tv) {
				Integer prizeType = cardListVO.getPrize_type();
				// 跳转支付页面
				if (prizeType.intValue() == 1) {
					Intent intent = new Intent(getApplication(), PaymentActivity.class);
					// Preference values fall back to an empty string, or to 0 for days, which is
					// sent as the text "0" because days is appended to "" and passed as a String.
					intent.putExtra("apkType", (String) SharedPrefsUtil.get(getApplication(), "apk_type", ""));
					intent.putExtra("channelType", appContext.getChannelType());
					intent.putExtra("JSESSIONID", appContext.getAuthority());
					intent.putExtra("packageName", (String) SharedPrefsUtil.get(getApplication(), "packageName", ""));
					intent.putExtra("days", SharedPrefsUtil.get(getApplication(), "days", 0) + "");
					intent.putExtra("isOpenPayment", true);
					intent.putExtra("card", cardListVO.getCard());
					intent.putExtra("orderFrom", "DalsaRiaAct");
					intent.putExtra("entityId", "DalsaRiaAct");
					intent.putExtra("privilege", cardListVO.getPrivilege());
					startActivity(intent);
					// Build.VERSION.SDK is the API level as a string; the slide transition is only
					// applied when it parses above 5.
					if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					// Finishing after startActivity removes the popup from the back stack, so
					// leaving the payment screen does not return here.
					finish();

				}
				else if (prizeType.intValue() == 2) {
					// 按返回键的方式关闭，并带回结果
					onBackPressed();
				}
			}
		}

	}

	/**
	 * 选中
	 */
	private class PrizeFocusListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focused button gets a white background and the other becomes transparent, which is
			// the only focus cue on this screen.
			if (hasFocus) {
				v.setBackgroundColor(Color.WHITE);
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}

}
