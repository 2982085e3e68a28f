/*
 * Shows a self-evaluation menu with four animated image buttons and a shared top bar that shows
 * the time, the session name and battery alerts. onCreate sets the window flags, builds the header
 * through commonHeader and then wires the body through setUiComponents, whose later visibility
 * changes override some header choices. Clicking a button opens the tests or results screen or
 * starts a resource download. Touching a button drives one shared rebound spring that scales
 * whichever button was touched last. A Handler task refreshes the clock while the activity is
 * visible, and a battery receiver stays registered until onDestroy.
 */
package com.ralvatix.one.master.selfevaluation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.studentData.Student;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.text.DateFormat;
import java.util.Date;

public class SelfEvaluationActivity extends Activity implements View.OnClickListener,View.OnTouchListener {

	/**
	 * Latest battery status and charge level, both overwritten by mBatInfoReceiver on every
	 * battery broadcast.
	 */
	private int batteryState = -1;
	private int batteryLevel = 1;
	private ImageView batteryview = null;
	
	private TextView txtCurrentTime = null;
	private TextView studentNameTextView = null;
	private TextView  title = null;
	 private ImageView home = null;
	private TextView examNameTextView = null;
	private ImageButton downloadTestsIb = null;
	private ImageButton testsIb = null;
	private ImageButton aspectWeaknessChartIb = null;
	private ImageButton worstPerformedQuestionsIb = null;
	private TextView downloadTestsTv = null;
	private TextView testsTv = null;
	private TextView aspectWeaknessChartTv = null;
	private TextView worstPerformedQuestionsTv = null;

	private static Typeface centuryFont;
	private static Typeface robotoFont;
	private static Typeface robotoFontBold;
	/**
	 * Evaluated when the activity instance is constructed, so HomeScreen.student must already be
	 * non-null or construction throws a NullPointerException.
	 */
	private String studentName = HomeScreen.student.getStudentFirstName()
			+ " " + HomeScreen.student.getStudentLastName();
	/**
	 * Created during construction on the main thread, so mUpdateTimeTask runs on the UI thread and
	 * may update views directly.
	 */
	private Handler mHandler = new Handler();
	private SessionManager smsp = null;
	private TextView common_top_bar_session_name_text;
	private ImageView common_top_bar_dnd_icon,common_top_bar_handraise_icon,common_top_bar_projection_icon,common_top_bar_sync_icon,common_top_bar_student_icon;
    private Spring spring;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects a window feature request
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		smsp = SessionManager.getInstance(SelfEvaluationActivity.this);

