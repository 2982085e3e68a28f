package com.ralvatix.one.student.multimedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.DeviceProvider;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.student.multimedia.activity.CloudActivity;
import com.ralvatix.one.student.multimedia.activity.MediaHomeScreen;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The media library of the demo student, whose videos come with the content sync. */
public class MediaTest extends ClassroomTestSupport {

	@Before
	public void syncTheContent() throws Exception {
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 0, 0);
		ContentActivity content = follow(ContentActivity.class);
		ShadowToast.reset();
		click(content, R.id.content_sync_layout);
		waitFor(() -> "Content sync completed".equals(lastToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			names.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.FilePath)).getText()).append(';');
		return names.toString();
	}

	@Test
	public void theTeachersMediaCommandOpensTheLibraryWithBinsAndRecentVideos() throws Exception {
		invite();
		teacher.send(DEVICE, "media");
		MediaHomeScreen media = follow(MediaHomeScreen.class);
		ListView bins = (ListView) media.findViewById(android.R.id.list);
		GridView grid = (GridView) media.findViewById(R.id.gridView);
		assertEquals("Plant Cells;", names(grid)); // All Media
		bins.performItemClick(null, 1, 0);
		assertEquals("", names(grid)); // nothing played yet

		// a video bin: the name rule, then a drop
		bins.performItemClick(null, 2, 0);
		nameTheNewBin("bio", "biology");
		assertEquals("Biology", bins.getAdapter().getItem(3));
		bins.performItemClick(null, 0, 0);
		View card = grid.getAdapter().getView(0, null, grid);
		card.findViewById(R.id.Thumbnail).performLongClick();
		drop(card, bins.getAdapter().getView(3, null, bins));
		assertEquals("Successfully added in Biology", lastToast());
		bins.performItemClick(null, 3, 0);
		assertEquals("Plant Cells;", names(grid));

		// a tap plays it and makes it recent
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.Thumbnail).performClick();
		Intent play = nextStarted(VideoPlayerActivity.class);
		assertEquals(ParamDefaults.CONTENT_DIRECOTY + "501/plant_cells.mp4", play.getStringExtra("filepath"));
		bins.performItemClick(null, 1, 0);
		assertEquals("Plant Cells;", names(grid));

		teacher.send(DEVICE, "DND:1");
		deliver(media);
		assertEquals(View.VISIBLE, media.findViewById(R.id.common_top_bar_dnd_icon).getVisibility());
		lockAndUnlock(media);
		teacher.send(DEVICE, "killapp");
		waitFor(() -> media.isFinishing());
	}

	/** The device's media store: the videos it has found on the device. */
	public static class DeviceMediaStore extends DeviceProvider {
		static final MatrixCursor videos = new MatrixCursor(new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION });

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return videos;
		}
	}

	@Test
	public void theVideosOnTheDeviceAreListedFromTheMediaLibraryAndPlayed() throws Exception {
		String lesson = Environment.getExternalStorageDirectory() + "/DFOE/assets/localmedia/videos/lesson.mp4";
		DeviceMediaStore.videos.addRow(new Object[] { 1, "Lesson", lesson, "", "video/mp4", 100, 60000, "640x480" });
		DeviceMediaStore.videos.addRow(new Object[] { 2, "Holiday", Environment.getExternalStorageDirectory() + "/DCIM/holiday.mp4",
				"", "video/mp4", 100, 60000, "640x480" });
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		invite();
		teacher.send(DEVICE, "media");
		MediaHomeScreen media = follow(MediaHomeScreen.class);
		click(media, R.id.ivCommonMultiMedia);
		ActivityController<CloudActivity> controller = Robolectric.buildActivity(CloudActivity.class, nextStarted(CloudActivity.class)).setup();
		CloudActivity local = controller.get();
		GridView grid = (GridView) local.findViewById(R.id.multimedia_usersMediaView);
		assertEquals("Lesson;", names(grid));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.Thumbnail).performClick();
		assertEquals(lesson, nextStarted(VideoPlayerActivity.class).getStringExtra("filepath"));
		click(local, R.id.footer_home_icon);
		assertTrue(local.isFinishing());

		// gone, the screen leaves no media cursor, battery receiver or clock behind
		controller.pause().stop().destroy();
		assertTrue(DeviceMediaStore.videos.isClosed());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(registered -> registered.broadcastReceiver.getClass().getName().startsWith(CloudActivity.class.getName())));
		TextView clock = (TextView) local.findViewById(R.id.time);
		clock.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", clock.getText().toString());
	}
}
