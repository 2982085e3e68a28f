package com.ralvatix.one.master.task;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.ralvatix.one.OneTestSupport;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetDBVersionTaskTest extends OneTestSupport {

	private HomeScreen home;
	private MasterDB db;

	/** The student on the home screen, once its own version check at its start is done and cleared. */
	@Before
	public void logInAndClearTheFirstCheck() throws Exception {
		home = logIn("asha", "asha123");
		db = MasterDB.getInstance(home);
		waitFor(() -> db.getNotificaton("content_sync") == 1);
		db.deleteNotification("content_sync");
	}

	@Test
	public void whatThePortalPublishesAfterTheLastSyncIsNotedForTheHomeScreen() throws Exception {
		ShadowToast.reset();
		HomeScreen.mTaskHandler.sendEmptyMessage(230); // the notification screen's "Sync now"
		waitFor(() -> "Content sync completed".equals(lastToast()));
		GetDBVersionTask same = new GetDBVersionTask(home, "501");
		same.execute();
		waitFor(() -> same.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(0, db.getNotificaton("content_sync"));

		portal.withdraw(501, "contents", "311");
		TextView badge = (TextView) home.findViewById(R.id.txt_notification);
		badge.setText("");
		new GetDBVersionTask(home, "501").execute();
		// stored, then HomeScreen is told (223) and shows the notification
		waitFor(() -> badge.getText().length() > 0);
		assertEquals(4, (int) SessionManager.getInstance(home).getSpDbVersion());
		assertEquals(1, db.getNotificaton("content_sync"));
		assertEquals("1 notifications", badge.getText().toString());
	}
}
