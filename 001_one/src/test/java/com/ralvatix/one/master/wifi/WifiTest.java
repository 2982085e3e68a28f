package com.ralvatix.one.master.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.student.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The classroom Wi-Fi of the demo student's room (Room 7A, ONE-7A), joined from the home screen. */
public class WifiTest extends ClassroomTestSupport {

	private WifiManager wifi;

	@Before
	public void seeTheAccessPoints() {
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** What the device's scan finds: access points by name, with WPA2. */
	private void scanFinds(String... ssids) {
		ScanResult[] found = new ScanResult[ssids.length];
		for (int i = 0; i < ssids.length; i++) {
			found[i] = new ScanResult();
			found[i].SSID = ssids[i];
			found[i].BSSID = "02:00:00:00:00:0" + i;
			found[i].capabilities = "[WPA2-PSK-CCMP][ESS]";
			found[i].level = -40;
		}
		shadowOf(wifi).setScanResults(Arrays.asList(found));
	}

	private ActivityController<WifiActivity> joinFromTheHomeScreen() {
		click(home, R.id.txt_class_connected);
		Intent join = shadowOf(home).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(WifiActivity.class, join).setup();
	}

	@Test
	public void theRoomsNetworkIsJoinedAndNamedOnTheHomeScreen() throws Exception {
		scanFinds("Library", "ONE-7A");
		ActivityController<WifiActivity> screen = joinFromTheHomeScreen();
		assertEquals("Room 7A", classConnected());
		WifiConfiguration joined = wifi.getConfiguredNetworks().stream().filter(c -> c.SSID.equals("\"ONE-7A\"")).findFirst().get();
		assertEquals("\"classroom\"", joined.preSharedKey);
		// the device is connected: the screen closes with its result code
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertEquals(102, shadowOf(screen.get()).getResultCode());
	}

	@Test
	public void withoutTheRoomsNetworkAnotherIsChosenAndAWrongPasswordIsAskedAgain() throws Exception {
		scanFinds("Library");
		ActivityController<WifiActivity> screen = joinFromTheHomeScreen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // it retries, two seconds apart
		assertEquals("Classroom Access Point ONE-7A is not available", lastToast());
		assertEquals("Choose room", classConnected());
		// the device's scan reaches the list
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView devices = (ListView) list.findViewById(R.id.devices);
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		Dialog password = ShadowDialog.getLatestDialog();
		assertEquals("Library", ((TextView) password.findViewById(R.id.ssid)).getText().toString());
		type(password, R.id.password, "wrong");
		click(password, R.id.connect);
		// the access point refuses the password: the supplicant goes back to inactive
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.INACTIVE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WiFi authentication problem.",
				((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.status)).getText().toString());
		assertNotSame(password, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the password is asked again
	}
}
