package com.mj.app.player;

/**
 * The player of line 0 (pref "play_video_line_type"). It takes the same "playerURL" extra and
 * ends with the same results as PlayerActivity, whose MediaPlayer it plays on.
 */
public class IjkPlayerActivity extends PlayerActivity {
}
