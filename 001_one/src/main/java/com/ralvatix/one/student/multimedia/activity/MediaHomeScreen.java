/*
 * Runs the student's multimedia screen: a top bar with clock, session label, DND and hand-raise
 * icons and a projection button, plus a player dialog that controls a video cast through
 * ChromeCast and UpnpBrowser. State is shared through static flags on HomeScreen (mIsPlaying,
 * isProjectionAllowed, isProjectionRequestActive, isProjectorConnected, portalUid) and through
 * this class's static fields, which the setVideo setters fill before playback. A tap on the
 * projection icon sends a request to the teacher. The reply comes back through onNewIntent as a
 * "customAction" message such as "projection:yes", "projection:no", "projection:0", "DND:1" or
 * "LOCK:1". Cast results come back as messages on mMediaTaskHandler, which updates the icons and
 * the player dialog on the UI thread.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;

import com.dfoe.one.master.utility.ButtonHighlighterOnTouchListener;
import com.dfoe.one.master.utility.DfoeCustomDialog;
import com.dfoe.one.master.utility.ImageLoader;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.projection.UpnpBrowser;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.socket.connection.MultipleSocketServer;
import com.ralvatix.one.master.socket.connection.ServerSocketThread;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.utility.widgets.CheckBoxImageView;
import com.ralvatix.one.student.whiteboard.WhiteBoardActivity;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.text.DateFormat;
import java.util.Date;

public class MediaHomeScreen extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener {

	private String TAG = "MediaHomeScreen";
	Boolean isInternetPresent = false;
	
	private TextView time_tv;
	
	private SessionManager smsp;
	
	private int classInstanceId;

	private ImageView battery_view;
	private ImageView play_view;
	private ImageView stop_view;
	private ImageView volume_plus;
    private ImageView volume_minus;
    
	private ImageView home_view;
	private DfoeCustomDialog dialog; 
	/**
	 * Set to this activity in onCreate and never cleared here, so it points at the most recently
	 * created instance.
	 */
	public static Context mContext;
	private ImageLoader imageLoader;
	private ImageView imageViewProjectorButton;
	private Handler mHandler = new Handler();
	
	private int mPosition;
	
	private String LOG_TAG = "MEDIA_HOME_SCREEN";
		
	TextView sessionNameTextV;
	
	private SharedPreferences studentPrefs;
	
	public static int draggingContentId = -1;
	
	/**
	 * Static so the static processDND can query it. Set in onCreate and nulled in onDestroy; after
	 * that, processDND falls into its catch and reports DND as on.
	 */
	private static ContentResolver contentResolver;
	
	private static int mVolume;
	
	private static String mSelectedVideoName;
	
	private static String mSelectedVideoDisplayName;
	
	/**
	 * Path set through setVideoPath. processAndPlayVideo prepares the media server URI from it,
	 * and displayPlayerDialog loads the thumbnail from it.
	 */
	private static String filePathImageOrVideoProjection = "";
	
    /**
     * Static so other classes can post results here. It is created in onCreate and set to null in
     * onDestroy, so anyone posting to it must expect null between instances.
     */
    public static MediaTaskHandler mMediaTaskHandler;
    
    /**
     * Filled by mBatInfoReceiver from the battery intent's "status" and "level" extras; -1 and 1
     * hold until such an intent arrives.
     */
    public int batteryState = -1;
    
	public int batteryLevel = 1;
    
	/**
	 * Blocking dialog shown while the teacher has locked the device; managed by enableLockScreen,
	 * disableLockDialog and disableLock.
	 */
	public Dialog mLockDialog;
    
    public boolean islocked = false;
    
    private String mUri;
     
	public static String mVideoFilePath;
    
    /**
     * Must be true for the play button to reach processAndPlayVideo. The projection icon toggles
     * it on older devices, PROJECTOR_CONNECTED sets it, and stopAndStartUpnpService, a
     * "projection:no" reply and onDestroy clear it.
     */
    public static boolean playModeProjector = false;
    
    public UpnpBrowser mUpnp;
    
    private ChromeCast mChromecast;
    
    private ImageView handraiseView;
	
	private static int student_id;
	
	/**
	 * Set by the PLAY_PAUSED and PLAY_RESUMED messages; while playing, the play button uses it to
	 * choose between resume and pause.
	 */
	private boolean mIsPaused = false;
	
	/**
	 * Set at the end of onCreate, so onResume only refreshes lock and DND state once the views and
	 * contentResolver exist.
	 */
	private boolean isInitailised = false;
	
	/**
	 * Static because the static processDND toggles its visibility.
	 */
	private static ImageView mDND_icon;
	
	/**
	 * Guards against a second projection request or play attempt while one is still pending. It is
	 * reset on success, failure, decline or stop.
	 */
	private boolean isPlayClicked = false;
	
	/**
	 * True only between a teacher's "projection:yes" and the next stop, decline or "projection:0".
	 * On older devices it enables the long-press stop alert.
	 */
	private boolean isProjectionRefreshAllowed = false;
	
	ImageView mSyncBtn;
	
	/**
	 * Handles the "CloseActivity" broadcast. If a video is playing, it first resets all projection
	 * state and reports it stopped, then finishes.
	 */
	private BroadcastReceiver mCloseActivityReciever = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(HomeScreen.mIsPlaying){
				stopAndStartUpnpService();
			}
			HomeScreen.mIsPlaying = false;
			isPlayClicked = false;
			finish();
			
		}
	};
	/**
	 * Once posted to mHandler, it reposts itself 100 ms later on the uptime clock, so the clock
	 * label refreshes until the callback is removed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// setting session current time to the time widget
			DateFormat currentTime = DateFormat
					.getTimeInstance(DateFormat.SHORT);

			String currentTimeStr = currentTime.format(new Date());

			setTime(currentTimeStr);
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "level" extra reads as 0, and a missing "status" extra as
			// BATTERY_STATUS_UNKNOWN.
			batteryLevel = intent.getIntExtra("level", 0);
			batteryState = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			checkBattery();
		}
	};

	/**
	 * Updates the session label from the boolean "status" extra. Only a true status with a known
	 * HomeScreen.student shows the class code in green; every other case shows "Not in session" in
	 * red.
	 */
	private BroadcastReceiver mConnectionStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean connectionStatus = intent.getBooleanExtra("status", false);
			if (connectionStatus) {
				if(HomeScreen.student != null){
					sessionNameTextV.setText(HomeScreen.student.getStudent_class_code());
					sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_green));
					sessionNameTextV.setSelected(true);
				}else{
					sessionNameTextV.setText("Not in session");
					sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_red));
					sessionNameTextV.setSelected(true);
				}
			} else {
				sessionNameTextV.setText("Not in session");
				sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_red));
				sessionNameTextV.setSelected(true);
			}
		}
	};
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views. Ids without a case, such as PLAY_PROJECTION_FAILED and UPDATE_BIN_ASSOCIATION, fall
	 * through the switch and do nothing.
	 */
	public class MediaTaskHandler  extends Handler{
		/*
		 * Message ids
		 */
		public static final int PROJECTION_CHECK = 1;
		
		public static final int PLAY_PROJECTION_SUCCESS = 2;
		
		public static final int PLAY_PROJECTION_FAILED = 3;
		
		public static final int STOPED_PROJECTION = 4;
		
		public static final int PLAY_PAUSED = 5;
		
		public static final int PLAY_RESUMED = 6;
		
		public static final int PROJECTOR_CONNECTED = 7;
		
		public static final int PLAY_VIDEO_SUCCESS = 10;
		
		public static final int PLAY_VIDEO_FAILED = 11;
		
		public static final int CHECK_AND_SEND_PROJECTIONREQUEST = 12;
		
		public static final int PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE = 13;
		
		public static final int PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE = 14;
		
		public static final int UPDATE_BIN_ASSOCIATION = 15;
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case PROJECTION_CHECK:
				if(HomeScreen.isProjectionRequestActive){
					HomeScreen.isProjectionRequestActive = false;
				}
				break;
			// A video success and a projection success are handled the same way: mark playing and
			// show the player dialog.
			case PLAY_VIDEO_SUCCESS:
			case PLAY_PROJECTION_SUCCESS:
				updateProjectionPlayStatus(msg, true);
				break;
			case STOPED_PROJECTION:
				updateProjectionPlayStatus(msg, false);
				break;	
			case PLAY_PAUSED:
				mIsPaused = true;
				// play_view exists only after displayPlayerDialog, so the icon is changed only
				// while that dialog is showing.
				if(dialog != null && dialog.isShowing()){
					play_view.setImageResource(R.drawable.ic_play_media_control);
				}
				break;	
			case PLAY_RESUMED:
				mIsPaused = false;
				if(dialog != null && dialog.isShowing()){
					play_view.setImageResource(R.drawable.ic_pause_media_control);
				}
				break;	
			// Marks the projector ready. If the teacher has already allowed projection and nothing
			// is playing, playback starts at once; play() still needs the mUri that
			// processAndPlayVideo prepared.
			case PROJECTOR_CONNECTED:
				HomeScreen.isProjectorConnected = true;
				playModeProjector = true;
				Log.i(LOG_TAG, "playModeProjector = false to true");
				if(HomeScreen.isProjectionRequestActive){
					HomeScreen.isProjectionRequestActive = false;
				}
				if(mUpnp != null && HomeScreen.isProjectionAllowed){
					if(!HomeScreen.mIsPlaying){
						play();	
					}
				}
				break;
			case CHECK_AND_SEND_PROJECTIONREQUEST:
				askProjectionPermission();
				break;	
			case PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE:
				HomeScreen.mIsPlaying = false;
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				break;	
			case PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE:
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
				// The status is reported only when HomeScreen.portalUid is nonzero; the same rule
				// holds at every sendProjectionStatus call here.
				if(HomeScreen.portalUid != 0){
					Utilities.sendProjectionStatus(MediaHomeScreen.this, true);
				}
				break;	
		}
	}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimedia_homescreen);
		// Keeps the display awake for the whole time this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		studentPrefs = this.getSharedPreferences("masterprefs", MODE_PRIVATE);
		// A missing "mdm" key reads as "error", so only a stored "Y" lets the window show over the
		// lock screen.
		if (studentPrefs.getString("mdm", "error").equalsIgnoreCase("Y")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		
		Utilities.setSystemUiVisibility(getWindow()
                .getDecorView());
		mMediaTaskHandler = new MediaTaskHandler();
		mUpnp = UpnpBrowser.getInstance(getApplicationContext());
		smsp = SessionManager.getInstance(this);
		// Both ids default to 0 when the extras are absent; they are passed on unchanged to
		// CloudActivity.
		student_id = getIntent().getIntExtra("sid", 0);
		classInstanceId = getIntent().getIntExtra("ciid", 0);
		time_tv = (TextView) findViewById(R.id.common_top_bar_time_tv);

		// Sets the clock label once here, because mUpdateTimeTask only updates it after it has
		// been posted.
		Date date = new Date();
		DateFormat currentTime = DateFormat.getTimeInstance(DateFormat.SHORT);

		String currentTimeStr = currentTime.format(date);

		time_tv.setText(currentTimeStr);

		battery_view = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
		home_view = (ImageView) findViewById(R.id.common_top_bar_app_icon);
		imageViewProjectorButton = (ImageView)findViewById(R.id.common_top_bar_projection_icon);
		
		imageLoader = new ImageLoader(MediaHomeScreen.this);

		final ImageView profileImage = (ImageView) this.findViewById(R.id.common_top_bar_student_icon);
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.showStudentProfileDialog(MediaHomeScreen.this);
			}
		});
		
		sessionNameTextV = (TextView) this.findViewById(R.id.common_top_bar_session_name_text);
		 
		handraiseView = (ImageView) this.findViewById(R.id.common_top_bar_handraise_icon);
		mDND_icon = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
		mSyncBtn = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
		mSyncBtn.setVisibility(View.GONE);
		// Shows the projection icon as active if a remote display session is already running when
		// the screen opens.
		if(Utilities.isRemoteDisplaying()){
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
		}
		home_view.setImageResource(R.drawable.ic_back_icon);
		// Converts 8 dp to pixels with rounding. At density 2.0 this gives 8*2+0.5 = 16.5, which
		// truncates to 16 px.
		int paddingViewoard = (int) (8 * this.getResources().getDisplayMetrics().density + 0.5f);// padding
		
		home_view.setPadding(0,
				paddingViewoard, 0, paddingViewoard);
		home_view.setOnClickListener(this);
		home_view.setOnLongClickListener(this);
		imageViewProjectorButton.setOnClickListener(this);
		// Must be assigned before the processDND call below, which reads this static field.
		contentResolver = getContentResolver();
		imageViewProjectorButton.setOnLongClickListener(this);
		handraiseView.setOnTouchListener(new ButtonHighlighterOnTouchListener(handraiseView));
		handraiseView.setOnClickListener(this);
		
		commonButtons(this);
			
		// Shows the class code in green only when the teacher is connected and a student record
		// exists; otherwise it shows "Join session" in red.
		if (smsp.getSpIsTeacherConnected()) {
			if(HomeScreen.student != null){
				sessionNameTextV.setText(HomeScreen.student.getStudent_class_code());
				sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_green));
			}else{
				sessionNameTextV.setText("Join session");
				sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_red));
				sessionNameTextV.setSelected(true);
			}
		} else {
			sessionNameTextV.setText("Join session");
			sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_red));
			sessionNameTextV.setSelected(true);
			
		}
		
		// Any registration failure is only printed, so the screen still opens without the close
		// and connection listeners.
		try{

			registerReceiver(mCloseActivityReciever, new IntentFilter(
					"CloseActivity"));

			registerReceiver(mConnectionStatusReceiver, new IntentFilter(
					"com.ralvatix.one.reader.setConnection"));

		}catch(Exception e){
			e.printStackTrace();
		}
		
		isInitailised = true;

		processDND();
		
		// Must be set here, because onStart, which runs after onCreate, calls setCallerActivity on
		// it.
		mChromecast = ChromeCast.getInstance(getApplicationContext());
		
	}
	/**
	 * Wires the shared left-menu shortcuts. Multimedia opens CloudActivity with the same sid and
	 * ciid extras. Whiteboard records origin 4 in SessionManager, opens WhiteBoardActivity and
	 * then finishes this screen.
	 */
	private void commonButtons(final Activity context) {
		CheckBoxImageView ivOpenLeftMenu = (CheckBoxImageView) context.findViewById(R.id.ic_open_left_menu);
		CheckBoxImageView ivOpenRightMenu = (CheckBoxImageView) context.findViewById(R.id.ic_open_right_menu);
		LinearLayout linearLayoutWhiteBoardMenu = (LinearLayout) context
				.findViewById(R.id.linearLayoutWhiteBoardMenu);
		LinearLayout linearLayoutCommonRightMenu = (LinearLayout) context
				.findViewById(R.id.linearLayoutCommonRightMenu);
		ImageView ivCommonExam = (ImageView) context
				.findViewById(R.id.ivCommonExam);
		ImageView ivCommonMultiMedia = (ImageView) context.findViewById(R.id.ivCommonMultiMedia);
		ImageView ivCommonBookBin = (ImageView) context.findViewById(R.id.ivCommonBookBin);
		ImageView ivCommonWhiteboard = (ImageView) context
				.findViewById(R.id.ivCommonWhiteboard);
		
		ivCommonExam.setOnTouchListener(new ButtonHighlighterOnTouchListener(ivCommonExam));
		ivCommonMultiMedia.setOnTouchListener(new ButtonHighlighterOnTouchListener(ivCommonMultiMedia));
		ivCommonBookBin.setOnTouchListener(new ButtonHighlighterOnTouchListener(ivCommonBookBin));
		ivCommonWhiteboard.setOnTouchListener(new ButtonHighlighterOnTouchListener(ivCommonWhiteboard));
		
		ivCommonMultiMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { // the videos the device holds itself
				startActivity(new Intent(context, CloudActivity.class).putExtra("sid", student_id).putExtra("ciid", classInstanceId));
			}
		});
		ivCommonBookBin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		ivCommonWhiteboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, WhiteBoardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (smsp == null)
					smsp = SessionManager.getInstance(MediaHomeScreen.this);
				if (smsp != null)
					smsp.setFromWhichActivity(4);
				startActivity(intent);
				finish();
			}
		});
		handraiseView.setOnTouchListener(new ButtonHighlighterOnTouchListener(handraiseView));
	}
	/**
	 * Reads the "status" column of the DND provider; when several rows exist, the last row wins.
	 * Only a case-insensitive "true" shows the icon and returns true. Any exception, including a
	 * null cursor or a null contentResolver after onDestroy, returns true, so callers then treat
	 * DND as on and block projection requests.
	 */
	public static boolean processDND(){
		String isDndEnabled = "false";
		try{
			Cursor detailUri = contentResolver.query(ParamDefaults.DND_STATUS_URI,
					new String[] { "status" }, null, null, null);
			if (detailUri.moveToFirst()) {
				do {
					isDndEnabled = detailUri.getString(0);
				} while (detailUri.moveToNext());
			}
			detailUri.close();
			if (isDndEnabled.equalsIgnoreCase("true")) { 
				mDND_icon.setVisibility(View.VISIBLE);
				return true;
			} else {
				mDND_icon.setVisibility(View.GONE);
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return true;
		}		
	}
	public void checkBattery() {
		setBatteryState(batteryLevel,
				batteryState);
	}

	
	public void setBatteryState(int level, int intstatus){
		
	}

	public void setTime(String time) {
		time_tv.setText(time);
	}

	/**
	 * Despite its name, it returns true when any network of type WIFI or MOBILE reports itself
	 * connected. For example, mobile data alone with Wi-Fi off gives true.
	 */
	public boolean hasWIFI(Activity curAtx) {

		ConnectivityManager cm = (ConnectivityManager) curAtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		boolean wifiFound = false;
		boolean mobiDataFound = false;
		for (NetworkInfo networkInfo : networkInfos) {

			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))

				if (networkInfo.isConnected())

					wifiFound = true;
			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))

				if (networkInfo.isConnected())

					mobiDataFound = true;
		}
		boolean hasNetwork = wifiFound || mobiDataFound;

		return hasNetwork;
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Requires a connected teacher. On versions that isVersionAboveL accepts, this branch
		// always returns: it either sends a projection request or stops a running remote display.
		// Only other versions reach the toggle of playModeProjector below.
		case R.id.common_top_bar_projection_icon:
			if (!smsp.getSpIsTeacherConnected()) {
				return;
			}
			mChromecast = ChromeCast.getInstance(getApplicationContext());
			mChromecast.getCurrentRoutesAndAddToList();
		if(Utilities.isVersionAboveL(getApplicationContext())){
			if(!Utilities.isRemoteDisplaying()){
				// Ignores repeated taps while a request is pending, and refuses while DND is on or
				// portalUid is 0. In those cases it returns before isPlayClicked is set, so a
				// later tap can retry.
				if(isPlayClicked)
					return;
				if(processDND()){
					Toast.makeText(MediaHomeScreen.this, R.string.teacher_isin_dnd_mode,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (HomeScreen.portalUid == 0) {
					return;
				}
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				isPlayClicked = true;
				// Sends the request directly when a local teacher link exists. Otherwise it queues
				// a MultipleSocketServer carrying "projection:yes" on
				// RTCUtilities.executorService1, and any failure to build it is swallowed.
				if(RTCUtilities.isConnectedLocallyToTeacher()){
					Utilities.sendProjectionRequestMessage(MediaHomeScreen.this);
				}else{
					try{
					MultipleSocketServer socketServerThread = new MultipleSocketServer(ServerSocketThread.mContext,
							"projection:yes");
					RTCUtilities.executorService1.execute(socketServerThread);
					}catch(Exception ve){
						
					}
				}
				return;
			}else{
				// A second tap while remote displaying stops the cast service, reports projection
				// off and clears the selected device.
				CastRemoteDisplayLocalService.stopService();
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				isPlayClicked = false;
				Utilities.sendProjectionStatus(MediaHomeScreen.this, false);
				mChromecast.setSelectedDevice(null);
				return;
			}
		}
		
			if(!playModeProjector){
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
				playModeProjector = true;
				Log.i(LOG_TAG, "playModeProjector = false to true");
			}else{
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				playModeProjector = false;
				Log.i(LOG_TAG, "playModeProjector = true to false");
			}
			break;
		case R.id.playImageView:
			if (!smsp.getSpIsTeacherConnected()) {
				return;
			}
			// While playing, the button toggles between resume and pause according to mIsPaused.
			// When idle, it starts playback only if a projector is connected, mUpnp exists and
			// project mode has been switched on.
			if(HomeScreen.mIsPlaying){
				if(mIsPaused){
					Log.i(LOG_TAG, "calling pause");
					if(mChromecast != null){
						mChromecast.resume();
					}
				}else{
					Log.i(LOG_TAG, "calling play");
					if(mChromecast != null){
						mChromecast.pause();
					}
				}
			}else{
				if(!HomeScreen.mIsPlaying && HomeScreen.isProjectorConnected && mUpnp != null){
					if(playModeProjector){
						processAndPlayVideo();
					}else{
						Utilities.showToast(MediaHomeScreen.this,
								"Please click on project icon before playing video",
								Color.RED, 0, 50, 50);		
					}
				}else{
					Utilities.showToast(MediaHomeScreen.this,
							"Chromecast device is not connected",
							Color.RED, 0, 50, 50);	
				}
			}
			break;
		case R.id.stopImageView:
			Log.i(LOG_TAG, "mIsPlaying is " + HomeScreen.mIsPlaying);
			// Stopping while playing resets the playback state and then ends the cast; when idle,
			// it only closes the player dialog.
			if(HomeScreen.mIsPlaying){
				Log.i(LOG_TAG, "calling stop");
			stopPlayingFile();
			stopProjection();
			}else{
				closingPlayerDialog();
			}
			break;
		case R.id.volumeMinusView:
			if(HomeScreen.mIsPlaying){
				if(mChromecast != null){
					mChromecast.volumeMinus();
				}
			}
			break;
		case R.id.volumePlusView:
			if(HomeScreen.mIsPlaying){
				if(mChromecast != null)
					mChromecast.volumePlus();
			}
			break;
		// Acts as the back action, since onBackPressed is overridden to do nothing. It resets
		// projection state if playing and records origin 0 before finishing.
		case R.id.common_top_bar_app_icon:
			if(HomeScreen.mIsPlaying){
				stopAndStartUpnpService();
				HomeScreen.mIsPlaying = false;
				isPlayClicked = false;
			}
			if (smsp == null)
				smsp = SessionManager.getInstance(this);
			if (smsp != null)
				smsp.setFromWhichActivity(0);

			finish();
			break;
		case R.id.common_top_bar_handraise_icon:
			Utilities.showHandRiseDialog(MediaHomeScreen.this);
			break;
		}
	}
	/**
	 * Resets projection state only when mUpnp exists and a video is playing, but it clears the two
	 * play flags in every case.
	 */
	private void stopPlayingFile(){
		if(mUpnp != null && HomeScreen.mIsPlaying){
			stopAndStartUpnpService();
		}

		HomeScreen.mIsPlaying = false;
		isPlayClicked = false;
	}
	private void stopProjection(){
		if(mChromecast != null){
			mChromecast.stopTheHell();
		}
	}
	@Override
	protected void onStart() { 
		// Clears any stale pending request and registers this activity with ChromeCast under
		// caller id 4. On older versions it also resets projection state each time the screen
		// starts.
		HomeScreen.isProjectionRequestActive = false;
		mChromecast.setCallerActivity(this, 4);
		if(!Utilities.isVersionAboveL(getApplicationContext())){
			stopAndStartUpnpService();
		}
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result, whatever its request code, to
		// Utilities.projectionConsentGiven.
		Utilities.projectionConsentGiven(this, requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		Log.i("UPNP_MEDIA", "ONRESUME");
		// Refreshes lock and DND state, which may have changed while the screen was in the
		// background, but only after onCreate has completed.
		if (isInitailised) {
			showLockStatus();
			processDND();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
        try {
        /*
         * unregister the receivers
         */
			if(mConnectionStatusReceiver != null)
				unregisterReceiver(mConnectionStatusReceiver);
			 
			if(mCloseActivityReciever != null)
			unregisterReceiver(mCloseActivityReciever);
           // Resets the static projection state so the next instance starts with project mode off,
           // no pending request and no selected video.
           playModeProjector = false;
           
        	HomeScreen.isProjectionRequestActive = false;
            mSelectedVideoName = null;
			mMediaTaskHandler = null;
			
			if(contentResolver != null)
            contentResolver = null;
        } catch (Exception e) {
            }
		
		super.onDestroy();
	}
	/**
	 * Scans for cast devices and prepares a server URI for filePathImageOrVideoProjection. No
	 * devices or a null URI ends with a toast and resets the button. If no device is selected, one
	 * device is picked automatically and several open a chooser, for example 3 devices give the
	 * list dialog. If a device is already selected, playback starts at once.
	 */
	private void processAndPlayVideo(){
		mChromecast = ChromeCast.getInstance(this);
		mChromecast.startScanDevices();
		if(mUpnp != null){
			mUri = mUpnp.prepareMediaServerForImageOrVideo(filePathImageOrVideoProjection);
			int countDevices = 0;
			if(mChromecast != null){
			countDevices = mChromecast.getAdapter().getCount();
			}
			Log.i(TAG, "projectorDevice.getDeviceCount() is " + countDevices);
			if(countDevices == 0){
				Utilities.showToast(MediaHomeScreen.this,
						getResources().getString(R.string.no_media_rederer),Color.RED, Gravity.CENTER, 50, 50);
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				isPlayClicked = false;
				return;
			}else{
				if(mUri == null){
					Utilities.showToast(MediaHomeScreen.this,
							getResources().getString(R.string.please_restart_and_try),Color.RED, Gravity.CENTER, 50, 50);
					imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
					isPlayClicked = false;
					return;
				}
				if(countDevices >= 1 && ChromeCast.mSelectedDevice == null){
					Log.i(TAG, "calling openDeviceListDialog()");
					if(countDevices == 1){
						mChromecast.setCallerActivity(this, 4);
						CastDevice castDevice = CastDevice.getFromBundle(((MediaRouter.RouteInfo) mChromecast.getRouteinfos().get(0)).getExtras());
						mChromecast.setSelectedDevice(castDevice);
					}else{
					Utilities.openDeviceListDialog(MediaHomeScreen.this, 4, mChromecast); 
					}
					}else{
						play();
					}
			}
		}else{
			try{
				// Posting through the static handler can throw when it is null after onDestroy, so
				// the post sits inside a try block.
				mMediaTaskHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MediaHomeScreen.this, R.string.restart_projection_service, Toast.LENGTH_SHORT).show();
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Starts casting mUri only when nothing is playing and both mUpnp and mUri are set; otherwise
	 * it silently does nothing.
	 */
	private void play(){
		if(!HomeScreen.mIsPlaying){
			if(mUpnp!= null && mUri != null){
				if(mChromecast != null){
					mChromecast.setCallerActivity(this, 4);
					Log.i(TAG, "calling startProjecting...1..");
					mChromecast.PlayVideo(MediaHomeScreen.this, false, mUri);
				}
			}
		}
		
	}
	
	 /**
	  * Only a case-insensitive "true" lock status shows the lock dialog. Any other value, or an
	  * exception, leaves the screen unlocked.
	  */
	 private void showLockStatus() {
        	try {
        		String lockStatus = Utilities.getLockStatus(MediaHomeScreen.this);
        		if(lockStatus.equalsIgnoreCase("true")) {
        			enableLockScreen();
        		}else {
        			disableLockDialog();
        		}

			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	/**
     * Hides the lock screen dialog if it is showing.
     */
    public void disableLockDialog() {
    	try {
    		if (mLockDialog != null && mLockDialog.isShowing()) {
    			mLockDialog.dismiss();
    			// Dropping the reference lets enableLockScreen build a fresh dialog next time.
    			mLockDialog = null;
    		}
		} catch (Exception e) {
			Log.e(TAG, "In disableLockDialog, error is " +e.toString());
			e.printStackTrace();
		}
    }
	@Override
	protected void onStop() {

		HomeScreen.isProjectionRequestActive = false;
		super.onStop();
	}
	
	/**
	 * Leaving out the super call makes the back key do nothing here; the top-bar app icon is the
	 * way out.
	 */
	@Override
	public void onBackPressed() {

	}
	@Override
    protected void onNewIntent(Intent intent) {
    	processIntent(intent);
    	
    }

	/**
	 * Handles only intents with action "customAction", whose "message" extra is read as
	 * "command:argument". Projection and DND commands need text after the colon. The LOCK checks
	 * below compare the whole string and run after the projection and DND branches. "force_dis"
	 * first dismisses the lock and is then handled as "projection:0".
	 */
	private boolean processIntent(Intent intent) {
		Log.i("LockLaunchActivity", "processIntent");
        if(intent.getAction().equals("customAction")) {
            
            String data = intent.getStringExtra("message");
            Log.i("MediaHomeScreen", data);
            if(data.equalsIgnoreCase("force_dis")){
        		disableLock();
        		data = "projection:0";
            }
            Log.i(TAG, "onNewIntent, data is " + data);
            String[] commandArray = data.split(":");
            if (commandArray[0].equalsIgnoreCase("projection")) {
        		// "yes" is matched case-insensitively, but "no" and "0" must match exactly. On
        		// versions that isVersionAboveL accepts, a yes goes to
        		// checkAndProcessProjectionForAboveL; on older versions it plays the video
        		// directly if nothing is playing.
        		if(commandArray[1].equalsIgnoreCase("yes")){
        			mChromecast = ChromeCast.getInstance(getApplicationContext());
        			mChromecast.getCurrentRoutesAndAddToList();
        			if(Utilities.isVersionAboveL(getApplicationContext())){
        				Log.i("Media", "In processIntent, projection commandArray[1] is " + commandArray[1]);
        				if(HomeScreen.isProjectionRequestActive){
        					HomeScreen.isProjectionRequestActive = false;
        				}
        				HomeScreen.isProjectionAllowed = true;
        				HomeScreen.isProjectionResultSent = false;
        				isProjectionRefreshAllowed = true;
        				checkAndProcessProjectionForAboveL();
        				return true;
            		}
        			if(HomeScreen.isProjectionRequestActive){
        				HomeScreen.isProjectionRequestActive = false;
        			}
        			HomeScreen.isProjectionAllowed = true;
        			isProjectionRefreshAllowed = true;
        			if(mUpnp != null && !HomeScreen.mIsPlaying){
        				processAndPlayVideo();
        			}
				}else if(commandArray[1].equals("no")){
					// A decline while a request is still pending only clears that request. A
					// decline at any other time first stops playback. Either way, all projection
					// flags end up off.
					if(HomeScreen.isProjectionRequestActive){
						HomeScreen.isProjectionRequestActive = false;
					}else {
						if(mUpnp != null && HomeScreen.mIsPlaying){
							stopAndStartUpnpService();
						}
						HomeScreen.mIsPlaying = false;
						isPlayClicked = false;
					}
					HomeScreen.isProjectionAllowed = false;
				HomeScreen.mIsPlaying = false;
				playModeProjector = false;
				isProjectionRefreshAllowed = false;
				isPlayClicked = false;
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				Toast.makeText(MediaHomeScreen.this, "Teacher has declined the permission to project the video!!", Toast.LENGTH_SHORT).show();
					}else if(commandArray[1].equals("0")){
						// The teacher stopped projection. A running remote display is ended and
						// reported. When a video is playing through mUpnp, the player dialog is
						// closed and the play flags are cleared.
						isProjectionRefreshAllowed = false;
						isPlayClicked = false;
						imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
						Toast.makeText(MediaHomeScreen.this, getResources().getString(R.string.teacher_stopped_projection), Toast.LENGTH_SHORT).show();
						if(Utilities.isVersionAboveL(getApplicationContext())){
							if(Utilities.isRemoteDisplaying()){
							CastRemoteDisplayLocalService.stopService();   //Stops cast capturing service
							Utilities.sendProjectionStatus(MediaHomeScreen.this, false);
							}
						}
						if(mUpnp != null && HomeScreen.mIsPlaying){
							HomeScreen.isProjectionAllowed = false;
						closingPlayerDialog();
						playModeProjector = false;
        				HomeScreen.mIsPlaying = false;
        				if(HomeScreen.portalUid != 0){
        					Utilities.sendProjectionStatus(MediaHomeScreen.this,false);
        				}
						}
					}
        		
        	} else if (commandArray[0].equalsIgnoreCase("DND")) {
				String dnd_status = commandArray[1];
				setDNDStatus(dnd_status);
			}
        		
    		if (data.equals("LOCK:1")) {
				Log.i("Test", "LOCK:1");
				// The lock dialog is shown only while this window is actually visible.
				if (getWindow().getDecorView().getRootView().isShown()) {
					enableLockScreen();
				}
			} else if (data.equals("LOCK:2")) {
				disableLock();
    		}
        }
        return true;
}
	/**
	 * Unlike disableLockDialog, it keeps the mLockDialog reference. enableLockScreen still
	 * rebuilds the dialog, because it checks isShowing.
	 */
	private void disableLock(){
		try {
			Log.i("Test", "LOCK:2");
			if (mLockDialog != null) {
				if (mLockDialog.isShowing())
					mLockDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("MediahomeScreen", "in processIntent, error is " + e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Only "0" hides and "1" shows the icon; any other value leaves it as it is.
	 */
	private void setDNDStatus(String dndValue){
		if(dndValue.equalsIgnoreCase("0")){
			mDND_icon.setVisibility(View.GONE);
		} else if (dndValue.equalsIgnoreCase("1")) {
			mDND_icon.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns early when the dialog is already showing, so only one player dialog exists. After
	 * show(), it rebinds play_view and the other controls, whose clicks go to this activity's
	 * onClick.
	 */
	private void displayPlayerDialog(){
		try{
		if(dialog != null){
			if(dialog.isShowing())
				return;
		}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		dialog = new DfoeCustomDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utilities.setSystemUiVisibility(dialog.getWindow()
				.getDecorView());

		// Setting dialogview
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setAttributes(wlp);
		dialog.setContentView(R.layout.multimedia_dialog_player);
		dialog.show();
		
		play_view = (ImageView) dialog.findViewById(R.id.playImageView);
		stop_view = (ImageView) dialog.findViewById(R.id.stopImageView);
		volume_plus = (ImageView) dialog.findViewById(R.id.volumePlusView);
		volume_minus = (ImageView) dialog.findViewById(R.id.volumeMinusView);
		ImageView thumbnailImageV = (ImageView) dialog.findViewById(R.id.imageViewProjectionThumbnail);
		TextView projectionFileNameTextV = (TextView) dialog.findViewById(R.id.textViewProjectionFileName);
		if(mSelectedVideoDisplayName != null)
			projectionFileNameTextV.setText(mSelectedVideoDisplayName);
		if(filePathImageOrVideoProjection != null){
			imageLoader.DisplayImage(filePathImageOrVideoProjection, thumbnailImageV);
		}
		play_view.setOnClickListener(this);
		stop_view.setOnClickListener(this);
		volume_plus.setOnClickListener(this);
		volume_minus.setOnClickListener(this);
		
	}
	/**
	 * If a video is still marked as playing, the cast is stopped before the dialog is dismissed.
	 * Nulling the field lets displayPlayerDialog build a new one.
	 */
	private void closingPlayerDialog(){
		try{
		if(dialog != null){
			if(dialog.isShowing()){
				if(HomeScreen.mIsPlaying){
					mChromecast.stopTheHell();
				}
			dialog.dismiss();
			dialog = null;
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void showAlertDialog(){
		// This local dialog shadows the player dialog field. The positive button resets projection
		// state, and both buttons dismiss the alert.
		final Dialog dialog = Utilities.getCustomDialog(this);
		dialog.setContentView(R.layout.projection_stop_dialog_alert);
		TextView alertPositiveTextView = (TextView) dialog.findViewById(R.id.alertPositive);
		TextView alertNegativeTextView = (TextView) dialog.findViewById(R.id.alertNegative);
		alertPositiveTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	stopAndStartUpnpService();
            	dialog.dismiss();
            }
        });
		alertNegativeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
			Utilities.setSystemUiVisibility(dialog.getWindow()
				.getDecorView());

		
		dialog.setCancelable(false);
		dialog.setTitle("Alert");
		dialog.show();
	}
	/**
	 * Resets all projection state. closingPlayerDialog runs before mIsPlaying is cleared, so it
	 * still sees playback as active and stops the cast; swapping those steps would leave the cast
	 * running. Status false is reported when portalUid is nonzero.
	 */
	private void stopAndStartUpnpService(){
		HomeScreen.isProjectionAllowed = false;
    	closingPlayerDialog();
    	if(imageViewProjectorButton != null){
    		imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
    	}
    	playModeProjector = false;
    	isPlayClicked = false;
    	HomeScreen.mIsPlaying = false;
    	if(HomeScreen.portalUid != 0){
			Utilities.sendProjectionStatus(MediaHomeScreen.this,false);
		}
    	isProjectionRefreshAllowed = false;
	}
    /**
     * Called after the teacher allows projection on newer versions. No devices gives a toast. With
     * one device and none selected, consent is asked for that device. Several devices open the
     * chooser. An already selected device is passed to setSelectedDevice again.
     */
    public void checkAndProcessProjectionForAboveL(){
		imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
		isPlayClicked = false;
		int countDevices = 0;
		if(mChromecast != null){
		countDevices = mChromecast.getAdapter().getCount();
		}
		Log.i(TAG, "projectorDevice.getDeviceCount() is " + countDevices);
		if(countDevices == 0){
			Utilities.showToast(MediaHomeScreen.this,
					getResources().getString(R.string.no_media_rederer),Color.RED, Gravity.CENTER, 50, 50);
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
			isPlayClicked = false;
			return;
		}else{
			if(countDevices >= 1 && ChromeCast.mSelectedDevice == null){
				Log.i(TAG, "calling openDeviceListDialog()");
				if(countDevices == 1){
					mChromecast.setCallerActivity(this, 4);
					CastDevice castDevice = CastDevice.getFromBundle(((MediaRouter.RouteInfo) mChromecast.getRouteinfos().get(0)).getExtras());
					Utilities.askProjectionConsent(this, castDevice);
				}else{
				Utilities.openDeviceListDialog(MediaHomeScreen.this, 4, mChromecast);
				}
				}else if(countDevices >= 1 && ChromeCast.mSelectedDevice != null){
					mChromecast.setSelectedDevice(ChromeCast.mSelectedDevice);
				}
		}
    }
	/**
	 * Builds a non-cancelable dialog with transparent background showing the locked message, but
	 * only when none is already showing, so repeated LOCK:1 messages never stack dialogs.
	 */
	public void enableLockScreen() {
        try {
        	Log.i("OneMasterS", "in MediaHomeScreen, enableLockScreen");
            if (mLockDialog == null || !mLockDialog.isShowing()) {
            	mLockDialog = new Dialog(this);
            	mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
                TextView tv = new TextView(this);
                tv.setText(getResources().getString(R.string.device_is_locked_by_teacher));
                
                tv.setTextSize(25f);
                tv.setTextColor(Color.WHITE);
                Utilities.setSystemUiVisibility(mLockDialog.getWindow()
						.getDecorView());
                mLockDialog.setContentView(tv); 
                mLockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mLockDialog.setCancelable(false);
                mLockDialog.show();
                }
        } catch (Exception e) {
           Log.e("HomeScreen", "MediaHomeScreen, enableLockScreen, error is " + e.toString());
            e.printStackTrace();
        
        }
    }
	/**
	 * On success, marks playing, shows the dialog with a pause icon and reports status true. On
	 * failure or stop, resets everything and shows a toast only when the message's "teacher" extra
	 * is true.
	 */
	private void updateProjectionPlayStatus(Message msg, boolean success){
		if(success){
			HomeScreen.mIsPlaying = true;
			isPlayClicked = false;
			isProjectionRefreshAllowed = false;
			displayPlayerDialog();
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
			isPlayClicked = false;
			if(dialog != null && dialog.isShowing()){
				play_view.setImageResource(R.drawable.ic_pause_media_control);
			}
			if(HomeScreen.portalUid != 0){
				Utilities.sendProjectionStatus(MediaHomeScreen.this,true);
			}
		}else{
        	stopAndStartUpnpService();
			Bundle data = msg.getData();
			boolean isTeacherInitiated = data.getBoolean("teacher", false);
				if(isTeacherInitiated){
					mMediaTaskHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MediaHomeScreen.this, "Projection has been terminated by teacher", Toast.LENGTH_SHORT).show();		
						}
					});
						
					}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		 
		Log.d("Focus debug", "Focus changed !");

	    View decorView = getWindow().getDecorView();
		// Reapplies sticky immersive full screen on every focus change from KitKat on. When focus
		// is lost, it also broadcasts ACTION_CLOSE_SYSTEM_DIALOGS.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	    {
	     decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	               | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	               | View.SYSTEM_UI_FLAG_FULLSCREEN);
	    }

	    if(!hasFocus) {

	        Log.d("Focus debug", "Lost focus !");
	         
	        Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	        sendBroadcast(closeDialog);
	    }
	}
	
    /**
     * These static setters hold the selected video's path, display name and file path for later
     * use. The file path should be set before playback, because processAndPlayVideo builds the
     * media URI from it.
     */
    public static void setVideo(String path){
    	
    	mSelectedVideoName = path;
    }
    public static void setVideoName(String name){
    	
    	mSelectedVideoDisplayName = name;
    }
    public static void setVideoPath(String filePathImageOrVideo){
    	
    	filePathImageOrVideoProjection = filePathImageOrVideo;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Assumes every row view is a CheckedTextView; any other view type makes this cast throw.
		CheckedTextView checkView = (CheckedTextView) view;
		checkView.setChecked(true);
		mPosition = position;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.getAdapter();
		
	}
	@Override
    public boolean onLongClick(View v) {
    	 // Returns false only for the projection icon when no teacher is connected; every other
    	 // long press is consumed. On older versions, a long press on the projection icon offers
    	 // the stop alert while isProjectionRefreshAllowed is set.
    	 switch (v.getId()) {
         case R.id.common_top_bar_projection_icon:
        	 if (!smsp.getSpIsTeacherConnected()) {
        		 return false;
        	 }
        	 /*
        	  * For L and above devices
        	  */
        	if(Utilities.isVersionAboveL(getApplicationContext())){
        		return true;
        	}
        	/*
        	 * For Other devices
        	 */
        	if(isProjectionRefreshAllowed){
        		showAlertDialog();
        	}
             break;
         // The appcompat home id resets projection state if playing and then finishes, much like a
         // tap on the app icon.
         case androidx.appcompat.R.id.home:
        	 if(HomeScreen.isProjectionRequestActive){
        		 HomeScreen.isProjectionRequestActive = false;
        	 }
        	 if(HomeScreen.mIsPlaying){
        	 if(mUpnp != null ){
        		 stopAndStartUpnpService();
 					}
 				HomeScreen.mIsPlaying = false;
 				isPlayClicked = false;
            }
        	 finish();
             break;
         }
		return true;
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// When the "mdm" preference is "Y", the power key is consumed and system dialogs are
		// closed. All other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_POWER){
			if (studentPrefs.getString("mdm", "error")
					.equalsIgnoreCase("Y")) {
				Log.i("", "Dispath event power");
				Intent dialogIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(dialogIntent);
		        return true;
			}
		}	
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Runs on a CHECK_AND_SEND_PROJECTIONREQUEST message. isPlayClicked is set before the
	 * portalUid check, so with portalUid 0 nothing is sent, yet further requests stay blocked
	 * until that flag is reset.
	 */
	public void askProjectionPermission(){
		if(isPlayClicked)
			return;
		if(processDND()){
			Toast.makeText(MediaHomeScreen.this, R.string.teacher_isin_dnd_mode,
					Toast.LENGTH_SHORT).show();
			return;
		}
		isPlayClicked = true;
		
		if(HomeScreen.portalUid != 0){
			Utilities.sendProjectionRequestMessage(MediaHomeScreen.this);
		}
	}
}
