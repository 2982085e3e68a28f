package com.ralvatix.one;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import stubs.teacher.TeacherStandIn;

/** The demo student (asha, portal user 501) on the home screen, and the teacher stand-in (900 "Meera") on 127.0.0.2. */
public abstract class ClassroomTestSupport extends OneTestSupport {

	public static final String TEACHER = "127.0.0.2";
	protected TeacherStandIn teacher;
	protected HomeScreen home;

	@Before
	public void joinTheClass() throws Exception {
		teacher = new TeacherStandIn(TEACHER, 900, "Meera");
		teacher.start();
		home = logIn("asha", "asha123");
	}

	@After
	public void stopTheTeacher() {
		teacher.stop();
	}

	/** The teacher invites the student into session 11, and the home screen shows the class. */
	protected void invite() throws Exception {
		teacher.invite(DEVICE, 11);
		waitFor(() -> classConnected().equals("Connected to class"));
	}

	protected String classConnected() {
		return ((TextView) home.findViewById(R.id.txt_class_connected)).getText().toString();
	}

	/** The teacher shares a file with the class: its bytes on TCP 2222, then the command with its content row and notes. */
	protected void shareFile(byte[] bytes, String id, String description, String fileName, String notes) throws Exception {
		teacher.serve(TeacherStandIn.FILE_PORT, bytes);
		teacher.send(DEVICE, "file@@" + bytes.length + "@@" + sharedRow(id, description, fileName) + "@@" + notes);
	}

	/** The content row the teacher's app sends with a shared file: the content, and its link to class instance 5. */
	protected static String sharedRow(String id, String description, String fileName) {
		return "{\"content_data\":{\"content_id\":\"" + id + "\",\"content_description\":\"" + description + "\",\"content_isbn\":\"\","
				+ "\"content_upc\":\"\",\"author\":\"Meera\",\"content_type_id\":\"1\",\"content_privilege\":\"public\","
				+ "\"content_catalog_type\":\"book\",\"subject_id\":\"1\",\"content_filename\":\"" + fileName + "\",\"keywords\":\"\","
				+ "\"institution_id\":\"1\",\"updated_at\":\"2026-12-01\",\"version\":\"1\",\"encryption_status\":\"F\","
				+ "\"content_coverpage_filename\":\"null\",\"encryption_salt\":\"\",\"vaporize\":\"F\"},"
				+ "\"content_class_instance_data\":{\"content_class_instance_id\":\"" + id + "\",\"content_id\":\"" + id
				+ "\",\"class_instance_id\":\"5\",\"institution_id\":\"1\",\"created_at\":\"2026-12-01\",\"updated_at\":\"2026-12-01\","
				+ "\"version\":\"1\",\"subject_id\":\"1\"}}";
	}

	/** The first message to the teacher's port that starts so, while the app runs; fails when none came. */
	protected String received(int port, String start) throws Exception {
		return waitFor(() -> teacher.received(port).stream().filter(message -> message.startsWith(start)).findFirst().orElse(null));
	}

	/** The teacher locks the screen, which shows the lock, then unlocks it, which takes the lock away. */
	protected void lockAndUnlock(Activity screen) throws Exception {
		teacher.send(DEVICE, "LOCK:1");
		deliver(screen);
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock.isShowing());
		teacher.send(DEVICE, "LOCK:2");
		deliver(screen);
		assertFalse(lock.isShowing());
	}
}
