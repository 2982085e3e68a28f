package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.VirtualDisplay;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.NetworkUtils;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.decrypter.FileDecrypterAsyncTask;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.RoomsPojo;
import com.ralvatix.one.master.gui.NavDrawerAdapter;
import com.ralvatix.one.master.gui.NavDrawerItem;
import com.ralvatix.one.master.pulse.PulseActivity;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.rtc.RtcService;
import com.ralvatix.one.master.rtc.WebRtcClient;
import com.ralvatix.one.master.selfevaluation.CheckInternetReceiver;
import com.ralvatix.one.master.selfevaluation.SelfEvaluationActivity;
import com.ralvatix.one.master.selfevaluation.TestsActivity;
import com.ralvatix.one.master.socket.connection.BroadcastMessageListener;
import com.ralvatix.one.master.socket.connection.BroadcastUtils;
import com.ralvatix.one.master.socket.connection.MultipleSocketServer;
import com.ralvatix.one.master.socket.connection.ServerSocketThread;
import com.ralvatix.one.master.studentData.RecentActivityDetails;
import com.ralvatix.one.master.studentData.SessionIdNamePojo;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.task.GetDBVersionTask;
import com.ralvatix.one.master.task.MasterSyncTask;
import com.ralvatix.one.master.utility.widgets.CustomSpinnerAdapterForRecentList;
import com.ralvatix.one.master.utility.widgets.CustomSpinnerAdapterForSessionList;
import com.ralvatix.one.master.wifi.WifiActivity;
import com.ralvatix.one.remoteservice.ForwordMsgToReaderActivities;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;
import com.ralvatix.one.student.whiteboard.WorkBrowsActivity;
import com.ralvatix.one.timetable.TimetableActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.socket.client.Socket;
import us.zoom.sdk.ZoomSDK;

/**
 * The main screen after login: the student, the sessions of the day and the recent activity,
 * the way to the other screens, and the classroom link (the teacher's broadcasts and commands).
 * Other parts reach it through its statics and its handler.
 */
public class HomeScreen extends Activity implements BroadcastMessageListener {

	private static final String TAG = "HomeScreen";

	public static Context mContext;
	public static MasterDB masterDB;
	public static SessionManager smsp;
	public static Student student;
	public static int portalUid, uid;
	public static int screenWidth, screenHeight;
	public static int sessionID = 0, classInstanceID = 0, teacherId = 0;
	public static int isRemoteTeacher = -1;
	public static String className = "";
	public static String Content_sync_type = "A";
	public static String sync = "";
	public static String Student_ref_id_entered = "";
	public static boolean mIsPlaying = false;
	public static boolean isProjectionRequestActive = false, isProjectionAllowed = false,
			isProjectionResultSent = false, isProjectorConnected = false;
	public static boolean geninueRelease = false, processRetainCalledOrNot = false;
	public static TextView textViewClassConnected;
	public static DfoeProgressDialog mDfoeWaitDialog;
	public static ZoomSDK mZoomSDK;
	public static VirtualDisplay mVirtualDisplay;
	public static Thread fileReceiverThread, fileZipExamReceiverThread;
	public static SocketIoClass socketIoClass;
	public static final Handler mTaskHandler = new TaskHandler();

	private static HomeScreen current;
	private static BroadcastUtils broadcastUtils;
	private static CheckInternetReceiver checkInternetReceiver;

	private GridView sessionListView;
	private ListView recentActivityListView;
	private TextView txtNotification;
	private CustomSpinnerAdapterForSessionList sessionAdapter;
	private CustomSpinnerAdapterForRecentList recentAdapter;
	private ArrayList<RecentActivityDetails> recentActivity = new ArrayList<RecentActivityDetails>();
	private Dialog lockDialog;

	/** Sends the app's messages to a remote teacher over the app's socket.io connection. */
	public static class SocketIoClass {
		private final Socket socket;

		public SocketIoClass(Socket socket) {
			this.socket = socket;
		}

