package com.ralvatix.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.LauncherActivty;
import com.ralvatix.one.master.student.LoginActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.teacher.TeacherStandIn;

/**
 * The start of the student app here (README): Robolectric plays the device and the portal
 * stand-in holds the demo students (src/test/resources/portal). It launches LauncherActivty and
 * prints each screen the app opens; the user name and password given as -Duser / -Dpassword
 * (default: the demo student asha / asha123) are typed into the login screen. With
 * -Dteacher="cmd;cmd;…" the teacher stand-in (on 127.0.0.2) then invites the student and sends
 * those commands one by one; the start prints each screen the app opens and what the teacher gets.
 * Not part of the test run: mvn -q test -pl stubs,001_one -Dtest=StartOne
 */
public class StartOne extends OneTestSupport {

	@Test
	public void start() throws Exception {
		print(Robolectric.buildActivity(LauncherActivty.class).setup().get());
		print(follow(SplashScreen.class));
		LoginActivity login = follow(LoginActivity.class);
		print(login);
		type(login, R.id.username, System.getProperty("user", "asha"));
		type(login, R.id.password, System.getProperty("password", "asha123"));
		System.out.println("login pressed");
		click(login, R.id.login);
		Intent next = waitFor(() -> login.isFinishing() || lastToast() != null
				? shadowOf(login).peekNextStartedActivity() == null ? new Intent() : shadowOf(login).peekNextStartedActivity()
				: null);
		if (next.getComponent() == null) {
			System.out.println("stays on the login screen: " + lastToast());
			return;
		}
		HomeScreen home = follow(HomeScreen.class);
		print(home);
		if (System.getProperty("teacher") != null)
			teach(home, System.getProperty("teacher").split(";"));
	}

	private static void teach(HomeScreen home, String[] commands) throws Exception {
		TeacherStandIn teacher = new TeacherStandIn("127.0.0.2", 900, "Meera");
		teacher.start();
		try {
			teacher.invite(DEVICE, 11);
			waitFor(() -> HomeScreen.smsp.getSpIsTeacherConnected());
			print(home);
			Map<String, Activity> open = new HashMap<String, Activity>();
			open.put(HomeScreen.class.getName(), home);
			for (String command : commands) {
				System.out.println("teacher sends: " + command);
				teacher.send(DEVICE, command);
				for (int i = 0; i < 6; i++) {
					Thread.sleep(500);
					shadowOf(Looper.getMainLooper()).idle();
				}
				Intent opened;
				while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (opened.getComponent() == null)
						continue;
					Activity screen = open.get(opened.getComponent().getClassName());
					if (screen != null && !screen.isFinishing()) {
						deliver(screen, opened);
					} else {
						screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
						open.put(opened.getComponent().getClassName(), screen);
					}
					print(screen);
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					StringBuilder text = new StringBuilder();
					collect(dialog.getWindow().getDecorView(), text);
					System.out.println("dialog:" + text);
				}
				if (lastToast() != null)
					System.out.println("toast: " + lastToast());
			}
			for (int port : new int[] { TeacherStandIn.INVITATION_ANSWER_PORT, TeacherStandIn.COMMAND_PORT, TeacherStandIn.VIOLATION_PORT })
				for (String message : teacher.received(port))
					System.out.println("teacher gets on " + port + ": " + message);
		} finally {
			teacher.stop();
		}
	}

	private static void print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : "") + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}
}
