/*
 * Drives one MediaPlayer that renders into a SurfaceView, and keeps a SeekBar and two time labels
 * in step with it. The constructor registers itself as the surface callback and starts a
 * one-second Timer; each tick posts to handleProgress, which updates the labels, the seek bar and
 * the loading view. Player listeners and the seek bar listener are attached only in
 * surfaceCreated. The prosition field carries the last paused or sought position between pause,
 * play, the seek bar, the step methods and the prepared listener.
 */
package com.mj.app.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.mj.tv.appstore.util.DateHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerUtils implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    public  int num=0;

    /** Told when the video has played to its end. */
    public interface PlayerStateListener {
        void onPlaybackFinished();
    }

    private PlayerStateListener stateListener;
    // 进度条
    private static SeekBar mSeekBar;

    private TextView mPlayTimeTv;
    private TextView totalTimeTv;
    public MediaPlayer mediaPlayer; // 播放器
    private SurfaceView mSurfaceView; //显示视频的控件

    // 用来显示视频的一个接口，用mediaplayer来播放一定要有这个东西
    private SurfaceHolder surfaceHolder;
    private int videoWidth;
    private int videoHeight;

    private int position; // 当前播放时间
    private int duration; // 总时长

    private String posTime; // 当前播放时间字符串
    private String durTime; // 总时长字符串

    private long pos; // 进度条所需要的数据
    private int currentProgress; // 当前播放进度
    private int positoned; // 网络缓冲进度

    public PlayerUtils(final MediaPlayer mediaPlayer, SurfaceView mSurfaceView,
                       final SeekBar seekBar, TextView mPlayTimeTv, TextView totalTimeTv,
                       LinearLayout playerLoading,ImageView pauseTv, PlayerStateListener stateListener) {
        // stateListener is called without a null check when playback completes, so it must not be
        // null.
        this.stateListener = stateListener;
        mSeekBar = seekBar;
        this.mPlayTimeTv = mPlayTimeTv;
        this.totalTimeTv = totalTimeTv;
        this.mSurfaceView = mSurfaceView;
        this.mediaPlayer = mediaPlayer;
        this.playerLoading=playerLoading;
        this.pauseTv=pauseTv;

        // 给surfaceView设置回调
        surfaceHolder = mSurfaceView.getHolder();// 得到holder
        surfaceHolder.addCallback(this); // 设置回调
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置类型
        surfaceHolder.setKeepScreenOn(true); // 保持屏幕的常亮状态

        // 播放时，监听播放进度
        mTimer = new Timer();
        // The task runs on the Timer's own thread, so it only posts an empty message; the view
        // updates happen in handleProgress on the thread whose Looper it was created with. Ticks
        // are skipped while the seek bar is pressed, so a drag is not overwritten by the playing
        // position.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!seekBar.isPressed()) {
                    handleProgress.sendEmptyMessage(0);
                    num++;
                }
            }
        }, 0, 1000);
        num=0;
    }

    public void setTimeTv(TextView playTimeTv, TextView totalTv) {
        mPlayTimeTv = playTimeTv;
        totalTimeTv = totalTv;
    }
    /**
     * Position in milliseconds to resume or seek from, shared by play, pause, the step methods,
     * the seek bar and the prepared listener in playUrl.
     */
    private int prosition=0 ;
    /**
     * Step in milliseconds for fastWard and backWard, one second per call.
     */
    private int prostatus=1000;


    public Timer mTimer; // 计时器

    // -----------------------------------------------------------这部分用于播放-------------------------------------------------------------

    // 播放按钮
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        // Resumes from the position saved by pause or the seek bar; it stays 0 until one of them
        // sets it.
        mediaPlayer.seekTo(prosition);
        mediaPlayer.start();
    }

    // 传入播放路径的方法
    public void playUrl(String videoUrl) {

        try {
            // 重置多媒体
            if (finishFlag) {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(videoUrl);// 设置数据源
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (prosition > 0) { // 说明之前暂停过
                        mediaPlayer.seekTo(prosition);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 暂停按钮
    public void pause() {
        if (mediaPlayer != null) {
                    // Acts as a toggle: a playing player is paused and its position saved into
                    // prosition, and a paused one is started again from where it stands.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();// 暂停
                        // 获取当前暂停时的进度
                        prosition = mediaPlayer.getCurrentPosition();
                    } else {
                        mediaPlayer.start();
                    }
                }
    }

    // 停止播放的方法
    public void stop() {
        // Releases the player, cancels the progress timer and nulls both; play, pause, the step
        // methods and the progress handler then do nothing.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();// 释放
                if (mTimer!=null){
                mTimer.cancel();// 关闭定时器
                mTimer=null;
                }
                mediaPlayer = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //重新播放按钮
    public void resetPlay(String path){
        playUrl(path);
        playerLoading.setVisibility(View.GONE);
        mSeekBar.setProgress(0);
        // Replaces the prepared listener set by playUrl, so a replay starts at 0 instead of at the
        // saved prosition.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        // Clears the completion mark so the next playUrl does not reset the player again.
        finishFlag=false;
    }


    // 快进按钮
    public void fastWard() {
        // 获取当前的进度
        if (mediaPlayer != null) {
            // Example: at 42,000 ms one call seeks to 43,000 ms.
            prosition = mediaPlayer.getCurrentPosition();
            // 加上prostatus毫秒
            mediaPlayer.seekTo(prosition + prostatus);
        }
    }

    // 后退按钮
    public void backWard() {
        if (mediaPlayer != null) {
            prosition = mediaPlayer.getCurrentPosition();
            // Clamped at zero: from 400 ms a step back seeks to 0 rather than to -600.
            mediaPlayer.seekTo(Math.max(0, prosition - prostatus));
        }
    }

    // 是否播放完毕
    public  boolean finishFlag = false;

    // 播放完毕的处理
    @Override
    public void onCompletion(MediaPlayer arg0) {

    }

    // 更新网络缓冲进度
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
        // Keeps the latest buffering value reported by the player; handleProgress compares it with
        // the playback progress to decide when to hide the loading view.
        positoned=bufferingProgress;
    }

    // 这个方法可以获取视频的高和宽，播放开始的时候调用
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // 获取视频的宽和高
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        if (videoHeight != 0 && videoWidth != 0) {
            mediaPlayer.start();
        }
    }

    // --------------------------------------------------------------这部分是设置播放器监听事件的方法-----------------------------------------------------
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // 初始化一些数据
        try {
            // Playback can only be shown once the surface exists, so the display and the player
            // listeners are bound here rather than in the constructor.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流
            mediaPlayer.setOnBufferingUpdateListener(PlayerUtils.this); // 网路流媒体的缓冲监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放完毕
                    finishFlag = true;
                    // On completion the pause image is shown, the loading view is hidden and the
                    // listener is told; finishFlag makes the next playUrl reset the player.
                    pauseTv.setVisibility(View.VISIBLE);
                    playerLoading.setVisibility(View.GONE);
                    stateListener.onPlaybackFinished();
                }
            }); // 设置监听方法
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is released and dropped here; returning false lets MediaPlayer go
                    // on to call the completion listener, which touches only views and the
                    // listener, not the player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置进度条的监听方法
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 监听进度条的变化
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度条改变的时候，播放的位置也随之改变
                if (mediaPlayer != null && fromUser) {
                    // Dragging while playing shows the loading view until handleProgress sees
                    // playback within the buffered value again; dragging while paused hides it.
                    if (mediaPlayer.isPlaying()){
                        playerLoading.setVisibility(View.VISIBLE);
                    }else {
                        playerLoading.setVisibility(View.GONE);

                    }
                    // Maps the bar value to milliseconds: with a 120,000 ms duration, a max of
                    // 1000 and progress 250, the player seeks to 30,000 ms, and the time label is
                    // updated at once instead of waiting for the next tick.
                    prosition = mediaPlayer.getDuration() * progress / seekBar.getMax();
                    mPlayTimeTv.setText(DateHelper.formatDuration(prosition));
                    mediaPlayer.seekTo(prosition);
                }
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 如果播放器正在播放音频或者视频，就停止播放
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stop();// 停止播放音频
        }
    }

    // 此只用列来作为进度条处理的类
    public Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception during a tick is swallowed, so the views keep their last values until
            // the next tick.
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    position = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();
                    posTime = DateHelper.formatDuration(position);
                    durTime = DateHelper.formatDuration(duration);
                    // 设置时间的展示
                    mPlayTimeTv.setText(posTime);
                    totalTimeTv.setText(durTime);
                    // The duration check avoids dividing by zero before the length is known; for
                    // example, 30,000 of 120,000 ms on a bar with a max of 1000 gives progress
                    // 250.
                    if (duration > 0) {
                        // 目前在哪个位置。转换成总时间和进度条最大值的一个比例值
                        pos = mSeekBar.getMax() * position / duration;
                        mSeekBar.setProgress((int) pos);
                    }

                    // Recomputes the same ratio as pos and compares it with the buffering value;
                    // the loading view is hidden only once playback is not ahead of it.
                    currentProgress = mSeekBar.getMax()
                            * mediaPlayer.getCurrentPosition()
                            / mediaPlayer.getDuration();
                    if (currentProgress<=positoned){
                        playerLoading.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Loading indicator and pause image, toggled by completion, seeking, replay and the progress
     * handler.
     */
    private LinearLayout playerLoading;
    private ImageView  pauseTv;

}
