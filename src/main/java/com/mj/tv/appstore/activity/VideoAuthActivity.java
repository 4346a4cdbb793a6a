/*
 * Decides whether the user may watch a course video, then opens a player or the payment screen,
 * and after playback reports play time or moves on to the next video. onCreate reads intent extras
 * and preferences, then runs playTask on a worker thread. The two request methods fetch JSON off
 * the main thread and post it to handler as message 1 (grade check) or 2 (video fetch), which
 * hands it to handleAuthResult or handleVideoResult. onActivityResult closes the loop: a paid
 * order refetches the video, and player result codes log the duration and may step videoIndex
 * through resultResList and freeArray.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mj.tv.appstore.util.DateHelper;
import com.mj.app.player.IjkPlayerActivity;
import com.mj.app.player.PlayerActivity;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Video;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.EnterAppAuth;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAuthActivity extends BaseActivity {

    private String videoId;
    private Video video;
    private String gradeId;
    private List<CourseResultRes> resultResList = new ArrayList<>();


    /**
     * Chooses the first request: true goes straight to the video fetch, false checks the grade
     * first.
     */
    private boolean isFree = false;
    /**
     * Sent with the play log: "0" for a free video, "1" otherwise; set again for each video
     * played.
     */
    private String freeFlag = "1";
    private String playVideoListCourse;
    /**
     * Position in both resultResList and freeArray; raised by one each time the player returns
     * 666.
     */
    private int videoIndex;
    private boolean[] freeArray;
    private Course course;
    private String orderFrom;
    /**
     * Limits the sign-in retry in handleAuthResult to one per activity instance.
     */
    private boolean reloginTried = false;

    /**
     * Started on its own thread from onCreate; each request method starts a further thread for its
     * network call.
     */
    Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (isFree) {
                freeFlag = "0";
                requestAuthBySourceId();
            } else {
                freeFlag = "1";

                requestAuthByGrade();
            }
        }
    };

    /**
     * Posts the JSON of the grade's videos as message 1, so handleAuthResult runs on handler's
     * thread rather than on this worker thread. Called from playTask, the retry in
     * handleAuthResult, handleVideoResult and onActivityResult.
     */
    public void requestAuthByGrade() {
        Thread authThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String apkType = (String) SharedPrefsUtil.get(getApplication(), "apk_type", "");
                String json = OttApi.fetchUserVideos(gradeId, apkType, userSession.getAuthority());
                handler.sendMessage(handler.obtainMessage(1, json));
            }
        });

        authThread.start();
    }

    /**
     * Fetches the single video by videoId and posts the JSON as message 2 for handleVideoResult.
     */
    public void requestAuthBySourceId() {
        Thread authThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = OttApi.fetchUserVideo(videoId, userSession.getAuthority());

                handler.sendMessage(handler.obtainMessage(2, json));
            }
        });

        authThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        this.videoId = (String) this.getIntent().getSerializableExtra("course_play_video_id");
        this.gradeId = this.getIntent().getStringExtra("course_play_grade_id");
        // A stored "isFree" of true wins; the IS_FREE extra is read only when the stored value is
        // false.
        this.isFree = (Boolean) SharedPrefsUtil.get(this, "isFree", false);
        if (!isFree) {
            this.isFree = this.getIntent().getBooleanExtra("IS_FREE", false);
        }
        playVideoListCourse = getIntent().getStringExtra("play_video_list_course");
        orderFrom = getIntent().getStringExtra("orderFrom");
        course = (Course) this.getIntent().getSerializableExtra("course");
        // Without a course extra, resultResList stays empty, so the next-video step in
        // onActivityResult finishes instead of advancing.
        if (course != null) {
            resultResList = course.getResultRes();
        }

        videoIndex = getIntent().getIntExtra("videonum", 0);
        // May be null; onActivityResult checks for that before indexing.
        freeArray = getIntent().getBooleanArrayExtra("freearr");

        String enterAppId = (String) SharedPrefsUtil.get(getApplicationContext(), "u_code", "");
        // With no stored u_code, sign-in starts in the background and a notice is shown, but
        // unlike startPayment the method goes on and still starts playTask.
        if (TextUtils.isEmpty(enterAppId)) {
            final EnterAppAuth auth = new EnterAppAuth(this);
            SharedPrefsUtil.put(getApplicationContext().getApplicationContext(), "ID", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    auth.authenticate();
                }
            }).start();
            String msg = "您的支付环境有问题，请尝试以下方法解决：" +
                    "\n1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。" +
                    "\n2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；" +
                    "\n3、卸载应用，重新安装，再次查看是否能正常显示；" +
                    "\n\n以上方法都无法解决，请联系客服协调解决。";
            new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                    .setPositiveButton("确定", null).show();
        }
        new Thread(playTask).start();
        int videoTime = 1800;
        SharedPrefsUtil.put(this, "videoTime", videoTime);
    }

    @SuppressWarnings("rawtypes")
    public void startPlayer(final String playerUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPrefsUtil.put(getApplication(), "play_video_length", System.currentTimeMillis());
                int play_type = (int) SharedPrefsUtil.get(VideoAuthActivity.this, "play_video_line_type",0);
                Class clzz = (play_type == 0) ? IjkPlayerActivity.class : PlayerActivity.class;
                Intent intent = new Intent(getApplication(), clzz);
                intent.putExtra("playerURL", playerUrl);
                intent.putExtra("course_play_video_id", gradeId);
                startActivityForResult(intent, RequestCodes.PLAYER_REQUEST);
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    VideoAuthActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }).start();
    }

    /**
     * Refuses to open payment while u_code is empty: it starts a background sign-in, shows a
     * notice and returns.
     */
    public void startPayment() {

        String authId = (String) SharedPrefsUtil.get(getApplicationContext(), "u_code", "");
        if (TextUtils.isEmpty(authId)) {
            final EnterAppAuth auth = new EnterAppAuth(this);
            SharedPrefsUtil.put(getApplicationContext().getApplicationContext(), "ID", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    auth.authenticate();
                }
            }).start();

            String msg = "您的支付环境有问题，请尝试以下方法解决：" +
                    "\n1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。" +
                    "\n2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；" +
                    "\n3、卸载应用，重新安装，再次查看是否能正常显示；" +
                    "\n\n以上方法都无法解决，请联系客服协调解决。";
            new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                    .setPositiveButton("确定", null).show();
            return;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplication(), PaymentActivity.class);
                intent.putExtra("apkType", (String) SharedPrefsUtil.get(getApplication(), "apk_type", ""));
                intent.putExtra("channelType", userSession.getChannelType());
                intent.putExtra("JSESSIONID", userSession.getAuthority());
                intent.putExtra("packageName", (String) SharedPrefsUtil.get(getApplication(), "packageName", ""));
                // The stored day count is turned into a string by concatenation; the default gives
                // "0".
                intent.putExtra("days", "" + SharedPrefsUtil.get(getApplication(), "days", 0));
                intent.putExtra("orderFrom", orderFrom);
                intent.putExtra("entityId", playVideoListCourse);
                startActivityForResult(intent, RequestCodes.PAYMENT_REQUEST);
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    VideoAuthActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }).start();
    }

    /**
     * An empty result is dropped with no dialog. An "unlogined" reply gets one sign-in and a new
     * grade request; a second one shows the play error. Otherwise a "result" of exactly "false"
     * opens payment and any other value fetches the video. A reply without "result" throws, and
     * that is only printed.
     */
    public void handleAuthResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject authResult = new JSONObject(result);
                if (authResult.has("unlogined")) {
                    // One sign-in and one more request; a session still refused after it ends
                    // in the play error.
                    if (reloginTried) {
                        showPlayError();
                    } else {
                        reloginTried = true;
                        final EnterAppAuth auth = new EnterAppAuth(this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                auth.authenticate();
                                // Runs right after authenticate returns, on the same thread, so
                                // the new request follows the sign-in attempt.
                                requestAuthByGrade();
                            }
                        }).start();
                    }
                } else {
                    // True means the grade is not authorized, so payment is needed.
                    boolean auth = TextUtils.equals("false", authResult.getString("result"));
                    if (auth) {
                        startPayment();
                    } else {
                        requestAuthBySourceId();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the loading view first. An "unlogined" reply goes back to the grade check, which
     * carries the retry limit. Otherwise the 05 URL is preferred over the 01 URL, and the play
     * error is shown when neither exists, when the reply is empty or when the JSON fails to parse.
     */
    public void handleVideoResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                dismissLoading();
                JSONObject authResult = new JSONObject(result);
                if (authResult.has("unlogined")) {
                    requestAuthByGrade();
                } else {
                    video = JsonParser.fromJson(result, Video.class);
                    if (video != null && video.getQcloud_video_url_05() != null) {
                        startPlayer(video.getQcloud_video_url_05());
                    } else if (video != null && video.getQcloud_video_url_01() != null) {
                        startPlayer(video.getQcloud_video_url_01());
                    } else {
                        showPlayError();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showPlayError();
            }
        } else {
            showPlayError();
        }
    }

    /**
     * Its OK button finishes the activity and also calls onBackPressed.
     */
    public void showPlayError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.paly_error))
                .setMessage(getString(R.string.paly_error_msg))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                                VideoAuthActivity.this.onBackPressed();
                            }
                        });
        builder.create().show();
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * from the worker threads are handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String authResult = (String) msg.obj;
                    handleAuthResult(authResult);
                    break;
                case 2:
                    String videoResult = (String) msg.obj;
                    handleVideoResult(videoResult);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "back" extra of -1 refetches the video directly without a new grade check; anything
        // else, including no data, closes the activity.
        if (requestCode == RequestCodes.PAYMENT_REQUEST) {
            // PaymentActivity tells a paid order by its "back" extra (-1).
            if (data != null && data.getIntExtra("back", 0) == -1) {
                requestAuthBySourceId();
            } else {
                finish();
            }
        } else if (requestCode == RequestCodes.PLAYER_REQUEST && resultCode == RequestCodes.PLAYER_REQUEST) {
            finish();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Long time = (Long) SharedPrefsUtil.get(getApplication(), "play_video_length", 0l);
                    // Elapsed milliseconds since startPlayer, for example 90000 for a minute and a
                    // half. parseInt accepts at most Integer.MAX_VALUE, about 24.8 days of
                    // milliseconds; a larger difference throws on this thread.
                    String leg = DateHelper.formatDuration(Integer.parseInt(String.valueOf((System.currentTimeMillis() - time))));
                    OttApi.uploadPlayLog(userSession.getChannelType(),
                            (String) SharedPrefsUtil.get(getApplication(), "apk_type", ""),
                            leg, freeFlag, "player_page", videoId, userSession.getAuthority());
                }
            }).start();
        } else if (requestCode == RequestCodes.PLAYER_REQUEST && resultCode == 666) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Long time = (Long) SharedPrefsUtil.get(getApplication(), "play_video_length", 0l);
                    String leg = DateHelper.formatDuration(Integer.parseInt(String.valueOf((System.currentTimeMillis() - time))));
                    OttApi.uploadPlayLog(userSession.getChannelType(),
                            (String) SharedPrefsUtil.get(getApplication(), "apk_type", ""),
                            leg, freeFlag, "player_page", videoId, userSession.getAuthority());
                }
            }).start();


            // move on to the next video of the course, if there is one
            videoIndex += 1;
            Log.e("aaaaaaaaaaaaaa", "666" + videoIndex);
            // When freeArray is missing or too short, isFree keeps the previous video's value.
            if (freeArray != null && freeArray.length - 1 >= videoIndex) {
                isFree = freeArray[videoIndex];
            }
            // Example: after the increment videoIndex is 2; a list of three has size minus one
            // equal to 2, so the third video plays, while a list of two ends the activity.
            if (resultResList != null && resultResList.size() - 1 >= videoIndex) {
                videoId = resultResList.get(videoIndex).getSourceid();
                if (isFree) {
                    freeFlag = "0";
                    requestAuthBySourceId();
                } else {
                    freeFlag = "1";
                    requestAuthByGrade();
                }
            } else {
                finish();
            }
        } else if (requestCode == RequestCodes.PLAYER_REQUEST && resultCode == 777) {
            finish();
        }
    }
}
