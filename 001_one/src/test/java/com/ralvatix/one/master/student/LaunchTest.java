package com.ralvatix.one.master.student;

import static org.junit.Assert.*;

import com.ralvatix.one.OneTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends OneTestSupport {

	private static void launch() throws Exception {
		assertTrue(Robolectric.buildActivity(LauncherActivty.class).setup().get().isFinishing());
		Robolectric.buildActivity(SplashScreen.class, nextStarted(SplashScreen.class)).setup();
	}

	@Test
	public void withNobodyLoggedInTheAppOpensTheLoginScreen() throws Exception {
		launch();
		assertNotNull(follow(LoginActivity.class).findViewById(R.id.username));
	}

	@Test
	public void withAStoredSessionTheAppOpensTheHomeScreen() throws Exception {
		logIn("asha", "asha123");
		launch();
		assertTrue(nextStarted(HomeScreen.class).getBooleanExtra("autoLuanch", false));
	}
}
