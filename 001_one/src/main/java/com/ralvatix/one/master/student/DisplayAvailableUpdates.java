/*
 * Shows the app packages that can be updated, taken from a JSON array in the "apks" extra, and
 * closes with a toast when there is nothing to show. The screen stays on and runs full screen.
 * When the mdm preference is "Y" it also shows over the lock screen and swallows the power key.
 * Each time a result with ParamDefaults.REQUEST_CODE comes back, it drops entries whose package is
 * now installed at the listed version and rebuilds the adapter. It finishes with a success toast
 * once no entries remain.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.oneupdate.OneUpdateListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DisplayAvailableUpdates extends Activity{

	ListView updateList=null;
	List<String> dataList;
	OneUpdateListAdapter adapter;
	JSONArray jApkArray=null;
	SharedPreferences prefs;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.displayoneupdatedialog);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		prefs = getSharedPreferences("masterprefs", MODE_PRIVATE);
		// A missing key reads as "error", which never equals "Y".
		if(prefs.getString("mdm", "error").equalsIgnoreCase("Y"))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		}

		Utilities.setSystemUiVisibility(getWindow().getDecorView());


		dataList=new ArrayList<String>();


		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {
				// A malformed extra is only printed and leaves jApkArray null, so setUi then shows
				// the toast and closes the screen.
				jApkArray=new JSONArray(extras.getString("apks"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		setUi();
	}

	public void setUi() {
		updateList=(ListView)findViewById(R.id.ou_listview);
		if(jApkArray!=null && jApkArray.length()>0){
			adapter=new OneUpdateListAdapter(this, jApkArray);
			updateList.setAdapter(adapter);
		}else{
			Toast.makeText(DisplayAvailableUpdates.this, "The latest software is already installed...!", 
					Toast.LENGTH_LONG).show();
			DisplayAvailableUpdates.this.finish();
		}
	}


	/**
	 * Reapplies keep-screen-on and the full-screen flags on every focus change; from KITKAT on,
	 * the bars are hidden with sticky immersive mode.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View decorView = getWindow().getDecorView();
		// Hide the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		else
			decorView.setSystemUiVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds jApkArray from the previous array, keeping only entries for which
	 * Utilities.isPackageExisted returns false for the package name and its version parsed as an
	 * int. A non-numeric version throws partway through, leaving only the entries kept so far.
	 */
	public void updateApkLilst() throws NumberFormatException, JSONException
	{
		JSONArray jApk=new JSONArray();
		jApk=jApkArray;

		jApkArray=null;
		jApkArray=new JSONArray();

		for(int i=0;i<jApk.length();i++)
		{
			if(Utilities.isPackageExisted(jApk.getJSONObject(i).getString("application_package_name"), 
					Integer.parseInt(jApk.getJSONObject(i).getString("application_package_version")),DisplayAvailableUpdates.this))
			{
			}
			else
			{
				jApkArray.put(jApk.getJSONObject(i));
			}
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ParamDefaults.REQUEST_CODE)
		{
			// With mdm "Y", message 209 goes to HomeScreen's handler at once when the result code
			// is 0, and after 10 seconds (10000 ms) for any other code.
			if(SessionManager.getInstance(DisplayAvailableUpdates.this).getSpMdm().equalsIgnoreCase("Y"))
			{
				if(resultCode==0){
					HomeScreen.mTaskHandler.sendEmptyMessage(209);

				}else
				{

					HomeScreen.mTaskHandler.sendEmptyMessageDelayed(209, 10000L);
				}

			}

			try {
				updateApkLilst();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Entries still pending are shown through a fresh adapter; an empty list ends the
			// screen.
			if(jApkArray.length()>0){
				adapter=new OneUpdateListAdapter(DisplayAvailableUpdates.this, jApkArray);
				updateList.setAdapter(null);
				updateList.setAdapter(adapter);
			}else
			{
				Toast.makeText(DisplayAvailableUpdates.this, "Upgrade completed successfully....!!", 
						Toast.LENGTH_LONG).show();
				DisplayAvailableUpdates.this.finish();
			}


		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With mdm "Y" the power key is consumed and system dialogs are told to close; all other
		// keys follow normal dispatch.
		if(event.getKeyCode()==KeyEvent.KEYCODE_POWER && prefs.getString("mdm", "error").equalsIgnoreCase("Y"))		{	

			Log.i("", "Dispath event power");
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

			return true;

		}else 
			return super.dispatchKeyEvent(event);
	}

}