		public void sendMessageToTeacher(String message) {
			if (socket.connected())
				socket.emit("message", message);
		}
	}

	public HomeScreen() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		mContext = this;
		geninueRelease = false;
		setContentView(R.layout.activity_home);
		Utilities.setSystemUiVisibility(getWindow().getDecorView());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		smsp = SessionManager.getInstance(getApplicationContext());
		masterDB = MasterDB.getInstance(this);
		portalUid = uid = smsp.getSpPortalUserId();
		mDfoeWaitDialog = new DfoeProgressDialog(this, "Please wait", R.layout.dfoe_progress_spinner, false);

		textViewClassConnected = (TextView) findViewById(R.id.txt_class_connected);
		textViewClassConnected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// joins the classroom's Wi-Fi, which WifiActivity names here
				List<RoomsPojo> rooms = masterDB.getAllRooms();
				if (rooms != null && !rooms.isEmpty() && !smsp.getSpIsTeacherConnected())
					startActivityForResult(new Intent(HomeScreen.this, WifiActivity.class).putExtra("fromAutoEnableClassRoom", true)
							.putExtra("Resultcode", 102).putExtra("ssid", rooms.get(0).getSsid())
							.putExtra("password", rooms.get(0).getPassword()), 102);
			}
		});
		txtNotification = (TextView) findViewById(R.id.txt_notification);
		sessionListView = (GridView) findViewById(R.id.SessionListView);
		recentActivityListView = (ListView) findViewById(R.id.recent_activity_listview);
		recentActivityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openRecent(recentActivity.get(position));
			}
		});
		findViewById(R.id.txt_clear_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				masterDB.clearAllRecentActivity("contents");
				refreshHomeData();
			}
		});
		setUpMenu();

		if (!smsp.getSpDownloadedMasterSync()) {
			mDfoeWaitDialog.setMessage("Downloading your data...");
			mDfoeWaitDialog.show();
			new MasterSyncTask(this, portalUid, smsp.getSpStaffOrStudent()).execute();
		} else {
			new GetDBVersionTask(this, String.valueOf(portalUid)).execute();
		}
		refreshHomeData();
		startClassroomLink();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (mDfoeWaitDialog != null && mDfoeWaitDialog.isShowing())
			mDfoeWaitDialog.dismiss();
		String message = intent.getStringExtra("message");
		if (message != null)
			processCommand(message);
		refreshHomeData();
	}

	/** A teacher's command while the home screen is in front (MultipleSocketServer hands it on). */
	private void processCommand(String message) {
		if (message.startsWith("pulse") || message.startsWith("contentpulse")) {
			startActivity(new Intent(this, PulseActivity.class).putExtra("message", message));
		} else if (message.startsWith("LOCK:1")) {
			if (lockDialog == null) {
				lockDialog = new Dialog(this);
				TextView label = new TextView(this);
				label.setText(R.string.device_is_locked_by_teacher);
				lockDialog.setContentView(label);
				lockDialog.setCancelable(false);
			}
			lockDialog.show();
		} else if ((message.startsWith("LOCK:2") || message.startsWith("force_dis")) && lockDialog != null) {
			lockDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		mContext = this;
		MasterSApplication.appVisible = true;
		className = "";
		String notification = MasterSApplication.getNotificationMessage();
		if (notification != null && notification.length() > 0) {
			new AlertDialog.Builder(this).setTitle("Notification").setMessage(notification)
					.setPositiveButton("OK", null).show();
			MasterSApplication.setNotificationMessage("");
		}
		showNotificationCount();
		processCommand(Utilities.getLockStatus(this).equalsIgnoreCase("true") ? "LOCK:1" : "LOCK:2");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MasterSApplication.appVisible = false;
	}

	@Override
	protected void onDestroy() {
		if (current == this)
			current = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// the home screen stays; exit is in the profile
	}

	private void setUpMenu() {
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView leftMenu = (ListView) findViewById(R.id.left_menu);
		final NavDrawerItem[] menu = new NavDrawerItem[] {
				new NavDrawerItem(android.R.drawable.ic_menu_agenda, "Content"),
				new NavDrawerItem(android.R.drawable.ic_menu_edit, "Tests"),
				new NavDrawerItem(android.R.drawable.ic_menu_gallery, "Whiteboard"),
				new NavDrawerItem(android.R.drawable.ic_menu_help, "Quiz"),
				new NavDrawerItem(android.R.drawable.ic_popup_reminder, "Notifications"),
				new NavDrawerItem(android.R.drawable.ic_menu_send, "Hand raise"),
				new NavDrawerItem(android.R.drawable.ic_menu_sort_by_size, "Self evaluation"),
				new NavDrawerItem(android.R.drawable.ic_menu_month, "Time table"),
				new NavDrawerItem(android.R.drawable.ic_menu_myplaces, "Profile") };
		leftMenu.setAdapter(new NavDrawerAdapter(this, R.layout.navdrawer_item, menu, smsp.getSpMdm()));
		leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawer(leftMenu);
				openMenuItem(position);
			}
		});
		findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(leftMenu);
			}
		});
		findViewById(R.id.user_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.showStudentProfileDialog(HomeScreen.this);
			}
		});
	}

	void openMenuItem(int position) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, ContentActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, TestsActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, WorkBrowsActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, BuzzerActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, NotificationActivity.class));
			break;
		case 5:
			if (Utilities.isTeacherConnected(this) == 0)
				Toast.makeText(this, R.string.teacher_not_connected, Toast.LENGTH_SHORT).show();
			else if (!Utilities.processDND(this))
				Utilities.showHandRiseDialog(this);
			break;
		case 6:
			startActivity(new Intent(this, SelfEvaluationActivity.class));
			break;
		case 7:
			startActivity(new Intent(this, TimetableActivity.class));
			break;
		default:
			Utilities.showStudentProfileDialog(this);
			break;
		}
	}

	/** Shows the student, the sessions and the recent activity as the database holds them. */
	void refreshHomeData() {
		portalUid = uid = smsp.getSpPortalUserId();
		student = masterDB.getStudentInfo(portalUid);
		classInstanceID = student.getClass_instance_id();
		String lastName = student.getStudentLastName() == null ? "" : student.getStudentLastName();
		((TextView) findViewById(R.id.txt_user_name)).setText(student.getStudentFirstName() + " " + lastName);
		File photo = new File(ParamDefaults.CONTENTDIRECOTY + portalUid + "/" + student.getStudent_photo());
		if (photo.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
			if (bitmap != null)
				((ImageView) findViewById(R.id.user_img)).setImageBitmap(bitmap);
		}

		ArrayList<SessionIdNamePojo> sessions = masterDB.getSessionDetailsForRtc();
		if (sessions == null)
			sessions = new ArrayList<SessionIdNamePojo>();
		for (int i = sessions.size() - 1; i >= 0; i--) {
			if (sessions.get(i).getSessionId() == 0)
				sessions.remove(i); // the "Session break" entry: no session to join
		}
		sessionAdapter = new CustomSpinnerAdapterForSessionList(this, sessions);
		sessionListView.setAdapter(sessionAdapter);

		recentActivity = masterDB.getRecentActivityDetails();
		if (recentActivity == null)
			recentActivity = new ArrayList<RecentActivityDetails>();
		recentAdapter = new CustomSpinnerAdapterForRecentList(this, recentActivity);
		recentActivityListView.setAdapter(recentAdapter);
		updateClassConnected();
		showNotificationCount();
	}

	/** Opens a content of the recent activity as the original home screen did (DemoUi). */
	private void openRecent(RecentActivityDetails recent) {
		String path = ParamDefaults.CONTENT_DIRECOTY + portalUid + "/" + recent.getContentName();
		ContentValues values = new ContentValues();
		values.put("recent_date_time", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		masterDB.updateDataToDB("contents", values, "content_id = " + recent.getContentId());
		if (recent.getContentType() == 1 && new File(path).exists())
			new FileDecrypterAsyncTask(this).execute(path, recent.getEncryptionStatus());
		else if (recent.getContentType() == 1)
			Toast.makeText(this, "Content Not Found", Toast.LENGTH_SHORT).show();
		else if (recent.getContentType() == 2)
			startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("filepath", path)
					.putExtra("fileName", recent.getContentName()));
	}

	private void showNotificationCount() {
		if (masterDB == null || txtNotification == null)
			return;
		int count = masterDB.getNotificaton("All");
		txtNotification.setText(count > 0 ? count + " notifications" : "");
	}

	private void updateClassConnected() {
		if (textViewClassConnected != null)
			textViewClassConnected.setText(smsp.getSpIsTeacherConnected() ? "Connected to class" : "Not connected");
	}

	/* The classroom link */

	private void startClassroomLink() {
		if (broadcastUtils == null) {
			broadcastUtils = new BroadcastUtils();
			broadcastUtils.initialize();
			broadcastUtils.receive();
		}
		broadcastUtils.addBroadcastMessageListener(this);
		ServerSocketThread.mContext = this;
		ForwordMsgToReaderActivities.getInstance(this); // the readers' router makes its handler on this thread
		ServerSocketThread.startListening();
		if (checkInternetReceiver == null) {
			checkInternetReceiver = new CheckInternetReceiver();
			getApplicationContext().registerReceiver(checkInternetReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * A teacher's invitation on the classroom network: "invT@@teacherId@@name@@ip@@sessionId".
	 * The student joins and answers on the teacher's port with its own id, name and address.
	 */
	@Override
	public void onMessageReceived(String message) {
		String[] parts = message.split("@@");
		if (parts.length < 5 || smsp.getSpPortalUserId() == 0)
			return;
		try {
			final String id = parts[1], name = parts[2], ip = parts[3];
			final int session = Integer.parseInt(parts[4].trim());
			RTCUtilities.addParticipant(name, id, ip, "", RTCUtilities.PARTICIPANT_TYPE_TEACHER,
					RTCUtilities.MODE_LOCAL_INSTUCTOR);
			mTaskHandler.post(new Runnable() {
				@Override
				public void run() {
					teacherId = Integer.parseInt(id);
					sessionID = session;
					ContentValues values = new ContentValues();
					values.put("id", teacherId);
					values.put("status", 1);
					values.put("ipaddress", ip);
					masterDB.deleteDataFromTable("teacher_connection", null, null);
					masterDB.insertDataToDB("teacher_connection", null, values);
					smsp.putSpTeacherIp(ip);
					smsp.putSpIsTeacherConnected(true);
					if (current != null)
						current.refreshHomeData();
				}
			});
			String studentName = student == null ? "" : student.getStudentFirstName();
			broadcastUtils.broadcastMessage("invS@@" + portalUid + "@@" + studentName + "@@"
					+ NetworkUtils.getIPAddress(true), ip);
		} catch (NumberFormatException e) {
			Log.w(TAG, "invitation not understood: " + message);
		}
	}

	/** The teacher or the network is gone: the session ends on this side. */
	static void endTeacherSession() {
		if (teacherId != 0)
			RTCUtilities.removeParticipant(String.valueOf(teacherId));
		sessionID = 0;
		ContentValues values = new ContentValues();
		values.put("status", 0);
		masterDB.updateDataToDB("teacher_connection", values, null);
		smsp.putSpIsTeacherConnected(false);
	}

	/** Sets or clears the MDM lock PIN through this app's device admins, when there is one. */
	static void applyDevicePassword(Context context, String pin) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm.getActiveAdmins() == null)
			return;
		for (ComponentName admin : dpm.getActiveAdmins()) {
			if (admin.getPackageName().equals(context.getPackageName()))
				dpm.resetPassword(pin, 0);
		}
	}

	static class TaskHandler extends Handler {

		TaskHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			HomeScreen home = current;
			switch (msg.what) {
			case 0:
			case 211:
				// a teacher command that came during the exam
				if (MasterSApplication.messageReciviedWhenExam.length() > 0 && ServerSocketThread.mContext != null) {
					RTCUtilities.executorService1.execute(
							new MultipleSocketServer(ServerSocketThread.mContext, MasterSApplication.messageReciviedWhenExam));
				}
				MasterSApplication.messageReciviedWhenExam = "";
				break;
			case 1:
				if (broadcastUtils != null)
					broadcastUtils.receive();
				ServerSocketThread.startListening();
				break;
			case 3:
			case 218:
				if (smsp != null && smsp.getSpIsTeacherConnected())
					endTeacherSession();
				if (home != null)
					home.refreshHomeData();
				break;
			case 10:
				geninueRelease = true;
				if (home != null) {
					home.stopService(new Intent(home, MoniterStudentService.class));
					home.finish();
				}
				break;
			case 24:
				RTCUtilities.sendViolationMessageToTeacher("appLockViolation@@" + smsp.getSpStaffOrStudent()
						+ "@@Home launcher changed@@" + Utilities.getTime());
				if (masterDB != null)
					masterDB.insertDataIntoViolationTable(portalUid, "Home launcher changed !", 2);
				break;
			case 201:
				Log.i(TAG, "RTC: " + msg.obj);
				if (home != null && msg.obj != null)
					Toast.makeText(home, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case 202:
				if (msg.obj != null)
					RTCUtilities.convenorId = String.valueOf(msg.obj);
				break;
			case 203:
				isRemoteTeacher = -1;
				if (home != null)
					home.refreshHomeData();
				break;
			case 206:
			case 209:
				if (mContext != null && smsp.getSpMdm().equalsIgnoreCase("Y"))
					applyDevicePassword(mContext, smsp.getSpMdmPassPin());
				break;
			case 207:
				if (mContext != null)
					applyDevicePassword(mContext, "");
				break;
			case 213:
				if (mDfoeWaitDialog != null && mDfoeWaitDialog.isShowing())
					mDfoeWaitDialog.dismiss();
				if (home != null)
					home.refreshHomeData();
				break;
			case 214:
				if (home != null)
					new AlertDialog.Builder(home).setTitle("Alert")
							.setMessage(msg.obj != null ? String.valueOf(msg.obj) : "The shared file is incomplete or missing.")
							.setPositiveButton("OK", null).show();
				break;
			case 220:
				if (WebRtcClient.getInstance() != null)
					WebRtcClient.getInstance().setMute(false);
				break;
			case 221:
				if (WebRtcClient.getInstance() != null)
					WebRtcClient.getInstance().setMute(true);
				break;
			case 223:
				if (home != null)
					home.showNotificationCount();
				break;
			case 225:
				// "newSessionId@@currentSessionId@@position": join that session
				String[] args = String.valueOf(msg.obj).split("@@");
				sessionID = Integer.parseInt(args[0]);
				smsp.setSpCurrentSessionIdItem(Integer.parseInt(args[2]));
				isRemoteTeacher = 1;
				if (WebRtcClient.getInstance() != null)
					WebRtcClient.getInstance().connectToNewSession();
				else if (home != null) // the remote teacher's overlay, whose client joins the session
					home.startService(new Intent(home, RtcService.class));
				if (home != null)
					home.refreshHomeData();
				break;
			case 226:
				RTCUtilities.disconnectFromSession(sessionID);
				sessionID = 0;
				isRemoteTeacher = -1;
				if (home != null) {
					home.stopService(new Intent(home, RtcService.class));
					home.refreshHomeData();
				}
				break;
			case 227:
				if (home != null)
					Toast.makeText(home, R.string.no_internet, Toast.LENGTH_LONG).show();
				break;
			case 230:
				if (home != null && student != null)
					Utilities.startContentSync(home, student.getStudent_id(), smsp.getSpIsTeacherConnected());
				break;
			case 232:
				if (textViewClassConnected != null)
					textViewClassConnected.setText("Zoom session active");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
