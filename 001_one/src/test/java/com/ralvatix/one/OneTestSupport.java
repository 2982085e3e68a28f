package com.ralvatix.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubs.portal.PortalServer;

/**
 * What the device and the school give the app in these tests: a Wi-Fi network with storage,
 * the portal stand-in on this machine (port 80, reached through tools/hosts) holding the users
 * of src/test/resources/portal, and a fresh app state for each test. The app's tests extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OneTestSupport {

	/** The device's address on the classroom Wi-Fi. */
	public static final String DEVICE = "127.0.0.1";

	public static PortalServer portal;
	private static Path storage;

	@Before
	public void setUpDeviceAndPortal() throws Exception {
		setUpDevice();
	}

	@After
	public void tearDown() throws Exception {
		tearDownApp();
	}

	/** The device, and a portal with its users as in the test data. */
	public static void setUpDevice() throws Exception {
		if (portal != null)
			portal.stop();
		portal = new PortalServer(new File(OneTestSupport.class.getResource("/portal/users.json").toURI()).getParentFile(), 80);
		portal.start();
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// a device names its networks
		Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
		typeName.setAccessible(true);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			typeName.set(info, info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(DEVICE));
		shadowOf(wifiManager).setConnectionInfo(wifiInfo);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
		// a device lists the app's running task, with the screen in front on top
		((android.app.Application) context).registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
						.setTasks(java.util.Collections.singletonList(task));
			}
			public void onActivityCreated(Activity activity, android.os.Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		// a device keeps one external storage; the app reads its folders as constants and as paths
		if (storage == null)
			storage = Files.createTempDirectory("one-storage");
		else
			try (Stream<Path> files = Files.walk(storage)) {
				files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(storage)).forEach(path -> path.toFile().delete());
			}
		ShadowEnvironment.setExternalStorageDirectory(storage);
		// Retrofit answers on the main thread on a device (Dalvik): it decides so once, when it loads
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		Class.forName("retrofit2.Platform", true, OneTestSupport.class.getClassLoader());
		System.setProperty("java.vm.name", vm);
	}

	/** What outlives a test in the JVM (singletons, ACRA's single init). */
	public static void tearDownApp() throws Exception {
		// the app's tasks still running end with this test's portal, and their answers with this test's looper
		java.util.concurrent.FutureTask<Void> tasksDone = new java.util.concurrent.FutureTask<Void>(() -> null);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
		try {
			tasksDone.get(10, java.util.concurrent.TimeUnit.SECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
		}
		if (portal != null) {
			portal.stop();
			portal = null;
		}
		reset(ACRA.class, "mApplication", null);
		reset(com.ralvatix.one.master.student.SessionManager.class, "sessionMgrObj", null);
		reset(com.ralvatix.one.master.contentprovider.db.MasterDB.class, "masterDB", null);
		reset(com.ralvatix.one.master.student.RegistrationActivity.class, "registeredEmailId", "");
		reset(com.ralvatix.one.master.student.HomeScreen.class, "current", null);
		reset(com.ralvatix.one.master.student.HomeScreen.class, "student", null);
		reset(com.ralvatix.one.master.student.HomeScreen.class, "checkInternetReceiver", null);
		reset(com.ralvatix.one.master.student.HomeScreen.class, "sessionID", 0);
		reset(com.ralvatix.one.remoteservice.ForwordMsgToReaderActivities.class, "forwordMsgToReaderActivitiesObj", null);
		for (String count : new String[] { "resumed", "paused", "started", "stopped", "frontActivity" })
			reset(com.ralvatix.one.master.student.MyLifeCycleHandler.class, count, count.equals("frontActivity") ? null : 0);
		com.ralvatix.one.master.student.HomeScreen.Content_sync_type = "A";
		com.ralvatix.one.master.selfevaluation.SelfEvaluationTestActivity.smsp = null;
		com.ralvatix.one.master.student.MasterSApplication.mDrawingList.clear();
		com.ralvatix.one.master.studentData.ExamQueue.exams.clear();
		com.ralvatix.one.master.student.MasterSApplication.examGoingOn = false;
		com.ralvatix.one.master.student.MasterSApplication.appVisible = false;
		com.ralvatix.one.master.student.StartServiceAtBootReceiver.isAppStarted = false;
		com.ralvatix.one.master.student.MasterSApplication.messageReciviedWhenExam = "";
		com.ralvatix.one.master.student.MasterSApplication.quesList = null;
		com.ralvatix.one.master.student.MasterSApplication.examDetailList = null;
		com.ralvatix.one.master.student.MasterSApplication.selectedAnsString = null;
		com.ralvatix.one.master.student.MasterSApplication.quesIndex = 0;
		com.ralvatix.one.master.student.MasterSApplication.examDuration = 0;
		com.ralvatix.one.master.rtc.RTCUtilities.participantConnections.clear();
		com.ralvatix.one.master.rtc.RTCUtilities.setLocalTeacherId("0");
		com.ralvatix.one.master.projection.ChromeCast.mChromeCast = null;
		com.ralvatix.one.master.projection.ChromeCast.mSelectedDevice = null;
		com.ralvatix.one.master.student.HomeScreen.mIsPlaying = com.ralvatix.one.master.student.HomeScreen.isProjectorConnected = false;
		com.ralvatix.one.master.student.HomeScreen.isProjectionAllowed = com.ralvatix.one.master.student.HomeScreen.isProjectionRequestActive = false;
		reset(com.ralvatix.one.master.rtc.WebRtcClient.class, "instance", null);
		com.ralvatix.one.master.rtc.RTCUtilities.convenorId = com.ralvatix.one.master.rtc.RTCUtilities.initialConvenorId = "0";
		com.ralvatix.one.master.rtc.RTCUtilities.routingTable.clear();
		com.ralvatix.one.master.rtc.RtcService.remoteVideoTrackList.clear();
		com.ralvatix.one.master.student.HomeScreen.isRemoteTeacher = -1;
		reset(androidx.mediarouter.media.MediaRouter.class, "sGlobal", null);
		com.ralvatix.one.master.student.MasterSApplication.aboveLollipoporNot = 0;
		com.ralvatix.one.master.student.ContentActivity.playModeProjector = false;
	}

	protected static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds: the app's tasks finish on other threads. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The next screen the app opened, started as Android would start it. */
	public static <A extends Activity> A follow(Class<A> screen) throws Exception {
		return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
	}

	/** The next intent the app started for that screen. */
	public static Intent nextStarted(Class<? extends Activity> screen) throws Exception {
		return waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())))
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next;
		});
	}

	/** A student logged in through the login screen, on the home screen after the master sync. */
	public static com.ralvatix.one.master.student.HomeScreen logIn(String user, String password) throws Exception {
		org.robolectric.android.controller.ActivityController<com.ralvatix.one.master.student.LoginActivity> controller = Robolectric
				.buildActivity(com.ralvatix.one.master.student.LoginActivity.class).setup();
		com.ralvatix.one.master.student.LoginActivity login = controller.get();
		type(login, com.ralvatix.one.master.student.R.id.username, user);
		type(login, com.ralvatix.one.master.student.R.id.password, password);
		click(login, com.ralvatix.one.master.student.R.id.login);
		com.ralvatix.one.master.student.HomeScreen home = follow(com.ralvatix.one.master.student.HomeScreen.class);
		if (login.isFinishing())
			controller.pause().stop(); // as Android does with a finished screen
		return home;
	}

	/** The next intent the app started for a screen that is open, delivered to it as to a single-top screen. */
	public static void deliver(Activity screen) throws Exception {
		deliver(screen, nextStarted(screen.getClass()));
	}

	public static void deliver(Activity screen, Intent intent) throws Exception {
		java.lang.reflect.Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(screen, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void type(android.app.Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(android.app.Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of a screen that shows that text. */
	public static void clickText(Activity screen, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a window shows that text. */
	public static boolean shows(android.view.Window window, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		window.getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The next service the app started of that class; null if it started none. */
	public static Intent nextStartedService(Class<?> service) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (next != null && !next.getComponent().getClassName().equals(service.getName()))
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return next;
	}

	/** A view dragged onto another: the drop reaches the target's drag listener, as Android hands it on. */
	public static void drop(View dragged, View target) throws Exception {
		java.lang.reflect.Method handler = View.class.getDeclaredMethod("callDragEventHandler", android.view.DragEvent.class);
		handler.setAccessible(true);
		handler.invoke(target, android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, dragged, null,
				null, null, null, true));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The create-bin dialog that is open: a name under four letters is refused, then the name given is taken. */
	public static void nameTheNewBin(String tooShort, String name) {
		android.app.AlertDialog create = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		android.widget.EditText field = (android.widget.EditText) create.findViewById(com.ralvatix.one.master.student.R.id.folderName);
		field.setText(tooShort);
		create.findViewById(com.ralvatix.one.master.student.R.id.imageButtonBinCreationOk).performClick();
		org.junit.Assert.assertEquals("Please enter atleast 4 characters !", String.valueOf(field.getError()));
		field.setText(name);
		create.findViewById(com.ralvatix.one.master.student.R.id.imageButtonBinCreationOk).performClick();
	}

	/** A JSON file of the portal stand-in's test data, by its path under portal/ (e.g. "501/master.json"). */
	public static org.json.JSONObject portalData(String path) throws Exception {
		return new org.json.JSONObject(new String(Files.readAllBytes(new File(OneTestSupport.class.getResource("/portal/" + path)
				.toURI()).toPath()), java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
