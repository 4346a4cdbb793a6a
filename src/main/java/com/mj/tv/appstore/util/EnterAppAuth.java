/*
 * Performs app-entry authentication. A worker thread posts the user id, phone, channel, apk type,
 * device identifier, terminal type and device message as a UTF-8 form, and the result string
 * reaches the activity's onAuthResult through handler and showResult. On HTTP 200 the JSON body
 * updates the stored ID, phone and update times, and a returned JSESSIONID is saved through
 * SessionStore and returned. Otherwise the stored session is returned. The sessionId field holds
 * this session between calls.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EnterAppAuth {

    private SessionStore sessionStore;
    /**
     * The activity is held through a SoftReference, so get() returns null once the referent has
     * been cleared.
     */
    private SoftReference<Activity> activityRef;

    public EnterAppAuth(Activity activity) {
        activityRef = new SoftReference<Activity>(activity);
        sessionStore = new SessionStore(activity);
    }

    /**
     * Has no explicit Looper, so it belongs to the constructing thread, which must have one, and
     * showResult runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showResult((String) msg.obj);
        };
    };
    private boolean loaded = false;
    private String sessionId;

    /**
     * OkHttp media type for a URL-encoded form body in UTF-8.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType
            .parse("application/x-www-form-urlencoded; charset=utf-8");

    public void authenticateAsync() {
        new Thread() {
            public void run() {
                super.run();

                Message msg = new Message();
                msg.obj = authenticate();
                handler.sendMessage(msg);
            }
        }.start();

    }

    public void showResult(String msg) {
        ((BaseActivity) activityRef.get()).onAuthResult(msg);
    }

    public String authenticate()
    {
        sessionId = sessionStore.getAuthority();
        String channelType = (String) SharedPrefsUtil.get(activityRef.get(), "channel_type", "");
        String apkType = (String) SharedPrefsUtil.get(activityRef.get(), "apk_type", "");
        boolean isPad= DeviceInfo.isLargeScreen(activityRef.get());
        String uniqueval = "";
        Log.e("aaaaaaaa",isPad+"=================") ;
        // Small screens send the IMEI as is, and large screens send the salted MD5 of
        // DeviceInfo.getDeviceId whatever the channel.
        if(!isPad)
        {
            Log.e("aaaaaaaa",isPad+"=========!isPad========") ;
            uniqueval = DeviceInfo.getIMEI(activityRef.get());
            Log.e("aaaaaaaa",isPad+"=========!isPad======uniqueval=="+uniqueval) ;

        }else
        {
            if(TextUtils.equals("Le",channelType))
            {
                uniqueval = DeviceUtils.md5(DeviceInfo.getDeviceId(activityRef.get()));
            }else
            {
                uniqueval = DeviceUtils.md5(DeviceInfo.getDeviceId(activityRef.get()));
            }

            Log.e("aaaaaaaa",isPad+"=========isPad======uniqueval=="+uniqueval) ;
        }
        // Sent as terminal. The values PHONE and PAD also decide which update time is stored after
        // the response.
        String deviceInfo = DeviceInfo.getDeviceType(activityRef.get());
        DefaultHttpClient httpClient = new DefaultHttpClient();
        Log.e("aaaaaauthURLaaaaaaa","http://www.tvstore.example/ott/auth/enter-app"+"  =====") ;


        HttpPost post=new HttpPost("http://www.tvstore.example/ott/auth/enter-app");
        List<NameValuePair> parameters =new ArrayList();
        // id and phone default to empty strings when nothing is stored yet.
        parameters.add(new BasicNameValuePair("id",(String) SharedPrefsUtil.get(activityRef.get(), "ID", "")));
        parameters.add(new BasicNameValuePair("phone",(String) SharedPrefsUtil.get(activityRef.get(), "PHONE", "")));
        parameters.add(new BasicNameValuePair("apkType",apkType));
        parameters.add(new BasicNameValuePair("channelType",channelType));
        parameters.add(new BasicNameValuePair("uniqueval",uniqueval));
        parameters.add(new BasicNameValuePair("terminal",deviceInfo));

        parameters.add(new BasicNameValuePair("msg", (String) SharedPrefsUtil.get(activityRef.get(), "DEVICEMESSAGE", "")));
        try {
            HttpEntity httpEntity =new UrlEncodedFormEntity(parameters,"UTF-8");
            post.setEntity(httpEntity);
            if(!TextUtils.isEmpty(sessionId))
                post.setHeader("Cookie","JSESSIONID ="+sessionId);
            HttpResponse response = httpClient.execute(post);
            Log.e("aaaaaaaaaaa",response+"==="+response.getStatusLine().getStatusCode()) ;

            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {

                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                // The body is read as UTF-8 JSON. getString throws JSONException for a missing
                // key, and the outer catch then skips the remaining stores, including the cookie
                // loop, so the session id is not updated.
                String texs=EntityUtils.toString(response.getEntity(),"UTF-8");
                JSONObject jason = new JSONObject(texs);
                SharedPrefsUtil.put(activityRef.get(), "ID",jason.getString("ID"));
                SharedPrefsUtil.put(activityRef.get(), "UPDATETIMETV", jason.getString("updatetimetv"));
                // UPDATETIMETV is stored for any terminal type. The phone or pad time is stored
                // only for the matching terminal type, and other types store neither.
                if(TextUtils.equals("PHONE",deviceInfo))
                    SharedPrefsUtil.put(activityRef.get(), "UPDATETIMEPHONE", jason.getString("updatetimephone"));
                else if(TextUtils.equals("PAD",deviceInfo))
                        SharedPrefsUtil.put(activityRef.get(), "UPDATETIMEPAD", jason.getString("updatetimepad"));

                // The returned phone replaces the stored one only when it is non-empty and not the
                // text "null".
                if(jason.getString("phone")!=null&&!TextUtils.isEmpty(jason.getString("phone"))&&!TextUtils.equals("null",jason.getString("phone"))){


                    SharedPrefsUtil.put(activityRef.get(), "PHONE", jason.getString("phone"));
                }
                // cookies was read from the client's cookie store before parsing. The last
                // JSESSIONID found wins and is saved with the channel type.
                for(int i=0;i<cookies.size();i++){
                    if("JSESSIONID".equals(cookies.get(i).getName()))
                    {
                        sessionId = cookies.get(i).getValue();
                        sessionStore.setAuthority(sessionId,channelType);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("aaaaaaaaaaaa",String.valueOf(e.getMessage())) ;
        }

        // Returns the stored session when the status isn't 200 or any step throws.
        return sessionId;
    }
}
