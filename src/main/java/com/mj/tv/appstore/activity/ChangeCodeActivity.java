/*
 * Redeems an exchange code and password with the server and reports the outcome to the screen that
 * opened this one. onClick checks both fields, then requestExchange calls OttApi.editCard on a
 * worker thread and posts the raw reply to the handler as message 100. The handler runs on the
 * main thread. It either shows an error or swaps the input layout for the success layout, and it
 * records resultCode, which onBackPressed hands back to the caller.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 兑换码界面
 *
 */
public class ChangeCodeActivity extends BaseActivity implements View.OnClickListener{
    
    private LinearLayout codeLayout;
    private EditText codeInput;
    private EditText passwordInput;
    private ImageView changeButton;
    private TextView errorText;
    
    private LinearLayout successLayout;
    private TextView timeText;
    
    // 返回给上一界面的结果：0 未兑换，-1 兑换成功
    private Integer resultCode = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_code);
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        codeLayout = (LinearLayout) this.findViewById(R.id.change_code_bg_1);
        codeInput = (EditText) this.findViewById(R.id.change_code_et_code_1);
        passwordInput = (EditText) this.findViewById(R.id.change_code_et_passwd_1);
        changeButton = (ImageView) this.findViewById(R.id.change_code_tv_change_btn_1); 
        errorText = (TextView) this.findViewById(R.id.change_code_error_tv); 
        
        successLayout = (LinearLayout) this.findViewById(R.id.change_code_bg_2);
        timeText = (TextView)this.findViewById(R.id.change_code_time_tv_2);
        
        changeButton.setOnClickListener(this);
    }
    
    /**
     * Reveals the error line. Only the success branch of the handler hides it again.
     */
    public void showError(String msg){
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(msg);
    }
    
    public void requestExchange(final String code, final String pwd){
        // The request runs on a new thread. Its reply, which may be null or empty, goes through
        // the handler so that views are only changed on the main thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Missing preferences fall back to empty strings, and these are sent to the server
                // as they are.
                String deviceid = (String) SharedPrefsUtil.get(ChangeCodeActivity.this, "u_code","");
                String apkType = (String) SharedPrefsUtil.get(ChangeCodeActivity.this, "apk_type","");
                String authority = uri.getAuthority();
                String result = OttApi.editCard(code, pwd, deviceid, authority, apkType);
                // Code 100 is the only message the handler acts on.
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }
    
    private Handler handler = new Handler(){
    	 public void handleMessage(Message msg) {
    	 	if(msg.what == 100){
    	 		String jsonRes = (String)msg.obj;
    	 		// A null or empty reply counts as a system error and leaves resultCode at 0.
    	 		if(TextUtils.isEmpty(jsonRes)){
    	 			resultCode = 0;
    	 			showError("系统错误！！");
    	 			return;
    	 		}
    	 		try {
    	 		    JSONObject remobj = new JSONObject(jsonRes);
    	 		    // A reply without an errorCode key leaves the screen and resultCode unchanged.
    	 		    if (remobj.has("errorCode")){
    	 		        String errorcode = remobj.getString("errorCode");
    	 		        // "0000" means success: resultCode becomes -1 so the caller learns of it
    	 		        // on back, and the form is replaced by the success panel.
    	 		        if(TextUtils.equals("0000", errorcode)){
    	 		            resultCode = -1;
    	 		            
    	 		            errorText.setVisibility(View.GONE);
    	 		            
    	 		            codeLayout.setVisibility(View.GONE);
    	 		            successLayout.setVisibility(View.VISIBLE);
    	 		            
                            // getString throws if time is absent; control then goes to the catch,
                            // which sets resultCode back to 0.
                            String time = remobj.getString("time");
                            
                            timeText.setText("有效体验时间为："+time);
    	 		        }else{
    	 		            resultCode = 0;
       	                showError(remobj.getString("errorMsg"));
    	 		        }
    	 		    }
    	 		} catch (Exception e) {
    	 		    // Any parse failure or missing key ends here: resultCode is reset to 0 and a
    	 		    // generic message is shown.
    	 		    resultCode = 0;
                    showError("系统异常！！");
                    return;
                }
    	 	}
    	 }
    };

    @Override
    public void onClick(View v) {
        // Both fields must be non-empty before a request is sent. Each failed check resets
        // resultCode to 0.
        if (v.getId() == R.id.change_code_tv_change_btn_1){
            String code = codeInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            if(TextUtils.isEmpty(code)){
                resultCode = 0;
                showError("兑换码为空，请输入兑换码！！");
                return;
            } 
            
            if(TextUtils.isEmpty(pwd)){
                resultCode = 0;
                showError("兑换码密码为空，请输入兑换码密码！！");
                return;
            }
            requestExchange(code, pwd);
        }
    }
    
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", resultCode);  
        intent.putExtras(bundle);
        // The caller receives resultCode under the key "back" with result code 1000, before the
        // default back handling closes the screen.
        this.setResult(1000, intent);
        super.onBackPressed();
    }
}
