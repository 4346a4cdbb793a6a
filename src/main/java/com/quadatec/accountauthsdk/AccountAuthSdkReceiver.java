/*
 * Handles account broadcasts: it resolves the sender's app id and drops any broadcast whose id
 * differs from LetvAccountAuthSDK.appid. For an auth-code broadcast, the code comes from
 * AccountUtils.getAuthCodeAndAppId rather than the intent. With auth type 2 that code goes to
 * GetUserInfoService.start; otherwise it goes to the auth-code callback. Failures go to the
 * auth-code callback first, else to the access-token callback, and cancel or failure broadcasts
 * forward the intent's error code the same way. The static appid and callbacks must be set before
 * a broadcast arrives, or nothing is delivered.
 */
package com.quadatec.accountauthsdk;

import static com.quadatec.accountauthsdk.AuthSDKErrorCode.RESPONSE_NO_ERROR;
import static com.quadatec.accountauthsdk.AuthSDKErrorCode.SDK_ERROR_APP_NO_PERMISSION;
import static com.quadatec.accountauthsdk.AuthSDKErrorCode.SDK_ERROR_AUTHORIZE_FAIL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class AccountAuthSdkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        String intentAppID = intent.getStringExtra("authsdk_app_id");
        Log.d("AccountAuthSdkReceiver1.4.6", "Receive broadcast from tv. authsdk_app_id in intent:" + intentAppID);
        // Index 0 holds the stored auth code and index 1 the stored app id. It is read up front
        // because both the app-id fallback and the auth-code branch use it.
        String [] codeAndAppID = AccountUtils.getAuthCodeAndAppId(context);

        // When the intent carries no app id, the stored one is used instead, so a broadcast
        // without the extra still passes the check below if the stored id matches.
        if (TextUtils.isEmpty(intentAppID)) {
            intentAppID = codeAndAppID[1];
            Log.d("AccountAuthSdkReceiver1.4.6", "Receive broadcast from tv. authsdk_app_id in context:" + intentAppID);
        }

        // appid必须相同才处理
        if(TextUtils.isEmpty(intentAppID) || !intentAppID.equalsIgnoreCase(LetvAccountAuthSDK.appid)){
        	Log.d("AccountAuthSdkReceiver1.4.6", "otherAPPID");
        	return;
        }

        if ("com.letv.account_send_authcode".equals(action)) {
            // Absent extras default to success and errorCode -1, so an intent carrying only the
            // action counts as a success.
            boolean success = true;
            int errorCode = -1;
            if (intent.hasExtra("com.letv.authcode_success")) {
                success = intent.getBooleanExtra("com.letv.authcode_success", true);
            }
            if (intent.hasExtra("com.letv.authcode_errorcode")) {
                errorCode = intent.getIntExtra("com.letv.authcode_errorcode", -1);
            }
            String code          = codeAndAppID[0];
            Log.d("AccountAuthSdkReceiver1.4.6", "== AccountAuthSdkReceiver == =hasCode==" + !TextUtils.isEmpty(code) + "===SDK.appid====" + LetvAccountAuthSDK.appid + "===appid====="+ intentAppID + "===success===" + success);

            if (!TextUtils.isEmpty(intentAppID) && !TextUtils.isEmpty(LetvAccountAuthSDK.appid) && intentAppID.equalsIgnoreCase(LetvAccountAuthSDK.appid)) {
				// Auth type 2 takes precedence: the code goes to GetUserInfoService.start and no
				// callback fires here, even if one is registered.
				if(success && LetvAccountAuthSDK.getAuthType()== 2) {
					Log.d("AccountAuthSdkReceiver1.4.6", "=== ==get token success======");
					GetUserInfoService.start(context, code);
				}else if (success && LetvAccountAuthSDK.mGetAuthCodeCallback != null){
					Log.d("AccountAuthSdkReceiver1.4.6", "==== ==authorize success======");
					LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(RESPONSE_NO_ERROR, code);
				}else {
					if (LetvAccountAuthSDK.mGetAuthCodeCallback != null) {
						// Only 20103 is passed through; any other value, including the default -1,
						// is reported as 20104.
						if(errorCode == SDK_ERROR_APP_NO_PERMISSION) {
							Log.d("AccountAuthSdkReceiver1.4.6", "==get auth code callback====SDK_ERROR_APP_NO_PERMISSION======");
							LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(SDK_ERROR_APP_NO_PERMISSION, "");
						}else{
							Log.d("AccountAuthSdkReceiver1.4.6", "==get auth code callback====authorize fail======");
							LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(SDK_ERROR_AUTHORIZE_FAIL, "");
						}
					}else if(LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
						if(errorCode == SDK_ERROR_APP_NO_PERMISSION) {
							Log.d("AccountAuthSdkReceiver1.4.6", "==get access token callback== ==SDK_ERROR_APP_NO_PERMISSION======");
							LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(SDK_ERROR_APP_NO_PERMISSION, "", "", "");
						}else {
							Log.d("AccountAuthSdkReceiver1.4.6", "===get access token callback===authorize fail======");
							LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(SDK_ERROR_AUTHORIZE_FAIL, "", "", "");
						}
					}else {
						Log.d("AccountAuthSdkReceiver1.4.6", "== AccountAuthSdkReceiver == ==wrong else======");
					}
				}
            } else {
                Log.d("AccountAuthSdkReceiver1.4.6", "== AccountAuthSdkReceiver == ==authorize fail=====");
                if (LetvAccountAuthSDK.mGetAuthCodeCallback != null){
                    if(errorCode == SDK_ERROR_APP_NO_PERMISSION) {
                        Log.d("AccountAuthSdkReceiver1.4.6", "== AccountAuthSdkReceiver == ==SDK_ERROR_APP_NO_PERMISSION===2222===");
                        LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(SDK_ERROR_APP_NO_PERMISSION, "");
                    }else{
                        Log.d("AccountAuthSdkReceiver1.4.6", "== AccountAuthSdkReceiver == ==authorize fail===2222===");
                        LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(SDK_ERROR_AUTHORIZE_FAIL, "");
                    }
                }else{
					Log.d("AccountAuthSdkReceiver1.4.6", "== AccountAuthSdkReceiver == ==mGetAuthCodeCallback===is null===");
				}
            }

        }else if ("com.quadatec.login.cancel".equals(action) || "com.quadatec.login.failed".equals(action)) {
            int errorCode = intent.getIntExtra("errorCode",-1);

            if (LetvAccountAuthSDK.mGetAuthCodeCallback != null) {
                LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(errorCode, "");
            }else if(LetvAccountAuthSDK.mGetAccessTokenCallback != null){
                LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(errorCode, "", "", "");
            }
        }
        return;
    }

}
