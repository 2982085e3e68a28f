package com.ralvatix.one.steadystate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the steady-state app here (README): Robolectric plays the device. It launches
 * MainActivity, starts the service it asks for, as Android would, and prints what each opens.
 * Not part of the test run: mvn -q test -pl 002_steadystate -Dtest=StartSteadyState
 */
@RunWith(RobolectricTestRunner.class)
public class StartSteadyState {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("screen: " + main.getClass().getName() + (main.isFinishing() ? " (finished)" : ""));
		print(app);
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("starts: " + service.getComponent().getClassName());
		// ONE is another app, not installed on this Robolectric device: its service does not bind
		shadowOf(app).declareComponentUnbindable(new ComponentName("com.ralvatix.one.master.student",
				"com.ralvatix.one.master.student.SteadyStateCommunicationService"));
		Robolectric.buildService(OneScommunicationService.class, service).create().startCommand(0, 1);
		// the service's monitor runs on its Timer's thread: wait for the HOME chooser it opens
		for (int i = 0; i < 100 && !print(app); i++)
			Thread.sleep(50);
	}

	/** Prints the screens opened so far; true once the HOME chooser is among them. */
	private static boolean print(Application app) {
		boolean home = false;
		Intent opened;
		while ((opened = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("opens: " + opened + " " + opened.getExtras());
			home |= opened.hasCategory(Intent.CATEGORY_HOME);
		}
		return home;
	}
}
