package com.ralvatix.one.steadystate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		boolean keyGuardEnabledOrNot = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			KeyguardManager mgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			keyGuardEnabledOrNot = mgr.isKeyguardSecure();
		}
		launchOneSHome(keyGuardEnabledOrNot);
		startService(new Intent(this, OneScommunicationService.class));

		finish();
	}

	protected void launchOneSHome(boolean keyGuardEnabledOrNot) {
		try{
			String toBeLaunchActivity = "com.ralvatix.one.master.student.LoginActivity";
			Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
			LaunchIntent.putExtra("autoLuanch", false);
			LaunchIntent.putExtra("launchMdmOneSteadyState", true);
			LaunchIntent.putExtra("keyGuardEnabledOrNot", keyGuardEnabledOrNot);
			LaunchIntent.setClassName("com.ralvatix.one.master.student",toBeLaunchActivity);
			LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(LaunchIntent);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	} 

}
