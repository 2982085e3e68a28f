/*
 * Shows a timetable page bundled with the app in a WebView, and can cover it with a teacher lock
 * dialog that cannot be cancelled. The lock state comes from two places: intents with the action
 * "customAction", read in onStart and onNewIntent, and the "status" column of a content provider,
 * read on every onResume. The static webview, context and handler are set in onCreate and used by
 * the static checkBattery. That method posts battery_handler, which sends the battery state into
 * the page's JavaScript, so it must only be called after onCreate has run. The activity finishes
 * on a "CloseActivity" broadcast or the home button, and it ignores Back.
 */
package com.ralvatix.one.timetable;

import android.annotation.SuppressLint;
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

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.student.message.AndroidBridge;

public class TimetableActivity extends Activity {
	/**
	 * Static so battery_handler can reach it; each onCreate reassigns it, so the most recently
	 * created activity's view receives the battery updates.
	 */
	static WebView webview;
	ProgressBar progressBar;
	private ImageButton imageButtonHome;
	static Context context;
	static Handler handler;

	public static String Authority = "content://com.ralvatix.CustomContentProvider.master.student";

	public final static Uri LOCK_STATUS_URI = Uri.parse(Authority
			+ "/lock_status");
	/**
	 * Null while unlocked; non-null means the lock dialog is showing, which lets enableLockScreen
	 * avoid stacking a second dialog.
	 */
	public Dialog mLockDialog;

	static AndroidBridge JSInterface = null;
	ScreenManager mScreenmanager;
	private SharedPreferences studentPrefs;

