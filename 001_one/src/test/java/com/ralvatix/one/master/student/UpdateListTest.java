package com.ralvatix.one.master.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.ralvatix.one.OneTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The update list, started as its code reads it (extra "apks"): nothing in the app sends that list yet. */
public class UpdateListTest extends OneTestSupport {

	private static DisplayAvailableUpdates open(JSONArray apks) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayAvailableUpdates.class).putExtra("apks", apks.toString());
		return Robolectric.buildActivity(DisplayAvailableUpdates.class, intent).setup().get();
	}

	/** The device installs a package at that version, as its store does. */
	private static void install(String name, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionCode = version;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void eachUpdateIsOfferedUntilAllAreInstalledAndAnEmptyListCloses() throws Exception {
		install("com.ralvatix.steadystate", 1);
		DisplayAvailableUpdates updates = open(new JSONArray()
				.put(new JSONObject().put("application_package_name", "com.ralvatix.steadystate").put("application_package_version", "2"))
				.put(new JSONObject().put("application_package_name", "com.example.atlas").put("application_package_version", "3")));
		ListView list = (ListView) updates.findViewById(R.id.ou_listview);
		assertEquals(2, list.getAdapter().getCount());

		LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
		assertEquals("com.ralvatix.steadystate  2", ((TextView) row.getChildAt(0)).getText().toString());
		row.getChildAt(1).performClick();
		Intent store = shadowOf(updates).getNextStartedActivityForResult().intent;
		assertEquals("market://details?id=com.ralvatix.steadystate", store.getDataString());
		install("com.ralvatix.steadystate", 2);
		shadowOf(updates).receiveResult(store, Activity.RESULT_OK, null);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(updates.isFinishing());

		install("com.example.atlas", 3);
		shadowOf(updates).receiveResult(store, Activity.RESULT_OK, null);
		assertEquals("Upgrade completed successfully....!!", lastToast());
		assertTrue(updates.isFinishing());

		DisplayAvailableUpdates current = open(new JSONArray());
		assertEquals("The latest software is already installed...!", lastToast());
		assertTrue(current.isFinishing());
	}
}
