package com.ralvatix.one.master.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvatix.one.ClassroomTestSupport;

import org.junit.Test;

/** The notification screen of the demo student, whose portal data asks for a content sync. */
public class NotificationTest extends ClassroomTestSupport {

	private static void swipe(ListView list, View row, float by) {
		float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + by / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + by, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x + by, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNotificationIsListedByCategorySwipedAwayAndTheHomeCountFollows() throws Exception {
		invite();
		TextView count = (TextView) home.findViewById(R.id.txt_notification);
		waitFor(() -> count.getText().toString().equals("1 notifications"));

		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 4, 4);
		NotificationActivity notifications = follow(NotificationActivity.class);
		teacher.send(DEVICE, "DND:1");
		deliver(notifications);
		assertEquals(View.VISIBLE, notifications.findViewById(R.id.common_top_bar_dnd_icon).getVisibility());
		ListView categories = (ListView) notifications.findViewById(R.id.listview_notification_category);
		assertEquals(2, categories.getAdapter().getCount()); // "All" and the content sync's
		assertEquals("All", categories.getAdapter().getItem(0));
		ListView list = (ListView) notifications.findViewById(R.id.listview_notifications);
		View row = list.getChildAt(0);
		assertEquals("Please do content sync", ((TextView) row.findViewById(R.id.textNotificationMessage)).getText().toString());
		swipe(list, row, 40); // too short: it stays
		assertEquals(1, list.getAdapter().getCount());
		swipe(list, row, list.getWidth() * 0.6f);
		assertNull(HomeScreen.masterDB.getAllNotificationsUsingCategory("All"));

		click(notifications, R.id.back_icon);
		new Instrumentation().callActivityOnResume(home); // the home screen comes back to the front
		assertEquals("", count.getText().toString());
	}
}
