/*
 * Turns a topic id from the intent into a target screen and has no layout of its own. On create it
 * fetches the topic on a worker thread, and the handler parses the reply into TopicsRes on the
 * main thread. openTopic then picks an activity from the template id, or else from the
 * "start_activity_zt_string" extra, forwards the topic and extras, and finishes. With no id, an
 * empty response or no template id, nothing is started and the activity is not finished.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

public class TopicsActivity extends BaseActivity {
    /**
     * ztString is only consulted when the template id matches neither known template; otherApkType
     * is passed through unchanged to the target.
     */
    private String ztString,otherApkType;
    private TopicsRes topicsRes;
    private Intent intent, targetIntent;
    private String entityId,result;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Only a non-empty response whose template has a non-empty id reaches
                    // openTopic.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        topicsRes = JsonParser.fromJson((String) msg.obj,
                                TopicsRes.class);

                        if (topicsRes != null && topicsRes.getTemplate() != null
                                && !TextUtils.isEmpty(topicsRes.getTemplate().getId())) {
                            openTopic(topicsRes);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
    }

    private void init() {
        intent = getIntent();
        entityId = intent.getStringExtra("start_activity_zt_id");
        ztString = intent.getStringExtra("start_activity_zt_string");
        otherApkType = intent.getStringExtra("otherApkType");
        // The fetch runs only when "start_activity_zt_id" is present and non-empty.
        if (!TextUtils.isEmpty(entityId)) {
            // 获取网络数据的接口
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The apk type comes from the "apk_type" preference, not from the intent,
                    // while the channel and session come from the base activity's session.
                    result = OttApi.fetchTopics(entityId,
                            (String) SharedPrefsUtil.get(getApplication(),
                                    "apk_type", ""), session.getChannelType(), session.getAuthority());
                    handler.obtainMessage(1000, result).sendToTarget();
                }
            }).start();
        }
    }

    private void openTopic(TopicsRes res) {
        String templateId = res.getTemplate().getId();
        targetIntent = new Intent();

        //课程专题
        if ("11001100".equals(templateId)) {
            // Template "11001100" opens course details with the topic, and forwards channelType,
            // apkType, isFree and extern from this activity's own intent.
            targetIntent.setClass(TopicsActivity.this,
                    CourseDatails_V2_Activtiy.class);
            targetIntent.putExtra("topics",res);
            targetIntent.putExtra("channelType",getIntent().getStringExtra("channelType"));
            targetIntent.putExtra("apkType",getIntent().getStringExtra("apkType"));
            targetIntent.putExtra("isFree",getIntent().getBooleanExtra("isFree",false));

            targetIntent.putExtra("packageName", getPackageName());
            targetIntent.putExtra("extern", getIntent().getBooleanExtra("extern",false));
            targetIntent.putExtra("packageName", getPackageName());
        }
        //个人中心专题
        else if ("11001102".equals(templateId)) {
            targetIntent.setClass(TopicsActivity.this,
                    UserCenterActivity.class);
        }
        else if ("11001102".equals(ztString)){
            // Reached only when the template id matches neither branch above and the ztString
            // extra is "11001102".
            targetIntent.setClass(TopicsActivity.this, TwoPageActivtiy.class);
            targetIntent.putExtra("topics", res);
        }
        // These extras are added whichever branch was taken, including none.
        targetIntent.putExtra("start_zt_send_backgroup", res.getPicture());
        targetIntent.putExtra("start_activity_zt_id", entityId);
        targetIntent.putExtra("otherApkType",otherApkType);
        // No class is set when no branch matched, so then nothing is started.
        if (targetIntent.getComponent() != null) {
            startActivity(targetIntent);
        }
        // Finishes in every case that reaches openTopic.
        this.finish();
    }
}
