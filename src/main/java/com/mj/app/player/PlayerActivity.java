/*
 * Full-screen video player that plays the URL passed in its intent through a PlayerUtils
 * controller wrapping one MediaPlayer and SurfaceView, and limits viewing with a Timer countdown
 * that ticks once per second. The remaining seconds are read from SharedPrefsUtil under videoTime
 * in onCreate and written back in onDestroy, so the allowance carries over to the next player
 * screen. When it reaches zero, playback is stopped if running and a rest dialog ends the screen.
 * Clicks, D-pad keys and lifecycle callbacks pause or resume playback and stop or restart the
 * countdown together. The screen finishes with result 777 after the countdown, 10001 on back and
 * 666 when playback ends.
 */
package com.mj.app.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Video;
import com.mj.app.utils.PlayerUtils;
import com.mj.app.media.PlayerEventHelper;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.payment.util.JsonParser;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends BasePlayerActivity implements View.OnClickListener, PlayerUtils.PlayerStateListener {
    /**
     * Stream address from the playerURL extra; onCreate passes it once to playUrl.
     */
    private String playerUrl;
    private Video videoInfo;

    /**
     * Created in onCreate and handed to PlayerUtils; the activity itself releases it in onDestroy
     * or onPlaybackFinished.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private TextView playTimeText;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private ImageView pauseImage;
    private LinearLayout loadingLayout;

    private PlayerUtils playerController;
    private PlayerEventHelper eventHelper;

    private LinearLayout controllerLayout;
    private ImageView playOrStopButton;
    private ImageView startStopButton;

    private AudioManager audioManager;
    /**
     * Set by showControls; the play/pause button and the OK keys do nothing while it is false.
     */
    private boolean canControl;

    /**
     * Screen densityDpi, kept as a float to scale the time labels in onCreate.
     */
    private float density;

    private String videoListCourse;// 视频列表
    private String courseVideoId;// 课程当前播放视频的Id

    private Timer timer;
    /**
     * Seconds left in the viewing allowance; decremented on the Timer thread and saved in
     * onDestroy.
     */
    private int remainingSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.player_activity_android);

        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        density = displayMetrics.densityDpi;

        controllerLayout = findViewById(R.id.ll_play_controller);
        playOrStopButton = findViewById(R.id.iv_play_or_stop);
        startStopButton = findViewById(R.id.iv_play_controller_start_stop);
        surfaceView = findViewById(R.id.player_sfv_id);
        playTimeText = findViewById(R.id.player_play_time_tv_id);
        seekBar = findViewById(R.id.player_seekBar_id);
        totalTimeText = findViewById(R.id.player_total_time_tv_id);
        pauseImage = findViewById(R.id.player_pause_id);
        loadingLayout = findViewById(R.id.loading_lv_id);

        // Converts the w_16 dimension from pixels to a density-independent size for setTextSize,
        // e.g. 24 px on a 240 dpi screen gives 24*160/240 = 16.
        playTimeText.setTextSize(((getResources().getDimension(R.dimen.w_16)) * 160) / density);
        totalTimeText.setTextSize(((getResources().getDimension(R.dimen.w_16)) * 160) / density);

        startStopButton.setOnClickListener(this);
        playOrStopButton.setOnClickListener(this);

        playerUrl = getIntent().getStringExtra("playerURL");
        videoListCourse = getIntent().getStringExtra("play_video_list_course");
        mediaPlayer = new MediaPlayer();

        playerController = new PlayerUtils(mediaPlayer, surfaceView, seekBar,
                playTimeText, totalTimeText, loadingLayout, pauseImage, this);

        eventHelper = new PlayerEventHelper(this);
        // Ready events go to onPlayReady; pause events show the pause image and pause the player.
        eventHelper.setListener(new PlayerEventHelper.Listener() {
            @Override
            public void onReady(){
                onPlayReady();
            }

            @Override
            public void onPaused(){
                showPausedState();
            }
        });

        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);

        // Enables controls before playback starts, so key handling works while the stream is still
        // loading.
        showControls();
        playerController.playUrl(playerUrl);

        // A missing value yields 0, so the first tick goes to -1 and ends viewing after about one
        // second; a stored 5 expires on the fifth tick.
        remainingSeconds =(Integer) SharedPrefsUtil.get(this,"videoTime",0);
        timer = new Timer();
        startCountdown();
    }

    /**
     * Schedules a task on the current timer that first runs after one second and then every
     * second. It does nothing once timer is null, which is the state after the allowance runs out,
     * so later restarts cannot start counting again.
     */
    public void startCountdown(){
        if (timer!=null){
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    remainingSeconds--;
                    // At zero or below, the timer is cancelled and cleared from this background
                    // thread, the player is stopped only if it is playing, and the dialog is
                    // posted to the UI thread.
                    if (remainingSeconds<=0&&timer!=null){
                        timer.cancel();
                        timer = null;
                        if((playerController != null) && (playerController.mediaPlayer != null) && (playerController.mediaPlayer.isPlaying())) {
                            playerController.stop();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(PlayerActivity.this).setTitle("提示")
                                        .setMessage("已连续观看半小时了，请休息5分钟后观看")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Result 777 is returned only from this expiry path.
                                                setResult(777);
                                                finish();
                                            }
                                        }).show();
                            }
                        });


                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Cancels the ticking task but leaves remainingSeconds unchanged, so a later start continues
     * from the same count.
     */
    private void stopCountdown(){
        if(timer!=null){
            timer.cancel();
            // a cancelled Timer cannot schedule again, so keep a fresh one for resuming
            timer = new Timer();
        }
    }

    /**
     * Stopping first leaves exactly one ticking task; two tasks scheduled on one Timer would each
     * decrement, taking two seconds off per second.
     */
    private void restartCountdown(){
        stopCountdown();
        startCountdown();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 50 only brings the controls back. 2 carries a Video JSON string.
            switch (msg.what) {
                case 50:
                    showControls();
                    break;
                case 2:
                    String json = (String) msg.obj;
                    if (TextUtils.isEmpty(json) && TextUtils.equals("null", json)) {
                        showPlayError();
                    } else {
                        // Prefers url_05 and falls back to url_01; a null parse result, or one
                        // with neither URL, shows the error dialog.
                        videoInfo = JsonParser.fromJson(json, Video.class);
                        if(videoInfo != null && videoInfo.getQcloud_video_url_05()!= null) {
                            openPlayer(videoInfo.getQcloud_video_url_05(), PlayerActivity.class);
                        }else if(videoInfo != null && videoInfo.getQcloud_video_url_01()!= null){
                            openPlayer(videoInfo.getQcloud_video_url_01(), PlayerActivity.class);
                        }else {
                            showPlayError();
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        // The start button restarts the countdown, plays and shows the controls again.
        if (view.getId() == R.id.iv_play_controller_start_stop) {
            restartCountdown();
            playerController.play();
            showControls();
        } else if (view.getId() == R.id.iv_play_or_stop) {
            // Toggle: pausing stops the countdown and shows the play icon; resuming restarts it
            // and shows the stop icon.
            if ((playerController.mediaPlayer != null) && (playerController.mediaPlayer.isPlaying()) && canControl) {
                playerController.pause();
                stopCountdown();
                playOrStopButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            } else if ((playerController.mediaPlayer != null) && (!playerController.mediaPlayer.isPlaying()) && canControl) {
                playerController.play();
                restartCountdown();
                playOrStopButton.setImageResource(R.drawable.ic_stop_white_24dp);
            }
        }
    }

    /**
     * Shows the controller, hides the loading view, enables input and moves focus to the seek bar.
     */
    private void showControls() {
        controllerLayout.setVisibility(LinearLayout.VISIBLE);
        loadingLayout.setVisibility(LinearLayout.GONE);
        canControl = true;
        seekBar.requestFocus();
    }

    /**
     * 用新地址重新打开播放页
     */
    private void openPlayer(String url, Class<?> clazz) {
        // Stops current playback, opens a new instance of clazz with the new URL and the same
        // course extras, and finishes this one so back does not return to it.
        playerController.stop();
        Intent videoPlayerIntent = new Intent(this, clazz);
        videoPlayerIntent.putExtra("playerURL", url);
        videoPlayerIntent.putExtra("play_video_list_course", videoListCourse);
        videoPlayerIntent.putExtra("course_play_video_id", courseVideoId);
        startActivity(videoPlayerIntent);
        finish();
    }


    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down change the music stream volume and show the system volume UI, only while
        // canControl is set.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (canControl)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (canControl)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        // Enter or D-pad center on key-down resumes a paused player and restarts the countdown;
        // every key still goes on to super.
        if (((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
                || ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
            if ((playerController.mediaPlayer != null) && (!playerController.mediaPlayer.isPlaying()) && canControl) {
                playerController.play();
                restartCountdown();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * OK finishes and then calls onBackPressed, which stops the controller and sets result 10001.
     */
    public void showPlayError() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.paly_error))
                .setMessage(
                        getString(R.string.paly_error_msg))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                finish();
                                onBackPressed();
                            }
                        }).create().show();
    }

    @Override
    protected void onPause() {
        // Stops the countdown so time spent away from the screen is not counted, and pauses
        // playback if it is running.
        super.onPause();
        stopCountdown();
        if ((playerController != null)
                && (playerController.mediaPlayer != null)
                && (playerController.mediaPlayer.isPlaying())) {
            playerController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown from the current seconds; on the first resume this replaces the
        // task scheduled in onCreate with one on a fresh Timer.
        restartCountdown();
        // A playing player is stopped here; otherwise play is called.
        if ((playerController != null)
                && (playerController.mediaPlayer != null)
                && (playerController.mediaPlayer.isPlaying())) {
            playerController.stop();
        } else {
            playerController.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ((playerController != null)
                && (playerController.mediaPlayer != null)
                && (playerController.mediaPlayer.isPlaying())) {
            playerController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the event helper, stops the controller, releases the MediaPlayer and cancels
        // the timer before the remaining seconds are saved.
        eventHelper.release();
        if (playerController != null) {
            playerController.stop();
            playerController = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        // A count at or below zero is saved too, so on the next player screen the first tick
        // expires at once.
        SharedPrefsUtil.put(this,"videoTime",remainingSeconds);

    }

    private void onPlayReady(){

    }

    /**
     * Shows the pause image every time, but calls pause only while the player is actually playing.
     */
    private void showPausedState(){
        pauseImage.setVisibility(View.VISIBLE);
        if (playerController.mediaPlayer != null && playerController.mediaPlayer.isPlaying()) {
            playerController.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops and clears the controller before the back exit; result 10001 marks this path.
        if (playerController != null) {
            playerController.stop();
            playerController = null;
        }
        setResult(10001);
        super.onBackPressed();
    }

    @Override
    public void onPlaybackFinished(){
        if (playerController != null) {
            playerController.stop();
            playerController = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setResult(666);
        finish();
    }
}
