package com.ralvatix.one.student.multimedia.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The video player's controls over the picture: play/pause, volume down and up, and a seek
 * bar. Shown on demand, they hide themselves after a while.
 */
public class VideoControllerView extends FrameLayout {

	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private static final int DEFAULT_TIMEOUT = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageButton pauseButton, volumeUpButton, volumeDownButton;
	private final SeekBar seekBar;
	private MediaPlayerControl player;
	private ViewGroup anchor;
	private boolean showing;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			if (anchor != null && showing)
				anchor.removeView(VideoControllerView.this);
			showing = false;
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		volumeDownButton = button(context, bar, android.R.drawable.ic_media_rew);
		pauseButton = button(context, bar, android.R.drawable.ic_media_pause);
		volumeUpButton = button(context, bar, android.R.drawable.ic_media_ff);
		seekBar = new SeekBar(context);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && player != null && player.getDuration() > 0)
					player.seekTo((int) ((long) player.getDuration() * progress / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	private static ImageButton button(Context context, LinearLayout bar, int icon) {
		ImageButton button = new ImageButton(context);
		button.setImageResource(icon);
		bar.addView(button);
		return button;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePausePlay();
	}

	public void setAnchorView(ViewGroup view) {
		anchor = view;
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	public void show(int timeout) {
		if (anchor == null)
			return;
		if (!showing) {
			anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
			showing = true;
		}
		updatePausePlay();
		if (player != null && player.getDuration() > 0)
			seekBar.setProgress((int) (1000L * player.getCurrentPosition() / player.getDuration()));
		handler.removeCallbacks(hide);
		if (timeout > 0)
			handler.postDelayed(hide, timeout);
	}

	public void updatePausePlay() {
		if (player != null)
			pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
					: android.R.drawable.ic_media_play);
	}

	public ImageButton getPauseEvent() {
		return pauseButton;
	}

	public ImageButton getVolumeUpEvent() {
		return volumeUpButton;
	}

	public ImageButton getVolumeDownEvent() {
		return volumeDownButton;
	}
}
