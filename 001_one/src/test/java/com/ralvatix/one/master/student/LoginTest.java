package com.ralvatix.one.master.student;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.ralvatix.one.OneTestSupport;
import com.dfoe.one.master.utility.ParamDefaults;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class LoginTest extends OneTestSupport {

	private LoginActivity pressLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		click(login, R.id.login);
		return login;
	}

	@Test
	public void studentLogsInSyncsAndSeesTheHomeScreen() throws Exception {
		pressLogin("asha", "asha123");
		HomeScreen home = follow(HomeScreen.class);
		assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.txt_user_name)).getText().toString());
		SessionManager session = SessionManager.getInstance(home);
		assertEquals(501, session.getSpPortalUserId());
		assertTrue(session.getSpDownloadedMasterSync());
		assertTrue(new File(ParamDefaults.CONTENTDIRECOTY + "501/school_calendar.txt").length() > 0);
	}

	@Test
	public void wrongPasswordShowsThePortalsMessageAndStays() throws Exception {
		LoginActivity login = pressLogin("asha", "wrong1");
		waitFor(() -> lastToast());
		assertEquals("Invalid user name or password", lastToast());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.login).isEnabled());
		assertEquals(0, SessionManager.getInstance(login).getSpPortalUserId());
	}

	@Test
	public void emptyPasswordIsRefusedOnThePhone() throws Exception {
		LoginActivity login = pressLogin("asha", "");
		assertEquals("Please enter a valid password", lastToast());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}

	@Test
	public void firstTimePasswordIsSetThenHomeRunsTheMasterSync() throws Exception {
		LoginActivity login = pressLogin("ravi", "start1");
		Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_password) != null ? ShadowDialog.getLatestDialog() : null);
		type(dialog, R.id.et_password, "short");
		dialog.findViewById(R.id.password_submit).performClick();
		assertEquals("Please enter a valid password ! ", lastToast());
		type(dialog, R.id.et_password, "newpass1");
		dialog.findViewById(R.id.password_submit).performClick();
		waitFor(() -> login.isFinishing());
		assertFalse(SessionManager.getInstance(login).getSpDownloadedMasterSync());
		ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class, nextStarted(HomeScreen.class)).setup();
		// the sync done, HomeScreen (single task) is brought back with the student's data
		home.newIntent(nextStarted(HomeScreen.class));
		assertTrue(SessionManager.getInstance(home.get()).getSpDownloadedMasterSync());
		assertEquals("Ravi Kumar", ((TextView) home.get().findViewById(R.id.txt_user_name)).getText().toString());
	}
}