		// When the session reports MDM mode "Y", the window may appear over the lock screen; the
		// "masterprefs" setting below can add the same flag, so either source enables it.
		if(smsp.getSpMdm().equalsIgnoreCase("Y")){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);}

			setContentView(R.layout.self_evaluation);
        commonHeader();

		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		
		SharedPreferences sp = getSharedPreferences("masterprefs", Activity.MODE_PRIVATE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The "error" default means a missing preference never matches "Y", leaving this source
		// off.
		if(sp.getString("mdm", "error").equalsIgnoreCase("Y")){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);}

		setUiComponents();

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is called with the current
		// battery state right after registering.
		this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	
	}
	private void commonHeader() {
        // Back Button
        ImageView common_top_bar_app_icon = (ImageView) findViewById(R.id.common_top_bar_app_icon);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, rounding to nearest: for example, density 2.0 gives
        // 8*2+0.5=16.5, cast to 16 px of top and bottom padding.
        int pixels = (int) (8 * scale + 0.5f);
        common_top_bar_app_icon.setPadding(0, pixels, 0, pixels);
        common_top_bar_app_icon.setImageResource(R.drawable.ic_back_icon);

        // Current Time
        txtCurrentTime = (TextView) findViewById(R.id.common_top_bar_time_tv);
        // Session Name
        common_top_bar_session_name_text = (TextView) findViewById(R.id.common_top_bar_session_name_text);
        // battery view
        batteryview = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
        common_top_bar_projection_icon = (ImageView) findViewById(R.id.common_top_bar_projection_icon);
        common_top_bar_handraise_icon = (ImageView) findViewById(R.id.common_top_bar_handraise_icon);
        common_top_bar_sync_icon = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
        // DND
        common_top_bar_dnd_icon = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
        common_top_bar_student_icon = (ImageView) findViewById(R.id.common_top_bar_student_icon);
        common_top_bar_student_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utilities.showStudentProfileDialog(SelfEvaluationActivity.this);

            }
        });

        common_top_bar_projection_icon.setVisibility(View.GONE);
        common_top_bar_sync_icon.setVisibility(View.GONE);
        common_top_bar_handraise_icon.setOnClickListener(this);

        // Current Time
        DateFormat sdfTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        Date dt = new Date();
        String strtime = sdfTime.format(dt);
        txtCurrentTime.setText(strtime);

        // DND icon
        processDND();
    }

    /*
     * Shows or hides the DND icon as per the DND status
     */
    private void processDND() {
        // Only the text "true", in any case, shows the icon; any other status hides it.
        String dndStatus = Utilities.getDNDStatus(this);
        if (dndStatus.equalsIgnoreCase("true")) {
            common_top_bar_dnd_icon.setVisibility(View.VISIBLE);
        } else {
            common_top_bar_dnd_icon.setVisibility(View.GONE);
        }
    }
	
	void setUiComponents() {
		studentNameTextView = (TextView) this.findViewById(R.id.studentNameTextView);
		title = (TextView) this.findViewById(R.id.title);
		examNameTextView = (TextView) this.findViewById(R.id.examNameTextView);
		downloadTestsIb = (ImageButton) this.findViewById(R.id.downloadTestsIb);
		testsIb = (ImageButton) this.findViewById(R.id.testsIb);
		aspectWeaknessChartIb = (ImageButton) this.findViewById(R.id.aspectWeaknessChartIb);
		worstPerformedQuestionsIb = (ImageButton) this.findViewById(R.id.worstPerformedQuestionsIb);
		downloadTestsTv = (TextView) this.findViewById(R.id.downloadTestsTv);
		testsTv = (TextView) this.findViewById(R.id.testsTv);
		aspectWeaknessChartTv = (TextView) this.findViewById(R.id.aspectWeaknessChartTv);
		worstPerformedQuestionsTv = (TextView) this.findViewById(R.id.worstPerformedQuestionsTv);

		home = (ImageView) this.findViewById(R.id.footer_home_icon);



		// One Animation instance is shared by all eight views, so a single start() plays the drop
		// animation on all of them together.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drop_bounse_anim);
		downloadTestsIb.setAnimation(animation);
		testsIb.setAnimation(animation);
		aspectWeaknessChartIb.setAnimation(animation);
		worstPerformedQuestionsIb.setAnimation(animation);

		downloadTestsTv.setAnimation(animation);
		testsTv.setAnimation(animation);
		aspectWeaknessChartTv.setAnimation(animation);
		worstPerformedQuestionsTv.setAnimation(animation);
		animation.start();

		downloadTestsIb.setOnClickListener(this);
		testsIb.setOnClickListener(this);
		aspectWeaknessChartIb.setOnClickListener(this);
		worstPerformedQuestionsIb.setOnClickListener(this);

		downloadTestsIb.setOnTouchListener(this);
		testsIb.setOnTouchListener(this);
		aspectWeaknessChartIb.setOnTouchListener(this);
		worstPerformedQuestionsIb.setOnTouchListener(this);

		home.setOnClickListener(this);

			title.setTypeface(Typeface.SERIF, Typeface.BOLD);

		studentNameTextView.setText(studentName);
		title.setText("Check where you stand");

		examNameTextView.setText("");
		// One spring serves all four buttons; onTouch stores the touched view in myView and moves
		// the spring's end value.
		springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		// Shrinks the touched button as the spring moves towards 1
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// Maps spring value 0 to scale 1 and value 1 to scale 0.5, so onTouch's end value
				// of 0.5 settles the pressed button at scale 0.75.
				float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
				if (myView != null) {
					myView.setScaleX(mappedValue);
					myView.setScaleY(mappedValue);
				}
			}
		});

		TextView common_top_bar_session_name_text = (TextView) findViewById(R.id.common_top_bar_session_name_text);
		try {
			// The class code is shown as the session name only while a teacher is connected and a
			// student is loaded; any exception here is logged and the header keeps its layout
			// text.
			if(smsp.getSpIsTeacherConnected()) {
				if (HomeScreen.student != null) {
					String sessionName = HomeScreen.student.getStudent_class_code();
					common_top_bar_session_name_text.setText(sessionName);
					common_top_bar_session_name_text.setTextColor(getResources().getColor(R.color.session_text_green));
					common_top_bar_session_name_text.setSelected(true);
				}
			}
		} catch (Exception e) {
			Log.e("PlusOneDummyView","Exception");
		}

		ImageView common_top_bar_projection_icon = (ImageView) findViewById(R.id.common_top_bar_projection_icon);
		ImageView common_top_bar_handraise_icon = (ImageView) findViewById(R.id.common_top_bar_handraise_icon);
		ImageView common_top_bar_dnd_icon = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
		ImageView common_top_bar_sync_icon = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
		// Runs after commonHeader, so these four icons end up hidden whatever processDND decided.
		common_top_bar_sync_icon.setVisibility(View.GONE);
		common_top_bar_dnd_icon.setVisibility(View.GONE);
		common_top_bar_handraise_icon.setVisibility(View.GONE);
		common_top_bar_projection_icon.setVisibility(View.GONE);
		
	}

	/**
	 * Clears the battery icon's background, returning early if the header view was not found.
	 */
	public void setBatteryState(int level, int scale) {
		if (this.batteryview == null)
			return;
		this.batteryview.setBackgroundResource(0);
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to level 0 and unknown status; the status value is passed on
			// as setBatteryState's scale argument.
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);

			// The toast appears on each battery broadcast that reports full status, so it can
			// repeat while the device stays plugged in at full charge.
			if (batteryState ==  BatteryManager.BATTERY_STATUS_FULL){
				Toast.makeText(context, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_LONG).show();
			}

			setBatteryState(batteryLevel, batteryState);
		}
	};

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			DateFormat sdfTime = DateFormat
					.getTimeInstance(DateFormat.SHORT);
			Date dt = new Date();
			String strtime = sdfTime.format(dt);
			setTime(strtime);
			// Reschedules itself 100 ms ahead on the uptime clock, so the time text refreshes
			// about ten times a second until its callbacks are removed.
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};

	public void setTime(String time) {
		txtCurrentTime.setText(time);
	}

	@Override
	protected void onDestroy() {
		try {
			// Any exception, such as a failing unregister, is swallowed so that super.onDestroy
			// still runs.
			if (mBatInfoReceiver != null)
				this.unregisterReceiver(this.mBatInfoReceiver);

			if (mHandler != null && mUpdateTimeTask != null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		try {
			// onStart and onResume both post the task, so two self-repeating chains can run at
			// once; removeCallbacks clears every pending post of this Runnable in a single call.
			mHandler.postDelayed(mUpdateTimeTask, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void onPause() {

		try {
			// Stops clock updates while the activity is not in the foreground.
			mHandler.removeCallbacks(mUpdateTimeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	/**
	 * The back key does nothing; the screen closes through the footer home icon, which calls
	 * finish().
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onStart() {

		try {
			mHandler.postDelayed(mUpdateTimeTask, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStart();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Each case matches a view registered with this listener; the download case reads the
		// portal user id from HomeScreen.student and passes it, together with this activity, to
		// DownloadSelfEvaluationResources.
		case R.id.testsIb:
			Intent intent = new Intent(SelfEvaluationActivity.this, TestsActivity.class);
			startActivity(intent);
			break;
		case R.id.downloadTestsIb:
			Student student=HomeScreen.student;
			int studentPortalUserId2=student.getStudentPortalUserId();
			DownloadSelfEvaluationResources downloadResources = new DownloadSelfEvaluationResources(SelfEvaluationActivity.this,studentPortalUserId2);
			downloadResources.execute();
			break;
		case R.id.aspectWeaknessChartIb:
			startActivity(new Intent(SelfEvaluationActivity.this, ResultsActivity.class));
			break;
			case R.id.footer_home_icon:
				finish();
		}
	}
	private View myView;
	private View myView2;
	private SpringSystem springSystem;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Stored for the spring listener, which rescales this view on every spring update.
		myView = view;
		// A press moves the button toward scale 0.75 and a release returns it to 1. A move keeps
		// the current target, and any other action, such as cancel, also releases.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			spring.setEndValue(0.5);
		}else if ((event.getAction() == MotionEvent.ACTION_UP)) {
			spring.setEndValue(0);
		}else if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
		}else {
				spring.setEndValue(0);
		}
		// Returning false lets the view handle the event too, so its click listener still fires
		// after the press animation.
		return false;
	}
}
