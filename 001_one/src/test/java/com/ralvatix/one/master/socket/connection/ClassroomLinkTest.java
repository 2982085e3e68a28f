package com.ralvatix.one.master.socket.connection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.BuzzerLeaderboardActivity;
import com.ralvatix.one.master.pulse.PulseActivity;
import com.ralvatix.one.master.selfevaluation.SendDataToServerService;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MoniterStudentService;
import com.ralvatix.one.master.student.QuizActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SteadyStateCommunicationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.teacher.TeacherStandIn;

/** The classroom link: the demo student on the home screen, the teacher stand-in on 127.0.0.2. */
public class ClassroomLinkTest extends ClassroomTestSupport {

	@Test
	public void theInvitationJoinsTheClassAndTheTeacherEndsIt() throws Exception {
		teacher.udp(DEVICE, "invT@@900@@Meera"); // an invitation the app can't read
		teacher.udp(DEVICE, "invT@@900@@Meera@@" + TEACHER + "@@eleven");
		invite();
		assertEquals("invS@@501@@Asha@@" + DEVICE, received(TeacherStandIn.INVITATION_ANSWER_PORT, "invS"));
		assertEquals(1, teacher.received(TeacherStandIn.INVITATION_ANSWER_PORT).size());
		assertEquals(11, HomeScreen.sessionID);
		assertEquals(1, Utilities.isTeacherConnected(home));

		teacher.endClass(DEVICE);
		waitFor(() -> classConnected().equals("Not connected"));
		assertEquals(0, Utilities.isTeacherConnected(home));
	}

	@Test
	public void lockDndPulseKillappAndForceDisconnectReachTheScreenInFront() throws Exception {
		invite();
		teacher.send(DEVICE, "LOCK:1");
		deliver(home);
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock.isShowing());
		assertEquals("true", Utilities.getLockStatus(home));
		teacher.send(DEVICE, "LOCK:2");
		deliver(home);
		assertFalse(lock.isShowing());
		assertEquals("false", Utilities.getLockStatus(home));

