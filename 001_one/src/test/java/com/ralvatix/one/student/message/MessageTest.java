package com.ralvatix.one.student.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.webkit.WebView;

import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.socket.connection.ServerSocketThread;
import com.ralvatix.one.master.student.R;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubs.teacher.TeacherStandIn;

/** Messages from the teacher (stand-in 900 "Meera", staff "Meera Iyer" of the demo student's school). */
public class MessageTest extends ClassroomTestSupport {

	/** What the page asks of the app, through its bridge. */
	private static String page(String method, String param) throws Exception {
		return MessageActivity.JSInterface.JSBridge(method, param);
	}

	@Test
	public void aTeachersMessageIsListedUnderTheTeacherAcknowledgedAndDeleted() throws Exception {
		invite();
		try (Socket stranger = new Socket()) { // another host of the network, not the teacher who invited the device
			stranger.bind(new InetSocketAddress("127.0.0.3", 0));
			stranger.connect(new InetSocketAddress(DEVICE, ServerSocketThread.PORT));
			stranger.getOutputStream().write("msg@@54@@Forged@@No test today\r".getBytes(StandardCharsets.UTF_8));
		}
		teacher.send(DEVICE, "msg@@55@@Homework@@Read chapter 3");
		MessageActivity messages = follow(MessageActivity.class);
		assertFalse(page("selectTeacher", "900").contains("Forged"));
		assertEquals("file:///android_asset/app/messaging.html", shadowOf((WebView) messages.findViewById(R.id.view)).getLastLoadedUrl());
		assertEquals("900@*@*Meera Iyer", page("getAllTeachers", ""));
		assertEquals("7A", page("getCSDetails", ""));
		String[] message = page("selectTeacher", "900").split("@\\*@\\*");
		assertEquals("Homework", message[4]);
		assertEquals("Read chapter 3", message[5]);

		page("tickMessage", message[0]);
		page("acknowledgeSelectedMessages", "");
		assertEquals("2:msgsts@55@5@2@900@" + DEVICE, received(TeacherStandIn.COMMAND_PORT, "2:msgsts"));
		page("selectTeacher", "900"); // the page lists them again
		assertTrue(page("selectMessages", "true:akw").contains("@*@*2@*@*checked@*@*")); // acknowledged, and selected as such

		page("selectMessages", "true:all");
		page("deleteSelectedMessages", "");
		assertEquals("", page("selectTeacher", "900"));

		// locked here, unlocked while the home screen is in front, back here, and locked again
		teacher.send(DEVICE, "LOCK:1");
		deliver(messages);
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(messages);
		host.callActivityOnResume(home);
		teacher.send(DEVICE, "LOCK:2");
		deliver(home);
		host.callActivityOnPause(home);
		host.callActivityOnResume(messages);
		assertFalse(messages.mLockDialog != null && messages.mLockDialog.isShowing());
		teacher.send(DEVICE, "LOCK:1");
		deliver(messages);
		assertTrue(messages.mLockDialog.isShowing());
	}
}
