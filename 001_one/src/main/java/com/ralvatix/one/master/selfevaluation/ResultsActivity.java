/*
 * Shows the student's self-evaluation exam results as a tappable list and opens a detail fragment
 * for the chosen exam. onCreate loads exam rows from MasterDB into four parallel lists, sets up
 * the header and the list, then registers a battery receiver. The adapter reads those lists by
 * position. A tap stores the position in currentIndex, passes that exam's fields to
 * SelfEvaluationResultsFragment and redraws the list so the chosen row is highlighted. A
 * self-reposting Runnable on mHandler keeps the header clock current from onStart/onResume until
 * onPause, and onDestroy unregisters the receiver.
 */
package com.ralvatix.one.master.selfevaluation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.ExamPojo;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ResultsActivity extends FragmentActivity {

	Context context;

	/**
	 * These hold the last values read from an ACTION_BATTERY_CHANGED broadcast, and stay -1 and 1
	 * until the first one arrives.
	 */
	public int batteryState = -1, batteryLevel = 1;

	private ImageView batteryview = null;
	private TextView txtCurrentTime = null;
	private TextView studentNameTextView = null;
	private TextView title = null;
	private ImageView footer_back_icon = null;
	private Handler mHandler = new Handler();
	ListView examsLv;
	/**
	 * examIds, examNames, subjectNames and scoreObtained are parallel lists: index i in each
	 * describes the same exam, and both the adapter and the click listener index them by the same
	 * row position.
	 */
	ArrayList<String> examIds = new ArrayList<String>();
	/**
	 * Holds the exam ids found in the answer table; getExamData replaces it wholesale.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> examNames = new ArrayList<String>();
	ArrayList<String> subjectNames = new ArrayList<String>();
	ArrayList<String> scoreObtained = new ArrayList<String>();
	ExamsLvAdapter examsLvAdapter = new ExamsLvAdapter();
	MasterDB db = MasterDB.getInstance(ResultsActivity.this);
	Bundle bundleObject;
	/**
	 * Position of the last tapped row, which getView uses to pick the highlight background; -1
	 * means no row has been selected yet.
	 */
	int currentIndex = -1;
	static Typeface robotoFont, robotoFontBold, centuryFont;
	private SessionManager smsp = null;
	
	// common header,
	private ImageView	common_top_bar_projection_icon,
			common_top_bar_handraise_icon,common_top_bar_student_icon,
			common_top_bar_sync_icon,common_top_bar_dnd_icon;
	ImageView  projection,handRaise,dnd,sync;
	/**
	 * Built during field initialization, so HomeScreen.student must already be set when this
	 * activity is instantiated.
	 */
	String studentName = HomeScreen.student.getStudentFirstName() + " "
			+ HomeScreen.student.getStudentLastName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		smsp = SessionManager.getInstance(this);
		// When the session's MDM flag is "Y" in any letter case, the window is allowed to show
		// over the lock screen.
		if (smsp.getSpMdm().equalsIgnoreCase("Y")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		context = this;
		setContentView(R.layout.results_activity_ayout);
		// Loading runs before setUiComponents, so the lists are already filled when the adapter is
		// attached.
		getExamData();
		setUiComponents();
		commonHeader();
		final IntentFilter batteryInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after registering.
		registerReceiver(mBatInfoReceiver, batteryInfoFilter);
	}

	private void getExamData() {
		ids = db.getAllExamIdsFromAnswerTable();
		// When the answer table yields null, all four lists stay empty, so the list shows no rows
		// and a dismissible dialog reports that there is nothing to show.
		if (ids != null) {
			ArrayList<ExamPojo> names = db.getExamNamesAndSubjects(ids);
			for (int i = 0; i < names.size(); i++) {
				// Concatenating with "" turns the numeric exam id into the String the bundle and
				// adapter expect.
				examIds.add(names.get(i).getExamId() + "");
				examNames.add(names.get(i).getExamDescription());
				subjectNames.add(names.get(i).getSubjectName());
				// Each exam gets the fixed score string "10", which the click listener passes on
				// unchanged to the detail fragment.
				scoreObtained.add("10");
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("No results to show");
			builder.setMessage("You haven't attempted any test!");
			builder.setCancelable(true);
			builder.setPositiveButton("Ok", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	void setUiComponents() {

		batteryview = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
		this.txtCurrentTime = (TextView) findViewById(R.id.common_top_bar_time_tv);
		this.studentNameTextView = (TextView) findViewById(R.id.studentNameTextView);
		this.title = (TextView) findViewById(androidx.media.R.id.title);
		this.footer_back_icon = (ImageView) findViewById(R.id.common_top_bar_app_icon);
		examsLv = (ListView) findViewById(R.id.examsLv);
          projection     =(ImageView) findViewById(R.id.common_top_bar_projection_icon);
          handRaise    =(ImageView) findViewById(R.id.common_top_bar_handraise_icon);
          dnd          =(ImageView) findViewById(R.id.common_top_bar_dnd_icon);
          sync         =(ImageView) findViewById(R.id.common_top_bar_sync_icon);
          // This hides the header's sync, DND, hand-raise and projection icons. commonHeader later
          // decides DND visibility again, and its result is the one that stays.
          sync.setVisibility(View.GONE);
          dnd.setVisibility(View.GONE);
          handRaise.setVisibility(View.GONE);
          projection.setVisibility(View.GONE);
		this.footer_back_icon.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_back_icon));
		final int leftRight = 0;
		// Converts 8 dp to pixels with rounding. For example, at density 2.0 the value is 8*2+0.5
		// = 16.5, which truncates to 16 px of top and bottom padding.
		final int topBottom = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
		this.footer_back_icon.setPadding(leftRight, topBottom, leftRight,
				topBottom);
		this.studentNameTextView.setText(this.studentName);
		this.title.setTypeface(Typeface.SERIF, Typeface.BOLD);
		this.title.setText("Results");
		
		this.txtCurrentTime.setTypeface(robotoFont);
		this.footer_back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ResultsActivity.this.finish();
			}

		});
		examsLv.setAdapter(examsLvAdapter);
		examsLv.setOnItemClickListener(examsLvOnClickListener);
		 Animation   animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.list_item_animation);
		LayoutAnimationController  controller = new LayoutAnimationController(animation);
		// Each row's animation starts 0.2 of the animation's duration after the previous row's, so
		// the rows appear staggered.
		controller.setDelay(0.2f);
		examsLv.setLayoutAnimation(controller);
        animation.start();
	}

	public class ExamsLvAdapter extends BaseAdapter {

		/**
		 * Layout params shared by every row: full list width, with height fitted to the text.
		 */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		@Override
		public int getCount() {
			if (examIds == null) {
				return 0;
			}
			return examIds.size();
		}

		@Override
		public Object getItem(int pos) {
			if (examIds == null) {
				return null;
			}
			// A null list or a negative position yields null; otherwise the row's exam id string
			// is returned.
			if (pos < 0) {
				return null;
			}
			return examIds.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Every row reports id 0; the click listener works only from the position.
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			TextView t;

			if (convertView == null) {

				t = new TextView(ResultsActivity.this.context);

			} else {

				t = new TextView(ResultsActivity.this.context);

			}
			t.setLayoutParams(lp);
			t .setSingleLine(true);
			t .setTypeface(t.getTypeface(), Typeface.BOLD_ITALIC);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(20);
			t.setTextColor(Color.BLACK);
			t.setBackgroundResource(R.drawable.test_sections_bg_selector);
			// The selected row's background replaces the selector drawable. It changes only when
			// notifyDataSetChanged makes the list rebind its rows.
			if (pos == currentIndex) {
				t.setBackgroundResource(R.drawable.test_section_bg1);
			}
			// The view's tag carries its row position.
			t.setTag(Integer.valueOf(pos));
			t.setText(examNames.get(pos));
			return t;
		}
	}

	AdapterView.OnItemClickListener examsLvOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The position is stored before the notifyDataSetChanged at the end, so the redraw
			// highlights the newly chosen row.
			currentIndex = pos;
			bundleObject = new Bundle();
			bundleObject.putString("examId", examIds.get(pos));
			bundleObject.putString("examName", examNames.get(pos));
			bundleObject.putString("subjectName", subjectNames.get(pos));
			bundleObject.putString("scoreObtained", scoreObtained.get(pos));
			SelfEvaluationResultsFragment fragment = new SelfEvaluationResultsFragment();
			fragment.setArguments(bundleObject);
			// replace removes any fragment already in resultsLL, so only the latest selection's
			// detail is shown.
			getFragmentManager().beginTransaction()
					.replace(R.id.resultsLL, fragment, "").commit();
			examsLvAdapter.notifyDataSetChanged();
		}
	};

	public void setBatteryState(int level, int battState) {
		if (batteryview == null)
			return;

		// This only clears the battery icon's background; level and battState do not affect the
		// icon.
		batteryview.setBackgroundResource(0);
	}
	
	public void setTime(String time) {
		this.txtCurrentTime.setText(time);
	}

	@Override
	protected void onDestroy() {
		try {
			if (mBatInfoReceiver != null)
				unregisterReceiver(mBatInfoReceiver);
			// The guard keeps an exception while unregistering or removing callbacks from skipping
			// super.onDestroy.
			if (mHandler != null && mUpdateTimeTask != null)
				mHandler.removeCallbacks(mUpdateTimeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		try{
		// The first clock tick comes 100 ms after resuming; after that the Runnable keeps itself
		// scheduled.
		this.mHandler.postDelayed(this.mUpdateTimeTask, 100);
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try{
			// removeCallbacks drops every pending post of this Runnable, so the clock stops until
			// the next onStart or onResume.
			this.mHandler.removeCallbacks(this.mUpdateTimeTask);
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		try{
			this.mHandler.postDelayed(this.mUpdateTimeTask, 100);
			}catch (Exception e) {
				e.printStackTrace();
			}
		super.onStart();
	}
	
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {

			final String currentTime = DateFormat.getTimeInstance(
					DateFormat.SHORT).format(new java.util.Date());
			setTime(currentTime);
			// The task reposts itself 100 ms ahead on the uptime clock, so the time text refreshes
			// about ten times a second while it is scheduled.
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};
	
	/**
	 * The empty body means the back key does nothing. The student leaves through the header back
	 * icon, which calls finish.
	 */
	@Override
	public void onBackPressed() {
		
	}
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
		
			batteryLevel = intent.getIntExtra("level", 0);
			// Status defaults to 1 when the extra is absent. Any broadcast carrying status 5 shows
			// the full-battery toast again.
			batteryState = intent.getIntExtra("status", 1);// default state
			// is "unknown" state
			if(batteryState == 5) {
				Toast.makeText(context, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_LONG).show();
			}
			setBatteryState(batteryLevel, batteryState);
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 Utilities.setSystemUiVisibility(getWindow().getDecorView());
		 // The system UI visibility is reapplied on every focus change. When focus is lost,
		 // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast, asking system dialogs such as the
		 // notification shade to close.
		 if (!hasFocus) {
			   Log.d("Focus debug", "Lost focus !");
			   sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			   }
		}
		
	private void commonHeader() {

		final ImageView  appIcon = (ImageView) findViewById(R.id.common_top_bar_app_icon);
		// This sets the back icon again and replaces the click listener from setUiComponents with
		// one that also calls finish.
		appIcon.setImageResource(R.drawable.ic_back_icon);
		
		appIcon .setOnClickListener(new View.OnClickListener() {
			   @Override
			public void onClick(final View v) {
				   
				   ResultsActivity.this.finish();
			}
		   });
		
		final TextView timeTv = (TextView) findViewById(R.id.common_top_bar_time_tv);
		final ImageView batteryIcon    = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
		common_top_bar_projection_icon=(ImageView) findViewById(R.id.common_top_bar_projection_icon);
		common_top_bar_handraise_icon  =(ImageView) findViewById(R.id.common_top_bar_handraise_icon);
		common_top_bar_sync_icon       =(ImageView) findViewById(R.id.common_top_bar_sync_icon);
		common_top_bar_dnd_icon        =(ImageView) findViewById(R.id.common_top_bar_dnd_icon);
		common_top_bar_student_icon    = (ImageView) findViewById(R.id.common_top_bar_student_icon);
		common_top_bar_student_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.showStudentProfileDialog(ResultsActivity.this); 
				
			} });
		common_top_bar_projection_icon.setVisibility(View.GONE);
		common_top_bar_sync_icon.setVisibility(View.GONE);
		// The time is written once right away, so the header is not blank before the first
		// Runnable tick.
		timeTv.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
		common_top_bar_dnd_icon.setVisibility(View.GONE);
		// processDND runs after the DND icon is hidden, so its result decides the final
		// visibility.
		processDND();
		common_top_bar_handraise_icon.setVisibility(View.GONE);
		common_top_bar_sync_icon.setVisibility(View.GONE);
	}
	
	private void processDND() {
		
		// The DND icon is shown only when Utilities.getDNDStatus returns "true" in any letter
		// case.
		if (Utilities.getDNDStatus(ResultsActivity.this).equalsIgnoreCase("true")) {
			common_top_bar_dnd_icon.setVisibility(View.VISIBLE);
		} else {
			common_top_bar_dnd_icon.setVisibility(View.GONE);
		}

	}
	
}
