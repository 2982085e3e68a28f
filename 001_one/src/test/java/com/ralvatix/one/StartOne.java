package com.ralvatix.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/**
 * The start of the student app here (README): Robolectric plays the device and the portal
 * stand-in holds the demo students (src/test/resources/portal). It launches LauncherActivty and
 * prints each screen the app opens; the user name and password given as -Duser / -Dpassword
 * (default: the demo student asha / asha123) are typed into the login screen.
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
		print(follow(HomeScreen.class));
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
