/*
 * Shows a student's saved exam answer sheets: a list of sheets on the left and a marked-up preview
 * of the selected sheet's questions and answers in a WebView on the right. When the activity
 * starts, or a new intent arrives, getExamData reads the intent extras, inserts or updates a row
 * in MasterDB, writes the raw answer JSON to a file, and rebuilds the list from the database.
 * Tapping a row calls notifyUserDataChanged, which reads that sheet's question and answer files
 * back and turns them into an HTML table. Alongside this, the screen keeps immersive full-screen
 * mode, shows or hides a teacher lock dialog from intent messages or the lock-status provider, and
 * shows a do-not-disturb icon.
 */
package com.ralvatix.one.exam.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.ButtonHighlighterOnTouchListener;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.exam.answersheet.StudentAnswerSheet;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.utility.widgets.CheckBoxImageView;
import com.ralvatix.one.student.multimedia.activity.MediaHomeScreen;
import com.ralvatix.one.student.whiteboard.WhiteBoardActivity;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAnswerSheetList extends Activity implements View.OnClickListener{
	private SessionManager smsp = null;
	public TextView welcomeTV = null;
	public TextView studentNameTV = null;
	public TextView titleTV=null;
	public TextView viewStudentMarkTV=null;
	public TextView Answer_Sheet_dateTIme=null;
	public TextView Answer_SheetSubjectTopic=null;
	public TextView Answer_SheetMark=null;
	public ImageView home=null;
	Bundle bundleObject =null;
	String SubjectNameAndTopicName = new String();
	String AnswerSheetContent = new String();
	/**
	 * Filled from masterDb in getExamData, then searched by notifyUserDataChanged to find the
	 * sheet whose subject matches the tapped row.
	 */
	public  List<StudentAnswerSheet> answerSheetList = null; 
	String studentName = new String();
    String subjectName = new String(); 
    String scoreObtained = new String();
    String stdPhtPath = new String();
    String stdRollNo = new String();
    String stdClass = new String();
    String stdSection = new String();
    String stdYear = new String();
    String stdDateTIme = new String();
    /**
     * Static, so it holds the user id of the last sheet received through the intent extras for as
     * long as the class stays loaded.
     */
    public static String userId = new String();
	public static String Authority = "content://com.ralvatix.CustomContentProvider.master.student";
	/**
	 * Content-provider URI queried in onResume for the lock state. Only the "status" column is
	 * read.
	 */
	public static final Uri LOCK_STATUS_URI = Uri.parse(Authority + "/lock_status"); 
	private ListView AnswerSheetOfStudentLeftListView;
	private ImageView common_top_bar_dnd_icon, common_top_bar_handraise_icon;
	public Dialog mLockDialog;	
	StudentAnswerSheetLeftListAdapter leftListAdapter;
	private Handler mHandler = new Handler();
	public int batteryState = -1;
	public int batteryLevel = 1;
    SharedPreferences prefs;
    public static StudentAnswerSheet StdAnsSheet;
	String FileName;	
	/**
	 * Static so that code outside this activity can post DND_SHOW or DND_HIDE to it. It is only
	 * assigned after onCreate has run.
	 */
	public static StudentAnsTaskHandler studentAnsTaskHandler;
	/**
	 * Copied from HomeScreen.masterDB in onCreate. getExamData dereferences it, so HomeScreen must
	 * have set it before this screen opens.
	 */
	public static MasterDB masterDb;
	private final String TAG = StudentAnswerSheet.class.getClass().getSimpleName();
	
	/**
	 * Shows or hides the top-bar do-not-disturb icon on message what 1 (DND_SHOW) or 2 (DND_HIDE).
	 * Other message codes are ignored. The null check covers messages that arrive before
	 * commonHeader has looked up the icon.
	 */
	public class StudentAnsTaskHandler  extends Handler {
		public static final int DND_SHOW = 1;
		public static final int DND_HIDE = 2;
	     @Override
	     public void handleMessage(Message msg) {
	     	switch (msg.what) {
	     	case DND_SHOW : 
            	 if (common_top_bar_dnd_icon != null) {
            		 common_top_bar_dnd_icon.setVisibility (View.VISIBLE);
            	 }
            	 break;
               case DND_HIDE : 
               	     if (common_top_bar_dnd_icon != null) {
               	    	 common_top_bar_dnd_icon.setVisibility (View.GONE);
                }
               	     break;
	         }
	         super.handleMessage(msg);
	     }
	 };
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // FLAG_SECURE stops the window contents from showing up in screenshots and screen
	    // recordings.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs = getSharedPreferences("masterprefs", Context.MODE_PRIVATE);
		String decision = prefs.getString("mdm", "error");
		// When the "mdm" preference is "Y", the window may show over the lock screen.
		// dispatchKeyEvent also swallows the power key in that case.
		if(decision.equalsIgnoreCase("Y")){
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		setContentView(R.layout.exam_answer_of_students_list);	
		// This order matters: masterDb and the views must be set before getExamData runs, because
		// it reads the database and looks up the list view.
		masterDb = HomeScreen.masterDB;
		smsp =  SessionManager.getInstance(StudentAnswerSheetList.this);
		setGuiComponent();
		getExamData();
		studentAnsTaskHandler = new StudentAnsTaskHandler();
		// Both receivers are unregistered in onDestroy. A "CloseAnswerSheetActivity" broadcast
		// closes the screen from elsewhere.
		registerReceiver(mCloseActivityReciever, new IntentFilter("CloseAnswerSheetActivity"));
		registerReceiver(mConnectionStatusReceiver, new IntentFilter("com.ralvatix.one.reader.setConnection"));
	}
	
	public void setGuiComponent(){
		commonHeader();
		commonButtons(this);
		welcomeTV=(TextView) findViewById(R.id.welcomeTextView);
		studentNameTV=(TextView) findViewById(R.id.studentNameTextView);
		titleTV=(TextView) findViewById(R.id.title);
		viewStudentMarkTV=(TextView) findViewById(R.id.ViewStudentMarkTextView);
		Answer_Sheet_dateTIme=(TextView) findViewById(R.id.Answer_Sheet_DateTIme);
		Answer_SheetSubjectTopic=(TextView) findViewById(R.id.AnswerSheetSubjectTopic);
		Answer_SheetMark=(TextView) findViewById(R.id.Answer_Sheet_Mark);
		home=(ImageView) findViewById(R.id.footer_home_icon);
	}

	/*
	 * Create top bar
	 */
	private void commonHeader(){
		// Back on the top bar records 0 as the source activity in the session and then finishes
		// the activity. This is the same action as the back_icon case in onClick.
		final TextView backTV =   (TextView) this.findViewById(R.id.back_icon);
		backTV.setOnClickListener (new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (smsp == null) {
					smsp =  SessionManager.getInstance(StudentAnswerSheetList.this);
				}	
				
				if (smsp  != null) {
					smsp.setFromWhichActivity (0);
				}
				finish();
			}
		}); 
		common_top_bar_handraise_icon = (ImageView) this.findViewById(R.id.handraise_icon);
		common_top_bar_dnd_icon = (ImageView) this.findViewById(R.id.dnd_icon);
		common_top_bar_handraise_icon.setOnClickListener (this);
		
		try {
				if (smsp.getSpIsTeacherConnected()) {
					Student student = HomeScreen.student;
				} 
		}
		catch (Exception e) {
			Log.e (TAG, "Exception");
		}
		
		// check if dnd is set, if yes show the icon
		processDND ();

  	}
	
	/**
	 * Utilities.getDNDStatus returns a string. Only "true", in any case, shows the icon; any other
	 * value hides it.
	 */
	private void processDND () {
		// Check DND
		String pn = Utilities.getDNDStatus(StudentAnswerSheetList.this);
		if (pn.equalsIgnoreCase("true")) {
			common_top_bar_dnd_icon.setVisibility(View.VISIBLE);
		} else {
			
			common_top_bar_dnd_icon.setVisibility(View.GONE);
		}
	}
	private void commonButtons(final Activity context){
		final CheckBoxImageView rightMenuToggle = (CheckBoxImageView) context.findViewById(R.id.ic_open_right_menu);
		final LinearLayout linearLayoutCommonRightMenu = (LinearLayout) context.findViewById(R.id.linearLayoutCommonRightMenu);
		
		final ImageView iv_common_exam = (ImageView) context.findViewById(R.id.ivCommonExam);
		final ImageView iv_common_multimedia = (ImageView) context.findViewById(R.id.ivCommonMultiMedia);
		final ImageView iv_common_books = (ImageView) context.findViewById(R.id.ivCommonBookBin);
		final ImageView iv_common_whiteboard = (ImageView) context.findViewById(R.id.ivCommonWhiteboard);
		
		iv_common_exam.setOnTouchListener(new ButtonHighlighterOnTouchListener(iv_common_exam));
		iv_common_multimedia.setOnTouchListener(new ButtonHighlighterOnTouchListener(iv_common_multimedia));
		iv_common_books.setOnTouchListener(new ButtonHighlighterOnTouchListener(iv_common_books));
		iv_common_whiteboard.setOnTouchListener(new ButtonHighlighterOnTouchListener(iv_common_whiteboard));
		
		iv_common_books.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {

			}
		});
		
		
		iv_common_whiteboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Intent PenInvokerIntent = new Intent(context, WhiteBoardActivity.class);
				PenInvokerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				if (smsp == null) {
					smsp =  SessionManager.getInstance(StudentAnswerSheetList.this);
				}	
				if (smsp  != null)
					smsp.setFromWhichActivity (3);
				StudentAnswerSheetList.this.startActivity(PenInvokerIntent);
				finish ();
			}
		});
		
		// When the right-hand menu is open, the footer home icon is hidden, and it comes back when
		// the menu closes, so only one of them is visible at a time.
		rightMenuToggle.setOnCheckedChangeListener(new CheckBoxImageView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(View clickedView, boolean isChecked) {
				if(isChecked){
					linearLayoutCommonRightMenu.setVisibility(View.VISIBLE);
					home.setVisibility(View.GONE);
				} else{
					linearLayoutCommonRightMenu.setVisibility(View.GONE);
					home.setVisibility(View.VISIBLE);
				}
			}
		});
		// Opens the media screen with the current student's id and class instance id taken from
		// HomeScreen.student, records 3 as the source activity, and closes this screen.
		// HomeScreen.student must not be null here.
		iv_common_multimedia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				
				Intent StdExmlistIntent = new Intent(context, MediaHomeScreen.class);
			    	StdExmlistIntent.setAction(Intent.ACTION_MAIN);
			    	StdExmlistIntent.putExtra("sid", HomeScreen.student.getStudent_id());
			    	StdExmlistIntent.putExtra("ciid", HomeScreen.student.getClass_instance_id());
					StdExmlistIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    	
				StudentAnswerSheetList.this.startActivity(StdExmlistIntent);
				
				if (smsp == null) {
					smsp =  SessionManager.getInstance(StudentAnswerSheetList.this);
				}	
				
				if (smsp  != null) {
					smsp.setFromWhichActivity (3);
				}
				
				StudentAnswerSheetList.this.finish();
			}

			
		});
		// The exam button is hidden because the user is already in the exam area.
		iv_common_exam.setVisibility(View.GONE);
		
		
		final ImageView iv_handraise = (ImageView) context.findViewById(R.id.handraiseImageView);
		iv_handraise.setOnTouchListener( new ButtonHighlighterOnTouchListener(iv_handraise));
		iv_handraise.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					Utilities.showHandRiseDialog(StudentAnswerSheetList.this);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.back_icon:
			if (smsp == null) {
				smsp =  SessionManager.getInstance(StudentAnswerSheetList.this);
			}	
			
			if (smsp  != null) {
				smsp.setFromWhichActivity (0);
			}
			finish();
			break;	
		
		case R.id.handraise_icon:
			Utilities.showHandRiseDialog(StudentAnswerSheetList.this);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	public boolean hasWIFI(Activity context)
	{
	    boolean found = false;
	    ConnectivityManager connMgr = (ConnectivityManager) 
	      context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
	    boolean willConnectWiFi = false;
	    boolean willConnect3G = false;

	    for (NetworkInfo info : networkInfos) {
	       if (info.getTypeName().equalsIgnoreCase("WIFI")) {
	         if (info.isConnected())
	            willConnectWiFi = true;
	       }
	       if (info.getTypeName().equalsIgnoreCase("mobile")) {
	          if (info.isConnected())
	             willConnect3G = true;
	       }
	    }

	    if (willConnectWiFi || willConnect3G) {
	         found = true;
	    }else{
	         found = false;
	    }

	    return found;


	}
	
	
	private BroadcastReceiver mCloseActivityReciever = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			finish();
		}
	};
	private BroadcastReceiver mConnectionStatusReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			
			// Reads the "status" flag from the connection broadcast, defaulting to false when the
			// extra is absent.
			boolean flg =   intent.getBooleanExtra("status", false);
		}
	};
	
	@Override
    protected void onStart()
    {
		// Records this screen's name in HomeScreen.className each time the activity becomes
		// visible.
		HomeScreen.className = "StudentAnswerSheetList";
        super.onStart();
    }
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so that getIntent inside processIntent and getExamData returns the
		// new intent and its extras.
		setIntent(intent);
		processIntent(intent);
	}
	
	/**
	 * A "customAction" intent carries a lock message: "LOCK:1" shows the lock dialog, while
	 * "LOCK:2" or "force_dis" dismisses it. Any other intent is treated as new answer-sheet data
	 * and re-runs getExamData. Changing the action to "customActionFinished" marks the current
	 * intent as handled.
	 */
	private void processIntent(Intent intent) {
		if (intent.getAction()!=null && intent.getAction().equals("customAction")) {
			String msg = intent.getStringExtra("message");
			getIntent().setAction("customActionFinished");
			
			// msg must not be null here. A missing "message" extra throws a NullPointerException,
			// which is not caught in this method.
			if (msg.equalsIgnoreCase("force_dis")) {
				msg = "LOCK:2";
			}
			if (msg.equals("LOCK:1")) {
				Log.i("Test","LOCK:1");
				enableLockScreen();
			} else if (msg.equals("LOCK:2")) {
				Log.i("Test","LOCK:2");
				if(mLockDialog != null && mLockDialog.isShowing())
					mLockDialog.dismiss();
			}
			
		} else {
			getExamData();
		}
	}
	
	
	
  @Override
  protected void onResume() {
      super.onResume();
      try{
		  // The last row's status wins, and "false" is used when the cursor has no rows. A null
		  // cursor or a failed query is caught, so the lock state is simply left unchanged.
		  Cursor cursor = getContentResolver().query(LOCK_STATUS_URI, new String[] { "status"}, null,
				  null, null);
		
		  String lock_status = "false"; 
		          
		  if (cursor.moveToFirst()) {
		      do {
		    	  lock_status = cursor.getString(0);
		      } while (cursor.moveToNext());
		  }
		  cursor.close();
		  
		  if(lock_status.equalsIgnoreCase("true")){
			  enableLockScreen();
		  } else {
			 if(mLockDialog != null && mLockDialog.isShowing())
				mLockDialog.dismiss();
		  }
	  }catch(Exception e){
		 e.printStackTrace();
	  }
  }
	
	/**
	 * Runs in two phases. If the intent has extras, one sheet is upserted into MasterDB and its
	 * answer JSON is written to a file. Then, in every case, the whole list is rebuilt from the
	 * database. Any exception, including a missing extra, is logged and ends the method early, and
	 * the list is then not rebuilt.
	 */
	public void getExamData(){
		
		 try{
				
			    bundleObject = getIntent().getExtras();
			    if(bundleObject != null){
			    	// fetch bundle values and update sqlite database and add a sheet which will be added in list view.
			    	userId = bundleObject.getString("userid");
		    		studentName = bundleObject.getString("stdName");
			    	scoreObtained = bundleObject.getString("scroeobtained");
			    	String pth =  bundleObject.getString("stdpath");
			    	// Only the file name of the sent photo path is kept and placed under the
			    	// student's upload folder. For example, user "42" with stdpath "a/b/p.jpg"
			    	// becomes <external storage>/DFOE/assets/uploads/files/student_42/p.jpg.
			    	String[] extract = pth.split("/");
			    	stdPhtPath =  Environment.getExternalStorageDirectory() + "/DFOE/assets/uploads/files/student_" + userId + "/" + extract[extract.length-1];
			    	stdRollNo = bundleObject.getString("rollno");
			    	stdClass = bundleObject.getString("classname");
			    	stdSection = bundleObject.getString("section");
		    		stdYear = bundleObject.getString("year");
		    		stdDateTIme = bundleObject.getString("date_time");
			    	String str =  bundleObject.getString("subject_topic");		    	
			    	SubjectNameAndTopicName = str;
		    		SubjectNameAndTopicName= SubjectNameAndTopicName.trim();
		    		subjectName = SubjectNameAndTopicName;
			    	AnswerSheetContent = bundleObject.getString("answer_sheet");  	 
		    		
		    		boolean isDetailsAlreadyAddedInSqlite = false;
		    		// Sheets are matched by subject-and-topic text alone, ignoring case, and not
		    		// by user id. An existing match is updated with the new score and time;
		    		// otherwise a new row is added.
		    		List<StudentAnswerSheet>  getAllAnsSheetData = masterDb.getAllAnswerSheet();
		    		if(getAllAnsSheetData!=null ){
			    		for(StudentAnswerSheet getStdAnsData : getAllAnsSheetData){
			    			if(getStdAnsData.getSubjectName().equalsIgnoreCase(SubjectNameAndTopicName)){
			    				isDetailsAlreadyAddedInSqlite = true;
			    				break;
			    			}
			    		}
		    		}			    	
			    	if(!isDetailsAlreadyAddedInSqlite){
			    		// add an answer sheet in sqlite as on no data in sqlite 		
			    		StudentAnswerSheet stdAnswerSheet = new StudentAnswerSheet(userId,studentName, subjectName, scoreObtained, stdPhtPath, stdRollNo, stdClass, stdSection, stdYear, stdDateTIme);
			    		masterDb.addAnswerSheet(stdAnswerSheet);
			    	}
			    	if(isDetailsAlreadyAddedInSqlite){
			    		// update the answer sheet in sqlite as there is already a data in sqlite
			    		masterDb.updateResult(subjectName, userId, scoreObtained, stdDateTIme);
			    		
			    	}	 
		    		
		    		
			    	// create file for answersheets in sdcard 
			    	try{
			    		Log.d("File Create", "File Create");
			    		// The name must match the one rebuilt in notifyUserDataChanged. For
			    		// example, user "42" and subject "Maths - Algebra" give "42_Maths -
			    		// Algebra.txt" under /DFOE/answersheet.
			    		String FileName = (userId + "_" + SubjectNameAndTopicName).trim();
			    		 File AnsSheetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DFOE/answersheet/");
				    	  if (!AnsSheetFile.exists()) {
			                  // mkdir creates only the last directory, so /DFOE must already
			                  // exist. If the file cannot be created or written, the error is only
			                  // logged, and the database row stays in place.
			                  AnsSheetFile.mkdir();
				             }	
				    	  final File file = new File(AnsSheetFile, FileName + ".txt");
					        if(!file.exists()){
				                file.createNewFile();
				            }
					        // FileWriter starts from an empty file, so resending a sheet replaces
					        // the earlier answers rather than appending to them.
					        FileWriter writer = new FileWriter(file);
			                writer.write(AnswerSheetContent);//this is saved to the file
			                writer.close();
			                
			                Log.d(TAG, "File End Create");
			    	 } catch(Exception e){
			           	 Logger.d(e.getMessage());
					     e.printStackTrace();
			    		 Log.d(TAG, "Exception Answer Sheets File Creation...");		         
			         }
			    	// file end creation 	
			    } 
			    Log.d("currenttime", "currenttime");
	    		answerSheetList = masterDb.getAllAnswerSheet();
			    String getSectionName = new String ();
			    
			    int i =0;
			    // The array is sized by getAnswerSheetCount but filled from getAllAnswerSheet, so
			    // both must report the same rows. More list entries than the count would throw
			    // ArrayIndexOutOfBounds; fewer would leave null slots.
			    final StudentAnswerSheetListClass StudentDetailsWithAnswerSheet[] = new StudentAnswerSheetListClass[masterDb.getAnswerSheetCount()];
			    for (StudentAnswerSheet st : answerSheetList) {
			    	StudentDetailsWithAnswerSheet[i]=new StudentAnswerSheetListClass ();
			    	StudentDetailsWithAnswerSheet[i].Student_Result_StudentName=st.getStudentName();
			    	StudentDetailsWithAnswerSheet[i].Student_Result_SubjectCode=st.getSubjectName();
			    	StudentDetailsWithAnswerSheet[i].Student_Result_MarkObtained=st.getObtainedScore();
			    	StudentDetailsWithAnswerSheet[i].Student_Result_UserId=st.getUserId();
			    	StudentDetailsWithAnswerSheet[i].Student_Result_RollNo=st.getRollNo();
			    	StudentDetailsWithAnswerSheet[i].Student_Class_Name=st.getStudClass();
			    	StudentDetailsWithAnswerSheet[i].Student_Section = st.getSection();
			    	StudentDetailsWithAnswerSheet[i].Student_Year = st.getYear();
			    	StudentDetailsWithAnswerSheet[i].Student_Photo_path = st.getPhotoPath();
			    	StudentDetailsWithAnswerSheet[i].Student_DateTIme = st.getDateTime();
			    	
			    	getSectionName = st.getStudentName();
			    	// Afterwards stdPhtPath holds the photo path of the last sheet in the list,
			    	// not the one just received.
			    	stdPhtPath = st.getPhotoPath();
			    	i++;
			     }
			    Log.d("leftlist", "leftlist");
			    leftListAdapter = new StudentAnswerSheetLeftListAdapter(this,R.layout.exam_answer_of_students_left_row, StudentDetailsWithAnswerSheet);
				AnswerSheetOfStudentLeftListView = (ListView) findViewById(R.id.LeftListViewForStudentAnswerSheet);
				// Tells the adapter which subject to mark as selected, which is the sheet that
				// just arrived, or the previous subjectName when there were no extras.
				leftListAdapter.setCurrentSubjectNameAndPosition(subjectName.trim());
				AnswerSheetOfStudentLeftListView.setAdapter(leftListAdapter);
				// Read after setAdapter, so it equals the number of sheets in the array.
				final int lengthOfLeftList =  AnswerSheetOfStudentLeftListView.getCount();
				AnswerSheetOfStudentLeftListView.setClickable(true);
				AnswerSheetOfStudentLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int index,long arg3)
					{
						RadioButton rdoBtn = (RadioButton)v.findViewById(R.id.SelectedAnswerSheet);
						rdoBtn.setChecked(true);
						v.setBackgroundColor(getResources().getColor(R.color.white));
						TextView txtView = (TextView) v.findViewById(R.id.AnswerSheet_SubjectAndTopics);
						// Moves the adapter's selection to the tapped row's subject, then renders
						// that row using the array captured when the list was built, not
						// answerSheetList.
						leftListAdapter.setCurrentSubjectNameAndPosition((txtView.getText().toString().trim()));
						
						String studentName = StudentDetailsWithAnswerSheet[index].Student_Result_StudentName;
						String rollNo = StudentDetailsWithAnswerSheet[index].Student_Result_RollNo;
						String userId = StudentDetailsWithAnswerSheet[index].Student_Result_UserId;
						String subject = StudentDetailsWithAnswerSheet[index].Student_Result_SubjectCode.trim();
						String mark = StudentDetailsWithAnswerSheet[index].Student_Result_MarkObtained;
						String stdClass = StudentDetailsWithAnswerSheet[index].Student_Class_Name;
						String section =  StudentDetailsWithAnswerSheet[index].Student_Section;
						String year = StudentDetailsWithAnswerSheet[index].Student_Year;
						String stdPhotoPath = StudentDetailsWithAnswerSheet[index].Student_Photo_path;
						String dateTime = StudentDetailsWithAnswerSheet[index].Student_DateTIme;
						notifyUserDataChanged(studentName, rollNo, userId, subject, mark, stdClass, section, year, stdPhotoPath,dateTime);
					}

					
				});				
				Log.d("LeftListSize:", ":"+lengthOfLeftList);
				// With no sheets, a non-cancellable "No AnswerSheet" warning is shown. Its Ok
				// button only closes the dialog, and the activity stays open.
				if(lengthOfLeftList == 0){
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							this);
					
					// toast for immersive mode
					final TextView alertTextView = new TextView(StudentAnswerSheetList.this);										
					if (Build.VERSION.SDK_INT >= 19) {
						alertTextView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
					} else {
						alertTextView.setSystemUiVisibility(8);
					} 
					
					alertTextView.setTextColor(Color.BLACK);
					alertDialogBuilder.setView(alertTextView);
					alertTextView.setText("No AnswerSheet. !");
					alertTextView.setTextSize(20);
					alertDialogBuilder.setTitle("Warning");
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
		 	 } catch (Exception e) {
		 		Logger.d(e.getMessage());
		 		e.printStackTrace();
				 Log.e("ExamS", e.toString());
		    }
	
	}
	
	
	/**
	 * Shows a full-screen, non-cancellable dialog over this activity. The early return keeps a
	 * second call from stacking another dialog, and processIntent or onResume dismisses it. Errors
	 * are only logged.
	 */
	public void enableLockScreen() {
		try {
			// Attached to activity window instead of application
			if (mLockDialog != null && mLockDialog.isShowing())
				return;
			mLockDialog = new Dialog(StudentAnswerSheetList.this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			View view =  (View) mLockDialog.getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= 19) {
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else {
				view.setSystemUiVisibility(8);
			}
			TextView view1 = new TextView(StudentAnswerSheetList.this);
			view1.setText("Your device is locked by your teacher");
			view1.setTextSize(25);
			mLockDialog.setContentView(view1);
			// Colour 0 gives the dialog window a fully transparent background, so only the message
			// text is drawn.
			mLockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mLockDialog.setCancelable(false);
			mLockDialog.show();
		} catch (Exception e) {
			Log.e("StudentAnswerShetList", "in enableLockScreen, error is " + e.toString());
		} 
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers are registered in onCreate. The try keeps an unregister failure from
		// skipping super.onDestroy.
		try {
			if (mCloseActivityReciever != null)
				unregisterReceiver(mCloseActivityReciever);
			
			if(mConnectionStatusReceiver != null)
				unregisterReceiver(mConnectionStatusReceiver);
		} catch (Exception e) {
			Log.e("StudentAnswerShetList", "in onDestroy, error is " + e.toString());
			e.printStackTrace();
		} 
		super.onDestroy();
	}

	
	// Shows the date, subject and mark of the selected answer sheet and renders its questions and answers
	public void notifyUserDataChanged(String studentNameFromListView, String rollNo,
	String userId, String subject, String mark, String stdClass,
	String section, String year, String stdPhotoPath,
	String dateTime) {

	String viewSubject = "";
	subject= subject.trim();
	Answer_Sheet_dateTIme.setText(dateTime);
	Answer_SheetSubjectTopic.setText(subject);
	// Turns "7 out of 10" into "7 / 10" for the mark label.
	viewSubject = mark.replace("out of", "/");
	Answer_SheetMark.setText("Mark(s): " + viewSubject);

	for (StudentAnswerSheet stdAnswer : answerSheetList) {
	// Only the first sheet whose trimmed subject matches, ignoring case, is rendered; the break at
	// the end of this block stops the loop.
	if (subject.trim().equalsIgnoreCase(stdAnswer.getSubjectName().trim())) {

	// The question file is /DFOE/question/<subject>.txt and the answer file is
	// /DFOE/answersheet/<userId>_<subject>.txt. The existence check looks only at the answer file.
	String FileName = userId + "_" + subject + ".txt";
	StringBuilder text = new StringBuilder();
	StringBuilder text1 = new StringBuilder();
	try {
	File fileQuestion = new File(Environment
	.getExternalStorageDirectory()
	+ "/DFOE/question/" + subject + ".txt");
	File fileAnswer = new File(Environment
	.getExternalStorageDirectory()
	+ "/DFOE/answersheet/" + FileName);
	if (fileAnswer.exists()) {

	FileReader fileQ_reader = new FileReader(fileQuestion);
	BufferedReader bufferedFile = new BufferedReader(
	fileQ_reader);
	String line = new String();
	while ((line = bufferedFile.readLine()) != null) {
	text.append(line + "\n");
	}
	bufferedFile.close();
	FileReader fileA_reader = new FileReader(fileAnswer);
	BufferedReader bufferedAnswerFile = new BufferedReader(
	fileA_reader);
	line = new String();
	while ((line = bufferedAnswerFile.readLine()) != null) {
	text1.append(line + "\n");
	}
	bufferedAnswerFile.close();
	String stringOfQues = text.toString();
	String answersheetStringOfQues = text1
	.toString();

	// The question file must be a JSON object with a "QS" array, where each entry has "QNUMBER",
	// "Q", the correct letter "C" and an options array "AS". The answer file must have an "AS"
	// array of {"QN", "SA"}. Any parse or lookup failure is caught and logged, and the WebView is
	// left unchanged.
	JSONObject jsonObjectOfQues = new JSONObject(
	stringOfQues);
	JSONObject answerJsonObjectOfQues = new JSONObject(
	answersheetStringOfQues);
	JSONArray questionArray = jsonObjectOfQues
	.getJSONArray("QS");
	JSONArray answerArray = answerJsonObjectOfQues
	.getJSONArray("AS");
	String marks = String.valueOf(questionArray
	.length());
	// these code are for the preview of the content
	int position;
	String content = "";
	content = "<table style='width:100%'>";
	// The loop runs over the number of questions and reads the answer at the same index, so the
	// answer array needs at least that many entries. Each answer's QN picks its question through
	// getQuesion, so the answer order sets the display order.
	for (int i = 0; i < questionArray.length(); i++) {
	position = Integer.valueOf(answerArray.getJSONObject(i)
	.getString("QN"));
	int j = getQuesion(position, questionArray);
	JSONObject jsObject = questionArray
	.getJSONObject(j);
	JSONArray options = jsObject.getJSONArray("AS");
	// Options are read by position: 0 is A and 1 is B, both required. Positions 2 and 3 must
	// exist, but their C and D keys are optional, and a missing key leaves that option empty and
	// not shown.
	String option1 = options.getJSONObject(0)
	.getString("A");
	String option2 = options.getJSONObject(1)
	.getString("B");
	String option3 = "";
	String option4 = "";
	if (options.getJSONObject(2).has("C")) {
	option3 = options.getJSONObject(2)
	.getString("C");
	}
	if (options.getJSONObject(3).has("D")) {
	option4 = options.getJSONObject(3)
	.getString("D");
	}
	String correctAnsIndex = jsObject
	.getString("C");
	String question = jsObject.getString("Q");
	String standenAnsIndex = answerArray
	.getJSONObject(i).getString("SA");
	String correctAns = new String(""
	+ correctAnsIndex);
	String divSeparatedQuestion = Utilities
	.changeImgPath(question);
	String divSeparatedOption1 = Utilities
	.changeImgPath(option1);
	String divSeparatedOption2 = Utilities
	.changeImgPath(option2);

	String divSeparatedOption3 = "";
	String divSeparatedOption4 = "";
	if (!"".equals(option3)) {
	divSeparatedOption3 = Utilities
	.changeImgPath(option3);
	}
	if (!"".equals(option4)) {
	divSeparatedOption4 = Utilities
	.changeImgPath(option4);
	}
	// The question is numbered by its display position (i + 1), not by its QNUMBER.
	divSeparatedQuestion = Utilities
	.appendFontColorExam((i + 1) + ". "
	+ divSeparatedQuestion, "green");
	divSeparatedOption1 = appendCorrectOrWrongAnswer(
	"A", correctAns, standenAnsIndex,
	divSeparatedOption1);
	divSeparatedOption2 = appendCorrectOrWrongAnswer(
	"B", correctAns, standenAnsIndex,
	divSeparatedOption2);
	if (!"".equals(divSeparatedOption3)) {
	divSeparatedOption3 = appendCorrectOrWrongAnswer(
	"C", correctAns, standenAnsIndex,
	divSeparatedOption3);
	}
	if (!"".equals(divSeparatedOption4)) {
	divSeparatedOption4 = appendCorrectOrWrongAnswer(
	"D", correctAns, standenAnsIndex,
	divSeparatedOption4);
	}

	// Publish the answerSheet content from DB. with in the RightListView.
	String resultQuestion = divSeparatedQuestion;
	String resultOpt = "<ul>" + divSeparatedOption1
	+ divSeparatedOption2
	+ divSeparatedOption3
	+ divSeparatedOption4 + "</ul>";

	// Status icon: a match between the correct letter and the student's letter shows the true
	// icon, "-1" (question skipped) shows the left icon, and anything else shows the false icon.
	String rightOrWrongActionTaken = "<img src=\"file:///android_res/drawable/f_false.png\">";//WrongAction
	if (correctAns.equals(standenAnsIndex)) {
	rightOrWrongActionTaken = "<img src=\"file:///android_res/drawable/t_true.png\">";//RightAction
	} else if(standenAnsIndex.equals("-1")) { // question_skipped
	rightOrWrongActionTaken = "<img src=\"file:///android_res/drawable/left.png\">";
	}

	content = content
	+ "<tr style=\"border-bottom: 4px solid #123;border-collapse: collapse;\"><td>"
	+ resultQuestion
	+ resultOpt
	+ "</td><td>"
	+ rightOrWrongActionTaken
	+ "</td></tr>";
	}
	content = content + "</table>";

	WebView WebViewStdAnsSheet = (WebView) findViewById(R.id.RightListViewForStudentResult);// display
																							// content
																							// with
																							// html
																							// static
																							// string
	Utilities.settingUpWebView(WebViewStdAnsSheet);
	WebViewStdAnsSheet.setVisibility(WebView.GONE);
	WebViewStdAnsSheet.loadDataWithBaseURL("",
	content.toString(), "text/html", "utf-8", "");
	WebViewStdAnsSheet
	.setVisibility(WebViewStdAnsSheet.VISIBLE);

	} else {
	// Shown when the saved answer file for this user and subject is absent, for example after the
	// write in getExamData failed.
	Toast.makeText(StudentAnswerSheetList.this,"Answer File is Missing", Toast.LENGTH_LONG).show();			
	}

	} catch (Exception e) {
	e.printStackTrace();
	}
	break;
	}
	}
	}
	/**
	 * Decides how each option is styled. An option text of the literal string "null" gives empty
	 * markup. The correct option is always styled as correct, whether or not it was picked. A
	 * wrong pick is styled as wrong, and the rest get the default style. For example, with correct
	 * "B" and student "C": A is default, B correct, C wrong, D default.
	 */
	private String appendCorrectOrWrongAnswer(String option, String correctAns, String standenAnsIndex, String optionValue){
		String appendedValDiv = "";
		if(optionValue.equals("null")){
			return appendedValDiv;
		}else if(correctAns.equalsIgnoreCase(option)&&standenAnsIndex.equalsIgnoreCase(option)){
			appendedValDiv = Utilities.appendCorrectAnswer(optionValue);
		}else if(correctAns.equalsIgnoreCase(option)){
			appendedValDiv = Utilities.appendCorrectAnswer(optionValue);
		}else if(standenAnsIndex.equalsIgnoreCase(option)){
			appendedValDiv = Utilities.appendWrongAnswer(optionValue); 
		}else{
			appendedValDiv = Utilities.appendDefaultAnswer(optionValue);
		}
		return appendedValDiv;
	} 
	/**
	 * Linear search for the position of the question whose QNUMBER equals examCode. With QNUMBERs
	 * [5, 3, 9] and code 9 it returns 2. If there are duplicates, the last match wins, and with no
	 * match it returns 0, the first question. A non-numeric QNUMBER throws NumberFormatException.
	 */
	public int getQuesion(int examCode, JSONArray questionSet)
	throws NumberFormatException, JSONException {

	int s = 0;
	for (int i = 0; i < questionSet.length(); i++) {

	JSONObject js = questionSet.getJSONObject(i);
	int c = Integer.valueOf(js.getString("QNUMBER"));
	if (examCode == c) {
	s = i;
	}
	}

	return s;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus debug", "Focus changed !");

		View mDecorView = getWindow().getDecorView();

		// Immersive mode is reapplied on every focus change, because the system can clear these
		// flags when dialogs or system bars appear.
		if (Build.VERSION.SDK_INT >= 19) {
			mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		// On losing focus, ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close open system
		// dialogs such as the notification shade.
		if (!hasFocus) {
			Log.d("Focus debug", "Lost focus !");
			Intent closeDialog = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The power key is consumed only in "mdm" mode. All other keys, and the power key in other
		// modes, go through normal dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER) && prefs.getString("mdm", "error").equalsIgnoreCase("Y")) {
			Log.i("", "Dispath event power");
			Intent closeDialog = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onBackPressed() {
	    // Back key is disabled on this screen.
	}
	
}
