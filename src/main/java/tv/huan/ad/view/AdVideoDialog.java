/*
 * Shows a full-screen dialog that plays the video at path, with a spinner centred until the player
 * is prepared and a right-aligned row showing a bold countdown of remaining seconds between a
 * title and a unit taken from AdUiUtil. onCreate builds the views and registers the player
 * listeners. onPrepared hides the spinner, starts playback, records the start position and sends
 * the first tick. tickHandler then polls every 100 ms and updates second and countdownText.
 * Completion, error and cancel each remove pending ticks and call callback.onAdReady, so the
 * caller hears that the ad is over however it ends.
 */
package tv.huan.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.huan.ad.request.AdManager;
import tv.huan.ad.util.AdUiUtil;

public class AdVideoDialog extends Dialog {

	private static final int MSG_TICK = 0;

	private String path;
	private FrameLayout container = null;
	private VideoView videoView = null;
	private TextView countdownText = null;
	/**
	 * Seconds currently shown; -1 means the countdown has not yet been read from the video
	 * duration.
	 */
	private int second = -1;
	/**
	 * Playback position in ms captured when playback starts; ticks measure elapsed time against
	 * this value.
	 */
	private int position = -1;
	private int textSize;

	private AdManager.Listener callback = null;

	public AdVideoDialog(Context context, String path, AdManager.Listener callback, int textSize) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.callback = callback;
		this.path = path;
		this.position = -1;
		this.textSize = textSize;
	}
	
	Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TICK) {
				// First tick after preparing: shows the whole duration as the countdown.
				if (second == -1) {
					second = AdUiUtil.msToSeconds(videoView.getDuration());
					countdownText.setText(Html.fromHtml(new StringBuilder().append("<B>").append(second).append("</B>").toString()));
					sendEmptyMessageDelayed(MSG_TICK, 100);
				} else {
					// Once the display reaches 1, no further tick is sent, so it stays at 1 until
					// completion closes the dialog.
					if (second == 1) {
						//self stop
						//do nothing
					} else {
						int progress = videoView.getCurrentPosition();
						if (progress - position > 450) {
							// position is never moved after start, so once more than 950 ms have
							// played every later tick recomputes from the remaining time; for
							// example, duration 15000 and progress 4000 gives msToSeconds(11000).
							if (progress - position > 950) {
								second = AdUiUtil.msToSeconds(videoView.getDuration() - progress);
								// The shown value is clamped to at least 1, so the display never
								// reaches zero.
								countdownText.setText(Html.fromHtml(new StringBuilder().append("<B>").append(second > 0 ? second : 1).append("<B>").toString()));
							}
							sendEmptyMessageDelayed(MSG_TICK, 100);
						} else {
							sendEmptyMessageDelayed(MSG_TICK, 100);
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void cancel() {
		// Drops pending ticks first, so none of them reads the video view after playback stops.
		tickHandler.removeMessages(MSG_TICK);
		videoView.stopPlayback();
		super.cancel();
		callback.onAdReady();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reset so that the first tick after preparing reads the full duration again.
		second = -1;

		container = new FrameLayout(getContext());
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		
		LinearLayout uih = new LinearLayout(getContext());
		uih.setOrientation(LinearLayout.HORIZONTAL);
		uih.setPadding(0, 10, 30, 0);
		uih.setLayoutParams(lp);
		uih.setGravity(Gravity.CENTER);
		
		final ProgressBar progress = new ProgressBar(getContext());
		
		TextView countdownTitle = new TextView(getContext());
		countdownTitle.setTextColor(Color.WHITE);
		countdownTitle.setTextSize(textSize);
		countdownTitle.setText(Html.fromHtml(new StringBuilder().append("<B>").append(AdUiUtil.getCountdownTitle()).append("</B>").toString()));
		
		TextView countdownUnit = new TextView(getContext());
		countdownUnit.setTextColor(Color.WHITE);
		countdownUnit.setTextSize(textSize);
		countdownUnit.setText(Html.fromHtml(new StringBuilder().append("<B>").append(AdUiUtil.getSecondUnit()).append("</B>").toString()));
				
		videoView = new VideoView(getContext());

		countdownText = new TextView(getContext());
		countdownText.setWidth(50);
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setTextSize(textSize);
		
		uih.addView(countdownTitle);
		uih.addView(countdownText);
		uih.addView(countdownUnit);
		
		FrameLayout.LayoutParams lpcenter = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpcenter.gravity = Gravity.CENTER;

		container.addView(videoView);
		container.addView(uih);
		// The spinner is added last with centred params, so it draws above the video until
		// onPrepared hides it.
		container.addView(progress, lpcenter);

		setContentView(container);

		videoView.stopPlayback();
		videoView.setVideoPath(path);
		videoView.setVideoSize(-1, -1);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
				videoView.start();
				position = videoView.getCurrentPosition();

				tickHandler.sendEmptyMessage(MSG_TICK);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				tickHandler.removeMessages(MSG_TICK);
				videoView.stopPlayback();
				// Dismisses only if the dialog is still showing, since it may already be gone.
				if(isShowing()) {
					dismiss();
				}
				callback.onAdReady();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
				tickHandler.removeMessages(MSG_TICK);
				if(isShowing()) {
					dismiss();
				}
				callback.onAdReady();
				return false;
			}
		});
	}
}
