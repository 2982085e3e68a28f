/*
 * Plays the video at the path passed as the "filepath" intent extra on a SurfaceView under a
 * VideoControllerView overlay, and resumes from where the same file last stopped. onCreate picks
 * the start offset `length` from default SharedPreferences, which onDestroy writes. play() only
 * sets the data source. surfaceCreated prepares the player, and onPrepared wires the controller
 * buttons, seeks to `length` and starts. Pausing usually releases the MediaPlayer, and replay()
 * builds a new one that seeks back to `length`. The player, `length` and several flags are static,
 * so the nested handler and any later instance share them. Intents with the action "customAction"
 * can carry lock messages that show or hide a blocking dialog.
 */
package com.ralvatix.one.student.multimedia.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.DfoeCustomDialog;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.rtc.RtcService;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import java.io.File;
import java.io.IOException;

/**
 * The activity is its own surface callback, prepare listener and the control source for
 * VideoControllerView, so the controller reads position and duration through the methods below.
 */
public class VideoPlayerActivity extends Activity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		VideoControllerView.MediaPlayerControl {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Keys for the state Bundle; onRestoreInstanceState reads back only the length entry.
	 */
	private final String VALUE_OF_ISPLAYING = "isPlaying";
	private final String VALUE_OF_ISPAUSED = "isPaused";
	private final String VALUE_OF_ISMANUALLYPAUSED = "isManuallyPaused";
	private final String VALUE_OF_ISRESUMED = "isResumeNeeded";
	private final String VALUE_OF_ISFINISH = "isFinish";
	private final String VALUE_OF_LENGTH = "length";
	private final String VALUE_OF_FILEPATH = "filepath";

	private boolean isPlaying = false;
	/**
	 * Static, so it outlives this instance and is also set directly by VideoPlayerTaskHandler.
	 */
	private static boolean isPaused;
	/**
	 * True after the user pauses through the controller; it blocks the automatic resume in
	 * onResume and disableLockDialog.
	 */
	private boolean isManuallyPaused = false;
	/**
	 * Set along with isPaused when pause() actually pauses; cleared by replay(), onRestart,
	 * resetAll and request code 102.
	 */
	private static boolean isResumeNeeded;
	private boolean isFinish = false;
	/**
	 * Playback offset in milliseconds, passed to seekTo on every start; onDestroy saves it as
	 * "duration", and completion sets it to 0.
	 */
	private static int length;
	/**
	 * Keeps a second completion callback from stacking another replay dialog.
	 */
	private boolean isDialogShowing = false;
	private boolean isResetCalled = false;

	private VideoControllerView controller;

	private String filepath;

	/**
	 * replay() replaces it with a new instance, so the prepare and completion listeners must be
	 * attached again each time.
	 */
	private static MediaPlayer player;

	private SurfaceView videoSurface;

	private SurfaceHolder videoHolder;

	private ImageView mCloseView;

	private SharedPreferences prefs;

	private AudioManager audioManager = null;

	private SessionManager smsp;

	private static boolean isLocked;
	private static String mReceivedmessage;
	private ChromeCast mChromecast;
	/**
	 * Set by onNewIntent so the onResume that follows a delivered intent skips the auto-resume
	 * check.
	 */
	boolean isNewIntent = false;
	/**
	 * Recreated on each onCreate with a reference to the new activity.
	 */
	public static VideoPlayerTaskHandler mVideoPlayerTaskHandler;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		smsp = SessionManager.getInstance(this);

		mChromecast = ChromeCast.getInstance(getApplicationContext());

