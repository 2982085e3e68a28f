package com.ralvatix.one.master.student;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvatix.one.OneTestSupport;
import com.ralvatix.one.master.selfevaluation.TestsActivity;
import com.ralvatix.one.student.whiteboard.WorkBrowsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

public class HomeScreenTest extends OneTestSupport {

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	@Test
	public void homeShowsTheStudentAndSessionsAndLeadsToTheOtherScreens() throws Exception {
		HomeScreen home = logIn("asha", "asha123");
		assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.txt_user_name)).getText().toString());
		GridView sessions = (GridView) home.findViewById(R.id.SessionListView);
		assertEquals(1, sessions.getAdapter().getCount());
		assertEquals("Maths 7A", ((com.ralvatix.one.master.studentData.SessionIdNamePojo) sessions.getAdapter().getItem(0)).getSessionName());

		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		List<Class<? extends Activity>> screens = Arrays.asList(ContentActivity.class, TestsActivity.class, WorkBrowsActivity.class, BuzzerActivity.class,
				NotificationActivity.class);
		for (int i = 0; i < screens.size(); i++) {
			menu.performItemClick(null, i, i);
			assertEquals(screens.get(i).getName(), nextStarted(screens.get(i)).getComponent().getClassName());
		}
		menu.performItemClick(null, 8, 8);
		assertNotNull(nextStarted(UserProfile.class));
	}

	@Test
	public void profileShowsTheStudentAndExitClosesTheApp() throws Exception {
		HomeScreen home = logIn("asha", "asha123");
		home.findViewById(R.id.user_img).performClick();
		UserProfile profile = follow(UserProfile.class);
		assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.txt_student_name)).getText().toString().trim());
		click(profile, R.id.exit_layout);
		assertTrue(profile.isFinishing());
		assertTrue(home.isFinishing());
		assertTrue(HomeScreen.geninueRelease);
	}

	@Test
	public void logoutEndsTheAppAndTheSameStudentLogsInAgainToTheirHome() throws Exception {
		HomeScreen home = logIn("asha", "asha123");
		Intent intent = new Intent(home, UserProfile.class);
		UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
		click(profile, R.id.logout_layout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// the app ends its process with System.exit(0); the test JVM stays
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			confirm.findViewById(R.id.btn_OverWrite).performClick();
			fail("the app did not exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		}
		System.setSecurityManager(null);
		SessionManager session = SessionManager.getInstance(profile);
		assertEquals(0, session.getSpPortalUserId());
		assertEquals("501", session.getSpPerviousUserID());

		// a new start of the app: its singletons are gone, and the same student logs in to their data, without a master sync
		reset(com.ralvatix.one.master.contentprovider.db.MasterDB.class, "masterDB", null);
		Robolectric.buildActivity(LauncherActivty.class).setup();
		Robolectric.buildActivity(SplashScreen.class, nextStarted(SplashScreen.class)).setup();
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.username, "asha");
		type(login, R.id.password, "asha123");
		click(login, R.id.login);
		home = follow(HomeScreen.class);
		assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals(77, session.getSpStaffOrStudent());
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 7, 7);
		Activity timetable = follow(com.ralvatix.one.timetable.TimetableActivity.class);
		assertTrue(new com.ralvatix.one.timetable.ScreenManager(timetable).timeTable("").contains("\"mon\":[\"Maths\",\"Science\""));
	}
}
