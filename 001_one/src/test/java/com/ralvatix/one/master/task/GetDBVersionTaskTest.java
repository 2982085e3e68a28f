package com.ralvatix.one.master.task;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.ralvatix.one.OneTestSupport;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import org.junit.Test;

public class GetDBVersionTaskTest extends OneTestSupport {

	@Test
	public void aNewerContentVersionIsNotedForTheHomeScreen() throws Exception {
		HomeScreen home = logIn("asha", "asha123");
		MasterDB db = MasterDB.getInstance(home);
		waitFor(() -> db.getNotificaton("content_sync") == 1); // the home screen's own check at its start
		db.deleteNotification("content_sync");
		TextView badge = (TextView) home.findViewById(R.id.txt_notification);
		badge.setText("");
		new GetDBVersionTask(home, "501").execute();
		// stored, then HomeScreen is told (223) and shows the notification
		waitFor(() -> badge.getText().length() > 0);
		assertEquals(3, (int) SessionManager.getInstance(home).getSpDbVersion());
		assertEquals(1, db.getNotificaton("content_sync"));
		assertEquals("1 notifications", badge.getText().toString());
	}

	@Test
	public void theSameVersionChangesNothing() throws Exception {
		HomeScreen home = logIn("asha", "asha123");
		MasterDB db = MasterDB.getInstance(home);
		waitFor(() -> db.getNotificaton("content_sync") == 1); // the home screen's own check at its start
		db.deleteNotification("content_sync");
		db.inertDBVersion(3);
		GetDBVersionTask task = new GetDBVersionTask(home, "501");
		task.execute();
		waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(0, db.getNotificaton("content_sync"));
	}
}
