package com.ralvatix.one.timetable;

import android.app.Activity;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.timetable.parser.TimeTable;
import com.ralvatix.one.timetable.parser.TimeTableXMLparser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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
			method = ScreenManager.class.getDeclaredMethod("timeTable", String.class);
			TimetableActivity.JSInterface.RegisterMethod("timeTable", this, method);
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

	/**
	 * The student's time table from the file the master sync stores, as the page shows it:
	 * {"periods": ["9:00-9:45", …], "mon": [subjects…], …, "now": the current period}; "" when there is none.
	 */
	public String timeTable(String text) {
		File file = new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid + "/timetable_" + HomeScreen.smsp.getSpStaffOrStudent() + ".xml");
		TimeTable table = file.isFile() ? new TimeTableXMLparser(file.getPath(), act).getParsedData() : null;
		if (table == null)
			return "";
		JSONObject json = new JSONObject(table.allDaysSubjects);
		JSONArray periods = new JSONArray();
		for (int i = 0; i < table.startTime.size(); i++)
			periods.put(String.format(Locale.US, "%d:%02d-%d:%02d", table.startTime.get(i) / 60, table.startTime.get(i) % 60,
					table.endTime.get(i) / 60, table.endTime.get(i) % 60));
		Calendar now = Calendar.getInstance();
		try {
			json.put("periods", periods).put("now", table.getCurrentPeriod(new SimpleDateFormat("EEE", Locale.US).format(now.getTime()),
					now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
