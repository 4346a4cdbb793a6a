/*
 * A two-step prize redemption screen whose behaviour depends on inputType. In the card step,
 * okBtnClick sends the entered code to OttApi.fetchPointCard. On result code "0000" the card
 * details go into a PointCardListVO, and DalsaRiaActivityPrizePopActivity is started for a result.
 * When that activity returns with matching codes, onActivityResult turns the same field into an
 * 11-character phone input and sets inputType to "phoneNum". The next click then sends the phone
 * number together with the stored cardNumber through OttApi.updatePointCard. Worker threads post
 * their replies to the handler as messages 1 and 2.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.PointCardListVO;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换码界面
 *
 */
public class DalsaRiaActivityActivity extends BaseActivity{

	private LinearLayout exchangeLayout;
	private LinearLayout successLayout;
	private TextView hintText;
	private EditText cardEdit;
	private TextView errorText;
	private TextView confirmText;
	/**
	 * Set only when a non-empty code is submitted. The phone step sends it again, so it must still
	 * hold the card from the first step.
	 */
	private String cardNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_activity_dalsaria);
		ActivityStack.getInstance().addActivity(new SoftReference<>(this));
		exchangeLayout = (LinearLayout) this.findViewById(R.id.activity_dalsaria_duihuan_llayout);
		successLayout = (LinearLayout) this.findViewById(R.id.activity_dalsaria_success_llayout);
		hintText = (TextView)this.findViewById(R.id.activity_dalsaria_text_tv);
		cardEdit = (EditText) this.findViewById(R.id.activity_dalsaria_card);
		errorText = (TextView) this.findViewById(R.id.activity_dalsaria_error);
		confirmText = (TextView) this.findViewById(R.id.activity_dalsaria_tv);
		// Only the confirm view gets a focus highlight: a white drawable on focus and transparent
		// otherwise.
		confirmText.setOnFocusChangeListener(new InputFocusListener());
	}

	/**
	 * Takes a View so it can serve as a click handler. Empty input shows an error and sends
	 * nothing.
	 */
	public void okBtnClick(View view){

		String inputText = cardEdit.getText().toString();

		// inputType starts as "card" and changes only in onActivityResult.
		if(TextUtils.equals("card",inputType)){
			if(TextUtils.isEmpty(inputText)){
				errorText.setText("兑换码为空，请输入兑换码!");
				errorText.setVisibility(View.VISIBLE);
				return;
			}

			cardNumber = inputText ;
			submitCard();
		}else if(TextUtils.equals("phoneNum",inputType)){

			if(TextUtils.isEmpty(inputText)){
				errorText.setText("手机号码为空!");
				errorText.setVisibility(View.VISIBLE);
				return;
			}

			submitPhone(inputText);
		}
	}

	public void submitCard(){

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OttApi.fetchPointCard(cardNumber,uri.getAuthority());
				// Message 1 routes the reply to handleCardResult on the main thread.
				handler.sendMessage(handler.obtainMessage(1,result));
			}
		}).start();
	}

	public void handleCardResult(String result){
		// An empty reply is ignored without any message to the user.
		if(TextUtils.isEmpty(result)){
			return;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(result);

			if(json.has("resultCode")){
				String errorLetters = json.getString("resultCode");

				if(TextUtils.equals("0000",errorLetters)){
					errorText.setVisibility(View.GONE);

					PointCardListVO vo = new PointCardListVO();

					// Success needs every key read here. A missing card, state, privilege or prize
					// field throws JSONException, which is only logged.
					vo.setCard(json.getString("card"));
					vo.setState(json.getInt("state"));
					vo.setPrivilege(json.getString("privilege"));

					vo.setPrize_type(json.getInt("prize_type"));
					vo.setPrize_name(json.getString("prize_name"));
					vo.setPrize_pic(json.getString("prize_pic"));

					Intent intent = new Intent(this,DalsaRiaActivityPrizePopActivity.class);
					intent.putExtra("cardListVO",vo);
					// The same value is later expected in onActivityResult as both request code
					// and result code.
					startActivityForResult(intent,privilegeRequestCode.intValue());
				}else{

					String errorMsg = json.getString("resultMsg");
					errorText.setText(errorMsg);
					errorText.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String result = null;
			// Dispatches on what: 1 is a card reply and 2 is a phone reply. Other codes are
			// ignored.
			switch (msg.what){
				case 1:
					result = (String)msg.obj;
					handleCardResult(result);
					break;
				case 2:
					result = (String)msg.obj;
					handlePhoneResult(result);
					break;
				default:
					break;
			}
		}
	};

	private String inputType = "card";

	public void submitPhone(final String inputText){

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the card number kept from the card step together with the phone number.
				String result = OttApi.updatePointCard(cardNumber,inputText,uri.getAuthority());

				handler.sendMessage(handler.obtainMessage(2,result));

			}
		}).start();
	}

	public void handlePhoneResult(String result){
		if(TextUtils.isEmpty(result)){
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(result);

			if(json.has("resultCode")){

				String errorLetters = json.getString("resultCode");

				if(TextUtils.equals("0000", errorLetters)){

					// On success the success panel is shown, a toast confirms and the activity
					// finishes at once. On failure, a toast adds resultMsg and the form stays open
					// for another try.
					exchangeLayout.setVisibility(View.GONE);
					successLayout.setVisibility(View.VISIBLE);
					Toast.makeText(this, "兑换成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					String errorMsg = json.getString("resultMsg");
					Toast.makeText(this, "兑换失败"+errorMsg, Toast.LENGTH_LONG).show();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class InputFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				v.setBackgroundResource(R.drawable.white_light_10);
			}else{
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other return leaves the screen in card mode.
		if(requestCode == privilegeRequestCode.intValue() && resultCode == privilegeRequestCode.intValue()){
			hintText.setText("手机号码：");
			cardEdit.setText("");
			cardEdit.setHint("请输入11位手机号码");
			// setFilters replaces any earlier filters on the field with the 11-character limit.
			cardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			inputType = "phoneNum";
			errorText.setVisibility(View.VISIBLE);
			errorText.setText("注意：填写手机号码不正确，则视为放弃领取奖品!");
		}
	}
}