	/**
	 * Registered in onCreate and unregistered in onDestroy; any broadcast with the action
	 * "CloseActivity" closes this screen.
	 */
	private BroadcastReceiver mCloseActivityReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish(); // finish the activity
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		studentPrefs = getSharedPreferences("masterprefs",
				Activity.MODE_PRIVATE);
		// A missing "mdm" preference returns "error", which is treated the same as any value other
		// than "Y".
		if (studentPrefs.getString("mdm", "error").equalsIgnoreCase("Y")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		setContentView(R.layout.timetable);
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		webview = (WebView) findViewById(R.id.view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		imageButtonHome = (ImageButton) findViewById(R.id.imageButtonHome);
		context = this;
		JSInterface = new AndroidBridge();
		mScreenmanager = new ScreenManager(this);
		handler = new Handler();

		// A failed registration is swallowed so the rest of the WebView setup still runs.
		try {
			registerReceiver(mCloseActivityReciever, new IntentFilter(
					"CloseActivity"));
		} catch (Exception e) {
		}

		String databasePath;
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setUseWideViewPort(false);
		webview.setFocusable(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setVerticalScrollbarOverlay(false);
		// Page scripts call the AndroidBridge methods through the global name "android".
		webview.addJavascriptInterface(JSInterface, "android");
		webview.setHorizontalScrollBarEnabled(false); // No Horizontal scroll
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // Cached contents are not used
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setAppCacheMaxSize(100);

		webview.getSettings().setDatabaseEnabled(true);
		// WebSQL data goes into the app-private "database" directory, so it persists across
		// launches even though the page cache is disabled.
		databasePath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webview.getSettings().setDatabasePath(databasePath);

		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setLightTouchEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		// Returning true consumes long presses, so the page gets no text selection or context
		// menu.
		webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		imageButtonHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Alerts become long toasts and are confirmed at once, so the page script continues
		// without waiting for a modal dialog.
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Toast.makeText(TimetableActivity.this, message,
						Toast.LENGTH_LONG).show();
				result.confirm();
				return true;

			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {

				// Any quota overflow raises the database quota to 5 * 1024 * 1024 = 5,242,880
				// bytes, whatever size was requested.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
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

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if ("file".equalsIgnoreCase(uri.getScheme())) {
					// Only the bundled timetable pages are loaded in this view
					if (url.startsWith("file:///android_asset/")
							&& !url.contains("..")) {
						view.loadUrl(url);
					}
				} else {
					// Pages outside the local timetable open in the system browser
					try {
						TimetableActivity.this.startActivity(new Intent(
								Intent.ACTION_VIEW, uri));
					} catch (Exception e) {
						Log.e("TimetableActivity", "cannot open " + url, e);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hidden after the first finished load and never shown again for later pages.
				progressBar.setVisibility(View.GONE);
			}
		});
		webview.loadUrl("file:///android_asset/app_timetable/timetable.html");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The launch intent stays attached to the activity, so renaming its action stops a later
		// onStart, such as a return from the background, from applying the same lock command
		// again.
		if ("customAction".equals(getIntent().getAction())) {
			processIntent(getIntent());
			getIntent().setAction("customActionFinished");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent() still returns the launch intent; commands that
		// arrive this way are handled only here.
		processIntent(intent);
	}

	/**
	 * Maps "force_dis" to "LOCK:2". "LOCK:1" shows the lock and "LOCK:2" dismisses it; any other
	 * message, including a null one, changes nothing. The result is always true.
	 */
	private boolean processIntent(Intent intent) {

		Log.i("LockLaunchActivity", "processIntent");
		if ("customAction".equals(intent.getAction())) {

			String message = intent.getStringExtra("message");
			if ("force_dis".equalsIgnoreCase(message)) {
				message = "LOCK:2";
			}
			if ("LOCK:1".equals(message)) {
				Log.i("Test", "LOCK:1");
				enableLockScreen();
			} else if ("LOCK:2".equals(message)) {
				Log.i("Test", "LOCK:2");
				if (mLockDialog != null) {
					mLockDialog.dismiss();
					mLockDialog = null;
				}
			}

		}
		return true;
	}

	/**
	 * Does nothing while a dialog already exists. The dialog is transparent, holds white 25sp
	 * text, and is not cancelable, so Back cannot close it; only processIntent or onResume can
	 * dismiss it.
	 */
	public void enableLockScreen() {

		try {
			Log.i("OneMasterS", "in TimetableActivity, enableLockScreen");
			if(mLockDialog != null)
				return;
			mLockDialog = new Dialog(this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TextView locktxtView = new TextView(this);
			locktxtView.setText(getResources().getString(
					R.string.device_is_locked_by_teacher));
			locktxtView.setTextSize(25);
			locktxtView.setTextColor(Color.WHITE);
			Utilities.setSystemUiVisibility(mLockDialog.getWindow().getDecorView());
			mLockDialog.setContentView(locktxtView);
			mLockDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mLockDialog.setCancelable(false);
			mLockDialog.show();
		} catch (Exception e) {
			Log.e("HomeScreen", "inTimetableActivity, enableLockScreen, error is "+e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		getWindow().getDecorView().setSystemUiVisibility(8);
		try {
			// The default "false" means an empty result unlocks. With several rows, the last row's
			// status wins.
			String lockstat = "false";
			Cursor cursor = getContentResolver().query(LOCK_STATUS_URI,
					new String[] { "status" }, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					lockstat = cursor.getString(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Only "true", in any letter case, locks; any other value dismisses an existing
			// dialog.
			if (lockstat.equalsIgnoreCase("true")) {
				enableLockScreen();
			} else {
				if (mLockDialog != null) {
					mLockDialog.dismiss();
					mLockDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			if (mCloseActivityReciever != null)
				unregisterReceiver(mCloseActivityReciever);
		} catch (Exception e) {
		}
		// Lets the page stop its own work before the WebView is torn down.
		webview.loadUrl("javascript: unloadThread()");
		super.onDestroy();
	}

	/**
	 * The tag is ignored. The runnable executes on the looper of the thread that ran onCreate, so
	 * callers need not be on the UI thread, but handler must already be set.
	 */
	public static void checkBattery(String tag) {
		handler.post(battery_handler);
	}

	static final Runnable battery_handler = new Runnable() {

		@Override
		public void run() {

			// Passing a null receiver returns the last sticky battery broadcast without
			// registering anything.
			Intent intent = context.getApplicationContext().registerReceiver(
					null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			// Are we charging / charged?
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// A charging device sends 'charge', a full one shows only a toast and leaves the page
			// unchanged, and any other state sends the level. For example, 57 becomes
			// battery_stats('57'), and -1 is sent when the level is missing.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				webview.loadUrl("javascript: battery_stats('charge')");
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				Toast.makeText(context, "Battery is Full.\nUnplug the Charger",
						Toast.LENGTH_LONG).show();
			} else
				webview.loadUrl("javascript: battery_stats('" + level + "')");

		}
	};
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");
 
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(0x00000002 | 0x00000004 | 0x00001000 | 0x00000400);
        }
        if (!hasFocus) {
        	try{
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
    }
	
	@Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
		// In mdm mode, both the down and up events of the power key are consumed after system
		// dialogs are closed; all other keys pass through normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER && studentPrefs.getString("mdm", "error").equalsIgnoreCase("Y")) {
			Log.i("","Dispath event power");
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
            return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
    }
	
	/**
	 * Back is ignored, so the only ways out are the home button and the "CloseActivity" broadcast.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

}
