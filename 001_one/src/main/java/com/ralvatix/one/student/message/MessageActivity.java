/*
 * Hosts the student messaging screen: a full-screen WebView loads a bundled HTML page whose script
 * calls into Java through the AndroidBridge. onCreate fills static fields (the bridge, the
 * managers, the teacher map read from a content provider, the class code) that MessagingManager
 * reads while serving those calls. Intents with action customAction carry LOCK:1 and LOCK:2
 * commands that show or remove a non-cancellable lock dialog, and onResume reapplies the lock
 * state stored by a content provider. Broadcasts link the screen to a connection service and to a
 * close request.
 */
package com.ralvatix.one.student.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.NetworkUtils;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.userInfo.Teacher;

import java.util.HashMap;

public class MessageActivity extends Activity {
	/**
	 * Non-null while a lock overlay exists; enableLockScreen returns early while it is set, so the
	 * unlock paths set it back to null.
	 */
	public Dialog mLockDialog;
	/**
	 * LOCK_STATUS_URI is queried in onResume for its status column.
	 */
	public static String Authority = "content://com.ralvatix.CustomContentProvider.master.student";
	public static final Uri LOCK_STATUS_URI = Uri.parse(Authority + "/lock_status");

	ProgressBar progressBar;
	/**
	 * These fields are static so that the static battery runnable and MessagingManager, which
	 * holds no reference to an activity, can reach the screen; each onCreate overwrites them with
	 * the newest instance.
	 */
	static WebView webview;
	static Context context = null;
	static Handler handler = null;
	private SharedPreferences studentPrefs;

	/**
	 * These public statics are read by MessagingManager: mTeachers by getAllTeachers, classCode by
	 * getCSDetails, mScreenmanager.dh by selectTeacher and deleteSelectedMessages.
	 */
	public static HashMap<Integer, Teacher> mTeachers = null;
	public static String classCode = "";
	public static Teacher teacher = null;
	public static ScreenManager mScreenmanager = null;
	public static MessagingManager messagingManager = null;

	/* JS Interface bridge */
	static AndroidBridge JSInterface = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		studentPrefs = getSharedPreferences("masterprefs", Context.MODE_PRIVATE);
		// A missing mdm key yields "error", which leaves the show-when-locked flag off; only Y, in
		// any case, turns it on.
		String MDM_STUDENT_SWITCH = studentPrefs.getString("mdm", "error");
		if (MDM_STUDENT_SWITCH.equalsIgnoreCase("Y")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		Utilities.setSystemUiVisibility(this.getWindow().getDecorView());

		setContentView(R.layout.msg_message);

		Bundle extras = getIntent().getExtras();
		// If the extras exist but lack the key, Bundle.getString returns null and classCode
		// becomes null; with no extras at all, the previous static value is kept.
		if (extras != null) {
			classCode = extras.getString("student_classCode");
		}

		webview = (WebView) findViewById(R.id.view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// This must come before getTeacherDetailsFromMaster, which queries through the static
		// context.
		context = this;

		// The bridge must exist before the MessagingManager constructor runs, since it registers
		// its methods on MessageActivity.JSInterface; if it did not exist, registration would fail
		// inside that constructor's catch and the page would have no Java methods.
		JSInterface = new AndroidBridge();

		mScreenmanager = new ScreenManager(this);
		messagingManager = new MessagingManager();
		handler = new Handler();

		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(false);

		// JavaScript is required both for the bridge and for the javascript: URLs this class loads
		// to call page functions.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setUseWideViewPort(false);

		webview.setFocusable(false);

		webview.setVerticalScrollBarEnabled(false);
		webview.setVerticalScrollbarOverlay(false);

		// Bridges
		webview.addJavascriptInterface(JSInterface, "android");

		// cache
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setAppCacheMaxSize(100);
		webview.getSettings().setDatabaseEnabled(true);

		String databasePath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webview.getSettings().setDatabasePath(databasePath);
		webview.getSettings().setDomStorageEnabled(true);

		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);

		webview.getSettings().setLightTouchEnabled(true);

		// Returning true marks the long press as handled, so the WebView's default long-press
		// behaviour, such as text selection, does not start.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Together with the empty onBackPressed, this button is the only on-screen way out of the
		// activity.
		ImageButton home = (ImageButton) findViewById(R.id.imageButtonHome);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				Toast.makeText(MessageActivity.this, message, Toast.LENGTH_LONG)
						.show();
				// Confirming releases the script's alert call at once, so the page keeps running
				// while the text shows as a toast instead of a dialog.
				result.confirm();

				return true;
			}

