package com.ralvatix.one.student.multimedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.OneTestSupport;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video player on a video the device holds (its length as the device's media framework reports it). */
public class VideoPlayerTest extends OneTestSupport {

	@Test
	public void aVideoPlaysPausesResumesAndOffersReplayAtTheEnd() throws Exception {
		logIn("asha", "asha123");
		File video = new File(ParamDefaults.CONTENT_DIRECOTY + "501/plant_cells.mp4");
		video.getParentFile().mkdirs();
		video.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath())),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

		VideoPlayerActivity player = play(video);
		ActivityController<VideoPlayerActivity> controller = this.controller;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(player.isPlaying());

		// the controller's pause and play
		ImageButton pause = buttons(player).get(1);
		pause.performClick();
		assertFalse(player.isPlaying());
		pause.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 10000);

		// closed and opened again, it goes on where it stopped
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		player.findViewById(R.id.video_close_imageview).performClick();
		assertTrue(player.isFinishing());
		controller.pause().stop().destroy(); // as Android does with a finished screen
		int stopped = PreferenceManager.getDefaultSharedPreferences(player).getInt("duration", 0);
		player = play(video);
		assertTrue(stopped >= 15000);
		assertTrue(player.getCurrentPosition() >= stopped);

		// the teacher locks the device while it plays
		deliver(player, new Intent(player, VideoPlayerActivity.class).setAction("customAction").putExtra("message", "LOCK:1"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		deliver(player, new Intent(player, VideoPlayerActivity.class).setAction("customAction").putExtra("message", "LOCK:2"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// at the end: replay or close
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Dialog end = ShadowDialog.getLatestDialog();
		assertNotNull(end.findViewById(R.id.imageButton_replay));
		end.findViewById(R.id.imageButton_replay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
	}

	private ActivityController<VideoPlayerActivity> controller;

	private VideoPlayerActivity play(File video) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
				.putExtra("filepath", video.getPath()).putExtra("fileName", "Plant Cells");
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		VideoPlayerActivity player = controller.get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.videoSurface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder()); // the surface appears
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** The controller's buttons, as a tap on the video shows them: volume down, pause / play, volume up. */
	private static List<ImageButton> buttons(VideoPlayerActivity player) {
		int y = player.findViewById(R.id.videoSurface).getBottom() - 10;
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0)); // a tap on the video shows the controller
		List<ImageButton> found = new ArrayList<ImageButton>();
		collect(player.findViewById(R.id.videoSurfaceContainer), found);
		return found;
	}

	private static void collect(View view, List<ImageButton> found) {
		if (view instanceof ImageButton)
			found.add((ImageButton) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collect(((ViewGroup) view).getChildAt(i), found);
	}
}
