package com.ralvatix.one.master.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dfoe.one.master.utility.ParamDefaults;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastRouteProvider;
import com.google.android.material.textfield.TextInputLayout;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.stickynotes.StickyNoteService;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.teacher.TeacherStandIn;

/** The content screen of the demo student (portal user 501), whose content the portal stand-in gives. */
public class ContentTest extends ClassroomTestSupport {

	private ContentActivity content;

	@Before
	public void openTheContent() throws Exception {
		// the home screen has checked the portal's data version: it asks for a content sync
		waitFor(() -> HomeScreen.masterDB.getAllNotificationsUsingCategory("All") != null && HomeScreen.masterDB
				.getAllNotificationsUsingCategory("All").stream().anyMatch(n -> n.getNotificationType().equals("content_sync")));
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 0, 0);
		content = follow(ContentActivity.class);
	}

	/** The sync button, until the content is downloaded and the screen shows it again. */
	private void sync() throws Exception {
		ShadowToast.reset();
		click(content, R.id.content_sync_layout);
		waitFor(() -> "Content sync completed".equals(lastToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Picks a type in the title's popup ("All books", "All videos", "All images"). */
	private void show(String type) {
		click(content, R.id.tv_content_title);
		MenuBuilder menu = (MenuBuilder) content.popupMenu.getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(type))
				menu.performItemAction(menu.getItem(i), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card the grid shows at that place, as its adapter builds it. */
	private View card(int grid, int i) {
		GridView view = (GridView) content.findViewById(grid);
		return view.getAdapter().getView(i, null, view);
	}

	/** The names on the cards of a grid (books_list with textViewBookName, videos_list or images_list with textViewVideoName). */
	private List<String> cards(int grid, int name) {
		List<String> names = new ArrayList<String>();
		GridView view = (GridView) content.findViewById(grid);
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
			names.add(((TextView) card(grid, i).findViewById(name)).getText().toString());
		return names;
	}

	private int cardOf(String name) {
		return cards(R.id.books_list, R.id.textViewBookName).indexOf(name);
	}

	private static boolean hasCover(View card, int image) {
		return ((ImageView) card.findViewById(image)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void theTypesShowTheStudentsContentWithCovers() throws Exception {
		sync();
		assertEquals("[The Water Cycle, Fractions Made Easy]", cards(R.id.books_list, R.id.textViewBookName).toString());
		assertTrue(hasCover(card(R.id.books_list, 0), R.id.imageViewBookThumbnail));
		show("All videos");
		assertEquals("All videos", ((TextView) content.findViewById(R.id.tv_content_title)).getText().toString());
		assertEquals("[Plant Cells]", cards(R.id.videos_list, R.id.textViewVideoName).toString());
		assertTrue(hasCover(card(R.id.videos_list, 0), R.id.imageViewVideoThumbnail));
		show("All images");
		assertEquals("[World Map]", cards(R.id.images_list, R.id.textViewVideoName).toString());
		assertTrue(hasCover(card(R.id.images_list, 0), R.id.imageViewVideoThumbnail));
		show("All books");
		assertEquals(2, cards(R.id.books_list, R.id.textViewBookName).size());
	}

	@Test
	public void booksVideosAndImagesOpenAndAMissingFileIsNotFound() throws Exception {
		sync();
		// the encrypted book is decrypted for the reader
		File stored = new File(ParamDefaults.CONTENT_DIRECOTY + "501/water_cycle.pdf");
		assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1).contains("Water Cycle"));
		card(R.id.books_list, cardOf("The Water Cycle")).findViewById(R.id.bookview).performClick();
		MuPDFActivity reader = follow(MuPDFActivity.class);
		String opened = reader.getIntent().getStringExtra("message").split(":")[2];
		assertNotEquals(stored.getPath(), opened);
		assertTrue(new String(Files.readAllBytes(new File(opened).toPath()), StandardCharsets.ISO_8859_1)
				.startsWith("%PDF-1.4\n% The Water Cycle"));
		assertTrue(shows(reader.getWindow(), "water_cycle.pdf  page 1"));

		// a plain book opens as it is
		card(R.id.books_list, cardOf("Fractions Made Easy")).findViewById(R.id.bookview).performClick();
		assertEquals("pdf:1:" + ParamDefaults.CONTENT_DIRECOTY + "501/fractions_made_easy.pdf:0:0",
				nextStarted(MuPDFActivity.class).getStringExtra("message"));

		show("All videos");
		card(R.id.videos_list, 0).findViewById(R.id.videoview).performClick();
		Intent video = nextStarted(VideoPlayerActivity.class);
		assertEquals(ParamDefaults.CONTENT_DIRECOTY + "501/plant_cells.mp4", video.getStringExtra("filepath"));
		assertEquals("Plant Cells", video.getStringExtra("fileName"));

		show("All images");
		card(R.id.images_list, 0).findViewById(R.id.videoview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BitmapDrawable image = (BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.attachment_view_IV)).getDrawable();
		assertEquals(16, image.getBitmap().getWidth());

		show("All books");
		new File(ParamDefaults.CONTENT_DIRECOTY + "501/fractions_made_easy.pdf").delete();
		card(R.id.books_list, cardOf("Fractions Made Easy")).findViewById(R.id.bookview).performClick();
		assertEquals("Content Not Found", lastToast());

		// the home screen's recent activity opens them too
		click(content, R.id.home_layout);
		deliver(home, nextStarted(HomeScreen.class));
		ListView recent = (ListView) home.findViewById(R.id.recent_activity_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < recent.getAdapter().getCount(); i++)
			names.add(((com.ralvatix.one.master.studentData.RecentActivityDetails) recent.getAdapter().getItem(i)).getContentName());
		recent.performItemClick(null, names.indexOf("water_cycle.pdf"), 0);
		assertTrue(nextStarted(MuPDFActivity.class).getStringExtra("message").endsWith("water_cycle.pdf:0:0"));
		recent.performItemClick(null, names.indexOf("plant_cells.mp4"), 0);
		assertEquals("plant_cells.mp4", nextStarted(VideoPlayerActivity.class).getStringExtra("fileName"));
		ShadowToast.reset();
		recent.performItemClick(null, names.indexOf("fractions_made_easy.pdf"), 0);
		assertEquals("Content Not Found", lastToast());
		click(home, R.id.txt_clear_all);
		assertEquals(0, recent.getAdapter().getCount());
	}

	@Test
	public void binsAreMadeFilledOpenedDeletedAndSentBeforeTheSync() throws Exception {
		sync();
		click(content, R.id.txt_createbin);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.dialog_edittext_message, "Sci");
		click(dialog, R.id.btn_Add);
		assertEquals("Please enter atleast 4 characters !",
				String.valueOf(((TextInputLayout) dialog.findViewById(R.id.text_input_layout)).getError()));
		type(dialog, R.id.dialog_edittext_message, "science");
		click(dialog, R.id.btn_Add);
		assertEquals("Bin created successfully !", lastToast());
		ListView bins = (ListView) content.findViewById(R.id.books_bin_lists);
		assertEquals("Science", bins.getAdapter().getItem(1));

		// the book is dragged onto the bin: the bin's row gets the drop
		View book = card(R.id.books_list, cardOf("Fractions Made Easy")).findViewById(R.id.bookview);
		View bin = bins.getAdapter().getView(1, null, bins).findViewById(R.id.main_layout);
		drop(book, bin);
		assertEquals("Successfully added in Science", lastToast());
		bins.performItemClick(null, 1, 0);
		assertEquals("[Fractions Made Easy]", cards(R.id.books_list, R.id.textViewBookName).toString());

		click(content, R.id.content_sync_layout);
		JSONArray sent = waitFor(() -> portal.binDetails(501).optJSONArray("bin_details"));
		Dialog syncing = ShadowDialog.getLatestDialog();
		waitFor(() -> !syncing.isShowing());
		assertEquals("Science", sent.getJSONObject(0).getString("bin_name"));
		assertEquals("0", sent.getJSONObject(0).getString("bin_type_id")); // the books' bin
		assertEquals("312", sent.getJSONObject(0).getString("content_ids"));

		bins.getOnItemLongClickListener().onItemLongClick(bins, null, 1, 0);
		click(ShadowDialog.getLatestDialog(), R.id.btn_OverWrite);
		assertEquals(1, bins.getAdapter().getCount());
		assertEquals(2, cards(R.id.books_list, R.id.textViewBookName).size());

		// made again on the videos page, where the videos' Science bin is left
		show("All videos");
		click(content, R.id.txt_createbin);
		type(ShadowDialog.getLatestDialog(), R.id.dialog_edittext_message, "science");
		click(ShadowDialog.getLatestDialog(), R.id.btn_Add);
		assertEquals("Bin created successfully !", lastToast());

		// the portal fails the bin post: the screen says so
		portal.fail("/dfoe/api/bin_details");
		click(content, R.id.content_sync_layout);
		waitFor(() -> ShadowToast.showedToast("Error in bin details sending"));
	}

	@Test
	public void theSyncBringsNewAndUpdatedContentAndRemovesWithdrawnContent() throws Exception {
		// the portal's data is newer than the app's (the home screen's check): the notification screen offers the sync
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 4, 4);
		NotificationActivity notifications = follow(NotificationActivity.class);
		ListView list = (ListView) notifications.findViewById(R.id.listview_notifications);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView button = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textRead);
			if (button.getText().toString().equals("Sync now"))
				button.performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> "Content sync completed".equals(lastToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, cards(R.id.books_list, R.id.textViewBookName).size());

		JSONObject fractions = portalData("501/content.json").getJSONArray("contents").getJSONObject(1);
		portal.publish(501, "contents", new JSONObject(fractions.toString()).put("content_id", 313)
				.put("content_description", "Decimals").put("content_filename", "decimals.pdf")
				.put("content_coverpage_filename", "null"));
		portal.publish(501, "contents", fractions.put("content_description", "Fractions, second edition").put("version", 2));
		portal.withdraw(501, "contents", "311");
		portal.publish(501, "sessions", new JSONObject().put("session_id", "12").put("session_name", "Science 7A")
				.put("session_start_date", "2026-06-01").put("session_end_date", "2027-03-31")
				.put("session_admin_user_id", "900").put("version", "1"));
		portal.withdraw(501, "sessions", "11");
		JSONObject classInstance = portalData("501/master.json").getJSONArray("institution_data").getJSONObject(0)
				.getJSONArray("class_instances").getJSONObject(0);
		portal.publish(501, "class_instances", classInstance.put("timetable_filename", "timetable_7b.xml").put("version", 2));

		sync();
		assertEquals("[Fractions, second edition, Decimals]", cards(R.id.books_list, R.id.textViewBookName).toString());
		assertFalse(new File(ParamDefaults.CONTENT_DIRECOTY + "501/water_cycle.pdf").exists());
		assertTrue(new File(ParamDefaults.CONTENT_DIRECOTY + "501/decimals.pdf").isFile());
		assertEquals("[Science 7A]", sessionNames());
		// the class's new time table, which the content sync names
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 7, 7);
		com.ralvatix.one.timetable.TimetableActivity timetable = follow(com.ralvatix.one.timetable.TimetableActivity.class);
		assertEquals("[\"Art\"]", new JSONObject(new com.ralvatix.one.timetable.ScreenManager(timetable).timeTable(""))
				.getJSONArray("mon").toString());

		// without a network the sync says so
		ConnectivityManager cm = (ConnectivityManager) content.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		click(content, R.id.content_sync_layout);
		waitFor(() -> " No internet connection. Content sync with cloud not done".equals(lastToast()));
	}

	@Test
	public void onADeviceThatCannotMirrorAVideoIsPlayedByTheChromecastFromTheDevice() throws Exception {
		CastRouteProvider.offer(RuntimeEnvironment.getApplication(), "Classroom TV");
		portal.publish(501, "device_exceptions", new JSONObject().put("device_manufacturer", Build.MANUFACTURER)
				.put("device_model", Build.MODEL));
		sync();
		invite();
		click(content, R.id.projection_layout);
		show("All videos");
		card(R.id.videos_list, 0).findViewById(R.id.videoview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("projectionRequest@@501", received(TeacherStandIn.COMMAND_PORT, "projectionRequest"));
		teacher.send(DEVICE, "projection:yes");
		deliver(content);
		// the Chromecast's player fetched the video from the device and plays it
		Dialog player = waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow(), "Plant Cells") ? ShadowDialog.getLatestDialog() : null);
		assertEquals("projectionStatus@@501@@true", received(TeacherStandIn.COMMAND_PORT, "projectionStatus"));
		click(player, R.id.playImageView);
		assertEquals(R.drawable.ic_play_media_control,
				shadowOf(((ImageView) player.findViewById(R.id.playImageView)).getDrawable()).getCreatedFromResId());
		click(player, R.id.volumePlusView);
		assertEquals(0.6, Cast.CastApi.getVolume(ChromeCast.mChromeCast.getApiClient()), 0.001);
		click(player, R.id.stopImageView);
		assertFalse(player.isShowing());
		assertEquals("projectionStatus@@501@@false", received(TeacherStandIn.COMMAND_PORT, "projectionStatus@@501@@false"));
	}

	private String sessionNames() {
		List<String> names = new ArrayList<String>();
		for (com.ralvatix.one.master.studentData.SessionIdNamePojo session : HomeScreen.masterDB.getSessionDetailsForRtc())
			if (session.getSessionId() != 0)
				names.add(session.getSessionName());
		return names.toString();
	}

	@Test
	public void contentIsAddedFromLocalStorageAndDriveEndsInItsError() throws Exception {
		sync();
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		Files.write(new File(download, "my_clip.mp4").toPath(), "a clip".getBytes(StandardCharsets.UTF_8));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		show("All videos");
		click(content, R.id.txt_addcontent);
		click(ShadowDialog.getLatestDialog(), R.id.system_storage_layout);
		Intent pick = shadowOf(content).getNextStartedActivityForResult().intent;
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
		picker.getListView().performItemClick(null, pickerEntry(picker, "Download/"), 0);
		picker.getListView().performItemClick(null, pickerEntry(picker, "my_clip.mp4"), 0);
		shadowOf(content).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		Dialog title = ShadowDialog.getLatestDialog();
		click(title, R.id.btn_Add);
		assertEquals("Please enter file title", String.valueOf(((TextInputLayout) title.findViewById(R.id.text_input_layout)).getError()));
		type(title, R.id.dialog_edittext_message, "My Clip");
		click(title, R.id.btn_Add);
		assertEquals("Import Completed", lastToast());
		assertTrue(cards(R.id.videos_list, R.id.textViewVideoName).contains("My Clip"));
		assertEquals("Local", HomeScreen.masterDB.getContentCreatedFromCloud("9000000").get(0));

		click(content, R.id.txt_addcontent);
		click(ShadowDialog.getLatestDialog(), R.id.drive_layout);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow(), "Google Play services are not available"));
	}

	private static int pickerEntry(FilePickerActivity picker, String name) {
		for (int i = 0; i < picker.getListAdapter().getCount(); i++)
			if (String.valueOf(picker.getListAdapter().getItem(i)).endsWith(name))
				return i;
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void aStickyNoteIsKeptForItsPageWithTheTeachersNotes() throws Exception {
		sync();
		invite();
		byte[] book = "%PDF-1.4 shared by the teacher".getBytes(StandardCharsets.UTF_8);
		shareFile(book, "401", "Fractions", "fractions.pdf", "[{\"contentID\":401,\"contentType\":\"pdf\","
				+ "\"contentName\":\"fractions.pdf\",\"message\":\"Read page 2\",\"pageNo\":\"2\",\"location_X\":\"10\","
				+ "\"location_Y\":\"20\",\"cratedBy\":\"900\"}]");
		waitFor(() -> HomeScreen.masterDB.getStickyNotes("fractions.pdf").size() > 0);

		assertEquals("", note("pdf:1:fractions.pdf:1:0", "Noted By : Meera", null));
		note("pdf:1:fractions.pdf:1:0", "Read page 2", "My own note");
		assertEquals(2, HomeScreen.masterDB.getStickyNotes("fractions.pdf").size()); // the teacher's and the student's, once
		assertEquals("My own note", note("pdf:1:fractions.pdf:1:0", "Read page 2", null));
		assertEquals("", note("pdf:1:fractions.pdf:2:0", "Teacher Notes", null)); // another page
	}

	/**
	 * The teacher opens the book at a page, the student presses the reader's note button: the note
	 * shows the teacher's notes and the student's own, which the student may write and save.
	 */
	private String note(String command, String teacherNotes, String write) throws Exception {
		teacher.send(DEVICE, command);
		MuPDFActivity reader = follow(MuPDFActivity.class);
		clickText(reader, "Notes");
		ServiceController<StickyNoteService> service = Robolectric.buildService(StickyNoteService.class,
				nextStartedService(StickyNoteService.class)).create().startCommand(0, 1);
		View note = null;
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (window.getId() == R.id.relativeLayoutStickyNoteRoot)
				note = window;
		String teachers = ((TextView) note.findViewById(R.id.stickyNoteTeacherNoteTV)).getText().toString();
		assertTrue(teachers, teachers.contains(teacherNotes));
		TextView own = (TextView) note.findViewById(R.id.sticky_note_ET);
		String shown = own.getText().toString();
		if (write != null) {
			own.setText(write);
			note.findViewById(R.id.stickyNoteSaveIV).performClick();
			assertEquals("Notes Saved Sucessfully", lastToast());
		}
		service.destroy();
		reader.finish();
		return write == null ? shown : own.getText().toString();
	}
}
