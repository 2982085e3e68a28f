package com.ralvatix.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvatix.one.master.selfevaluation.SelfEvaluationActivity;
import com.ralvatix.one.master.selfevaluation.TestsActivity;
import com.ralvatix.one.master.socket.connection.BroadcastUtils;
import com.ralvatix.one.master.socket.connection.ServerSocketThread;
import com.ralvatix.one.master.student.BuzzerActivity;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.ForgotPasswordActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.LauncherActivty;
import com.ralvatix.one.master.student.LoginActivity;
import com.ralvatix.one.master.student.NotificationActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.RegistrationActivity;
import com.ralvatix.one.master.student.SplashScreen;
import com.ralvatix.one.master.student.UserProfile;
import com.ralvatix.one.master.wifi.WifiActivity;
import com.ralvatix.one.student.whiteboard.WorkBrowsActivity;
import com.ralvatix.one.timetable.TimetableActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The way in from the first screen, by touch, on a phone of 360 by 740 dp: each screen's controls
 * and texts have a size and lie on the screen, and each touch reaches the control it is aimed at.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest extends OneTestSupport {

	@Test
	public void everyScreenWithinThreeTouchesOfTheStartFitsAPhoneAndTakesTouches() throws Exception {
		Robolectric.buildActivity(LauncherActivty.class).setup();
		follow(SplashScreen.class);
		LoginActivity login = fits(follow(LoginActivity.class));
		touch(login.findViewById(R.id.forgetpassword));
		touch(fits(follow(ForgotPasswordActivity.class)).findViewById(R.id.backtologin));
		login = fits(follow(LoginActivity.class));
		touch(login.findViewById(R.id.signup));
		fits(follow(RegistrationActivity.class));
		touch(login.findViewById(R.id.username));
		type(login, R.id.username, "asha");
		touch(login.findViewById(R.id.password));
		type(login, R.id.password, "asha123");
		touch(login.findViewById(R.id.login));
		HomeScreen home = fits(follow(HomeScreen.class));
		Class<?>[] menu = { ContentActivity.class, TestsActivity.class, WorkBrowsActivity.class, BuzzerActivity.class,
				NotificationActivity.class, null, SelfEvaluationActivity.class, TimetableActivity.class, UserProfile.class };
		for (int item = 0; item < menu.length; item++) {
			touch(home.findViewById(R.id.menu_icon));
			fits(home);
			touch(((ViewGroup) home.findViewById(R.id.left_menu)).getChildAt(item));
			if (menu[item] == null)
				assertEquals("The teacher is not connected", lastToast());
			else
				fits(follow(menu[item].asSubclass(Activity.class)));
		}
		touch(home.findViewById(R.id.txt_class_connected));
		fits(follow(WifiActivity.class));
		touch(home.findViewById(R.id.session_details_layout));
		fits(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Native graphics give this test a sandbox of its own, as a second process on the device: the
	 * classroom listeners its home screen opened close with it, and leave their ports to the other tests' app.
	 */
	@After
	public void closeTheClassroomListeners() throws Exception {
		java.lang.reflect.Field field = HomeScreen.class.getDeclaredField("broadcastUtils");
		field.setAccessible(true);
		((BroadcastUtils) field.get(null)).releaseSockets();
		reset(HomeScreen.class, "broadcastUtils", null);
		field = ServerSocketThread.class.getDeclaredField("serverSocketThread");
		field.setAccessible(true);
		java.lang.reflect.Field socket = ServerSocketThread.class.getDeclaredField("serverSocket");
		socket.setAccessible(true);
		((java.net.ServerSocket) socket.get(field.get(null))).close();
	}

	private static <A extends Activity> A fits(A screen) throws Exception {
		frames(screen.getWindow().getDecorView());
		fits(screen.getWindow().getDecorView());
		return screen;
	}

	/** Some frames of the screen, drawn as a device draws them (animations, such as the drawer's, go on while drawn). */
	private static void frames(View root) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 25; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every control and text that shows has a size and lies on the screen. */
	private static void fits(View root) {
		Rect screen = new Rect();
		root.getWindowVisibleDisplayFrame(screen);
		check(root, screen);
	}

	private static void check(View view, Rect screen) {
		if (!view.isShown())
			return;
		if (view.hasOnClickListeners() || view instanceof TextView && ((TextView) view).length() > 0) {
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
			assertTrue(name(view) + " at " + place + " on " + screen, !place.isEmpty() && (screen.contains(place) || inList(view)));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				check(((ViewGroup) view).getChildAt(i), screen);
	}

	/** The view a touch there reaches: the topmost one under it, down to the view aimed at. */
	private static View under(View view, float x, float y, View aim) {
		if (view == aim || !(view instanceof ViewGroup))
			return view;
		for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
			View child = ((ViewGroup) view).getChildAt(i);
			int[] at = new int[2];
			child.getLocationInWindow(at);
			if (child.isShown() && x >= at[0] && y >= at[1] && x < at[0] + child.getWidth() && y < at[1] + child.getHeight())
				return under(child, x, y, aim);
		}
		return view;
	}

	/** In a list or a scrolling view, which shows the part that lies on the screen. */
	private static boolean inList(View view) {
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent())
			if (parent instanceof AdapterView || parent instanceof ScrollView)
				return true;
		return false;
	}

	/** A finger on the middle of the view, which no other view covers there: pressed, then let go. */
	private static void touch(View view) {
		frames(view.getRootView());
		assertTrue(name(view) + " shows", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		assertTrue(name(view) + " is reached by a touch", view == under(view.getRootView(), x, y, view));
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String name(View view) {
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}
}
