package com.ralvatix.one.student.whiteboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvatix.one.ClassroomTestSupport;
import com.google.android.gms.cast.CastRouteProvider;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.master.student.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import stubs.teacher.TeacherStandIn;

/** The whiteboard, from the home screen's Whiteboard item. */
public class WhiteboardTest extends ClassroomTestSupport {

	private WorkBrowsActivity browser;
	private WhiteBoardActivity board;

	@Before
	public void openANewBoard() throws Exception {
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 2, 2);
		browser = follow(WorkBrowsActivity.class);
		click(browser, R.id.tv_new_whiteboard);
		board = follow(WhiteBoardActivity.class);
	}

	private DrawView drawView() {
		ViewGroup root = (ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
		return (DrawView) root.getChildAt(1);
	}

	/** A finger stroke from one point to another. */
	private void stroke(float x1, float y1, float x2, float y2) {
		DrawView view = drawView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private void save(String name) {
		clickText(board, "Save");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		findEditText(dialog.getWindow().getDecorView()).setText(name);
		positive(dialog);
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static void positive(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File notes(String name) {
		return new File(WhiteBoardActivity.ROOT_FILE_PATH + "notes/" + name);
	}

	@Test
	public void aBoardIsDrawnSavedOverwrittenReopenedAndDeleted() throws Exception {
		int empty = MasterSApplication.mDrawingList.size();
		stroke(10, 10, 60, 60);
		stroke(20, 80, 90, 30);
		int drawn = MasterSApplication.mDrawingList.size();
		assertTrue(drawn > empty);
		clickText(board, "Undo");
		assertTrue(MasterSApplication.mDrawingList.size() < drawn);
		clickText(board, "Clear");
		assertTrue(MasterSApplication.mDrawingList.size() <= empty);

		stroke(10, 10, 60, 60);
		save("Plants");
		assertEquals("Plants saved", lastToast());
		assertTrue(notes("Plants.png").isFile());
		GridView boards = (GridView) browser.findViewById(R.id.browsGridView);
		assertEquals(1, boards.getAdapter().getCount());
		BoardInfo saved = (BoardInfo) boards.getAdapter().getItem(0);
		assertEquals("Plants.png", saved.getBoardName());
		assertNotNull(saved.getmBitmap());

		// the same name again: the board asks before it overwrites
		long first = notes("Plants.png").lastModified();
		notes("Plants.png").setLastModified(first - 60000);
		save("Plants");
		ArrayList<View> asked = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(asked, "Plants already exists. Overwrite it?",
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, asked.size());
		positive(ShadowDialog.getLatestDialog()); // "Overwrite"
		assertTrue(notes("Plants.png").lastModified() > first - 60000);

		boards.performItemClick(null, 0, 0);
		assertEquals(notes("Plants.png").getPath(), nextStarted(WhiteBoardActivity.class).getStringExtra("image"));

		// a teacher's board stays; the student's is deleted
		notes("T_Lesson.png").createNewFile();
		WorkBrowsActivity.whiteboardListHandler.sendEmptyMessage(WorkBrowsActivity.WhiteboardListHandler.REFRESH_LIST);
		shadowOf(Looper.getMainLooper()).idle();
		boards = (GridView) browser.findViewById(R.id.browsGridView);
		for (int i = boards.getAdapter().getCount() - 1; i >= 0; i--)
			boards.getOnItemLongClickListener().onItemLongClick(boards, null, i, 0);
		assertEquals("This file can not be deleted", lastToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.alertPositive).performClick();
		assertFalse(notes("Plants.png").exists());
		assertTrue(notes("T_Lesson.png").exists());
	}

	@Test
	public void theTeachersBoardIsDrawnSavedAndItsCursorMoves() throws Exception {
		Robolectric.buildService(SyncStaffCursorService.class).create(); // as Android starts the board's service
		int empty = MasterSApplication.mDrawingList.size();
		teacher.board(DEVICE, "0:10:10#2:40:40#1:40:40");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return MasterSApplication.mDrawingList.size() > empty;
		});
		teacher.board(DEVICE, "save:Lesson");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return notes("T_Lesson.png").isFile();
		});
		teacher.board(DEVICE, "clear");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return MasterSApplication.mDrawingList.size() <= empty;
		});
		teacher.board(DEVICE, "CURSOR#1@120@80#");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return SyncStaffCursorService.paramsF.x == 120 && SyncStaffCursorService.paramsF.y == 80;
		});
	}

	/** The board's projector control asks the teacher, who answers. */
	private void askTheTeacher(String answer) throws Exception {
		invite();
		clickText(board, "Projector");
		assertEquals("projectionRequest@@501", received(TeacherStandIn.COMMAND_PORT, "projectionRequest"));
		teacher.send(DEVICE, answer);
		deliver(board);
	}

	@Test
	public void theTeacherMayRefuseToProjectTheBoard() throws Exception {
		askTheTeacher("projection:no");
		assertEquals("Teacher has declined the permission !!", lastToast());
	}

	@Test
	public void onADeviceThatCannotMirrorTheBoardIsCastAsAPictureAgainAfterEachStrokeUntilStopped() throws Exception {
		CastRouteProvider.offer(RuntimeEnvironment.getApplication(), "Classroom TV");
		portal.publish(501, "device_exceptions", new JSONObject().put("device_manufacturer", Build.MANUFACTURER)
				.put("device_model", Build.MODEL));
		HomeScreen.mTaskHandler.sendEmptyMessage(230); // the notification screen's "Sync now"
		waitFor(() -> HomeScreen.smsp.isBlockedDevice() && "Content sync completed".equals(lastToast()));
		askTheTeacher("projection:yes");
		File cast = new File(WhiteBoardActivity.ROOT_FILE_PATH + "cast_board.jpg");
		waitFor(() -> teacher.received(TeacherStandIn.COMMAND_PORT).contains("projectionStatus@@501@@true") && cast.isFile());
		cast.setLastModified(cast.lastModified() - 60000);
		long before = cast.lastModified();
		stroke(10, 10, 60, 60);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return cast.lastModified() > before;
		});
		clickText(board, "Projector");
		assertEquals("Projection stopped", lastToast());
		assertEquals("projectionStatus@@501@@false", received(TeacherStandIn.COMMAND_PORT, "projectionStatus@@501@@false"));
	}
}
