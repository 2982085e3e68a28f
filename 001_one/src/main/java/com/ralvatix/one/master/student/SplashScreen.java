/*
 * Works as the launch screen. It sends the user to LoginActivity when no login is stored, or
 * otherwise to HomeScreen with "autoLuanch" set, each after a two-second delay on a background
 * thread. Before that it stores any "notification" extra, and for institute ids 49 and 42 it
 * switches the enabled launcher alias once. An older login that has only a student id is moved
 * over to a portal user id first. For that it renames the student's upload folder and stores the
 * id returned by MasterDB.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvatix.one.master.contentprovider.db.MasterDB;

import java.io.File;

public class SplashScreen extends Activity {
	
	public MasterDB masterDB;
	private SharedPreferences prefs;
	boolean isAutolaunch = false;
	ImageView AppBanner;
	SessionManager smsp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash_scrren_layout);
		super.onCreate(savedInstanceState);
		AppBanner=(ImageView)findViewById(R.id.new_app_bannaer);
		// Sets a static flag on the boot receiver so it can tell that the app has already been
		// started.
		StartServiceAtBootReceiver.isAppStarted = true;
		this.getWindow() 
	    .addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		prefs = this.getSharedPreferences(
				"masterprefs", Context.MODE_PRIVATE);
		isAutolaunch = getIntent().getBooleanExtra("autoLuanch", false);
		isAutolaunch = true;

		Bundle extras = getIntent().getExtras();
		 if(extras !=null) {
			 // Only a non-null "notification" string is handed to the application.
			 if(extras.getString("notification")!=null)
				 MasterSApplication.setNotificationMessage(extras.getString("notification"));
		 }
		SessionManager smsp= SessionManager.getInstance(getApplicationContext());
		// switch to the alternate launcher icon once for these institutes
		if((smsp.getInstituteId()==49||smsp.getInstituteId()==42)&&!smsp.isLauncherIconSeted())
		{
			// One alias is disabled and the other enabled with DONT_KILL_APP, so the icon changes
			// without stopping the app. The status flag that follows makes this happen only once.
			getPackageManager().setComponentEnabledSetting(
					new ComponentName("com.ralvatix.one.master.student", "com.ralvatix.one.master.student.LauncherActivty_default"),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			 getPackageManager().setComponentEnabledSetting(
						new ComponentName("com.ralvatix.one.master.student", "com.ralvatix.one.master.student.LauncherActivty_mcet"),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			 smsp.setLauncherIconSetedStatus(true);
		}
		SessionManager sessionObj = SessionManager.getInstance(this);
		isAutolaunch = getIntent().getBooleanExtra("autoLuanch", false);
		int studId = sessionObj.getSpStaffOrStudent();
		String loginType = sessionObj.getSpUserType();
		masterDB =   MasterDB.getInstance(this);
		int portal_user_id = sessionObj.getSpPortalUserId();
		// Not logged in when the user type is null or both ids are 0. For example, a fresh install
		// with nothing stored goes to LoginActivity.
		if(loginType == null || (portal_user_id==0 && studId == 0)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The sleep runs on a worker thread; the finally block opens LoginActivity
						// even when interrupted.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						finish();
					} finally {
						Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}).start();
		} else {
			// move student files to the portal user folder and store the portal user id
			if(portal_user_id==0){
				File fnew;
					// Per the condition that follows, an empty string or the text "null" counts as
					// no result, the same as a null.
					String path = masterDB.getStudentDetailsForStoreUpdtae(studId);
					if(path!=null&&(!path.equalsIgnoreCase("")&&!path.equalsIgnoreCase("null"))){
						// The folder student_<studentId> under DFOE/assets/uploads/files is
						// renamed to user_<path> only if it exists. For example, student_12
						// becomes user_340.
						fnew=new File((Environment.getExternalStorageDirectory())+"/DFOE/assets/uploads/files", "student_"+Integer.toString(studId));
						if(fnew.exists())
							fnew.renameTo(new File((Environment.getExternalStorageDirectory())+"/DFOE/assets/uploads/files/", "user_"+path));
						
						// Stored even if the folder was absent. parseInt throws
						// NumberFormatException when the string is not numeric.
						sessionObj.putportaluseridForStoreUpdate(Integer.parseInt(path));
					}
					
				}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Same two-second delay; HomeScreen is opened with "autoLuanch" true
						// whatever the incoming extra was.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						finish();
					} finally {
						Intent intent = new Intent(SplashScreen.this, HomeScreen.class);
						intent.putExtra("autoLuanch", true);
						startActivity(intent);
						finish();
					}
				}
			}).start();
		}
	}

	@Override  
	public void onBackPressed() {  
	   //back press is disabled on the splash screen
	}
}
