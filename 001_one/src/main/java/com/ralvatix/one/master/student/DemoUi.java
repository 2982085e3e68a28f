/*
 * Builds a home screen for the signed-in student. It reads the screen size into static fields,
 * loads the student's name and photo, fills a session grid and a recent-activity list from
 * MasterDB, and sets up a side drawer. Tapping a recent item first stamps that file's row in the
 * contents table with the current time, then opens it. Type 1 files go to FileDecrypterAsyncTask
 * if they exist on disk. Type 2 goes either to MediaHomeScreen's handler in projector mode or to
 * VideoPlayerActivity. Both lists are static, so other classes see whatever was last loaded here.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.decrypter.FileDecrypterAsyncTask;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.gui.NavDrawerAdapter;
import com.ralvatix.one.master.gui.NavDrawerItem;
import com.ralvatix.one.master.studentData.RecentActivityDetails;
import com.ralvatix.one.master.studentData.SessionIdNamePojo;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.utility.widgets.CustomSpinnerAdapterForRecentList;
import com.ralvatix.one.master.utility.widgets.CustomSpinnerAdapterForSessionList;
import com.ralvatix.one.student.multimedia.activity.MediaHomeScreen;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DemoUi extends Activity {

	GridView session_listView;
	ListView recent_activity_listview;
	TextView txt_clear_all;
	ImageView menu_icon;
	DrawerLayout drawer_layout;
	ListView left_menu;
	ImageView user_img;
	TextView txt_user_name;

	/**
	 * Static, and the item click handler reads from this field, so Clear all must reassign it
	 * together with the adapter to keep positions matching the rows on screen.
	 */
	public static ArrayList<RecentActivityDetails> alRecentActivityDetails= new ArrayList<RecentActivityDetails>();
	public static ArrayList<SessionIdNamePojo> alSessionNameWithStaffName= new ArrayList<SessionIdNamePojo>();
	CustomSpinnerAdapterForSessionList spinnerClassArrayAdapterForSessionList=null;
	CustomSpinnerAdapterForRecentList spinnerClassArrayAdapterForRecentList=null;
	private SessionManager smsp=null;
	/**
	 * Filled from the default display's metrics in onCreate, and zero until a DemoUi has been
	 * created.
	 */
	public static int screenWidth, screenHeight;
	private NavDrawerItem[] menu;



	/**
	 * Starts VideoPlayerActivity with the full path as "filepath" and the bare name as "fileName";
	 * used for type 2 items when projector mode is off.
	 */
	protected void launchApp(String fPath,String fName)
	{
		Intent i=new Intent(DemoUi.this,VideoPlayerActivity.class);
		i.putExtra("filepath",fPath);
		i.putExtra("fileName",fName);
		startActivity(i);

	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);


		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth=metrics.widthPixels;


		// Stores the shared database in HomeScreen's static field; the student lookup, both list
		// queries and Clear all all go through that field.
		HomeScreen.masterDB=MasterDB.getInstance(this);
		smsp=SessionManager.getInstance(DemoUi.this);

		session_listView=(GridView) findViewById(R.id.SessionListView);
		recent_activity_listview=(ListView) findViewById(R.id.recent_activity_listview);
		txt_clear_all =(TextView) findViewById(R.id.txt_clear_all);
		menu_icon =(ImageView) findViewById(R.id.menu_icon);
		drawer_layout =(DrawerLayout) findViewById(R.id.drawer_layout);
		left_menu =(ListView) findViewById(R.id.left_menu);
		user_img =(ImageView) findViewById(R.id.user_img);
		txt_user_name =(TextView) findViewById(R.id.txt_user_name);



		// The student is found by the portal user id saved in SessionManager, and both the name
		// and the photo below come from this record.
		Student student_user =HomeScreen.masterDB.getStudentInfo(smsp.getSpPortalUserId());

		// The photo path is CONTENTDIRECOTY + student id + "/" + photo file name; if the file is
		// missing or anything throws, the layout's own image stays.
		try {
			File photo = new File(ParamDefaults.CONTENTDIRECOTY+student_user.getStudent_id()+"/"+student_user.getStudent_photo());
			if(photo.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(ParamDefaults.CONTENTDIRECOTY+student_user.getStudent_id()+"/"+student_user.getStudent_photo());
				user_img.setImageBitmap(bitmap);
			}
		}catch (Exception e) {
		}

		txt_user_name.setText(student_user.getStudentFirstName()+" "+student_user.getStudentLastName());

		NavDrawerAdapter ad=new NavDrawerAdapter(this, R.layout.navdrawer_item, menu,smsp.getSpMdm());
		left_menu.setAdapter(ad);



		alSessionNameWithStaffName=HomeScreen.masterDB.getSessionDetailsForRtc();
		// Drops the first entry returned by getSessionDetailsForRtc, so the grid shows only the
		// remaining entries.
		alSessionNameWithStaffName.remove(0);
		spinnerClassArrayAdapterForSessionList=new CustomSpinnerAdapterForSessionList(this, alSessionNameWithStaffName);
		session_listView.setAdapter(spinnerClassArrayAdapterForSessionList);


		//Top recent -> Recent Actively
		alRecentActivityDetails=HomeScreen.masterDB.getRecentActivityDetails();
		// Clear all empties recent activity in the contents table, re-reads the list and gives it
		// to the existing adapter.
		txt_clear_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				HomeScreen.masterDB.clearAllRecentActivity("contents");
				alRecentActivityDetails=HomeScreen.masterDB.getRecentActivityDetails();
				spinnerClassArrayAdapterForRecentList.updateListofRecentActivity(alRecentActivityDetails);
			}
		});
		// Opens the drawer holding the navigation list; any exception is only printed.
		menu_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					drawer_layout.openDrawer(left_menu);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The recent adapter and its click handler are set up only when the query returns a list,
		// not null.
		if(alRecentActivityDetails!=null) {
			spinnerClassArrayAdapterForRecentList=new CustomSpinnerAdapterForRecentList(this, alRecentActivityDetails);
			recent_activity_listview.setAdapter(spinnerClassArrayAdapterForRecentList);

			recent_activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					RecentActivityDetails RecentActivityDetails = alRecentActivityDetails.get(position);

					MasterDB mdb=MasterDB.getInstance(DemoUi.this);

					// For user id 42 and content a.pdf this gives CONTENT_DIRECOTY + "42/", and
					// the file checked below is CONTENT_DIRECOTY + "42/a.pdf".
					String pathToContentFolder = ParamDefaults.CONTENT_DIRECOTY + smsp.getSpPortalUserId() + "/";

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					ContentValues contentValues = new ContentValues();
					// The current time is written as day/month/year with 24-hour time into
					// recent_date_time of the row whose content_filename matches.
					contentValues.put("recent_date_time",dateFormat.format(new Date()).toString()); 

					// Quotes in the file name are doubled so they stay inside the SQL string literal
					mdb.updateDataToDB("contents", contentValues, "content_filename = '"+ String.valueOf(RecentActivityDetails.getContentName()).replace("'", "''") +"'");

					// Type 1 content is passed with its encryption status to
					// FileDecrypterAsyncTask when the file exists; otherwise a centered red
					// "Content Not Found" toast with text size 20 is shown.
					if (RecentActivityDetails.getContentType() ==1) {
						String filePath = pathToContentFolder + RecentActivityDetails.getContentName();
						File filef = new File(filePath);

						if (filef.exists()) {
							String encryptionStatus = RecentActivityDetails.getEncryptionStatus();
							new FileDecrypterAsyncTask(DemoUi.this).execute(filePath, encryptionStatus);
						} 
						else 
						{
							Toast toast = Toast.makeText(DemoUi.this, "Content Not Found", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 50, 50);
							toast.getView().setBackgroundColor(Color.RED);
							LinearLayout toastContentView = (LinearLayout) toast.getView();
							TextView toastTV = (TextView) toastContentView.getChildAt(0);
							toastTV.setTextSize(20);
							toast.show();
						}
					}

					else if (RecentActivityDetails.getContentType() ==2) {
						// In projector mode the path uses HomeScreen.portalUid, is stored on
						// MediaHomeScreen, and message 12 is sent to its handler. Otherwise
						// VideoPlayerActivity is started with a path built from the session's user
						// id.
						if(MediaHomeScreen.playModeProjector)
						{
							MediaHomeScreen.setVideoPath(ParamDefaults.CONTENT_DIRECOTY+HomeScreen.portalUid+"/"+RecentActivityDetails.getContentName());
							MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(12);
						}
						else
						{
							launchApp(ParamDefaults.CONTENT_DIRECOTY + smsp.getSpPortalUserId() + "/" + RecentActivityDetails.getContentName(), RecentActivityDetails.getContentName());
						}// end play mode check			
					}//end if
				}
			});
		}



	}

}
