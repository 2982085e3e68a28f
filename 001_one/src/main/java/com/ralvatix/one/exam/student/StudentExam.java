/*
 * Runs a timed multiple-choice exam screen. A JSON question paper is read from external storage,
 * shuffled and kept in static MasterSApplication fields: the question list, the exam details, the
 * current index, the chosen letters and the remaining time. Because of this, progress survives the
 * Activity being stopped and started again. onCreate reads the intent extras and wires the views,
 * then every onStart calls loadAllQuestionProcess, which reuses any cached lists, shows the saved
 * question and starts an ExamTimeCount for the remaining milliseconds. Navigation and finishing
 * call setAnswer first, so the current option letter is stored at the current index. The finish
 * button or the timer's end builds an answer sheet that is sent to the teacher or inserted through
 * a content provider, and broadCastIntent then clears the shared state.
 */
package com.ralvatix.one.exam.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.CustomRadioGroup;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is the click listener only for the next and previous arrows; the finish button has
 * its own listener, and answer taps reach the radio buttons through the WebView touch listeners
 * registered in setGuiComponent.
 */
public class StudentExam extends Activity implements View.OnClickListener {

    /**
     * Static, so it keeps its last value across Activity instances. It names the question file, is
     * shown as the exam title, and is prepended to the answer sheet payload. loadQuestions reads a
     * file only while this is non-empty.
     */
    public static String fileName = new String();
    public static String examTime = new String();
    /**
     * Filled from the "studentName" extra and shown in the header text view.
     */
    public static String studentName = new String();
    public static String studentId = new String();
    ImageView sync, dnd, handRaise, projection;
    /**
     * Session preference singleton, read for the MDM flag, the teacher connection state and the
     * single-login student id.
     */
    private SessionManager smsp = null;
    private WebView question = null;
    private TextView timerTV = null;
    private TextView date = null;
    private TextView questionStatus = null;
    private TextView studentNameTV = null;
    private TextView welcomeTV = null;
    private TextView titleTV = null;
    private TextView txtCurrentTime = null;
    private TextView ExamName = null;
    private ImageView nextTV = null;
    private ImageView previousTV = null;
    private TextView nMarks = null;
    private TextView pMarks = null;
    TextView sessionDetailsTV;
    public ImageView batteryview = null;

    public String mUserId = null;
    private RadioButton answer1 = null;
    private WebView answer1Wv = null;
    private RadioButton answer2 = null;
    private WebView answer2Wv = null;
    private RadioButton answer3 = null;
    private WebView answer3Wv = null;
    private RadioButton answer4 = null;
    private WebView answer4Wv = null;
    private ImageButton finishBtn = null;
    private Button quit = null;
    private AlertDialog alertDialog = null;
    private Context context = this;
    private int selectedAnswer = -1;
    private int numEvents = 0;
    private float score = 0;
    private float markAward = 1;
    private float negativeMark = 1;
    /**
     * Passed to showQuestion on every navigation and reset to false before each answer sheet is
     * generated.
     */
    private boolean review = false;
    /**
     * Per-instance and rebuilt on each loadAllQuestionProcess; slot i receives the QNUMBER of the
     * question at shuffled position i when that question is first shown, otherwise "-1".
     */
    private String[] selectedQue = null;
    /**
     * Per-instance copy of each question's "C" field, captured the first time that position is
     * shown; "-1" marks positions not yet displayed.
     */
    private String[] correctAnsString = null;

    /**
     * Wraps the four answer RadioButtons so that radioGroupChangeListener is told which one became
     * checked.
     */
    private CustomRadioGroup questionLayout;

    private Intent menu = null;

    BufferedReader bReader = null;
    File testFile = null;

    /**
     * Taken from the "teacherId" extra, so it is 0 when the extra is absent. It is the destination
     * for sendMessegeToTeacherThread and the staff_id stored with a locally saved sheet.
     */
    public int connectedIeacherId = 0;

    /**
     * Both battery fields are overwritten by mBatInfoReceiver; batteryState stays -1 until a
     * broadcast is received.
     */
    public int batteryState = -1;
    public int batteryLevel = 1;

    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private final String TAG = this.getClass().getSimpleName();

