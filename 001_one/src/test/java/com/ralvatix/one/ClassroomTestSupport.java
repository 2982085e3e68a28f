package com.ralvatix.one;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import org.junit.After;
import org.junit.Before;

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

	/** The first message to the teacher's port that starts so; fails when none came. */
	protected String received(int port, String start) throws Exception {
		String message = teacher.await(port, start, 10000);
		assertNotNull("the teacher got no " + start, message);
		return message;
	}
}
