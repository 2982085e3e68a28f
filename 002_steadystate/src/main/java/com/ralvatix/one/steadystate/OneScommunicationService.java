package com.ralvatix.one.steadystate;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OneScommunicationService extends Service {

	Messenger mService = null;

	// flag to collect whether service is bind or unbind
	boolean mBound = false;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the object we can use to
			// interact with the service. We are communicating with the
			// service using a Messenger, so here we get a client-side
			// representation of that from the raw IBinder object.
			mService = new Messenger(service);
			mBound = true;
			Message message = new Message();

			if (!isMyAppLauncherDefault()) {
				message.what = MSG_SAY_HELLO_NO_HOME;

			} else {
				message.what = MSG_SAY_HELLO;
			}

			try {
				if (mBound) {
					mService.send(message);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
			mBound = false;
			//if there is no binding then update the devide amdin status
			checkForDeviceAdmin(PIN);
		}
	};
	/**
	 * Hello message sent when this app is not the default launcher
	 */
	static final int MSG_SAY_HELLO_NO_HOME = 0;
	/**
	 * Hello message sent when this app is the default launcher
	 */
	static final int MSG_SAY_HELLO = 1;
	/**
	 * Alive notification
	 */
	static final int IS_ALIVE = 2;

	/**
	 * MDM status request / reply
	 */
	static final int IS_MDM = 3;
	/**
	 * Password setting request
	 */
	static final int SET_PASSWORD = 4;

	final Messenger mMessenger = new Messenger(new IncomingHandler());

	private static final String PIN = "458263";

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();  
	}

	static boolean isAlive = true;

	static String isMdm = "FREE";

	public void moniorApp(){
		isMonitorAppStarted = true;
		timer = new Timer();
		final ActivityManager activityManager = (ActivityManager)getSystemService(Service.ACTIVITY_SERVICE);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {

					//if connection break, it is possible that app might get killed.
					if(!mBound){
						if(myTaskHandler != null)
							myTaskHandler.sendEmptyMessage(IS_ALIVE);
					}
					// make sure this app stays the default launcher
					if(!isMyAppLauncherDefault()) 
						resetPreferredLauncherAndOpenChooser(OneScommunicationService.this);
					if(isMdm.equalsIgnoreCase("Y")){
						if(Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT){
							packageName = "";
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								try {
									packageName = getProcessNew(activityManager);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else{
								try {
									packageName = getProcessOld(activityManager);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!packageName.equalsIgnoreCase("com.ralvatix.one.steadystate") && !packageName.equals("")  && !packageName.equalsIgnoreCase("com.ralvatix.one.master.student")){
								if(myTaskHandler != null)
									myTaskHandler.sendEmptyMessage(IS_ALIVE);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}, 0,2000);

	}

	private String packageName;
	private Timer timer;
	private String getProcessNew(ActivityManager activityManager) throws Exception {
		String topPackageName ;
		topPackageName =  activityManager.getRunningAppProcesses().get(0).processName;
		Log.i("current_app", topPackageName);
		return topPackageName;
	}

	private String getProcessOld(ActivityManager activityManager) throws Exception {
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		return tasks.get(0).topActivity.getPackageName();
	}

	@SuppressLint("NewApi")
	protected void launchOneSHome() {
		boolean keyGuardEnabledOrNot = true;

		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				KeyguardManager mgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				keyGuardEnabledOrNot = mgr.isKeyguardSecure();
			}
			String toBeLaunchActivity = "com.ralvatix.one.master.student.LoginActivity";
			Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
			LaunchIntent.putExtra("autoLuanch", false);
			LaunchIntent.putExtra("launchMdmOneSteadyState", true);
			LaunchIntent.putExtra("keyGuardEnabledOrNot", keyGuardEnabledOrNot);
			LaunchIntent.setClassName("com.ralvatix.one.master.student",toBeLaunchActivity);
			LaunchIntent.setFlags(805306368);    //805306368 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
			startActivity(LaunchIntent);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	} 

	SharedPreferences prefs ;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = getSharedPreferences("SteadyStatePrefs", 0);
		isMdm = prefs.getString("isMdm","Y");
		if(isMdm.equalsIgnoreCase("Y")){
			launchOneSHome();
			moniorApp();
		}
		if(!mBound)
			connectToOneSService();

		return super.onStartCommand(intent, flags, startId);
	}

	public void connectToOneSService(){
		Intent steadyStateIntent = new Intent(
				"com.ralvatix.one.master.student.SteadyStateCommunicationService");
		steadyStateIntent
		.setClassName("com.ralvatix.one.master.student",
				"com.ralvatix.one.master.student.SteadyStateCommunicationService");
		bindService(steadyStateIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// the other app greets us; ask for its MDM status
			case MSG_SAY_HELLO:
				Message mdmCheckMessage = new Message();
				mdmCheckMessage.what = IS_MDM;
				if (mBound) {
					try {
						mService.send(mdmCheckMessage);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;

			// this will get msg of app is running
			case IS_ALIVE:
				isAlive = true;

				break;

			// MDM status reply
			case IS_MDM:
				isMdm = msg.getData().getString("isMdm","FREE");
				prefs.edit().putString("isMdm", isMdm).commit();
				if(isMdm.equalsIgnoreCase("Y")){
					if(!isMyAppLauncherDefault()){
						resetPreferredLauncherAndOpenChooser(OneScommunicationService.this);
						Message message = new Message();
						message.what = MSG_SAY_HELLO_NO_HOME;
						try {
							if (mBound)
								mService.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					if(!isMonitorAppStarted)
						moniorApp();
					myTaskHandler.sendEmptyMessageDelayed(TaskHandler.RESET_DEVICE_ADMIN, 10000);
					myTaskHandler.sendEmptyMessageDelayed(TaskHandler.SET_DEVICE_ADMIN, 11000);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private void checkForDeviceAdmin(String pin) {
		try {

			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName demoDeviceAdmin = new ComponentName(
					"com.ralvatix.one.steadystate",
					"com.ralvatix.one.steadystate.receiver.SteadyStateDeviceAdminReceiver");

			if (devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
				boolean isSet = false;
				// set policy according to the required pin;
				int count = 20;
				devicePolicyManager.setPasswordQuality(demoDeviceAdmin,
						DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
				devicePolicyManager.setPasswordMinimumLength(demoDeviceAdmin, 0);
				while (isSet == false && count > 0) {
					isSet = devicePolicyManager.resetPassword(pin,
							DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
					count--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static TaskHandler myTaskHandler;

	static boolean isMonitorAppStarted = false;

	public class TaskHandler extends Handler {

		private long previous_sentTime = 0;

		public static final int RESET_DEVICE_ADMIN = 0;

		public static final int SET_DEVICE_ADMIN = 1;

		public static final int LAUNCH_ONE = 2;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LAUNCH_ONE:
				if(System.currentTimeMillis() - previous_sentTime > 25000){
					launchOneSHome();
					previous_sentTime = System.currentTimeMillis();
				}
				break;
			case RESET_DEVICE_ADMIN:
				checkForDeviceAdmin("");
				break;
			case SET_DEVICE_ADMIN:
				checkForDeviceAdmin(PIN);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myTaskHandler = new TaskHandler();
	}

	private boolean isMyAppLauncherDefault() {
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);

		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(filter);

		final String myPackageName = getPackageName();
		List<ComponentName> activities = new ArrayList<ComponentName>();
		final PackageManager packageManager = (PackageManager) getPackageManager();

		// You can use name of your package here as third argument
		packageManager.getPreferredActivities(filters, activities, null);

		for (ComponentName activity : activities) {
			if (myPackageName.equals(activity.getPackageName())) {
				return true;
			}
		}
		return false;
	}


	private void resetPreferredLauncherAndOpenChooser(Context context) {
		PackageManager packageManager = context.getPackageManager();

		ComponentName componentName = new ComponentName(context, FakeLauncherActivity.class);
		packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(selector);

		packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
	}


}