			// Grants the same quota whatever size the page asks for.
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Fixed quota of 5 MB
				quotaUpdater.updateQuota(5242880L);
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {

			}
		});

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("file:///android_asset/app/")
						&& !url.contains("..")) {
					view.loadUrl(url);
					return true;
				}
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					MessageActivity.this.startActivity(viewIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Each finished page asks the connection service for its status without requesting
				// a connection; the reply arrives as a setConnection broadcast, which
				// UpdateConnection handles.
				sendConnectionStatusRequest(false);

				progressBar.setVisibility(View.GONE);

			}


		});

		// Data
		mTeachers = getTeacherDetailsFromMaster();

		// UI
		initGUI();

		IntentFilter intentActions = new IntentFilter();
		intentActions.addAction("com.ralvatix.one.reader.setConnection");

		try {
			// Both receivers are unregistered in onDestroy; a failure here is only printed, and
			// the activity stays open without them.
			registerReceiver(mCloseActivityReciever, new IntentFilter("CloseActivity"));
			registerReceiver(updateConnection, intentActions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reapplies immersive full-screen flags on every focus change from API 19 onward.
	 * setConnectionStatus also calls this with true just to reapply them.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus debug", "Focus changed !");
		View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= 19) {
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);

		}

		// When a system window takes focus, such as the notification shade,
		// ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close it.
		if (!hasFocus) {
			Log.d("Focus debug", "Lost focus !");

			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The launch intent is processed here once, then renamed to customActionFinished so that
		// later onStart calls, for example when returning from the background, do not replay the
		// same lock command.
		if (getIntent().getAction().equals("customAction")) {
			processIntent(getIntent());
			getIntent().setAction("customActionFinished");	
		}
	}

	protected void onResume() {
		super.onResume();
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(8);
		try {
			String deviceLockStatus = "false";

			// If any row exists, the last row's status wins; with no rows, "false" stays. A null
			// cursor or failed query throws into the outer catch and leaves the lock state
			// unchanged.
			Cursor cursor = getContentResolver().query(LOCK_STATUS_URI,
					new String[] { "status" }, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					deviceLockStatus = cursor.getString(0);
				} while (cursor.moveToNext());
			}
			cursor.close();

			// Any value other than "true" (ignoring case) dismisses the overlay and clears the
			// field, so the next lock command can build a new one.
			if (deviceLockStatus.equalsIgnoreCase("true")) {
				enableLockScreen();
			} else {
				try {
					if (mLockDialog != null && mLockDialog.isShowing())
						mLockDialog.dismiss();
					mLockDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Commands sent to a SINGLE_TOP instance arrive here rather than in onCreate or onStart.
		processIntent(intent);
	}

	private boolean processIntent(Intent intent) {
		if (intent.getAction().equals("customAction")) {
			String message = intent.getStringExtra("message");
			// This marks the activity's launch intent, not the argument, as finished, so a
			// following onStart does not process the launch command again.
			getIntent().setAction("customActionFinished");
			
			// force_dis, matched ignoring case, is handled as an unlock; LOCK:1 and LOCK:2 must
			// match exactly, and any other message changes nothing.
			if (message.equalsIgnoreCase("force_dis")) {
				message = "LOCK:2";
			}
			if (message.equals("LOCK:1")) { // enable
				Log.i("Test", "LOCK:1");
				enableLockScreen(); 
			} else if (message.equals("LOCK:2")) {// disable
				try {
					Log.i("Test", "LOCK:2");
					if (mLockDialog != null && mLockDialog.isShowing()) {
						mLockDialog.dismiss();
						mLockDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Shows a non-cancellable, transparent dialog with white warning text over the screen. Back
	 * presses and outside touches cannot close it; only LOCK:2, force_dis, or a non-true lock
	 * status seen in onResume remove it.
	 */
	public void enableLockScreen() {
		try {
			Log.i("OneMasterS","in MessageActivity, enableLockScreen");
			// A second LOCK:1 while the overlay exists does nothing.
			if (mLockDialog != null)
				return;

			mLockDialog = new Dialog(this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			TextView tvMessage = new TextView(this);
			tvMessage.setText(getResources().getString(R.string.device_is_locked_by_teacher));
			tvMessage.setTextSize(25);
			tvMessage.setTextColor(Color.WHITE);
			Utilities.setSystemUiVisibility(mLockDialog.getWindow().getDecorView());
			mLockDialog.setContentView(tvMessage);
			mLockDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mLockDialog.setCancelable(false);
			mLockDialog.show();
		} catch (Exception e) {
			Log.e("HomeScreen", "MessageActivity, enableLockScreen, error is " + e.toString());
			e.printStackTrace();
		}
	}

	public void initGUI() {

		// JS UI
		webview.loadUrl("file:///android_asset/app/messaging.html");
	}

	/**
	 * Builds the teacher map from two content-provider tables. The institution name is column 1 of
	 * the last institution row, or "" with none. Each staff row becomes a Teacher keyed by its
	 * 0-based row index. A last name stored as the text "null" is dropped, so ("Ann","Lee") gives
	 * "Ann Lee" and ("Ann","null") gives "Ann". There is no catch, so query failures propagate to
	 * onCreate; the finally block closes whichever cursors were opened.
	 */
	private HashMap<Integer, Teacher> getTeacherDetailsFromMaster() {
		Cursor cursor = null;
		Cursor cursor_institution = null;
		HashMap<Integer, Teacher> teachers = null;
		try {
			// Institution details
			cursor_institution = context.getContentResolver().query(
					ParamDefaults.INSTITUTION_TABLE_URI, null, null, null, null);

			cursor_institution.moveToFirst();
			String institution = "";
			while (!cursor_institution.isAfterLast()) {
				institution = cursor_institution.getString(1);
				cursor_institution.moveToNext();
			}
			cursor_institution.close();

			// Staff details
			cursor = context.getContentResolver().query(
					ParamDefaults.STAFF_TABLE_URI, new String[] { "first_name",
							"last_name", "staff_id", "photo_filename",
							"portal_user_id" }, null, null, null);
			cursor.moveToFirst();

			int cnt = 0;
			String teacherName = "";

			teachers = new HashMap<Integer, Teacher>();
			while (!cursor.isAfterLast()) {
				if (!cursor.getString(1).equals("null"))
					teacherName = cursor.getString(0) + " "
							+ cursor.getString(1);
				else
					teacherName = cursor.getString(0);

				teachers.put(cnt, new Teacher(teacherName, cursor.getInt(2),
						institution, cursor.getString(3), cursor.getString(4)));
				cnt++;

				cursor.moveToNext();
			}
			cursor.close();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor_institution != null) {
				cursor_institution.close();
			}
		}

		return teachers;
	}


	/**
	 * Sends an acknowledgement as one @-separated string: message 7 in class 3 from teacher 12
	 * becomes "2:msgsts@7@3@2@12@" followed by this device's IP address.
	 */
	public void acknowledgeTeacherMessage(int teacher_id, int class_id,
			int message_id) {
		String msgToAcknowledge = "2:msgsts@" + message_id + "@" + class_id
				+ "@2@" + teacher_id + "@"
				+ NetworkUtils.getIPAddress(true);
		RTCUtilities.sendMessageToTeacher(msgToAcknowledge);
	}

	/**
	 * The argument is ignored; posting to the handler made in onCreate runs the check on the main
	 * thread, where WebView calls must happen.
	 */
	public static void checkBattery(String unused) {
		handler.post(battery_handler);
	}
	static final Runnable battery_handler = new Runnable() {
		@Override
		public void run() {
			// Registering a null receiver for ACTION_BATTERY_CHANGED only returns the sticky
			// battery intent, without registering anything.
			Intent batteryIntent = context.getApplicationContext()
					.registerReceiver(null,
							new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			int level = batteryIntent.getIntExtra("level", -1);

			int plugged = batteryIntent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Charging sends 'charge'; full shows a toast and calls no page function; any other
			// status sends the level, so 57 becomes battery_stats('57'), and a missing level sends
			// '-1'.
			if (plugged == BatteryManager.BATTERY_STATUS_CHARGING) {// plugged
				webview.loadUrl("javascript: battery_stats('charge')");
			}
			else if (plugged == BatteryManager.BATTERY_STATUS_FULL)// plugged
				Toast.makeText(context, "Battery is Full.\nUnplug the Charger",Toast.LENGTH_LONG).show();
			else {
				webview.loadUrl("javascript: battery_stats('" + level + "')");
			}
		}
	};


	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws, so failures here are
		// swallowed to let teardown continue.
		try {
			if (updateConnection != null)
				unregisterReceiver(updateConnection);
			
			if (mCloseActivityReciever != null)
				unregisterReceiver(mCloseActivityReciever);

		} catch (Exception e) {
		}
		// The page is told to stop its work before the activity is destroyed.
		webview.loadUrl("javascript: unloadThread()");
		super.onDestroy();
	}

	/**
	 * Field initialisers run before onCreate, so both receivers exist when onCreate registers
	 * them.
	 */
	private BroadcastReceiver updateConnection = new UpdateConnection();

	private BroadcastReceiver mCloseActivityReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageActivity.this.finish();
		}
	};

	/**
	 * Broadcasts a getConnection request carrying the makeConnection flag; the answer is expected
	 * back as a setConnection broadcast.
	 */
	public void sendConnectionStatusRequest(boolean makeConnection) {
		Log.d("sendConnectionStatusRequest","sendConnectionStatusRequest :" + makeConnection);
		Intent i = new Intent();
		i.putExtra("makeConnection", makeConnection);

		i.setAction("com.ralvatix.one.reader.getConnection");

		sendBroadcast(i);
	}

	private class UpdateConnection extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean bool = intent.getBooleanExtra("status", false);
			setConnectionStatus(bool);
		}

	}

	/**
	 * The label comes from isClassTime: 1 shows connected, and any other value, including the 0
	 * returned on a failed query, shows disconnected. The WebView is updated on the UI thread, and
	 * the immersive flags are reapplied afterward.
	 */
	public void setConnectionStatus(final boolean bool) {
		runOnUiThread(new Runnable() {
			public void run() {
				int mode = isClassTime();
				if (mode == 1)
					webview.loadUrl("javascript: setConnectionStatus('connected')");
				else
					webview.loadUrl("javascript: setConnectionStatus('disconnected')");
				onWindowFocusChanged(true);
			}
		});
	}

	/**
	 * Returns the status column of the first row of the teacher-connection table; an empty table
	 * or failed query is caught and gives 0.
	 */
	private int isClassTime() {
		try {
			Cursor cur = this.getContentResolver().query(ParamDefaults.TEACHER_CONNECTION_TABLE, new String[] {"status"},
							null, null, null);

			cur.moveToFirst();
			int val = cur.getInt(0);
			cur.close();
			return val;
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();

		// The power key is consumed only when the mdm preference is Y, and system dialogs are
		// closed at the same time; in every other case the event goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_POWER) {
			String MDM_STUDENT_SWITCH = studentPrefs.getString("mdm", "error");
			if (MDM_STUDENT_SWITCH.equalsIgnoreCase("Y")) {
				Log.i("", "Dispath event power");

				Intent closeDialog = new Intent(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(closeDialog);

				return true; // return true to consume, false to passup event
				// Power button will open a dialog with off / restart
				// options.
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Left empty so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