		teacher.send(DEVICE, "DND:1");
		deliver(home);
		assertEquals("true", Utilities.getDNDStatus(home));
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 5, 5);
		assertSame(lock, ShadowDialog.getLatestDialog()); // no hand raise while the teacher is in DND
		teacher.send(DEVICE, "DND:0");
		deliver(home);
		assertEquals("false", Utilities.getDNDStatus(home));

		// locked, then a pulse: the unlock reaches the pulse in front, and the home screen shows it when it is back
		teacher.send(DEVICE, "LOCK:1");
		deliver(home);
		teacher.send(DEVICE, "pulse@@7@@Are you following?");
		deliver(home);
		PulseActivity pulse = follow(PulseActivity.class);
		teacher.send(DEVICE, "LOCK:2");
		deliver(pulse);
		clickText(pulse, "Yes");
		assertEquals("pulseanswer@@7@@Yes@@501", received(TeacherStandIn.COMMAND_PORT, "pulseanswer"));
		new android.app.Instrumentation().callActivityOnResume(home); // back in front
		assertFalse(lock.isShowing());

		teacher.send(DEVICE, "killapp");
		waitFor(() -> {
			try { // the app's socket thread may be broadcasting meanwhile
				return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
						.anyMatch(sent -> "CloseActivity".equals(sent.getAction()));
			} catch (java.util.ConcurrentModificationException busy) {
				return false;
			}
		});

		teacher.send(DEVICE, "force_dis");
		deliver(home);
		waitFor(() -> classConnected().equals("Not connected"));
	}

	@Test
	public void handRaiseFromTheHomeMenuReachesTheTeacher() throws Exception {
		invite();
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 5, 5);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("handraise@@501@@Asha Rao", received(TeacherStandIn.COMMAND_PORT, "handraise"));
	}

	@Test
	public void aSharedFileIsStoredWithItsNotesAndACutTransferIsNot() throws Exception {
		invite();
		byte[] book = "%PDF-1.4 shared by the teacher".getBytes(StandardCharsets.UTF_8);
		String notes = "[{\"contentID\":401,\"contentType\":\"pdf\",\"contentName\":\"fractions.pdf\",\"message\":\"Read page 2\","
				+ "\"pageNo\":\"2\",\"location_X\":\"10\",\"location_Y\":\"20\",\"cratedBy\":\"Meera\"}]";
		shareFile(book, "401", "Fractions", "fractions.pdf", notes);
		File stored = new File(ParamDefaults.CONTENTDIRECOTY + "501/fractions.pdf");
		waitFor(() -> stored.isFile() && bookNames().contains("Fractions") && HomeScreen.masterDB.getStickyNotes("fractions.pdf").size() > 0);
		assertArrayEquals(book, Files.readAllBytes(stored.toPath()));
		assertEquals("Read page 2", HomeScreen.masterDB.getStickyNotes("fractions.pdf").get(0).getMessage());

		// the teacher's transfer stops short: nothing is stored, and opening it ends in the app's alert
		teacher.serve(TeacherStandIn.FILE_PORT, "%PDF-1.4 cut".getBytes(StandardCharsets.UTF_8));
		teacher.send(DEVICE, "file@@" + (book.length + 100) + "@@" + sharedRow("402", "Decimals", "decimals.pdf") + "@@");
		Thread.sleep(1000);
		assertFalse(new File(ParamDefaults.CONTENTDIRECOTY + "501/decimals.pdf").exists());
		teacher.send(DEVICE, "pdf:1:decimals.pdf:1:0");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the home screen's alert comes 50 ms after
			return ShadowDialog.getLatestDialog().isShowing()
					&& shows(ShadowDialog.getLatestDialog().getWindow(), "The shared file is incomplete or missing.");
		});
		assertFalse(bookNames().contains("Decimals"));
	}

	private String bookNames() {
		StringBuilder names = new StringBuilder();
		Cursor books = home.getContentResolver().query(ParamDefaults.CONTENT_URI, ParamDefaults.contentTableValues,
				"content_type_id = 1 AND vaporize <> 'T'", null, null);
		if (books.moveToFirst())
			do
				names.append(books.getString(1)).append(';');
			while (books.moveToNext());
		books.close();
		return names.toString();
	}

	@Test
	public void theQuizBuzzerAnswersAndTheLeaderboardShowsTheRanks() throws Exception {
		invite();
		teacher.send(DEVICE, "sart_quiz@1@42");
		QuizActivity quiz = follow(QuizActivity.class);
		quiz.findViewById(R.id.buzzerViewButton).performClick();
		assertEquals("buzzerRes@@42@@501", received(TeacherStandIn.COMMAND_PORT, "buzzerRes"));
		teacher.send(DEVICE, "sart_quiz@2@43"); // the next question while the buzzer is open: it buzzes again
		deliver(quiz);
		shadowOf((View) quiz.findViewById(R.id.buzzerViewButton)).checkedPerformClick();
		waitFor(() -> teacher.received(TeacherStandIn.COMMAND_PORT).stream().filter(sent -> sent.startsWith("buzzerRes")).count() == 2);
		teacher.send(DEVICE, "stop_quiz");
		deliver(quiz);
		assertTrue(quiz.isFinishing());

		teacher.send(DEVICE, "{\"command\":\"LeaderBoard\",\"BuzzerUserdetails\":[{\"Student_Name\":\"Ravi\",\"Score\":\"30\",\"Rank\":\"1\"},"
				+ "{\"Student_Name\":\"Asha\",\"Score\":\"20\",\"Rank\":\"2\"}]}");
		BuzzerLeaderboardActivity board = follow(BuzzerLeaderboardActivity.class);
		assertEquals("Ravi", ((TextView) board.findViewById(R.id.student_name_buzzer_1)).getText().toString());
		assertEquals("Asha", ((TextView) board.findViewById(R.id.student_name_buzzer_2)).getText().toString());
	}

	@Test
	public void aContentNamedByIdIsDownloadedFromThePortal() throws Exception {
		invite();
		teacher.send(DEVICE, "content@@999"); // the portal has no such content
		teacher.send(DEVICE, "content@@301");
		waitFor(() -> "Download completed".equals(lastToast()));
		assertTrue(new File(ParamDefaults.CONTENTDIRECOTY + "501/light_and_shadow.pdf").isFile());
		assertTrue(new File(ParamDefaults.CONTENTDIRECOTY + "501/light_and_shadow.png").isFile());
		assertEquals("Light and Shadow;", bookNames()); // and nothing for the unknown id
	}

	@Test
	public void violationsAreStoredAndReachTheTeacher() throws Exception {
		invite();
		// the steady-state app tells ONE that another home launcher was chosen (MSG_SAY_HELLO_NO_HOME)
		IBinder link = Robolectric.buildService(SteadyStateCommunicationService.class).create().get().onBind(new Intent());
		new Messenger(link).send(Message.obtain(null, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(received(TeacherStandIn.VIOLATION_PORT, "appLockViolation@@77@@Home launcher changed").length() > 0);
		home.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, HomeScreen.masterDB.getAllViolation().size());

		// the student leaves the app during the session: the watchdog reports it and brings the app back
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnStop(home);
		ServiceController<MoniterStudentService> watchdog = Robolectric.buildService(MoniterStudentService.class).create();
		received(TeacherStandIn.VIOLATION_PORT, "appLockViolation@@77@@Leaving from ONE app");
		assertNotNull(nextStarted(HomeScreen.class));
		teacher.endClass(DEVICE);
		waitFor(() -> !HomeScreen.smsp.getSpIsTeacherConnected());
		watchdog.destroy();
	}

	@Test
	public void whenTheNetworkComesBackTheListenersStartAgainAndAnswersAreSent() throws Exception {
		Field listener = ServerSocketThread.class.getDeclaredField("serverSocketThread");
		listener.setAccessible(true);
		Thread lost = (Thread) listener.get(null);
		Field socket = ServerSocketThread.class.getDeclaredField("serverSocket");
		socket.setAccessible(true);
		((java.net.ServerSocket) socket.get(lost)).close(); // the network went away with the listener
		lost.join(5000);

		home.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HomeScreen.mTaskHandler.hasMessages(218)); // the home screen is refreshed
		assertNotNull(nextStartedService(SendDataToServerService.class));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertNotSame(lost, listener.get(null));
		invite();
		assertEquals(11, HomeScreen.sessionID);
	}
}
