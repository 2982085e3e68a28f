package com.ralvatix.one.timetable;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * The time table page's calls into the app, registered on TimetableActivity's JavaScript bridge.
 */
public class ScreenManager {

	private final Activity act;

	public ScreenManager(Activity activity) {
		this.act = activity;
		try {
			Method method = ScreenManager.class.getDeclaredMethod("battery_indication", String.class);
			TimetableActivity.JSInterface.RegisterMethod("battery_indication", this, method);
			method = ScreenManager.class.getDeclaredMethod("homeClick", String.class);
			TimetableActivity.JSInterface.RegisterMethod("homeClick", this, method);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public String battery_indication(String text) {
		TimetableActivity.checkBattery(text);
		return "";
	}

	public String homeClick(String text) {
		act.finish();
		return "";
	}
}