		audioManager = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		// Normal, non-speaker routing for playback; the close button switches back to
		// communication mode when an RTC handler exists.
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_NORMAL);

		if (smsp.getSpMdm().equalsIgnoreCase("Y")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} 

		// The static flags may still hold values from an earlier instance, so they are cleared
		// before this file is handled.
		resetAll();
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		setContentView(R.layout.video_player_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Bundle passed about the file that is to be passed
		Bundle b = getIntent().getExtras();

		// A missing extra gives "", and the checks below then finish the activity.
		filepath = b.getString ("filepath", "");
		b.getString ("fileName", "");

		if (filepath == null) {
			finish();
			return;
		}

		if (filepath.equalsIgnoreCase("")) {
			finish();
			return;
		}

		// The saved offset is reused only if the saved path matches this one ignoring case, the
		// offset is non-zero, and it is shorter than the file. For example, 90000 ms saved for a
		// 120000 ms file resumes at 90000, while 120000 saved restarts at 0. If the file is
		// missing, `length` keeps the 0 from resetAll.
		int duration = prefs.getInt("duration", 0);
		String old_filepath = prefs.getString("filepath", "");

		if (old_filepath.equalsIgnoreCase("") || 
				!old_filepath.equalsIgnoreCase(filepath)
				|| duration == 0) {
			length = 0;
		} else {

			File file = new File(filepath);

			if (file.exists()) {
				if (duration < getVideoPlayTime(file.getAbsolutePath())) {
					length = duration;
				}
				else{
					length = 0;
				}
			}
		}

		isResetCalled = false;
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);

		videoHolder = videoSurface.getHolder();
		// Registering the callback leads to surfaceCreated, which is where the player is prepared.
		videoHolder.addCallback(this);

		player = new MediaPlayer();
		controller = new VideoControllerView(this);

		mVideoPlayerTaskHandler = new VideoPlayerTaskHandler (this);

		mCloseView = (ImageView) findViewById(R.id.video_close_imageview);
		// The listener belongs to this MediaPlayer object, so replay() sets it again on each new
		// one.
		assignOnCompleteListenerToPlayer();

		mCloseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (player != null) {
					// The position is captured before finishing so that onDestroy saves it as the
					// resume point.
					length = getCurrentPosition();
				}

				if (RtcService.mRTCActivityTaskHandler != null) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					audioManager.setSpeakerphoneOn(true);
				}

				finish();
			}
		});

		// This only configures the source; playback begins in onPrepared once the surface exists.
		play();
	}

	// Function that returns Playtime of a video, in milliseconds
	public static long getVideoPlayTime(String path) {
		
		// Returns the duration in milliseconds from the file's metadata, or 0 when the value is
		// absent or not a number, because parseLong throws NumberFormatException on null as well.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);				
		String out = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		
		long duration = 0;
		try {
			duration = Long.parseLong(out);
		 } catch(NumberFormatException nfe) {}
		return duration ;	        
	}

	public void doPauseResume() {

		// A user pause saves the position and releases the player outright. Any other case,
		// including a pause started by the code, rebuilds the player through replay(), which seeks
		// to `length`.
		if (player != null && !isPaused && !isManuallyPaused) {

			pause();
			isManuallyPaused = true;
			length = getCurrentPosition();
			player.release();
		} else {
			isManuallyPaused = false;
			replay(videoHolder);
		}

		// Refreshes the play or pause icon after either branch.
		controller.updatePausePlay();
	}

	private void assignOnCompleteListenerToPlayer() {

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// With isFinish set, a later surfaceCreated closes the activity.
				isFinish = true;

				if (player != null && !isPaused) {
					pause();
					player.release();
				}
				// The next start, whether through replay or a new launch, begins at 0.
				length = 0;
				if (!isDialogShowing) {
					showReplayOrCloseDialog();
				}
			}
		});
	}

	// TO PAUSE IN CASE PUT IN BACKGROUND
	protected void onStop() {
		// This tests the boolean field isPlaying, not the isPlaying() method.
		if (isPlaying && !isPaused) {
			// getCurrentPosition returns 0 when the player is released, so a 0 does not overwrite
			// the saved offset.
			if (getCurrentPosition() != 0) {
				length = getCurrentPosition();
			}
			pause();
			isPaused = true;
			isResumeNeeded = true;
		}

		super.onStop();
	}

	// TO RESUME WITHOUT ANY USER INTERRUPTION
	protected void onRestart() {
		if (!isPlaying && isPaused && isResumeNeeded) {
			start();
			isPaused = false;
			isResumeNeeded = false;
		}

		super.onRestart();
	}

	protected void onPause() {
		super.onPause();
		// pause() also records the current position in `length`.
		pause();
	}

	protected void onResume() {

		super.onResume();

		if (!isNewIntent) {

			// Resumes automatically only after a pause made by the code, never after the user
			// paused.
			if (player != null && isPaused && !isManuallyPaused
					&& isResumeNeeded) {

				try {
					// The old player may already be released, so the release is guarded; replay()
					// then creates a new one.
					player.release();
				} catch (Exception e) {
					e.printStackTrace();
				}

				replay(videoHolder);
			}
		}

		isNewIntent = false;
	}

	// ON COMPLETING THE MEDIA PLAYER POP-UP EITHER TO REPLAY OR CLOSE
	private void showReplayOrCloseDialog() {

		final Dialog replayDialog = new DfoeCustomDialog(this);
		replayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utilities.setSystemUiVisibility(replayDialog.getWindow().getDecorView());
		replayDialog.setContentView(R.layout.replay_layout);

		replayDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = replayDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		replayDialog.getWindow().setAttributes(params);

		// The dialog cannot be cancelled, so the user must choose replay or close.
		replayDialog.setCancelable(false);
		replayDialog.setCanceledOnTouchOutside(false);

		ImageButton dialogCross = (ImageButton) replayDialog.findViewById(R.id.imageButton_close);

		dialogCross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (replayDialog != null && replayDialog.isShowing()) {
					replayDialog.dismiss();
				}

				isDialogShowing = false;
				// `length` is already 0 from completion, so onDestroy saves 0 for this file.
				VideoPlayerActivity.this.finish();
			}
		});

		ImageButton imageReplay = (ImageButton) replayDialog.findViewById(R.id.imageButton_replay);

		imageReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (replayDialog != null && replayDialog.isShowing()) {
					replayDialog.dismiss();
				}

				isDialogShowing = false;
				// resetAll zeroes `length` and clears isFinish, so replay starts from the
				// beginning.
				resetAll();
				replay(videoHolder);
				mCloseView.setVisibility(View.VISIBLE);
			}
		});

		

		// The dialog is shown only while the activity is not finishing, and the close icon is
		// hidden while it is up.
		if (!isFinishing()) {
			replayDialog.show();
			mCloseView.setVisibility(View.GONE);
			isDialogShowing = true;
		}

	}

	/**
	 * `length`, isPaused and isResumeNeeded are static, so this reset also reaches state seen by
	 * the handler.
	 */
	private void resetAll() {

		isResetCalled = true;
		isPlaying = false;
		length = 0;
		isPaused = false;
		isManuallyPaused = false;
		isResumeNeeded = false;
		isFinish = false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 101 starts playback setup; request 102 cancels any pending automatic resume.
		if (requestCode == 101) {
			play();
		} else if (requestCode == 102) {
			isResumeNeeded = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void play() {

		if (isPlaying) {
			return;
		}

		if (!filepath.equalsIgnoreCase("")) {
			Uri uri = Uri.parse(filepath);

			try {

				// No prepare happens here. If setting the source fails, the exception is printed,
				// and the prepare in surfaceCreated then throws and falls back to replay().
				if (player != null) {
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(this, uri);
					player.setOnPreparedListener(this);
					isResetCalled = false;
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			isPlaying = false;
			isPaused = false;
			isManuallyPaused = false;
			isResumeNeeded = false;
			isResetCalled = true;
			Toast.makeText(this, "file not exists", Toast.LENGTH_LONG).show();
		}

	}

	protected void onDestroy() {

		// Saves the offset and path that onCreate reads next time; commit writes synchronously.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("duration", length);
		editor.putString("filepath", filepath);
		editor.commit();
		// This must come after the write, because it zeroes `length`.
		resetAll();
		super.onDestroy();
	}	

	@Override
	public void onSaveInstanceState(Bundle state) {

		super.onSaveInstanceState(state);
		Log.v(TAG, "onSaveInstanceState");
		state.putBoolean(VALUE_OF_ISPLAYING, isPlaying);
		state.putBoolean(VALUE_OF_ISPAUSED, isPaused);
		state.putBoolean(VALUE_OF_ISMANUALLYPAUSED, isManuallyPaused);
		state.putBoolean(VALUE_OF_ISRESUMED, isResumeNeeded);
		state.putBoolean(VALUE_OF_ISFINISH, isFinish);

		state.putInt(VALUE_OF_LENGTH, length);
		state.putString(VALUE_OF_FILEPATH, filepath);
	}

	protected void onRestoreInstanceState(Bundle state) {

		// Only the offset is restored; the other saved flags are not read back.
		length = state.getInt(VALUE_OF_LENGTH);
		super.onRestoreInstanceState(state);
	}

	public boolean onTouchEvent(MotionEvent event) {
		controller.show();
		// Returns false so the touch is not consumed, after showing the controller.
		return false;
	}

	// SurfaceHolder methods
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) { }

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// finish() does not return, so the code below still runs.
			if (isFinish) {
				finish();
			}
			// After a pause the old player was released, so a new one is built.
			if (isPaused) {
				replay(holder);
			} else if (player != null) {
				player.setDisplay(holder);
				// prepare() runs synchronously on the UI thread.
				player.prepare();
				isResetCalled = false;
			}
		} catch (Exception e) {
			// Any failure, such as preparing a released or unset player, falls back to building a
			// new player.
			replay(holder);
		}

		try {
			// replay() starts playback, so after a user pause the handler pauses and releases it
			// 500 ms later; removing earlier messages avoids queued duplicates.
			if (isManuallyPaused) {
				mVideoPlayerTaskHandler.removeMessages(VideoPlayerTaskHandler.PAUSE);
				mVideoPlayerTaskHandler.sendEmptyMessageDelayed(VideoPlayerTaskHandler.PAUSE, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// replay() in order to make the video start the same in all cases
	private void replay(SurfaceHolder holder) {

		try {
			// A new controller is made each time and is bound to the activity in onPrepared.
			controller = new VideoControllerView(this);

			Uri uri = Uri.parse(filepath);

			player = new MediaPlayer();
			player.setDataSource(this, uri);
			player.setDisplay(holder);
			// The player is prepared synchronously before the seek and start; the prepare listener
			// is attached afterwards.
			player.prepare();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);

			seekTo(length);
			player.start();

			isPaused = false;
			isResumeNeeded = false;
			isResetCalled = false;
			// Completion handling must be attached to each new player.
			assignOnCompleteListenerToPlayer();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Any playback after this needs a new player from replay().
		player.release();
	}

	public void onPrepared(MediaPlayer mediaPlayer) {
		controller.setMediaPlayer(this);
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		
		// The controller's own buttons are given this activity's pause and volume handlers.
		pauseButton = controller.getPauseEvent();
		pauseButton.setOnClickListener(mPauseListener);
		
		volumeUpButton = controller.getVolumeUpEvent();
		volumeUpButton.setOnClickListener(mVolumeUpEvent);
		
		volumeDownButton = controller.getVolumeDownEvent();
		volumeDownButton.setOnClickListener(mVolumeDownEvent);
		
		// CONTINUING VIDEO FROM THE LAST STOPPAGE POINT OF THE VIDEOPLAYER
		if (player != null) {
			// Seeks to the saved offset; `length` is 0 for a new file.
			seekTo(length);
			player.start();
		} 
	}

	/**
	 * Back does nothing; only the close icon or the replay dialog leaves the screen.
	 */
	@Override
	public void onBackPressed() {
	
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	public int getCurrentPosition() {

		try {
			// A released or null player throws here, which is reported as 0.
			return player.getCurrentPosition();
		} catch (Exception e) {
			return 0;
		}
	}

	public int getDuration() {
		try {
			return player.getDuration();
		} catch (Exception e) {
			return 0;

		}
	}

	public boolean isPlaying() {

		try {
			return player.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	public void pause() {

		try {
			// The position is recorded even when the player is not playing.
			length = getCurrentPosition();
		
			if (player != null) {
				if (player.isPlaying() && !isPaused) {
					player.pause();
					isPaused = true;
					isResumeNeeded = true;
				}
			}
		
		} catch (Exception e) {
			// Any failure is treated as already paused.
			isPaused = true;
		}		
	}

	public void seekTo(int pos) {

		try {
			if (player != null) {
				player.seekTo(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		try {
			if (player != null) {
				// Flags are left unchanged; callers update them.
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		event.getAction();
		event.getKeyCode();

		// Key events pass through unchanged.
		return super.dispatchKeyEvent(event);
	}

	private ImageButton pauseButton;
	private ImageButton volumeUpButton;
	private ImageButton volumeDownButton;

	public View.OnClickListener mPauseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doPauseResume();
			// Keeps the controller visible for 2000 ms after the tap.
			controller.show(2000);
		}
	};

	public View.OnClickListener mVolumeUpEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// When HomeScreen.mIsPlaying is set and a ChromeCast instance exists, the remote
			// volume is raised too; the local volume is raised in both branches, with the system
			// volume UI shown.
			if (HomeScreen.mIsPlaying && mChromecast != null) {

				mChromecast.volumePlus();

				if (audioManager != null) {
					audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				}
			} else {

				if (audioManager != null) {
					audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				}
			}
		}
	};

	public View.OnClickListener mVolumeDownEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (HomeScreen.mIsPlaying && mChromecast != null) {
				mChromecast.volumeMinus();
				if (audioManager != null) {
					audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				}
			} else {
				if (audioManager != null) {
					audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				}
			}
		}
	};


	/**
	 * It works on the outer class's static player and flags, not on the stored activity.
	 */
	public static class VideoPlayerTaskHandler extends Handler {

		public static final int PAUSE = 1;
		VideoPlayerActivity mActivity;

		public VideoPlayerTaskHandler(VideoPlayerActivity mActivity) {
			this.mActivity = mActivity;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case PAUSE:

				try {
					
					// Same pause rule as pause(), except that it does not record the position.
					if (player != null) {
						if (player.isPlaying() && !isPaused) {
							
							player.pause();
							isPaused = true;
							isResumeNeeded = true;
						}
					}

				} catch (Exception e) {
					isPaused = true;
				}

				try {
					// The release is attempted even when nothing was playing, so resuming later
					// needs replay().
					player.release();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	}

	// METHOD FOR LOCKING THE DEVICE
	@Override
	protected void onNewIntent(Intent i) {

		isNewIntent = true;

		// mReceivedmessage is static, so the last lock message stays set; a later intent without
		// this action applies it again.
		if (i.getAction().equals("customAction")) {
			mReceivedmessage = i.getStringExtra("message");
		}

		if (mReceivedmessage != null) {
			// The lock messages return before super.onNewIntent; any other message falls through
			// to it.
			if (mReceivedmessage.equals("LOCK:1")) {
				Log.i("Test", "LOCK:1");
				isLocked = true;
				enableLockScreen();
				return;
			} else if (mReceivedmessage.equals("LOCK:2")) {
				Log.i("Test", "LOCK:2");
				isLocked = false;				
				disableLockDialog();
				return;
			}
		}

		super.onNewIntent(i);
	}

	public Dialog mLockDialog;

	public void enableLockScreen() {

		try {

			Log.i("OneMasterS", "in MuPDFActivity, enableLockScreen");

			// Only one lock dialog exists at a time.
			if (mLockDialog != null) {
				return;
			}

			mLockDialog = new Dialog(this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// LOCK DIALOG'S TEXTVIEW UI
			TextView mTextView = new TextView(this);
			mTextView.setText(this.getResources().getString(R.string.device_is_locked_by_teacher));
			mTextView.setTextSize(25);
			mTextView.setTextColor(Color.WHITE);

			Utilities.setSystemUiVisibility(mLockDialog.getWindow().getDecorView());
			mLockDialog.setContentView(mTextView);
			// A zero color gives a fully transparent background, so only the white text shows.
			mLockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Not cancellable, so back cannot dismiss the lock.
			mLockDialog.setCancelable(false);
			mLockDialog.show();

		} catch (Exception e) {
			Log.e("HomeScreen", "MuPDFActivity, enableLockScreen, error is "
					+ e.toString());
			e.printStackTrace();
		}
	}

	// UNLOCK THE DEVICE
	public void disableLockDialog() {

		try {
			if ((mLockDialog != null) && (mLockDialog.isShowing())) {
				mLockDialog.dismiss();
				// Cleared so the next lock builds a new dialog.
				mLockDialog = null;
			}
			
			Utilities.setSystemUiVisibility(VideoPlayerActivity.this.getWindow().getDecorView());

			// Same auto-resume rule as onResume: only after a pause made by the code, never after
			// a user pause.
			if (player != null && isPaused && !isManuallyPaused && isResumeNeeded) {

				try {
					player.release();
				} catch (Exception e) {
					e.printStackTrace();
				}

				replay(videoHolder);
			}

		} catch (Exception e) {
			Log.e(TAG, "In disableLockDialog, error is " + e.toString());
			e.printStackTrace();
		}
	}
}
