package com.dfoe.one.master.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.projection.ProjectionVariables;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.socket.connection.SendMessageThread;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.ContentSync;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.student.UserProfile;
import com.ralvatix.one.student.whiteboard.WhiteBoardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: immersive mode, toasts and dialogs, the teacher link, the
 * do-not-disturb and lock states kept in the content provider, strings, files and logs.
 */
public class Utilities {

	private static final String TAG = "Utilities";

	public Utilities() {
	}

	/* Screen */

	public static void setSystemUiVisibility(View decorView) {
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public static void settingUpWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
	}

	public static void showToast(Context context, String message, int bgColor, int gravity, int x, int y) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(gravity, x, y);
		if (toast.getView() != null)
			toast.getView().setBackgroundColor(bgColor);
		toast.show();
	}

	public static void showToastWithCornerRadius(Context context, String message, int duration, int color) {
		Toast toast = Toast.makeText(context, message, duration);
		View view = toast.getView();
		if (view != null) {
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(25);
			background.setColor(color);
			view.setBackground(background);
		}
		toast.show();
	}

	public static Dialog getCustomDialog(Context context) {
		Dialog customDialog = new Dialog(context);
		setSystemUiVisibility(customDialog.getWindow().getDecorView());
		return customDialog;
	}

	public static void showNOSpaceAlertDialog(final Activity activity, String title, String message,
			final boolean finishActivity) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finishActivity)
							activity.finish();
					}
				}).show();
	}

	/** Asks to raise the hand; yes sends it to the teacher of the session. */
	public static void showHandRiseDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Raise hand").setMessage("Do you want to raise your hand?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = HomeScreen.student == null ? ""
								: HomeScreen.student.getStudentFirstName() + " " + HomeScreen.student.getStudentLastName();
						RTCUtilities.sendMessageToTeacher("handraise@@" + HomeScreen.portalUid + "@@" + name);
						Toast.makeText(activity, "Hand raised", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("No", null).show();
	}

	/** Opens the student's profile: name, logout and exit. */
	public static void showStudentProfileDialog(Activity activity) {
		activity.startActivity(new Intent(activity, UserProfile.class));
	}

	/** Replaces one of Typeface's default faces (e.g. "SERIF") with a font from the assets. */
	public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
		try {
			Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
			Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
			defaultFontTypefaceField.setAccessible(true);
			defaultFontTypefaceField.set(null, customFontTypeface);
		} catch (Exception e) {
			Log.w(TAG, "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
		}
	}

	public static void deleteCache(Context context) {
		try {
			deleteDir(context.getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				if (!deleteDir(new File(dir, child)))
					return false;
			}
		}
		return dir != null && dir.delete();
	}

	/* Device */

	/** Screen mirroring needs Lollipop, and is off on the devices the portal lists as exceptions. */
	public static boolean isVersionAboveL(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MasterSApplication.aboveLollipoporNot != 2
				&& !SessionManager.getInstance(context).isBlockedDevice();
	}

	public static boolean isAndroidVersionAboveM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isRemoteDisplaying() {
		return CastRemoteDisplayLocalService.getInstance() != null;
	}

	@SuppressWarnings("deprecation")
	public static boolean hasWIFI(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
		for (NetworkInfo info : networkInfos) {
			if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected())
				return true;
		}
		return false;
	}

	/** True when the package is installed at the given version or newer. */
	public static boolean isPackageExisted(String targetPackage, int versionCode, Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(targetPackage, 0);
			return info.versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Brings ONE back to the front in MDM mode, to the screen the student was on. */
	public static void launchMasterApplication(Context context, String isMdm, boolean autoLuanch) {
		if (!"Y".equalsIgnoreCase(isMdm) || MasterSApplication.appVisible || MasterSApplication.examGoingOn)
			return;
		Intent intent;
		if (HomeScreen.className.equals(ContentActivity.class.getSimpleName())) {
			intent = new Intent(context, ContentActivity.class);
		} else if (HomeScreen.className.equals("WhiteBoard")) {
			intent = new Intent(context, WhiteBoardActivity.class);
		} else {
			intent = new Intent(context, HomeScreen.class);
			intent.putExtra("autoLuanch", autoLuanch);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/** True while a home-launcher violation is already reported and not yet cleared. */
	public boolean isDoViolationCheckOrNot() {
		return HomeScreen.smsp != null && HomeScreen.smsp.getSpViolatedStudentChangeHome();
	}

	/* Teacher link */

	public static void sendProjectionStatus(Activity activity, boolean status) {
		HomeScreen.isProjectionResultSent = true;
		RTCUtilities.sendMessageToTeacher("projectionStatus@@" + HomeScreen.portalUid + "@@" + status);
	}

	public static void sendProjectionRequestMessage(Activity activity) {
		HomeScreen.isProjectionRequestActive = true;
		HomeScreen.isProjectionResultSent = false;
		RTCUtilities.sendMessageToTeacher("projectionRequest@@" + HomeScreen.portalUid);
		Toast.makeText(activity, "Projection request sent to the teacher", Toast.LENGTH_SHORT).show();
	}

	/** Asks the system's consent to capture the screen (as the content screen does), to cast it to this device. */
	public static void askProjectionConsent(Activity activity, CastDevice device) {
		ProjectionVariables.mSelectedDevice = device;
		activity.startActivityForResult(((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
				.createScreenCaptureIntent(), 100);
	}

	/** The consent's answer (request 100): kept for PresentationService, and the device chosen is cast to. */
	public static void projectionConsentGiven(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			ProjectionVariables.mProjectionData = data;
			ProjectionVariables.metrics = activity.getResources().getDisplayMetrics();
			ChromeCast.getInstance(activity.getApplicationContext()).setSelectedDevice(ProjectionVariables.mSelectedDevice);
		}
	}

	/** Lists the cast devices found; choosing one starts the projection for that screen. */
	public static void openDeviceListDialog(final Activity activity, int callerActivity, final ChromeCast chromeCast) {
		chromeCast.setCallerActivity(activity, callerActivity);
		chromeCast.getCurrentRoutesAndAddToList();
		final Dialog dialog = getCustomDialog(activity);
		dialog.setTitle("Select a device");
		ListView list = new ListView(activity);
		list.setAdapter(chromeCast.getAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chromeCast.getMediaRouter().selectRoute(chromeCast.getRouteinfos().get(position));
				dialog.dismiss();
			}
		});
		if (chromeCast.getRouteinfos().isEmpty()) {
			TextView empty = new TextView(activity);
			empty.setText("No device found");
			empty.setGravity(Gravity.CENTER);
			dialog.setContentView(empty);
		} else {
			dialog.setContentView(list);
		}
		dialog.show();
	}

	public static void sendMessegeToTeacherThread(int teacherId, String message) {
		RTCUtilities.executorService1.execute(new SendMessageThread(String.valueOf(teacherId), message, ""));
	}

	/** The status column of the teacher_connection table: 0 when no teacher is connected. */
	public static int isTeacherConnected(Context context) {
		int status = 0;
		Cursor cursor = context.getContentResolver().query(ParamDefaults.TEACHER_CONNECTION_TABLE_URI,
				new String[] { "status" }, null, null, null);
		if (cursor != null) {
			// MasterDB's queries come back on their first row
			if (cursor.moveToFirst())
				do
					status = cursor.getInt(0);
				while (cursor.moveToNext());
			cursor.close();
		}
		return status;
	}

	public static String getDNDStatus(Context context) {
		return getStatus(context, ParamDefaults.DND_STATUS_URI);
	}

	public static String getLockStatus(Context context) {
		return getStatus(context, ParamDefaults.LOCK_STATUS_URI);
	}

	private static String getStatus(Context context, android.net.Uri uri) {
		String value = "false";
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "status" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				do
					value = cursor.getString(0);
				while (cursor.moveToNext());
			cursor.close();
		}
		return value;
	}

	public static boolean processDND(Activity activity) {
		return getDNDStatus(activity).equalsIgnoreCase("true");
	}

	public static void startContentSync(Activity activity, int studentId, boolean teacherConnected) {
		if (teacherConnected) {
			Toast.makeText(activity, "Content sync is not allowed during a session", Toast.LENGTH_LONG).show();
			return;
		}
		new ContentSync(activity, String.valueOf(studentId)).execute();
	}

	/* Strings and data */

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String makePlaceholders(int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++)
			sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}

	public static String makeCapitalLetter(String text) {
		if (text == null || text.length() == 0)
			return text;
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}

	public static String makeLowerLetter(String text) {
		if (text == null || text.length() == 0)
			return text;
		return text.substring(0, 1).toLowerCase(Locale.getDefault()) + text.substring(1);
	}

	/** A name of letters, digits and spaces, with at least one letter or digit. */
	public static boolean checkNameAndSpace(String name) {
		return name != null && name.matches("[a-zA-Z0-9 ]*[a-zA-Z0-9][a-zA-Z0-9 ]*");
	}

	public static boolean checkListWithString(ArrayList<String> list, String name) {
		for (String item : list) {
			if (item.trim().equalsIgnoreCase(name.trim()))
				return true;
		}
		return false;
	}

	public static String encryptToMD5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String convertFileSizeToMB(int bytes) {
		return String.format(Locale.US, "%.2f MB", bytes / (1024f * 1024f));
	}

	/**
	 * A Wi-Fi router without internet answers with its own login page (D-Link and the like):
	 * only a JSON body counts as the server's answer.
	 */
	public static boolean dLinkResponseCodeHandle(String body, boolean status) {
		if (!status || body == null)
			return false;
		String trimmed = body.trim();
		return trimmed.startsWith("{") || trimmed.startsWith("[");
	}

	/** Points the question images, stored as capture/img/…, at the downloaded files. */
	public static String changeImgPath(String html) {
		if (html == null)
			return null;
		return html.replace("capture/img/", "file://" + ParamDefaults.QUESTION_DIRECTORY);
	}

	public static String appendFontColorExam(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	public static String appendCorrectAnswer(String text) {
		return "<div style=\"background-color:#8BC34A;padding:4px;\">" + text + "</div>";
	}

	public static String appendWrongAnswer(String text) {
		return "<div style=\"background-color:#F44336;padding:4px;\">" + text + "</div>";
	}

	public static String appendDefaultAnswer(String text) {
		return "<div style=\"padding:4px;\">" + text + "</div>";
	}

	/** A bitmap of an image file, or a thumbnail of a video file. */
	public static Bitmap creatBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		return bitmap;
	}

	/** Gives each class instance's time table file the student's name. */
	public static void renameTimeTable(JSONArray classInstances, String studentId) {
		renameListedFiles(classInstances, "timetable_filename", "timetable_" + studentId + ".xml");
	}

	/** Gives the institution's calendar file the student's name. */
	public static void renameCalendar(JSONArray institutions, String studentId) {
		renameListedFiles(institutions, "calendar_filename", "calendar_" + studentId + ".xml");
	}

	private static void renameListedFiles(JSONArray rows, String field, String newName) {
		if (rows == null)
			return;
		// the session the login made: the first master sync runs before the home screen holds it
		File dir = new File(ParamDefaults.CONTENTDIRECOTY + SessionManager.getInstance(null).getSpPortalUserId());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			String name = row == null ? "" : row.optString(field, "");
			File file = new File(dir, name);
			if (name.length() > 0 && file.isFile())
				file.renameTo(new File(dir, newName));
		}
	}

	public static void unZipFileForContentAndMaster(File zip, File targetDirectory) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(targetDirectory, entry.getName());
				String targetPath = targetDirectory.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
					throw new IOException("Zip entry outside the target directory: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1)
						out.write(buffer, 0, count);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/* Logs under /DFOE/logs */

	public static void writeMessageInTxt(String message) {
		CreateLogFileAndAppendData(Environment.getExternalStorageDirectory() + "/DFOE/logs/log.txt", message);
	}

	public static void writeMessageForMasterInTxt(String message) {
		CreateLogFileAndAppendData(Environment.getExternalStorageDirectory() + "/DFOE/logs/master_log.txt", message);
	}

	public static void CreateLogFileAndAppendData(String path, String text) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file, true);
			writer.append(getTime()).append(" ").append(text).append("\n");
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "log " + path, e);
		}
	}
}