    // Refreshes the clock text and reschedules itself
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
            setTime(time);
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
        }
    };

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to a level of 0 and a status of 1.
            batteryLevel = intent.getIntExtra("level", 0);
            batteryState = intent.getIntExtra("status", 1);
            // A status of 5 is the only case that raises the unplug toast; every broadcast still
            // updates the battery icon below.
            if (batteryState == 5) {
                Toast.makeText(context, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_LONG).show();
            }
            setBatteryState(batteryLevel, batteryState);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the exam content out of screenshots, screen recordings and non-secure
        // displays for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.exam_homescreen);
        context = this;

        smsp = SessionManager.getInstance(this);

        // The same MDM preference also decides in dispatchKeyEvent whether power key events are
        // swallowed.
        if (smsp.getSpMdm().equalsIgnoreCase("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        Utilities.setSystemUiVisibility(getWindow().getDecorView());

        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before setGuiComponent, so every view field stays null
        // for the rest of the Activity's life.
        if (extras == null) {
            return;
        } else if (extras != null) {
            // getString returns null for a missing key, and fileName is later used with length()
            // and trim().
            fileName = extras.getString("fileName");
            studentName = extras.getString("studentName");
            connectedIeacherId = extras.getInt("teacherId");

        }
        // Must finish before onStart, because loadAllQuestionProcess and loadQuestions write into
        // the views found here.
        setGuiComponent();
    }


    /**
     * Runs on every onStart. It loads or reuses the shared question data, marks the exam as
     * running, allocates the per-question arrays, shows the question at the saved index and starts
     * a countdown for whatever time remains.
     */
    private void loadAllQuestionProcess() {


        try {
            loadQuestions();

            // Set before any question is shown; onStop, onDestroy and broadCastIntent set it back
            // to false.
            MasterSApplication.examGoingOn = true;

            if (getQuesList() != null && getQuesList().length() > 0) {

                correctAnsString = new String[getQuesList().length()];
                Arrays.fill(correctAnsString, "-1");

                // Only the chosen letters live in MasterSApplication and are allocated only while
                // null, so answers survive a stop and restart. broadCastIntent nulls them so that
                // the next exam gets a fresh array.
                if (MasterSApplication.selectedAnsString == null) {
                    MasterSApplication.selectedAnsString = new String[getQuesList().length()];
                    Arrays.fill(MasterSApplication.selectedAnsString, "-1");
                }

                selectedQue = new String[getQuesList().length()];
                Arrays.fill(selectedQue, "-1");

                // Uses the saved shared index, so a restarted Activity reopens on the question the
                // student left, not on the first one.
                showQuestion(MasterSApplication.quesIndex, review);
            }

            // With a single question there is no next step, so the finish button is enabled at
            // once.
            if (MasterSApplication.quesList.length() == 1) {
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);

            } else {
                Log.d("STUDENT EXAM", " No question papers available");
            }


            if (getQuesList() != null && getQuesList().length() > 0) {
                JSONObject tempExamDetailOBJ = getExamDetialList().getJSONObject(0);

                String timeDuration = tempExamDetailOBJ.getString("TD");
                // A zero duration means a fresh exam, so the "TD" minutes are converted: "30"
                // gives 30 * 1000 * 60 = 1,800,000 ms. A non-zero value is the remaining time
                // saved by onTick, which lets the countdown resume where it stopped.
                if (MasterSApplication.examDuration == 0) {
                    MasterSApplication.examDuration = (Integer.parseInt(timeDuration) * 1000 * 60);
                }
                // A new timer is created on every start with 1000 ms ticks and stored globally so
                // that onStop, the dialogs and onFinish can cancel it.
                MasterSApplication.examTimeCount = new ExamTimeCount(MasterSApplication.examDuration, 1000);
                MasterSApplication.examTimeCount.start();
            }

        } catch (Exception e) {
            // Any parse or lookup failure is only printed; the screen stays up, and if the failure
            // happens before this point no timer is started.
            e.printStackTrace();
        }
    }

    /**
     * Looks up and configures every view, hides the unused top-bar icons, builds the answer radio
     * group, registers the connection receiver and wires the click and touch listeners. The root
     * layout is hidden while this runs and made visible near the end.
     */
    public void setGuiComponent() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.homescreenLayout);
        layout.setVisibility(View.INVISIBLE);

        question = (WebView) findViewById(R.id.question);
        question.getSettings().setDefaultFontSize(20);
        welcomeTV = (TextView) findViewById(R.id.welcomeTextView);

        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("Examination");
        timerTV = (TextView) findViewById(R.id.timer);
        date = (TextView) findViewById(R.id.date);
        questionStatus = (TextView) findViewById(R.id.questionstatus);
        txtCurrentTime = (TextView) findViewById(R.id.common_top_bar_time_tv);
        ExamName = (TextView) findViewById(R.id.examNameTextView);
        nextTV = (ImageView) findViewById(R.id.nextTextView);
        previousTV = (ImageView) findViewById(R.id.previousTextView);
        batteryview = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
        nMarks = (TextView) findViewById(R.id.nMarks);
        pMarks = (TextView) findViewById(R.id.pMarks);

        ImageView student_icon = (ImageView) findViewById(R.id.common_top_bar_student_icon);

        student_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.showStudentProfileDialog(StudentExam.this);
            }
        });

        TextView sessionName = (TextView) findViewById(R.id.common_top_bar_session_name_text);
        sessionDetailsTV = sessionName;

        try {
            // The class code is shown in green only when the preferences report a teacher
            // connection and HomeScreen already holds a student; a failure here is only logged.
            if (smsp.getSpIsTeacherConnected() && HomeScreen.student != null) {
                sessionName.setText(HomeScreen.student.getStudent_class_code());
                sessionName.setTextColor(getResources().getColor(R.color.session_text_green));
                sessionName.setSelected(true);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception");
        }

        // Paired with the unregisterReceiver call in onDestroy; the receiver recolours the session
        // text whenever the connection state changes.
        registerReceiver(mConnectionStatusReceiver, new IntentFilter("com.ralvatix.one.reader.setConnection"));

        ImageView webcam = (ImageView) findViewById(R.id.common_top_bar_projection_icon);
        projection = webcam;
        ImageView handRaiseIcon = (ImageView) findViewById(R.id.common_top_bar_handraise_icon);
        this.handRaise = handRaiseIcon;
        this.dnd = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
        ImageView sync = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
        this.sync = sync;
        // The sync, do-not-disturb, hand-raise and projection icons all stay hidden for the whole
        // exam.
        this.sync.setVisibility(View.GONE);

        this.dnd.setVisibility(View.GONE);//Do not disturb icon
        this.handRaise.setVisibility(View.GONE);
        this.projection.setVisibility(View.GONE);

        answer1 = (RadioButton) findViewById(R.id.a0);
        answer1Wv = (WebView) findViewById(R.id.a0webView);
        // showQuestion repeats this setup on the question view and all four answer WebViews before
        // each question is loaded.
        Utilities.settingUpWebView(answer1Wv);
        answer2 = (RadioButton) findViewById(R.id.a1);
        answer2Wv = (WebView) findViewById(R.id.a1webView);
        Utilities.settingUpWebView(answer2Wv);

        answer3 = (RadioButton) findViewById(R.id.a2);
        answer3Wv = (WebView) findViewById(R.id.a2webView);
        Utilities.settingUpWebView(answer3Wv);

        answer4 = (RadioButton) findViewById(R.id.a3);
        answer4Wv = (WebView) findViewById(R.id.a3webView);
        Utilities.settingUpWebView(answer4Wv);

        // The group is given only the RadioButtons; taps on the WebViews reach it through the
        // touch listeners below.
        questionLayout = new CustomRadioGroup(StudentExam.this, answer1, answer2, answer3, answer4);
        questionLayout.setOnCheckedChangeListener(radioGroupChangeListener);

        layout.setVisibility(View.VISIBLE);
        Calendar c = Calendar.getInstance();
        // Formats today as a two-digit day, a short month name and a four-digit year, separated by
        // hyphens.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        date.setText(formattedDate);
        ExamName.setText(fileName);
        studentNameTV = (TextView) findViewById(R.id.studentNameTextView);
        studentNameTV.setText(studentName);

        finishBtn = (ImageButton) findViewById(R.id.submit);
        finishBtn.setOnClickListener(finishListener);
        nextTV.setOnClickListener(this);
        previousTV.setOnClickListener(this);


        // When the finger lifts on the rendered HTML of option A, radio A is checked and the
        // others are cleared. Returning false lets the WebView go on handling the touch, so
        // scrolling keeps working. The three listeners below do the same for options B to D.
        answer1Wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    answer1.setChecked(true);
                    answer2.setChecked(false);
                    answer3.setChecked(false);
                    answer4.setChecked(false);
                }
                return false;
            }
        });

        answer2Wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    answer1.setChecked(false);
                    answer2.setChecked(true);
                    answer3.setChecked(false);
                    answer4.setChecked(false);
                }
                return false;
            }
        });
        answer3Wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    answer1.setChecked(false);
                    answer2.setChecked(false);
                    answer3.setChecked(true);
                    answer4.setChecked(false);
                }
                return false;
            }
        });

        answer4Wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    answer1.setChecked(false);
                    answer2.setChecked(false);
                    answer3.setChecked(false);
                    answer4.setChecked(true);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Click callbacks already arrive on the main thread, so each runOnUiThread block below
        // runs at once, within this call.
        switch (view.getId()) {
            case R.id.nextTextView:
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Must run before the index changes, otherwise the choice would be stored
                        // against the next question. Step trace for five questions: from index 4,
                        // next goes to 5 and is clamped back to 4.
                        setAnswer();
                        MasterSApplication.quesIndex++;
                        previousTV.setVisibility(View.VISIBLE);
                        try {
                            if (MasterSApplication.quesIndex >= StudentExam.getQuesList().length()) {
                                MasterSApplication.quesIndex = StudentExam.getQuesList().length() - 1;
                            }
                            showQuestion(MasterSApplication.quesIndex, review);

                            // The next arrow is hidden and disabled only on the last position.
                            // previousTV was made visible above, so the student can always step
                            // back.
                            if (MasterSApplication.quesIndex == StudentExam.getQuesList().length() - 1) {

                                nextTV.setVisibility(View.GONE);
                                nextTV.setEnabled(false);
                                previousTV.setEnabled(true);
                            } else if (MasterSApplication.quesIndex == 0 && StudentExam.getQuesList().length() - 1 == 0) {
                                nextTV.setEnabled(false);
                                previousTV.setEnabled(false);
                            } else {
                                nextTV.setEnabled(true);
                                previousTV.setEnabled(true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case R.id.previousTextView:

                runOnUiThread(new Runnable() {
                    public void run() {

                        // The index is clamped at 0; in that case the previous arrow is hidden
                        // because there is nothing earlier.
                        setAnswer();
                        MasterSApplication.quesIndex--;
                        if (MasterSApplication.quesIndex < 0) {
                            MasterSApplication.quesIndex = 0;
                            previousTV.setVisibility(View.GONE);
                        }
                        showQuestion(MasterSApplication.quesIndex, review);
                        // Back at the first question, next is shown again because the
                        // last-question branch of the next handler may have hidden it.
                        if (MasterSApplication.quesIndex == 0) {


                            nextTV.setEnabled(true);
                            nextTV.setVisibility(View.VISIBLE);
                            previousTV.setVisibility(View.GONE);

                        } else {

                            try {
                                if (MasterSApplication.quesIndex == 0 && StudentExam.getQuesList().length() - 1 == 0) {
                                    nextTV.setEnabled(true);
                                    previousTV.setEnabled(false);
                                } else {
                                    nextTV.setVisibility(View.VISIBLE);
                                    previousTV.setVisibility(View.VISIBLE);
                                    nextTV.setEnabled(true);
                                    previousTV.setEnabled(true);

                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "JSONException");
                                e.printStackTrace();
                            }

                        }
                    }
                });

                break;
        }
    }

    @Override
    protected void onStart() {

        // Questions are loaded before super.onStart. Each start re-reads the file but keeps any
        // cached shared lists, so the shuffled order and the answers stay the same.
        loadAllQuestionProcess();

        super.onStart();
    }

    @Override
    public void onPause() {
        // Dismissing the missing-paper dialog here keeps it from leaking its window when the
        // Activity goes to the background.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Reads "<external storage>/DFOE/question/<trimmed fileName>.txt" and joins its lines without
     * separators, because readLine strips the line terminators. It parses the text as JSON with a
     * "QS" question array and an "ED" exam detail array. An empty fileName skips everything.
     */
    private void loadQuestions() throws Exception {

        if (fileName.length() > 0) {
            String questionPaperContent = new String();
            try {
                File testFile = new File(Environment.getExternalStorageDirectory() + "/DFOE/question/" + fileName.trim()
                        + ".txt");

                // A missing file clears the screen and shows a dialog that cannot be cancelled;
                // its Ok button cancels any running timer and closes the Activity.
                if (testFile.exists()) {
                    FileReader fReader = new FileReader(testFile);
                    BufferedReader bReader = new BufferedReader(fReader);
                    StringBuilder sBuilder = new StringBuilder();
                    String qPaper = new String();
                    String questionPaperline;
                    while ((questionPaperline = bReader.readLine()) != null) {
                        sBuilder.append(questionPaperline);
                    }
                    questionPaperContent = sBuilder.toString();
                    bReader.close();
                    fReader.close();
                } else {

                    clearGUI();
                    TextView tv = new TextView(this);
                    tv.setText("Question Paper Not Available.");
                    tv.setTextColor(Color.WHITE);
                    // The dialog body is a bare TextView styled in white so that it is readable on
                    // the dialog background.
                    tv.setSystemUiVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Warning");
                    builder.setView(tv).setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (MasterSApplication.examTimeCount != null) {
                                        MasterSApplication.examTimeCount.cancel();
                                    }
                                    finish();
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each shared list is filled only while empty, so a restarted Activity keeps the
            // question order shuffled at the start of the exam and the same exam details.
            if (questionPaperContent.length() > 0) {
                JSONObject jsonObj = new JSONObject(questionPaperContent);

                if (MasterSApplication.quesList == null || MasterSApplication.quesList.length() == 0) {
                    // shuffleJsonArray reorders the parsed array in place and returns it; question
                    // positions, and so answer indexes, follow this shuffled order.
                    MasterSApplication.quesList = shuffleJsonArray(jsonObj.getJSONArray("QS"));
                }

                if (MasterSApplication.examDetailList == null || MasterSApplication.examDetailList.length() == 0) {
                    MasterSApplication.examDetailList = jsonObj.getJSONArray("ED");
                }

            } else {
                // When nothing was read, both shared lists become empty, so loadAllQuestionProcess
                // shows no question and starts no timer.
                MasterSApplication.quesList = new JSONArray();
                MasterSApplication.examDetailList = new JSONArray();
            }
            try {
                // A one-question paper hides the next arrow. A non-zero restored index shows the
                // previous arrow, because the student resumes partway through.
                if (getQuesList().length() == 1)
                    nextTV.setVisibility(View.GONE);
                if (MasterSApplication.quesIndex != 0)
                    previousTV.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                Log.e(TAG,"JSONException " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the visible choice, then builds the answer sheet with isTimeFinished false; in that
     * mode nothing is sent until the student confirms in showFinishDialog.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setAnswer();

            review = false;

            generateAnswerSheetOnSD(false);
        }
    };

    /**
     * Steps back one question after storing the current answer and clamps at the first question;
     * unlike onClick it leaves the arrow visibility unchanged.
     */
    private View.OnClickListener prevListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setAnswer();
            MasterSApplication.quesIndex--;
            if (MasterSApplication.quesIndex < 0) {
                MasterSApplication.quesIndex = 0;
            }
            showQuestion(MasterSApplication.quesIndex, review);
        }
    };

    /**
     * Steps forward after storing the current answer and clamps at the last index; unlike onClick
     * it leaves the arrow and finish button state unchanged.
     */
    private View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setAnswer();
            MasterSApplication.quesIndex++;
            try {
                if (MasterSApplication.quesIndex >= getQuesList().length()) {
                    MasterSApplication.quesIndex = getQuesList().length() - 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showQuestion(MasterSApplication.quesIndex, review);
        }
    };

    /**
     * Builds {"AS":[{"SA":letter,"QN":label},...],"QID":id}, with one entry per shuffled position
     * in display order. SA is "A" to "D", or "-1" when unanswered, and QN is the question's
     * QNUMBER. A manual finish asks for confirmation; a timed finish submits at once.
     */
    public void generateAnswerSheetOnSD(boolean isTimeFinished) {

        try {

            JSONArray ansObjList = new JSONArray();
            JSONObject answerSheetObj = new JSONObject();
            StringBuilder noAnswerQuestionNumber = new StringBuilder();

            for (int qIndex = 0; qIndex < getQuesList().length(); qIndex++) {

                JSONObject ansTemp = new JSONObject();

                String selectedAns = MasterSApplication.selectedAnsString[qIndex];
                String questionLabel = MasterSApplication.quesList.getJSONObject(qIndex).getString("QNUMBER");

                // Unanswered questions are listed by their 1-based display position, not by
                // QNUMBER, each followed by two spaces. With positions 0 and 2 unanswered the text
                // becomes "1  3  ".
                if (MasterSApplication.selectedAnsString[qIndex].equals("-1")) {
                    noAnswerQuestionNumber.append(qIndex + 1).append("  ");
                }

                ansTemp.put("SA", selectedAns);
                ansTemp.put("QN", questionLabel);
                ansObjList.put(ansTemp);
            }

            answerSheetObj.put("AS", ansObjList);

            // The quiz id is taken from the first exam detail entry.
            JSONObject tempExamDetailOBJ = getExamDetialList().getJSONObject(0);

            String quizID = tempExamDetailOBJ.getString("QID");
            answerSheetObj.put("QID", quizID);

            if (!isTimeFinished) {
                showFinishDialog(answerSheetObj, noAnswerQuestionNumber, quizID);
            }

            if (isTimeFinished) {

                // The sheet is fully built above, so clearing the shared exam state in
                // broadCastIntent before the send does not change the payload.
                if (getTeacherStatus()) {
                    try {
                        broadCastIntent();

                        Toast.makeText(context, "Time finished, Auto submission is enabled.  ", Toast.LENGTH_LONG).show();
                        Log.d("Gen File", "Gen File" + answerSheetObj.toString(2));
                        // The message fields are joined with "#*#": the "answersheet" tag,
                        // HomeScreen.portalUid, fileName directly followed by the student id, and
                        // the sheet printed as JSON with a two-space indent.
                        Utilities.sendMessegeToTeacherThread(connectedIeacherId, "answersheet#*#" + HomeScreen.portalUid + "#*#" + StudentExam.fileName + smsp.getSpStudentIdSingleLogin() + "#*#" + answerSheetObj.toString(2));
                        broadCastIntent();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    broadCastIntent();
                    Toast.makeText(context, "Time finished, Auto submission is enabled.  ", Toast.LENGTH_LONG).show();
                    try {
                        // The stored string is fileName directly followed by the indented JSON,
                        // with no separator between them.
                        saveAnswerSheetToMaster(connectedIeacherId,
                                fileName + answerSheetObj.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    Toast.makeText(StudentExam.this, "Teacher is not available ,answer sheet stored.", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog sized at 35% of HomeScreen's screen width and height; for
     * example, a width of 1280 gives 448 pixels. Submit sends or stores the sheet, cancels the
     * timer and closes the exam. Revisit only closes the dialog, so the timer keeps running.
     */
    public void showFinishDialog(final JSONObject answerSheetObj, StringBuilder noAnswerQuestionNumber, String quizID) {
        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);

        LinearLayout mainLayout1 = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams layoutParm1 = (LinearLayout.LayoutParams) mainLayout1.getLayoutParams();
        layoutParm1.width = (int) (HomeScreen.screenWidth * 0.35);
        mainLayout1.setLayoutParams(layoutParm1);

        LinearLayout mainLayout = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams layoutParm = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        layoutParm.height = (int) (HomeScreen.screenHeight * 0.35);
        mainLayout.setLayoutParams(layoutParm);

        Button cancelButton = (Button) DialogConformation.findViewById(R.id.btn_cancel);
        Button submitButton = (Button) DialogConformation.findViewById(R.id.btn_OverWrite);

        // The casts require both button backgrounds in the dialog layout to be GradientDrawable
        // shapes; any other drawable type throws ClassCastException.
        GradientDrawable drawableNo = (GradientDrawable) cancelButton.getBackground();
        drawableNo.setCornerRadius(50);
        GradientDrawable drawableYes = (GradientDrawable) submitButton.getBackground();
        drawableYes.setCornerRadius(50);
        drawableNo.setColor(getResources().getColor(R.color.white));

        TextView textView = (TextView) DialogConformation.findViewById(R.id.dialog_message);

        submitButton.setText("Submit");
        cancelButton.setText("Revisit");

        // The message lists the unanswered positions built in generateAnswerSheetOnSD, or falls
        // back to a plain confirmation when every question has a letter.
        if (noAnswerQuestionNumber.length() > 0) {
            textView.setText("You have not given any answer for question number :  " + noAnswerQuestionNumber + " What you would like to do?");
        } else {
            textView.setText("Are you sure you want to SUBMIT?");
        }

        textView.setMovementMethod(new ScrollingMovementMethod());
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it;
        // the student must choose Submit or Revisit.
        DialogConformation.setCancelable(false);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (smsp == null) {
                    smsp = SessionManager.getInstance(context);
                }
                String userId = smsp.getSpStudentIdSingleLogin();
                if (getTeacherStatus()) {
                    try {

                        Log.d("Gen File", "Gen File" + answerSheetObj.toString(2));
                        Utilities.sendMessegeToTeacherThread(connectedIeacherId, "answersheet#*#" + HomeScreen.portalUid + "#*#" + StudentExam.fileName + userId + "#*#" + answerSheetObj.toString(2));
                        broadCastIntent();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        saveAnswerSheetToMaster(connectedIeacherId,
                                fileName + answerSheetObj.toString(2));
                        broadCastIntent();
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    Toast.makeText(StudentExam.this, "Teacher is not available ,answer sheet stored.", Toast.LENGTH_LONG).show();
                }

                // The timer is cancelled before finish so that onFinish cannot submit a second
                // sheet after the Activity has closed.
                if (MasterSApplication.examTimeCount != null) {
                    MasterSApplication.examTimeCount.cancel();
                }
                finish();
                DialogConformation.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
            }
        });
        DialogConformation.show();
    }

    /**
     * Copies the checked option into the shared array at the current index as "A" to "D". If
     * several are checked, the later checks win; if none is checked, the stored value, either "-1"
     * or an earlier letter, is left unchanged.
     */
    private void setAnswer() {

        if (answer1.isChecked()) {
            MasterSApplication.selectedAnsString[MasterSApplication.quesIndex] = "A";
        }

        if (answer2.isChecked()) {
            MasterSApplication.selectedAnsString[MasterSApplication.quesIndex] = "B";
        }

        if (answer3.isChecked()) {
            MasterSApplication.selectedAnsString[MasterSApplication.quesIndex] = "C";
        }

        if (answer4.isChecked()) {
            MasterSApplication.selectedAnsString[MasterSApplication.quesIndex] = "D";
        }
    }

    public static JSONArray getQuesList() throws JSONException {

        return MasterSApplication.quesList;
    }

    public static JSONArray getExamDetialList() {

        return MasterSApplication.examDetailList;
    }

    /**
     * Renders the question at position quesNo into the WebViews, updates the mark labels and the
     * counter, restores the saved choice and sets the finish button and arrows. Any JSON or number
     * error is printed, which leaves the screen partly updated.
     */
    private void showQuestion(int quesNo, boolean showAnswer) {
        try {

            Utilities.settingUpWebView(question);
            Utilities.settingUpWebView(answer1Wv);
            Utilities.settingUpWebView(answer2Wv);
            Utilities.settingUpWebView(answer3Wv);
            Utilities.settingUpWebView(answer4Wv);

            JSONObject qObj = getQuesList().getJSONObject(quesNo);
            // Collapses each run of whitespace other than newlines into one space, so "a \t b\nc"
            // becomes "a b\nc". The answer texts below instead replace every whitespace character,
            // newlines included, one for one.
            String quesTitle = qObj.getString("Q").replaceAll("[\\s&&[^\\n]]+", " ");

            // "NM" and "M" must be numeric strings; otherwise NumberFormatException jumps to the
            // catch before the question is loaded.
            negativeMark = Float.parseFloat(qObj.getString("NM"));
            markAward = Float.parseFloat(qObj.getString("M"));
            nMarks.setText(String.valueOf(negativeMark));
            pMarks.setText(String.valueOf(markAward));

            // The question view is hidden while new HTML is loaded and shown again afterwards.
            question.setVisibility(View.INVISIBLE);

            String imagepath = Utilities.changeImgPath(quesTitle);

            question.loadDataWithBaseURL("", imagepath.toString(), "text/html", "utf-8", "");

            question.setVisibility(View.VISIBLE);

            selectedQue[quesNo] = qObj.getString("QNUMBER");

            // The correct answer is recorded only on first display, so later visits keep the first
            // value.
            if (correctAnsString[quesNo].equalsIgnoreCase("-1"))
                correctAnsString[quesNo] = qObj.getString("C");


            // Every option is first reset to unchecked, black and hidden, so that nothing from the
            // previous question shows through options that this question leaves out.
            answer1.setChecked(false);
            answer2.setChecked(false);
            answer3.setChecked(false);
            answer4.setChecked(false);

            answer1.setTextColor(Color.BLACK);
            answer2.setTextColor(Color.BLACK);
            answer3.setTextColor(Color.BLACK);
            answer4.setTextColor(Color.BLACK);

            answer1.setVisibility(View.INVISIBLE);
            answer1Wv.setVisibility(View.INVISIBLE);
            answer2.setVisibility(View.INVISIBLE);
            answer2Wv.setVisibility(View.INVISIBLE);
            answer3.setVisibility(View.INVISIBLE);
            answer3Wv.setVisibility(View.INVISIBLE);
            answer4.setVisibility(View.INVISIBLE);
            answer4Wv.setVisibility(View.INVISIBLE);


            // Options A and B are required: getJSONObject(1) throws when the list has fewer than
            // two entries.
            JSONArray answerList = qObj.getJSONArray("AS");
            String answer1St = answerList.getJSONObject(0).getString("A")
                    .replaceAll("\\s", " ");
            String answer1Path = Utilities.changeImgPath(answer1St);
            answer1Wv.loadDataWithBaseURL("", answer1Path.toString(), "text/html", "utf-8", "");
            answer1.setVisibility(View.VISIBLE);
            answer1Wv.setVisibility(View.VISIBLE);
            String answer2St = answerList.getJSONObject(1).getString("B")
                    .replaceAll("\\s", " ");
            String answer2Path = Utilities.changeImgPath(answer2St);
            answer2Wv.loadDataWithBaseURL("", answer2Path.toString(), "text/html", "utf-8", "");
            answer2.setVisibility(View.VISIBLE);
            answer2Wv.setVisibility(View.VISIBLE);
            // Option C is shown only when the third entry has key "C" and its text is neither
            // empty nor "<null>" and still has content after changeImgPath; in every other case it
            // stays hidden from the reset above. Option D follows the same rule with the fourth
            // entry.
            if (answerList.length() >= 3) {

                if (answerList.getJSONObject(2).has("C")) {
                    String answer3St = answerList.getJSONObject(2).getString("C")
                            .replaceAll("\\s", " ");

                    if (!answer3St.equalsIgnoreCase("<null>") && !answer3St.equalsIgnoreCase("")) {
                        String answer3Path = Utilities.changeImgPath(answer3St);
                        if (!answer3Path.equals("")) {
                            answer3Wv.loadDataWithBaseURL("", answer3Path.toString(), "text/html", "utf-8", "");
                            answer3.setVisibility(View.VISIBLE);
                            answer3Wv.setVisibility(View.VISIBLE);
                        } else {
                            answer3.setVisibility(View.INVISIBLE);
                            answer3Wv.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    answer3.setVisibility(View.INVISIBLE);
                    answer3Wv.setVisibility(View.INVISIBLE);
                }
            }
            if (answerList.length() >= 4) {
                if (answerList.getJSONObject(3).has("D")) {
                    String answer4St = answerList.getJSONObject(3).getString("D")
                            .replaceAll("\\s", " ");
                    if (!answer4St.equalsIgnoreCase("<null>") && !answer4St.equalsIgnoreCase("")) {
                        String answer4Path = Utilities.changeImgPath(answer4St);
                        if (!answer4Path.equals("")) {
                            answer4Wv.loadDataWithBaseURL("", answer4Path.toString(), "text/html", "utf-8", "");
                            answer4.setVisibility(View.VISIBLE);
                            answer4Wv.setVisibility(View.VISIBLE);
                        } else {
                            answer4.setVisibility(View.INVISIBLE);
                            answer4Wv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        answer4.setVisibility(View.INVISIBLE);
                        answer4Wv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Re-checking the saved letter also fires radioGroupChangeListener, which restores
            // that option's highlight colour.
            setQuestionStatus();
            if (MasterSApplication.selectedAnsString[quesNo].equalsIgnoreCase("A")) {
                answer1.setChecked(true);
            } else {
                answer1.setChecked(false);
            }
            if (MasterSApplication.selectedAnsString[quesNo].equalsIgnoreCase("B")) {
                answer2.setChecked(true);
            } else {
                answer2.setChecked(false);
            }
            if (MasterSApplication.selectedAnsString[quesNo].equalsIgnoreCase("C")) {
                answer3.setChecked(true);
            } else {
                answer3.setChecked(false);
            }
            if (MasterSApplication.selectedAnsString[quesNo].equalsIgnoreCase("D")) {
                answer4.setChecked(true);
            } else {
                answer4.setChecked(false);
            }

            // The button rules run in order and later ones win. With five questions: at index 4
            // next is disabled and finish is shown; at index 0 finish is hidden and previous
            // disabled; in between finish is hidden. With one question, finish is first hidden
            // because the index is 0 and then shown again two checks later.
            if (MasterSApplication.quesList.length() == 1) {
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);
            }

            if (MasterSApplication.quesIndex == getQuesList().length() - 1) {

                nextTV.setEnabled(false);
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);
            }

            if (MasterSApplication.quesIndex == 0) {
                finishBtn.setEnabled(false);
                previousTV.setEnabled(false);
                finishBtn.setVisibility(View.INVISIBLE);
            }

            if (MasterSApplication.quesList.length() == 1) {
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);
            }
            if (MasterSApplication.quesIndex > 0) {
                previousTV.setEnabled(true);
            }
            if (MasterSApplication.quesIndex < getQuesList().length() - 1) {
                nextTV.setEnabled(true);
                finishBtn.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Writes the 1-based position over the total, so index 2 of 10 shows "3/10", and clears the
     * Activity title.
     */
    private void setQuestionStatus() throws JSONException {

        questionStatus.setText((MasterSApplication.quesIndex + 1) + "/"
                + getQuesList().length());
        setTitle("");
    }

    /**
     * Colours the checked option's radio text magenta and the others black. For option A it also
     * runs a script that turns that WebView's body text blue.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.a0:
                    answer1.setTextColor(Color.MAGENTA);

                    answer1Wv.loadUrl("javascript:document.body.style.color=\"blue\";");
                    answer2.setTextColor(Color.BLACK);
                    answer3.setTextColor(Color.BLACK);
                    answer4.setTextColor(Color.BLACK);
                    break;

                case R.id.a1:
                    answer1.setTextColor(Color.BLACK);

                    answer2.setTextColor(Color.MAGENTA);
                    answer3.setTextColor(Color.BLACK);
                    answer4.setTextColor(Color.BLACK);
                    break;

                case R.id.a2:
                    answer1.setTextColor(Color.BLACK);
                    answer2.setTextColor(Color.BLACK);
                    answer3.setTextColor(Color.MAGENTA);
                    answer4.setTextColor(Color.BLACK);
                    break;

                case R.id.a3:
                    answer1.setTextColor(Color.BLACK);
                    answer2.setTextColor(Color.BLACK);
                    answer3.setTextColor(Color.BLACK);
                    answer4.setTextColor(Color.MAGENTA);
                    break;
            }

        }
    };

    public void setBatteryState(int level, int status) {

        if (batteryview == null)
            return;

        batteryview.setBackgroundResource(0);

    }

    public void setTime(String time) {
        txtCurrentTime.setText(time);
    }

    /**
     * Empties the question, the options, the timer, the counter and the exam name, leaving a blank
     * screen behind the missing-paper dialog.
     */
    public void clearGUI() {

        question.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
        timerTV.setText("");
        questionStatus.setText("");
        ExamName.setText("");

        answer1.setText("");
        answer1Wv.loadDataWithBaseURL("", "", "text/html", "utf-8", "");

        answer2.setText("");
        answer2Wv.loadDataWithBaseURL("", "", "text/html", "utf-8", "");

        answer3.setText("");
        answer3Wv.loadDataWithBaseURL("", "", "text/html", "utf-8", "");

        answer4.setText("");
        answer4Wv.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
    }

    /**
     * The timer is cancelled but examDuration keeps the last remaining time from onTick, so the
     * next onStart resumes the countdown instead of restarting it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (MasterSApplication.examTimeCount != null) {
            MasterSApplication.examTimeCount.cancel();
        }
        MasterSApplication.examGoingOn = false;
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws when the receiver was never registered, for example when
        // onCreate returned early without extras; that exception is ignored so super.onDestroy
        // still runs.
        try {

            MasterSApplication.examGoingOn = false;
            this.unregisterReceiver(mConnectionStatusReceiver);

        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can reach this Activity's views and methods; the running
     * instance is stored in MasterSApplication.examTimeCount.
     */
    public class ExamTimeCount extends CountDownTimer {
        public ExamTimeCount(long totalTime, long countDownInterval) {
            super(totalTime, countDownInterval);
        }

        @Override
        public void onFinish() {

            try {
                // On expiry the visible choice is saved first, then the sheet is submitted without
                // a dialog, and the Activity closes.
                setAnswer();
                review = false;
                generateAnswerSheetOnSD(true);

                MasterSApplication.examTimeCount.cancel();
                finish();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saving the remaining time on every tick is what lets a stopped and restarted exam
            // continue from the same point.
            MasterSApplication.examDuration = millisUntilFinished;

            // Splits the remaining milliseconds into hours, minutes and seconds. Example:
            // 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as
            // "01:02:05".
            String stringTimerFormat = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                            .toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(millisUntilFinished)));

            // Matches only the tick whose remaining time formats as exactly "00:00:30", so the
            // warning appears once, when a tick falls in that second.
            if (stringTimerFormat.equals("00:00:30")) {
                Toast.makeText(getApplicationContext(),
                        "Hurry up only 30 seconds are remaining!!!!",
                        Toast.LENGTH_LONG).show();
            }

            timerTV.setText(stringTimerFormat);

        }
    }

    /**
     * Shuffles the array in place and returns the same instance. Each position i, from the last
     * down to 0, is swapped with a random position from 0 to i, so every ordering is equally
     * likely. At i = 0, j is always 0, and that last swap changes nothing.
     */
    public static JSONArray shuffleJsonArray(JSONArray array)
            throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--) {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }

        return array;
    }

    /**
     * Inserts the teacher id and the sheet text as staff_id and ans_sheet rows through the answer
     * sheet content URI, then clears the exam-started preference.
     */
    public void saveAnswerSheetToMaster(int taechsId, String ansSheet) {
        ContentValues contValues = new ContentValues();
        contValues.put("staff_id", taechsId);
        contValues.put("ans_sheet", ansSheet);
        getContentResolver().insert(ParamDefaults.ANSWER_SHEET_TABLE_URI, contValues);
        smsp.setSpExamStartedOrNotFileNameComment("");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");
        View decorView = getWindow().getDecorView();

        // The immersive sticky flags exist from KitKat on. They are reapplied on every focus
        // change, so the status and navigation bars hide again after the student swipes them into
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // On focus loss the app broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to close any system dialog
        // or shade that took focus away from the exam.
        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }

    }

    /**
     * Resets every shared exam field (duration, index, answers and both lists) so that the next
     * exam starts fresh, clears the exam-started preference and broadcasts
     * "com.student.exam.finished". It may also post an empty message to HomeScreen's task handler
     * after 211 ms.
     */
    public void broadCastIntent() {
        Intent intent = new Intent();
        intent.setAction("com.student.exam.finished");
        smsp.setSpExamStartedOrNotFileNameComment("");
        MasterSApplication.examGoingOn = false;
        MasterSApplication.examDuration = 0;
        MasterSApplication.quesIndex = 0;
        MasterSApplication.selectedAnsString = null;
        MasterSApplication.quesList = null;
        MasterSApplication.examDetailList = null;
        sendBroadcast(intent);
        if (MasterSApplication.messageReciviedWhenExam != "" && HomeScreen.mTaskHandler != null) {
            HomeScreen.mTaskHandler.sendEmptyMessageDelayed(0, 211);
        }
    }

    /**
     * A true "status" extra shows the class code in green, if HomeScreen holds a student; false or
     * a missing extra shows "Join session" in red.
     */
    private BroadcastReceiver mConnectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean status = intent.getBooleanExtra("status", false);
            if (status) {
                if (HomeScreen.student != null) {
                    sessionDetailsTV.setText(HomeScreen.student.getStudent_class_code());
                    sessionDetailsTV.setTextColor(getResources().getColor(R.color.session_text_green));
                    sessionDetailsTV.setSelected(true);
                }

            } else {
                sessionDetailsTV.setText("Join session");
                sessionDetailsTV.setTextColor(getResources().getColor(R.color.session_text_red));
                sessionDetailsTV.setSelected(true);


            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (smsp == null) {
            smsp = SessionManager.getInstance(getApplicationContext());
        }
        // In MDM mode, power key events are consumed here and system dialogs are closed; all other
        // keys go through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_POWER && smsp.getSpMdm().equalsIgnoreCase("Y")) {
            Log.i("", "Dispath event power");
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public boolean getTeacherStatus() {
        return true;
    }

    /**
     * Leaving super out means the back key does nothing, so the exam can be left only by
     * submitting, by the timer's end or through the missing-paper dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
