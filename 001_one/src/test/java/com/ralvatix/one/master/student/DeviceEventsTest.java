package com.ralvatix.one.master.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.ralvatix.one.OneTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What Android tells the app of the device, through the app's receivers: it booted, the student unlocked it. */
public class DeviceEventsTest extends OneTestSupport {

	/** Android's broadcast; what the app started for it, besides what was started before. */
	private static Intent broadcast(HomeScreen home, String action) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		home.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void afterABootAManagedDeviceOpensTheAppAndAnUnmanagedOneDoesNot() throws Exception {
		HomeScreen home = logIn("asha", "asha123"); // the school's devices are not managed (mdm "N")
		new Instrumentation().callActivityOnPause(home); // after the boot the app is not in front
		assertNull(broadcast(home, Intent.ACTION_BOOT_COMPLETED));

		// the school manages its devices from now on: the content sync brings that
		JSONObject school = portalData("501/master.json").getJSONArray("institution_data").getJSONObject(0)
				.getJSONArray("institution").getJSONObject(0);
		portal.publish(501, "institution", school.put("mdm", "Y"));
		HomeScreen.mTaskHandler.sendEmptyMessage(230); // the notification screen's "Sync now"
		waitFor(() -> "Content sync completed".equals(lastToast()));
		assertEquals("Y", SessionManager.getInstance(home).getSpMdm());
		Intent relaunch = broadcast(home, Intent.ACTION_BOOT_COMPLETED);
		assertEquals(HomeScreen.class.getName(), relaunch.getComponent().getClassName());
	}

	@Test
	public void unlockingTheDeviceOpensTheLoginAndIsStoredAsAViolation() throws Exception {
		HomeScreen home = logIn("asha", "asha123");
		Intent login = broadcast(home, Intent.ACTION_USER_PRESENT);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, HomeScreen.masterDB.getAllViolation().size());
		assertTrue(HomeScreen.masterDB.getAllViolation().get(0).contains("PIN unlocked manually !"));
	}
}
