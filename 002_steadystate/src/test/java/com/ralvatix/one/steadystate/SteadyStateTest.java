package com.ralvatix.one.steadystate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ralvatix.one.steadystate.receiver.SteadyStateDeviceAdminReceiver;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class SteadyStateTest {

	static final String ONE = "com.ralvatix.one.master.student";

	private ServiceController<OneScommunicationService> service;

	private static Field acraApplication() throws Exception {
		Field app = ACRA.class.getDeclaredField("mApplication");
		app.setAccessible(true);
		return app;
	}

	@After
	public void tearDown() throws Exception {
		// the monitor's Timer and ACRA's single init outlive a test in the same JVM
		if (service != null) {
			Field timer = OneScommunicationService.class.getDeclaredField("timer");
			timer.setAccessible(true);
			((Timer) timer.get(service.get())).cancel();
			OneScommunicationService.isMonitorAppStarted = false;
		}
		acraApplication().set(null, null);
	}

	@Test
	public void launcherStartsOneLoginAndFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		Intent launched = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(ONE, ONE + ".LoginActivity"), launched.getComponent());
		assertFalse(launched.getBooleanExtra("autoLuanch", true));
		assertTrue(launched.getBooleanExtra("launchMdmOneSteadyState", false));
		assertTrue(launched.hasExtra("keyGuardEnabledOrNot"));
		assertEquals(OneScommunicationService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceKeepsOneInFrontAndLocksTheDeviceWhenOneIsMdm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// ONE's SteadyStateCommunicationService, as seen from this app: it records what it is sent
		final List<Integer> toOne = new ArrayList<>();
		Messenger one = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				toOne.add(msg.what);
			}
		});
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(ONE, ONE + ".SteadyStateCommunicationService"), one.getBinder());
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, SteadyStateDeviceAdminReceiver.class));

		service = Robolectric.buildService(OneScommunicationService.class).create().startCommand(0, 1);

		// the monitor's thread may ask for the HOME chooser (below) before the login is started, or after
		Intent started = shadowOf(app).getNextStartedActivity();
		Intent home = started.hasCategory(Intent.CATEGORY_HOME) ? started : null;
		if (home != null)
			started = shadowOf(app).getNextStartedActivity();
		assertEquals(ONE + ".LoginActivity", started.getComponent().getClassName());
		Intent bound = shadowOf(app).getNextStartedService();
		assertEquals(ONE + ".SteadyStateCommunicationService", bound.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, (int) toOne.get(0)); // hello, while this app is not the default launcher

		// the monitor asks for the HOME chooser with the fake launcher enabled for a moment
		for (int i = 0; i < 100 && home == null; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.hasCategory(Intent.CATEGORY_HOME)) {
				home = next;
			} else if (next == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull(home);
		// the monitor's thread disables it again right after starting the chooser
		ComponentName fakeLauncher = new ComponentName(app, FakeLauncherActivity.class);
		for (int i = 0; i < 100 && app.getPackageManager().getComponentEnabledSetting(fakeLauncher)
				!= PackageManager.COMPONENT_ENABLED_STATE_DEFAULT; i++)
			Thread.sleep(10);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(fakeLauncher));

		// ONE answers that the device is managed: the PIN is set once the device admin is active
		Message reply = Message.obtain(null, OneScommunicationService.IS_MDM);
		Bundle data = new Bundle();
		data.putString("isMdm", "Y");
		reply.setData(data);
		new Messenger(service.get().onBind(null)).send(reply);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

		assertEquals("Y", app.getSharedPreferences("SteadyStatePrefs", 0).getString("isMdm", null));
		assertEquals("458263", shadowOf(dpm).getLastSetPassword());
	}

	@Test
	public void applicationStartsCrashReports() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SteadyState);
		assertEquals(RuntimeEnvironment.getApplication(), acraApplication().get(null));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
	}
}
