/*
 * Shows the institute name and logo of the student stored under the saved portal user id for about
 * two seconds, then opens HomeScreen. It forwards the "json" and "autoLuanch" extras to
 * HomeScreen. If the institute name is empty, it skips the delay and goes straight on.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.studentData.Student;

public class SplashActivity extends Activity {
	ImageView schoolLogoIV;
	TextView schoolNameTV;
	Student mStudent;
	Intent homeIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras must be non-null; the values are only passed along to HomeScreen.
		boolean b=getIntent().getExtras().getBoolean("autoLuanch");
		String s=getIntent().getExtras().getString("json");
		homeIntent = new Intent(SplashActivity.this,
                HomeScreen.class);
		homeIntent.putExtra("json", s);
		homeIntent.putExtra("autoLuanch", b);
		setContentView(R.layout.activity_splash);
		schoolNameTV = (TextView)findViewById(R.id.splash_institute_name);
		schoolLogoIV = (ImageView)findViewById(R.id.splash_institute_logo);
		try{
		    MasterDB dbObject = MasterDB.getInstance(this);
		    SessionManager sessionObj = SessionManager.getInstance(this);
		    // The returned value is discarded; only the portal user id is used for the lookup.
		    sessionObj.getSpStaffOrStudent();
		    int portal_user_id = sessionObj.getSpPortalUserId();
		    mStudent = dbObject.getStudentInfo(portal_user_id);	   
		    if(mStudent.getInstitution_name().equals("")){
		    	startActivity(homeIntent);
		    	finish();
		    	return;
		    }else{
		    	schoolNameTV.setText(mStudent.getInstitution_name());
		    	// The logo path is the content directory, the portal user id from Student, "/" and
		    	// the photo file name. decodeFile gives null for a missing file, which leaves the
		    	// image empty.
		    	Bitmap bitmap=BitmapFactory.decodeFile(ParamDefaults.CONTENT_DIRECOTY+Student.getStudentPortalUserId()+"/"+mStudent.getInstitution_photo());
		    	schoolLogoIV.setImageBitmap(bitmap);	    	
		    }
		    
		}catch(Exception e){
			startActivity(homeIntent);
	    	finish();
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The two-second delay runs off the UI thread. The finally block opens
					// HomeScreen even if the sleep is interrupted.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					finish();
				} finally {
					startActivity(homeIntent);
					finish();
				}
			}
		}).start();

		
	}

}
