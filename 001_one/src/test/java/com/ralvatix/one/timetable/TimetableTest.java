package com.ralvatix.one.timetable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.student.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The time table of the demo student, whose class's time table the master sync brought. */
public class TimetableTest extends ClassroomTestSupport {

	@Test
	public void theTimeTableShowsTheStudentsWeekTheBatteryAndTheLockAndGoesHome() throws Exception {
		invite();
		teacher.send(DEVICE, "LOCK:1");
		waitFor(() -> com.dfoe.one.master.utility.Utilities.getLockStatus(home).equals("true"));
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 7, 7);
		TimetableActivity timetable = follow(TimetableActivity.class); // a plain start, without an action
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // locked by the teacher

		WebView page = (WebView) timetable.findViewById(R.id.view);
		assertEquals("file:///android_asset/app_timetable/timetable.html", shadowOf(page).getLastLoadedUrl());
		// what the page asks the app for
		JSONObject week = new JSONObject(TimetableActivity.JSInterface.JSBridge("timeTable", ""));
		assertEquals("[\"9:00-9:45\",\"9:45-10:30\",\"10:30-11:00\",\"11:00-11:45\"]", week.getJSONArray("periods").toString());
		assertEquals("[\"Maths\",\"Science\",\"L\",\"English\"]", week.getJSONArray("mon").toString());
		assertFalse(week.has("sat"));
		// the device's battery, as Android keeps it
		timetable.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		TimetableActivity.JSInterface.JSBridge("battery_indication", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: battery_stats('80')", shadowOf(page).getLastLoadedUrl());
		TimetableActivity.JSInterface.JSBridge("homeClick", "");
		assertTrue(timetable.isFinishing());
	}
}
