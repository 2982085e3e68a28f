/*
 * Runs a timed multiple-choice self-assessment for one exam, then collects worksheet files and
 * uploads them. onCreate reads the exam id, names and user id from the launching intent, builds
 * the question JSON from the local database, shuffles it, and shows one question at a time. The
 * chosen letter for each shuffled position is kept in arrays indexed like quesList. Submission
 * comes from the finish dialog or from the countdown running out; it scores the answers against
 * the database, stores them, opens the result screen and swaps to the worksheet panel. In that
 * panel, photos, images or PDFs are copied into a per-user, per-exam folder and sent as one
 * multipart request, and one ExamTimeCount field times first the exam and then the upload window.
 */
package com.ralvatix.one.master.selfevaluation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.CustomRadioGroup;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.retrofit.RetrofitInterfaceTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelfEvaluationTestActivity extends Activity implements OnClickListener {

    /**
     * Request code passed to requestPermissions in checkPermission and matched in
     * onRequestPermissionsResult to resume the pending worksheet action.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private String TAG = "SelfEvaluationTestActivity";
    private ImageView common_top_bar_handraise_icon, common_top_bar_sync_icon,
            common_top_bar_dnd_icon;
    private ImageView common_top_bar_projection_icon, common_top_bar_student_icon;
    private TextView common_top_bar_session_name_text;
    LinearLayout examLL, worksheetLL;
    private SharedPreferences prefs;
    private CustomRadioGroup questionLayout;
    ImageView homeButton;
    WebView question = null;
    TextView timerTV = null, date = null, questionStatus = null,
            studentNameTV = null, welcomeTV = null, titleTV = null,
            txtCurrentTime = null, ExamName = null;
    ImageView nextTV = null;
    ImageView previousTV = null;
    TextView nMarks = null;
    TextView subjectNameTv;
    TextView pMarks = null;
    public ImageView batteryview = null;
    private RadioButton answer1 = null;
    private WebView answer1Wv = null;
    private RadioButton answer2 = null;
    private WebView answer2Wv = null;
    private RadioButton answer3 = null;
    private WebView answer3Wv = null;
    private RadioButton answer4 = null;
    private WebView answer4Wv = null;
    String studentName = "";
    ImageButton finishBtn = null;
    Button quit = null;
    AlertDialog alertDialog = null;
    final Context context = this;
    /**
     * quesIndex is the position in the shuffled quesList currently on screen; setAnswer writes
     * into selectedAnsString at this index, so every navigation path calls setAnswer before
     * changing it.
     */
    int selectedAnswer = -1, quesIndex = 0, numEvents = 0;
    /**
     * markAward and negativeMark are overwritten from the M and NM fields of each question as
     * showQuestion displays it.
     */
    float score = 0, markAward = 1, negativeMark = 1;
    boolean review = false;
    /**
     * Parallel arrays sized to the question count and filled with "-1", which means no choice;
     * selectedAnsString holds "A" to "D", selectedQue the QNUMBER and correctAnsString the C field
     * of the question at each shuffled position.
     */
    String[] selectedAnsString = null, selectedQue = null, correctAnsString = null;
    Intent menu = null;
    BufferedReader bReader = null;
    File testFile = null;

    /**
     * Updated by mBatInfoReceiver from each ACTION_BATTERY_CHANGED broadcast; the level defaults
     * to 0 when the extra is absent.
     */
    public int batteryState = -1;
    public int batteryLevel = 1;
    DfoeProgressDialog progressDialog;
    private Handler mHandler = new Handler();

    private MasterDB masterDB;
    private String examId = null;
    private String examName = null;
    private String subjectName = null;
    private int portalUserId = 0;
    /**
     * Request codes for startActivityForResult; PDF_CAPTURE is used by both the image picker and
     * the PDF picker, since both results are copied the same way.
     */
    final int CAMERA_CAPTURE = 1112;
    final int PDF_CAPTURE = 1113;
    Button addWorksheetFile, uploadWorkFilesAndFinish;

    RecyclerView workSheetGrid;

    // Folder holding the worksheet files
    private String GridViewDemo_ImagePath = ParamDefaults.CONTENT_DIRECOTY + "/"
            + "GridViewDemo/";
    /**
     * Paths of the worksheet files shown in the grid. GridElementAdapter stores this same list
     * object, so paths added by the loader tasks and paths removed by the delete icon are seen by
     * both.
     */
    private List<String> listOfImagesPath;

    GridElementAdapter mWorksheetAdapter;

    /**
     * Gives each new worksheet file a name built from the current time to the second, with a space
     * and colons in it.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Path of the file being written by the latest capture or copy; set in cameraIntent or
     * FileTransferAsyncTask and read back by LoadImagesFromSDCard and the list update.
     */
    String currentFileNAme = "";

    /**
     * MediaStore row created in cameraIntent; onActivityResult takes its last path segment to find
     * the captured image again.
     */
    Uri imageUri = null;
    SelfEvaluationTestActivity CameraActivity = null;
    ExamTimeCount examTimeCount;
    /**
     * Remaining exam time from the latest onTick; saveResultAndUploadWorkSheet adds it to the
     * current clock to record a worksheet deadline.
     */
    long leftTimeinMs = 0;
    /**
     * Whole minutes until the exam end date, written by onCreate and by getTimeForWorkSheetUpload.
     */
    int timeForUploadWorksheet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and showing the window on non-secure displays while the
        // exam is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow()
                .addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The static session manager is assigned here because setGuiComponent and the submit paths
        // read it.
        smsp = SessionManager.getInstance(this);
        CameraActivity = this;
        if (smsp.getSpMdm().equalsIgnoreCase("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.exam_homescreen);
        // HomeScreen.student has to be set before this activity is launched; a null student throws
        // here before any view is bound.
        studentName = HomeScreen.student.getStudentFirstName() + " " + HomeScreen.student.getStudentLastName();
        prefs = this.getSharedPreferences("masterprefs", Context.MODE_PRIVATE);
        String mdm = prefs.getString("mdm", "error");
        if (mdm.equalsIgnoreCase("Y")) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        Bundle bundle = getIntent().getExtras();
        // The progress dialog is created before the early return so that the worksheet and upload
        // paths can always show it.
        progressDialog = new DfoeProgressDialog(this, "Alert", R.layout.dfoe_progress_spinner, false, null);
        // Without extras the activity keeps only the inflated layout: no questions, no timer and
        // no battery receiver.
        if (bundle == null)
            return;

        // If the database cannot be opened the activity stays open but empty after the toast, with
        // nothing loaded.
        try {
            masterDB = MasterDB.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error while accessing database", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bundle != null) {
            examId = bundle.getString("examId");
            examName = bundle.getString("examName");
            subjectName = bundle.getString("subjectName");
            portalUserId = bundle.getInt("portalUserId");
        }
        // setGuiComponent writes examName, subjectName and studentName into views, so these have
        // to be read first.
        setGuiComponent();
        // The worksheet folder is rebuilt once the user and exam ids are known, e.g. user 42 and
        // exam 7 give CONTENT_DIRECOTY + "42/examWorkSheet/7/"; RetriveCapturedImagePath reads
        // this path next.
        GridViewDemo_ImagePath = ParamDefaults.CONTENT_DIRECOTY + portalUserId + "/" + "examWorkSheet/" + examId + "/";

        // Files already in the folder from an earlier run of the same exam reappear in the grid.
        listOfImagesPath = RetriveCapturedImagePath();
        if(listOfImagesPath!=null){
            workSheetGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mWorksheetAdapter = new GridElementAdapter(this, listOfImagesPath);
            workSheetGrid.setAdapter(mWorksheetAdapter);
        }

        try {
            // Opened straight into worksheet mode: the exam panel is hidden and the timer runs for
            // the minutes left before the end date. CountDownTimer calls onFinish at once for zero
            // or negative lengths, and onFinish then uploads because the worksheet panel is
            // visible.
            if ((bundle != null && bundle.getBoolean("isWorksheetUpload"))) {
                examLL.setVisibility(View.GONE);
                worksheetLL.setVisibility(View.VISIBLE);

                examTimeCount = new ExamTimeCount(getTimeForWorkSheetUpload() * 60 * 1000, 1000);
                examTimeCount.start();
                return;
            }
        } catch (Exception e) {
            finish();

        }
        try {
            // loadQuestions fills the static quesList and examDetailList, which every later step
            // reads through getQuesList and getExamDetialList.
            loadQuestions();

            if (getQuesList() != null && getQuesList().length() > 0) {

                // The answer arrays are only allocated after loading, since their length is the
                // shuffled question count.
                correctAnsString = new String[getQuesList().length()];
                Arrays.fill(correctAnsString, "-1");
                // for selected answers
                selectedAnsString = new String[getQuesList().length()];
                Arrays.fill(selectedAnsString, "-1");
                /*
                 * for maintaining questions order
                 */
                selectedQue = new String[getQuesList().length()];
                Arrays.fill(selectedQue, "-1");

                /* Displaying first question */
                showQuestion(0, review);
            }

            // A one-question exam has no next step, so the submit button is shown from the start.
            if (quesList.length() == 1) {
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);
            } else {
                Log.d("STUDENT EXAM", " No question papers available");
            }
            /*
             * Start the exam timer, cut short when the exam end date comes first.
             */
            if (getQuesList() != null && getQuesList().length() > 0) {
                // The first ED entry carries the exam duration TD in minutes, as produced by
                // examDataTOStudentJson.
                JSONObject examDetailsObj = getExamDetialList()
                        .getJSONObject(0);

                String time = examDetailsObj.getString("TD");
                examDetailsObj.getString("QID");
                ExamData examdata = HomeScreen.masterDB.getExamDetails(Integer.parseInt(examId));
                int time_int = Integer.parseInt(time);
                if (!TextUtils.isEmpty(examdata.getENDDATE()) && !examdata.getENDDATE().equals("null")) {
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();
                    // Milliseconds from now until the exam end date stored as yyyy/MM/dd HH:mm:ss;
                    // an empty value or the literal "null" skips this limit.
                    long diff = dateformat.parse(examdata.getENDDATE()).getTime() - currentDate.getTime();
                    // Integer division truncates, so +1 rounds up to the next minute: an end 90000
                    // ms away gives 1 + 1 = 2 minutes. The value also goes into
                    // timeForUploadWorksheet.
                    int timefordb = timeForUploadWorksheet = (int) (diff / (60 * 1000)) + 1;
                    // The end date only shortens the exam: with TD 30 and an end 10 minutes away
                    // the timer runs 11 minutes, while a past end date (0 or less) keeps the full
                    // 30.
                    if (timefordb > 0 && timefordb < time_int) {
                        time_int = timefordb;
                    }
                }

                // The product is computed in int, so it is exact up to 35791 minutes; the timer
                // ticks once a second to refresh timerTV.
                examTimeCount = new ExamTimeCount(time_int * 60 * 1000, 1000);
                examTimeCount.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered only on this full exam path; the sticky battery broadcast delivers the
        // current state at once.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void commonHeader() {
        int backdim = 8;
        ImageView app_back_iv = (ImageView) findViewById(R.id.common_top_bar_app_icon);
        // Converts 8 dp to pixels with rounding, e.g. density 2.0 gives 8 * 2 + 0.5 = 16.5,
        // truncated to 16.
        int backiconWidth_padding = (int) (backdim * getResources().getDisplayMetrics().density + 0.5f);
        app_back_iv.setPadding(0, backiconWidth_padding, 0, backiconWidth_padding);
        app_back_iv.setImageResource(R.drawable.ic_back_icon);
        app_back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        txtCurrentTime = (TextView) findViewById(R.id.common_top_bar_time_tv);
        common_top_bar_session_name_text = (TextView) findViewById(R.id.common_top_bar_session_name_text);
        batteryview = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
        common_top_bar_projection_icon = (ImageView) findViewById(R.id.common_top_bar_projection_icon);
        common_top_bar_handraise_icon = (ImageView) findViewById(R.id.common_top_bar_handraise_icon);
        common_top_bar_sync_icon = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
        common_top_bar_dnd_icon = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
        common_top_bar_student_icon = (ImageView) findViewById(R.id.common_top_bar_student_icon);
        common_top_bar_student_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utilities.showStudentProfileDialog(SelfEvaluationTestActivity.this);

            }
        });
        common_top_bar_projection_icon.setVisibility(View.GONE);
        common_top_bar_sync_icon.setVisibility(View.GONE);
        common_top_bar_handraise_icon.setOnClickListener(this);

        // Sets the clock once so the header is not blank before mUpdateTimeTask first runs 100 ms
        // after onStart.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat timeFormat = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
        String time = timeFormat.format(cal.getTime());
        txtCurrentTime.setText((time));
        common_top_bar_dnd_icon.setVisibility(View.GONE);
        processDND();
        common_top_bar_handraise_icon.setVisibility(View.GONE);
        common_top_bar_sync_icon.setVisibility(View.GONE);
    }

    /**
     * Shows the do-not-disturb icon only when Utilities reports the string "true", compared
     * without case.
     */
    private void processDND() {
        String dndProcess = Utilities.getDNDStatus(this);
        if (dndProcess.equalsIgnoreCase("true")) {
            common_top_bar_dnd_icon.setVisibility(View.VISIBLE);
        } else {
            common_top_bar_dnd_icon.setVisibility(View.GONE);
        }
    }
    /**
     * Binds every view of both panels and attaches their listeners. It must run after
     * setContentView, and the activity always starts in the exam panel. The header is set up part
     * way through, and the top-bar icons are hidden again at the end.
     */
    public void setGuiComponent() {
        examLL = (LinearLayout) findViewById(R.id.exam_parent_ll);
        worksheetLL = (LinearLayout) findViewById(R.id.exam_upload_worksheet_ll);
        workSheetGrid = (RecyclerView) findViewById(R.id.worksheet_grid);
        addWorksheetFile = (Button) findViewById(R.id.exam_upload_worksheet_btn);
        uploadWorkFilesAndFinish = (Button) findViewById(R.id.exam_upload_worksheet_finish);

        worksheetLL.setVisibility(View.GONE);
        examLL.setVisibility(View.VISIBLE);
        //Question set as Html Text
        LinearLayout homescreenLayout = (LinearLayout) findViewById(R.id.homescreenLayout);
        homescreenLayout.setVisibility(View.INVISIBLE);
        question = (WebView) findViewById(R.id.question);
        // set Default font size.here for  20 pixel.
        Utilities.settingUpWebView(question);
        question.getSettings().setDefaultFontSize(20);
        homeButton = (ImageView) findViewById(R.id.footer_home_icon);
        homeButton.setVisibility(View.GONE);

        welcomeTV = (TextView) findViewById(R.id.welcomeTextView);
        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setTypeface(Typeface.SERIF, Typeface.BOLD);
        timerTV = (TextView) findViewById(R.id.timer);
        date = (TextView) findViewById(R.id.date);
        questionStatus = (TextView) findViewById(R.id.questionstatus);
        ExamName = (TextView) findViewById(R.id.examNameTextView);

        subjectNameTv = (TextView) findViewById(R.id.subjectNameTv);
        subjectNameTv.setVisibility(View.GONE);
        nextTV = (ImageView) findViewById(R.id.nextTextView);
        previousTV = (ImageView) findViewById(R.id.previousTextView);
        commonHeader();
        nMarks = (TextView) findViewById(R.id.nMarks);
        pMarks = (TextView) findViewById(R.id.pMarks);
        answer1 = (RadioButton) findViewById(R.id.a0);
        answer1Wv = (WebView) findViewById(R.id.a0webView);
        //Answer setting as Html type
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
        // The four radio buttons are grouped by the custom group instead of a layout RadioGroup;
        // its change listener recolours the chosen option.
        questionLayout = new CustomRadioGroup(this, answer1, answer2, answer3, answer4);

        questionLayout.setOnCheckedChangeListener(radioGroupChangeListener);
        homescreenLayout.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        // Shows today's date in day, short month and year form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String strDate = simpleDateFormat.format(calendar.getTime());

        date.setText(strDate);

        ExamName.setText(examName);

        subjectNameTv.setText(subjectName);

        studentNameTV = (TextView) findViewById(R.id.studentNameTextView);
        studentNameTV.setText(studentName);
        titleTV.setText("Assess yourself");
        finishBtn = (ImageButton) findViewById(R.id.submit);
        finishBtn.setOnClickListener(finishListener);
        nextTV.setOnClickListener(this);

        // The add button opens the three-way source chooser; the finish button asks whether to
        // finish or keep adding worksheets.
        addWorksheetFile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        uploadWorkFilesAndFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showExamCompletionAlert();
            }
        });
        previousTV.setOnClickListener(this);
        // Tapping an option's HTML body selects that option and clears the other three by hand.
        // Returning false lets the WebView still handle the touch, e.g. for scrolling.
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

        TextView session_name_text = (TextView) findViewById(R.id.common_top_bar_session_name_text);
        try {
            // When a teacher session is connected, the header shows the student's class code in
            // green; any failure only logs.
            if (smsp.getSpIsTeacherConnected() && HomeScreen.student != null) {
                session_name_text.setText(HomeScreen.student.getStudent_class_code());
                session_name_text.setTextColor(getResources().getColor(R.color.session_text_green));
                session_name_text.setSelected(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception");
        }
        /* handling of icons */
        ImageView projection_icon = (ImageView) findViewById(R.id.common_top_bar_projection_icon);
        ImageView handRaise_icon = (ImageView) findViewById(R.id.common_top_bar_handraise_icon);
        ImageView dnd_icon = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
        ImageView sync_icon = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
        sync_icon.setVisibility(View.GONE);
        dnd_icon.setVisibility(View.GONE);

        handRaise_icon.setVisibility(View.GONE);
        projection_icon.setVisibility(View.GONE);
    }
    /**
     * Handles the next and previous arrows. Both save the current choice first, move quesIndex,
     * clamp it to the question range, redraw the question and then set which arrows can be used.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextTextView:
                // Click listeners already run on the UI thread, so runOnUiThread runs this
                // Runnable immediately.
                runOnUiThread(new Runnable() {
                    public void run() {
                        setAnswer();
                        quesIndex++;
                        previousTV.setVisibility(View.VISIBLE);
                        try {
                            // if questions(more than 1)
                            if (quesIndex >= getQuesList().length()) {
                                quesIndex = getQuesList().length() - 1;
                            }
                            showQuestion(quesIndex, review);
                            // On the last question the next arrow is hidden; showQuestion has
                            // already made the submit button visible.
                            if (quesIndex == getQuesList().length() - 1) {
                                nextTV.setVisibility(View.GONE);
                                nextTV.setEnabled(false);
                                previousTV.setEnabled(true);
                            } else if (quesIndex == 0 && getQuesList().length() - 1 == 0) {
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
                        setAnswer();
                        quesIndex--;
                        // Going back from the first question keeps index 0 and hides the previous
                        // arrow.
                        if (quesIndex < 0) {
                            quesIndex = 0;
                            previousTV.setVisibility(View.GONE);
                        }
                        showQuestion(quesIndex, review);
                        // Back on the first question only forward movement makes sense, so next is
                        // shown and previous hidden.
                        if (quesIndex == 0) {
                            nextTV.setEnabled(true);
                            nextTV.setVisibility(View.VISIBLE);
                            previousTV.setVisibility(View.GONE);
                        } else {
                            try {
                                // if questions(more than 1)
                                if (quesIndex == 0 && getQuesList().length() - 1 == 0) {
                                    nextTV.setEnabled(true);
                                    previousTV.setEnabled(false);


                                } else {
                                    nextTV.setVisibility(View.VISIBLE);
                                    previousTV.setVisibility(View.VISIBLE);

                                    nextTV.setEnabled(true);
                                    previousTV.setEnabled(true);
                                }
                            } catch (JSONException e) {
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
        try {
            // onStart and onResume both post the clock task, so two chains can run at once;
            // onPause's removeCallbacks drops every pending post of this Runnable.
            mHandler.postDelayed(mUpdateTimeTask, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    public void onPause() {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissing the warning dialog on pause avoids a window left attached to a paused
        // activity.
        if (alertDialog != null)
            alertDialog.dismiss();
        super.onPause();

    }

    @Override
    protected void onResume() {
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        try {
            mHandler.postDelayed(mUpdateTimeTask, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

    }

    public void setBatteryState(int level, int status) {
        if (batteryview == null)
            return;
        if (batteryState == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryState == BatteryManager.BATTERY_STATUS_FULL) {
            batteryview.setBackgroundResource(0);

        } else if (batteryLevel > 60) {
            batteryview.setBackgroundResource(0);
        } else if (batteryLevel > 20) {
            batteryview.setBackgroundResource(0);
        } else {
            batteryview.setBackgroundResource(0);

        }
    }

    /**
     * Stores the raw level and status from each battery broadcast and shows a toast when the
     * charger reports a full battery.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (batteryState == BatteryManager.BATTERY_STATUS_FULL) {
                Toast.makeText(receiverContext, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_SHORT).show();
            }
            setBatteryState(batteryLevel, batteryState);
        }
    };

    public void setTime(String timenow) {
        txtCurrentTime.setText(timenow);
    }

    // Refreshes the clock in the top bar, rescheduling itself every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            Calendar cal;
            try {
                cal = Calendar.getInstance();

                SimpleDateFormat timeFormat = (SimpleDateFormat) SimpleDateFormat
                        .getTimeInstance(SimpleDateFormat.SHORT);
                String currTime = timeFormat.format(cal.getTime());

                setTime((currTime));
                // Rescheduling sits inside the try, so an exception while formatting ends the
                // chain until the next onStart or onResume posts it again.
                mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);

            } catch (Exception e) {

            }

        }

    };

    /**
     * Blanks the question, the header texts and all four options by loading empty HTML into each
     * WebView.
     */
    public void clearGUI() {
        // reinilize the question webview with out value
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
     * Saves the on-screen choice, then builds the answer sheet in confirmation mode, which opens
     * the Submit or Revisit dialog.
     */
    private OnClickListener finishListener = new OnClickListener() {
        public void onClick(View view) {
            setAnswer();
            review = false;
            boolean uploadWorksheet;
            uploadWorksheet = false;
            generateAnswerSheetOnSD(uploadWorksheet);
        }
    };
    /**
     * Colours the chosen option's label magenta and the others black; for the first option it also
     * sets the WebView body colour to blue through JavaScript.
     */
    private OnCheckedChangeListener radioGroupChangeListener = new OnCheckedChangeListener() {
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

    @Override
    protected void onDestroy() {

        // Cancelling the timer stops onFinish from submitting or uploading after the activity is
        // gone. On paths that never registered the battery receiver, unregisterReceiver throws and
        // the shared catch swallows it.
        try {
            if (mHandler != null && mUpdateTimeTask != null)
                mHandler.removeCallbacks(mUpdateTimeTask);
            if (examTimeCount != null)
                examTimeCount.cancel();
            if (mBatInfoReceiver != null)
                unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private OnClickListener prevListener = new OnClickListener() {
        public void onClick(View view) {

            setAnswer();
            quesIndex--;
            if (quesIndex < 0) {
                quesIndex = 0;
            }
            showQuestion(quesIndex, review);
        }
    };
    private OnClickListener nextListener = new OnClickListener() {
        public void onClick(View view) {
            setAnswer();
            quesIndex++;
            try {
                if (quesIndex >= getQuesList().length()) {
                    quesIndex = getQuesList().length() - 1;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            showQuestion(quesIndex, review);
        }
    };

    /**
     * Builds the exam as JSON: {"ED":[{QID,TD,QC,QT}],"QS":[one object per question]}. edData has
     * to hold at least four entries in QID, duration, QC and QT order.
     */
    public JSONObject examDataTOStudentJson(String examId) throws JSONException {
        Log.d(TAG, "exam id for json creation :" + examId);
        List<ExamData> examData = masterDB.queShowAllQuestionsDetails(examId);
        List<String> edData = masterDB.edExamDataToSendToStudent(examId);
        JSONObject examDataObject = new JSONObject();

        // ED array start
        JSONArray ed_Array = new JSONArray();
        JSONObject edobject = new JSONObject();
        edobject.put("QID", edData.get(0));
        // The stored duration is in seconds and becomes whole minutes, e.g. "1800" gives "30" and
        // "90" gives "1".
        edobject.put("TD", String.valueOf(Integer.parseInt(edData.get(1)) / 60));
        edobject.put("QC", edData.get(2));
        edobject.put("QT", edData.get(3));
        ed_Array.put(edobject);
        // ED array end
        examDataObject.put("ED", ed_Array);
        JSONArray qsJsonArray = new JSONArray();
        // Loop start
        for (ExamData eData : examData) {
            JSONObject qsJsonObj = new JSONObject();
            qsJsonObj.put("QNUMBER", eData.getQUE_NUMBER());
            qsJsonObj.put("C", eData.getQUE_CORRECT());
            qsJsonObj.put("ASP", eData.getQUE_ASPECT_NAME());
            qsJsonObj.put("NM", eData.getQUE_NAGETIVE_MARKS());
            qsJsonObj.put("M", eData.getQUE_MARKS());
            qsJsonObj.put("Q", eData.getQUE_QUESTION());

            // array
            JSONArray asJsonArray = new JSONArray();
            JSONObject jObjA = new JSONObject();
            jObjA.put("A", eData.getQUE_ANS_OPTION_A());
            asJsonArray.put(jObjA);
            JSONObject jObjB = new JSONObject();
            jObjB.put("B", eData.getQUE_ANS_OPTION_B());
            asJsonArray.put(jObjB);
            JSONObject jObjC = new JSONObject();
            jObjC.put("C", eData.getQUE_ANS_OPTION_C());
            asJsonArray.put(jObjC);
            JSONObject jObjD = new JSONObject();
            jObjD.put("D", eData.getQUE_ANS_OPTION_D());
            asJsonArray.put(jObjD);
            qsJsonObj.put("AS", asJsonArray);
            // array
            qsJsonObj.put("QT", "multiple choice");
            qsJsonArray.put(qsJsonObj);
            // Loop Ended
        }
        // QS end
        examDataObject.put("QS", qsJsonArray);
        return examDataObject;
    }

    /**
     * Static, so the loaded questions are shared by the static getters and stay set after this
     * activity finishes until the next loadQuestions replaces them.
     */
    static JSONArray quesList;

    static JSONArray examDetailList;

    /**
     * Session manager shared by all instances; assigned in onCreate.
     */
    public static SessionManager smsp = null;

    public static String studentId = new String();

    public static String examTime = new String();

    /**
     * Loads the exam's questions from the database and shuffles them.
     */
    private void loadQuestions() throws Exception {

        JSONObject mainObject = null;
        try {
            mainObject = examDataTOStudentJson(examId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mainObject != null) {
            if (mainObject.length() > 0) {
                /* Shuffling the question list */
                quesList = shuffleJsonArray(mainObject.getJSONArray("QS"));

                examDetailList = mainObject.getJSONArray("ED");
            } else {
                quesList = new JSONArray();

                examDetailList = new JSONArray();
            }
            try {
                // With a single question the next arrow has nowhere to go, so it is hidden.
                if (getQuesList().length() == 1) {

                    nextTV.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            clearGUI();
            TextView tv = new TextView(this);
            tv.setText("Question Paper Not Available.");
            tv.setTextColor(Color.WHITE);

            // Passes View.GONE, whose int value is 8, as a system UI visibility flag value on the
            // message view.
            tv.setSystemUiVisibility(View.GONE);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Warning");
            alert.setView(tv)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (examTimeCount != null) {
                                examTimeCount.cancel();
                            }
                            finish();

                        }
                    });
            alertDialog = alert.create();
            alertDialog.show();

        }
    }


    /**
     * Builds the answer sheet in memory as {"AS":[{"SA":letter or "-1","QN":question
     * number}...],"QID":exam id}, in shuffled order. With uploadWorksheet false it asks for
     * confirmation; with true, from the timer, it saves at once.
     */
    public void generateAnswerSheetOnSD(boolean uploadWorksheet) {
        try {

            JSONArray jArray = new JSONArray(); // ("AS");
            JSONObject asJson = new JSONObject(); // ("AS");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < getQuesList().length(); i++) {
                JSONObject jObj = new JSONObject();
                String ansStr = selectedAnsString[i];
                String queNo = quesList.getJSONObject(i).getString("QNUMBER");

                // Collects the 1-based numbers of unanswered positions, each followed by two
                // spaces, e.g. positions 0 and 2 unanswered give "1  3  ".
                if (selectedAnsString[i].equals("-1")) {
                    builder.append(i + 1);
                    builder.append("  ");
                }
                jObj.put("SA", ansStr);
                jObj.put("QN", queNo);

                jArray.put(jObj);
            }
            asJson.put("AS", jArray);
            String qid = getExamDetialList().getJSONObject(0).getString("QID");
            asJson.put("QID", qid);

            if (!uploadWorksheet) {
                showFinishDialog(asJson, builder, qid);

            }
            if (uploadWorksheet) {
                saveResultAndUploadWorkSheet(asJson, qid);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The confirmation dialog is 35% of HomeScreen's screen width and height. Submit stops the
     * exam timer and saves; Revisit only closes the dialog, leaving the exam and its timer
     * running. It cannot be dismissed any other way.
     */
    public void showFinishDialog(final JSONObject objectJSON, final StringBuilder builder, final String qid) {


        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);

        LinearLayout layout = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                layout.getLayoutParams();
        layoutParams.width = (int) (HomeScreen.screenWidth * 0.35);

        layout.setLayoutParams(layoutParams);
        LinearLayout layout1 = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        layoutParams1.height = (int) (HomeScreen.screenHeight * 0.35);
        layout1.setLayoutParams(layoutParams1);
        Button cancelBtn = (Button) DialogConformation.findViewById(R.id.btn_cancel);
        Button OkBtn = (Button) DialogConformation.findViewById(R.id.btn_OverWrite);

        GradientDrawable shape1 = (GradientDrawable) cancelBtn.getBackground();
        shape1.setCornerRadius(50);

        GradientDrawable shape2 = (GradientDrawable) OkBtn.getBackground();
        shape2.setCornerRadius(50);
        shape1.setColor(getResources().getColor(R.color.white));
        TextView messageText = (TextView) DialogConformation.findViewById(R.id.dialog_message);


        OkBtn.setText("Submit");
        cancelBtn.setText("Revisit");
        // Names the unanswered question numbers when there are any, otherwise asks a plain
        // confirmation.
        if (builder.length() > 0) {
            messageText.setText("You have not given any ans for Question Numbers :: " + builder + " What you would like to do?");
        } else {
            messageText.setText("Are you sure you want to SUBMIT?");
        }
        DialogConformation.setCancelable(false);
        OkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                examTimeCount.cancel();
                saveResultAndUploadWorkSheet(objectJSON, qid);
                DialogConformation.dismiss();

            }
        });

        // if decline button is clicked, close the custom dialog
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                DialogConformation.dismiss();


            }
        });

        DialogConformation.show();
    }



    /**
     * Stores the worksheet deadline, scores and saves the answers, opens the result screen and
     * switches this activity to the worksheet panel. This activity stays open behind the result
     * screen.
     */
    private void saveResultAndUploadWorkSheet(JSONObject objectJSON, String qid) {
        // Records now plus the exam time left under the exam id in the "worksheet" preferences,
        // e.g. 5 minutes left gives now + 300000 ms; onWorkSheetUploadCompleted removes the entry.
        long worksheetDeadline = System.currentTimeMillis() + leftTimeinMs;
        SharedPreferences sp = getSharedPreferences("worksheet", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(examId, "" + worksheetDeadline);
        ed.commit();
        examTimeCount.cancel();
        smsp.putSpSAForCJF(false);
        String score = saveAnswersInDatabaser(objectJSON);
        startActivity(new Intent(this, SelfEvaluationResultActivity.class).putExtra("examId", examId).putExtra("examName", examName)
                .putExtra("subjectName", subjectName).putExtra("scoreObtained", score));
        worksheetLL.setVisibility(View.VISIBLE);
        // When no minutes remain before the exam end date, or there is no end date, whatever
        // worksheets exist are uploaded at once. Otherwise a fresh timer gives the student until
        // the end date to add files.
        if (getTimeForWorkSheetUpload() <= 0) {
            progressDialog.setMessage("Uploading worksheet...");
            progressDialog.show();
            UpdateImageProfile(listOfImagesPath);
        } else {
            if (examTimeCount != null) examTimeCount.cancel();
            examTimeCount = new ExamTimeCount(getTimeForWorkSheetUpload() * 60 * 1000, 1000);
            examTimeCount.start();

            ExamName.setVisibility(View.GONE);
            examLL.setVisibility(View.GONE);
        }



    }


   private void saveResultAndAnswerInDb(JSONObject objectJSON, String qid) {
        smsp.putSpSAForCJF(false);
        saveAnswersInDatabaser(objectJSON);
        broadCastIntent();
        finish();

        masterDB.getExamCodeUsingEaxmId(examId);
        if (smsp.getSpMagicPin().toLowerCase().startsWith("cjf")) {
            Intent intent = new Intent(this, HomeScreen.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Exam submitted sucessfully", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, TestsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Scores the answer sheet against the stored questions and saves one record per question, then
     * returns the total as a string. A correct letter earns M, a wrong letter loses NM and "-1"
     * earns 0. For example, with M=2 and NM=0.5, one right, one wrong and one blank give 2 - 0.5 +
     * 0 = 1.5. If an exception stops the loop, the total so far is still returned.
     */
    private String saveAnswersInDatabaser(JSONObject objectJSON) {
        float totalMarks = 0;
        try {
            JSONArray arrayJSON = objectJSON.getJSONArray("AS");
            List<String> studentAnswerspreparedSendLocalDatabase = new ArrayList<String>();
            List<String> quesNumberprepairdSendToLocalDatabase = new ArrayList<String>();

            for (int i = 0; i < arrayJSON.length(); i++) {
                JSONObject sendDataToServerJobj = arrayJSON.getJSONObject(i);
                studentAnswerspreparedSendLocalDatabase.add(sendDataToServerJobj.getString("SA"));
                quesNumberprepairdSendToLocalDatabase.add(sendDataToServerJobj.getString("QN"));
            }
            String quiz_id = objectJSON.getString("QID");
            List<List<String>> allQuestionInfo = new ArrayList<List<String>>();
            List<String> question = new ArrayList<String>();
            List<String> aspectArray = new ArrayList<String>();
            List<String> correct = new ArrayList<String>();
            List<String> marks = new ArrayList<String>();
            List<String> negativeMarks = new ArrayList<String>();

            List<String> marksAwarded = new ArrayList<String>();
            for (int i = 0; i < studentAnswerspreparedSendLocalDatabase.size(); i++) {
                // For each answered row the question list is looked up by exam id and question
                // number; indexes 0 to 4 hold the question text, aspect, correct letter, marks and
                // negative marks.
                List<String> questionData = masterDB.queGetAllQuestions(quiz_id,
                        Integer.valueOf(quesNumberprepairdSendToLocalDatabase.get(i)));
                String correctAns = questionData.get(2);
                String marksString = questionData.get(3);
                String nmString = questionData.get(4);

                question.add(questionData.get(0));
                aspectArray.add(questionData.get(1)); // row 1 aspect name

                correct.add(correctAns);
                marks.add(marksString);
                negativeMarks.add(nmString);

                if (correctAns.equalsIgnoreCase(studentAnswerspreparedSendLocalDatabase.get(i))) {
                    marksAwarded.add(marksString); // Question Marks
                    totalMarks = totalMarks + Float.parseFloat(marksString);

                } else if (!studentAnswerspreparedSendLocalDatabase.get(i).equalsIgnoreCase("-1")
                        && !(correctAns.equalsIgnoreCase(studentAnswerspreparedSendLocalDatabase.get(i)))) {
                    marksAwarded.add("-" + nmString); // Question Negative Marks
                    totalMarks = totalMarks - Float.parseFloat(nmString);

                } else if (studentAnswerspreparedSendLocalDatabase.get(i).equalsIgnoreCase("-1")) {
                    marksAwarded.add("0");
                }

            }
            // Six rows aligned by answer position are passed on together; row 5 holds the signed
            // marks given for each question.
            allQuestionInfo.add(question); // Row 0
            allQuestionInfo.add(aspectArray); // 1
            allQuestionInfo.add(correct); // 2
            allQuestionInfo.add(marks); // 3
            allQuestionInfo.add(negativeMarks); // 4
            allQuestionInfo.add(marksAwarded); // 5
            masterDB.addStudentExamData(allQuestionInfo, arrayJSON,
                    portalUserId + "", quiz_id, totalMarks + "", subjectName);

            // The stored results are only pushed by SendDataToServerService when Wi-Fi is
            // available.
            if (Utilities.hasWIFI(this)) {
                Intent intent = new Intent(this, SendDataToServerService.class);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(totalMarks);
    }

    /**
     * Records the checked option as a letter for the current question. With nothing checked the
     * earlier value stays, so a choice cannot be reset to "-1" here.
     */
    private void setAnswer() {
        if (answer1.isChecked()) {
            selectedAnsString[quesIndex] = "A";
        }
        if (answer2.isChecked()) {
            selectedAnsString[quesIndex] = "B";
        }
        if (answer3.isChecked()) {
            selectedAnsString[quesIndex] = "C";
        }
        if (answer4.isChecked()) {
            selectedAnsString[quesIndex] = "D";
        }
    }


    /**
     *
     * @return JSON array containing the questions
     */
    public static JSONArray getQuesList() throws JSONException {
        return quesList;
    }

    public static JSONArray getExamDetialList() {
        return examDetailList;
    }

    /**
     * Draws the question at index with its marks and four options, restores the saved choice, and
     * then sets the arrows and submit button. Those rules read quesIndex rather than index, so
     * callers set quesIndex first. Any exception is only printed, which can leave the screen part
     * drawn.
     */
    private void showQuestion(int index, boolean review) {
        try {

            Utilities.settingUpWebView(question);
            Utilities.settingUpWebView(answer1Wv);
            Utilities.settingUpWebView(answer2Wv);
            Utilities.settingUpWebView(answer3Wv);
            Utilities.settingUpWebView(answer4Wv);
            JSONObject quesObj = getQuesList().getJSONObject(index);
            // Replaces each run of whitespace other than a newline with one space, e.g. "a\t
            // b\nc" gives "a b\nc".
            String questionWithHTMLTags = (quesObj.getString("Q")).replaceAll("[\\s&&[^\\n]]+", " ");
            /* getting the negativeMarks and posSCORE */
            negativeMark = Float.parseFloat(quesObj.getString("NM"));
            markAward = Float.parseFloat(quesObj.getString("M"));

            /* setting the negative and positive marks */
            nMarks.setText(String.valueOf(negativeMark));
            pMarks.setText(String.valueOf(markAward));

            // The question view is hidden while new HTML is loaded and shown again afterwards.
            question.setVisibility(WebView.INVISIBLE);
            questionWithHTMLTags = Utilities.changeImgPath(questionWithHTMLTags);
            question.loadDataWithBaseURL("", questionWithHTMLTags.toString(), "text/html", "utf-8", "");
            question.setVisibility(WebView.VISIBLE);
            selectedQue[index] = (quesObj.getString("QNUMBER"));

            // The correct letter is copied only the first time a position is shown; later visits
            // keep the stored value.
            if (correctAnsString[index].equalsIgnoreCase("-1")) {
                correctAnsString[index] = (quesObj.getString("C"));
            }

            // All options are cleared, blackened and hidden first so nothing from the previous
            // question shows.
            answer1.setChecked(false);
            answer2.setChecked(false);
            answer3.setChecked(false);
            answer4.setChecked(false);
            answer1.setTextColor(Color.BLACK);
            answer2.setTextColor(Color.BLACK);
            answer3.setTextColor(Color.BLACK);
            answer4.setTextColor(Color.BLACK);
            answer1.setVisibility(Button.INVISIBLE);
            answer1Wv.setVisibility(Button.INVISIBLE);
            answer2.setVisibility(Button.INVISIBLE);
            answer2Wv.setVisibility(Button.INVISIBLE);
            answer3.setVisibility(Button.INVISIBLE);
            answer3Wv.setVisibility(Button.INVISIBLE);
            answer4.setVisibility(Button.INVISIBLE);
            answer4Wv.setVisibility(Button.INVISIBLE);

			/* set the image path for the string to view from sdcard */
            JSONArray optionArray = quesObj.getJSONArray("AS");
            // Option text has each single whitespace character, newlines included, turned into a
            // space; image paths are rewritten for local display before loading.
            String anStr = optionArray.getJSONObject(0).getString("A").replaceAll("\\s", " ");

            answer1.setVisibility(Button.VISIBLE);
            anStr = Utilities.changeImgPath(anStr);
            answer1Wv.loadDataWithBaseURL("", anStr.toString(), "text/html", "utf-8", "");
            answer1Wv.setVisibility(WebView.VISIBLE);
            anStr = optionArray.getJSONObject(1).getString("B").replaceAll("\\s", " ");
            anStr = Utilities.changeImgPath(anStr);
            answer2.setVisibility(Button.VISIBLE);
            answer2Wv.loadDataWithBaseURL("", anStr.toString(), "text/html", "utf-8", "");
            answer2Wv.setVisibility(WebView.VISIBLE);
            anStr = optionArray.getJSONObject(2).getString("C").replaceAll("\\s", " ");
            anStr = Utilities.changeImgPath(anStr);
            answer2.setVisibility(Button.VISIBLE);
            answer2Wv.setVisibility(WebView.VISIBLE);
            // Options C and D are hidden when their text is empty, which allows two- or
            // three-option questions; A and B are always shown.
            if (!anStr.equals("")) {
                answer3Wv.loadDataWithBaseURL("", anStr.toString(), "text/html", "utf-8", "");
                answer3.setVisibility(Button.VISIBLE);
                answer3Wv.setVisibility(WebView.VISIBLE);
            } else {
                answer3.setVisibility(Button.INVISIBLE);
                answer3Wv.setVisibility(WebView.INVISIBLE);
            }
            anStr = optionArray.getJSONObject(3).getString("D").replaceAll("\\s", " ");
            anStr = Utilities.changeImgPath(anStr);

            if (!anStr.equals("")) {
                answer4Wv.loadDataWithBaseURL("", anStr.toString(), "text/html", "utf-8", "");
                answer4.setVisibility(Button.VISIBLE);
                answer4Wv.setVisibility(WebView.VISIBLE);
            } else {
                answer4.setVisibility(Button.INVISIBLE);
                answer4Wv.setVisibility(WebView.INVISIBLE);
            }

            setQuestionStatus();

            // Restores the saved letter, so revisiting a question shows the earlier choice
            // checked.
            if (selectedAnsString[index].equalsIgnoreCase("A")) {
                answer1.setChecked(true);
            } else {
                answer1.setChecked(false);
            }

            if (selectedAnsString[index].equalsIgnoreCase("B")) {
                answer2.setChecked(true);
            } else {
                answer2.setChecked(false);
            }

            if (selectedAnsString[index].equalsIgnoreCase("C")) {
                answer3.setChecked(true);
            } else {
                answer3.setChecked(false);
            }

            if (selectedAnsString[index].equalsIgnoreCase("D")) {
                answer4.setChecked(true);
            } else {
                answer4.setChecked(false);
            }
            // These checks run in order and later ones win. On the last question submit is shown;
            // on the first it is hidden and disabled; a one-question exam shows it again; any
            // earlier question enables next and hides submit.
            if (quesList.length() == 1) {
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);
            }
            if (quesIndex == getQuesList().length() - 1) {
                nextTV.setEnabled(false);
                finishBtn.setVisibility(View.VISIBLE);
                finishBtn.setEnabled(true);
            }
            if (quesIndex == 0) {
                finishBtn.setEnabled(false);
                previousTV.setEnabled(false);
                finishBtn.setVisibility(View.INVISIBLE);
            }
            if (quesList.length() == 1) {
                finishBtn.setVisibility(View.VISIBLE);

                finishBtn.setEnabled(true);
            }

            if (quesIndex > 0) {
                previousTV.setEnabled(true);
            }
            /*
             * Not on the last question: allow moving forward and hide the submit button
             */
            if (quesIndex < getQuesList().length() - 1) {
                nextTV.setEnabled(true);

                finishBtn.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the header part of the GUI with the current question number
     * and the total number of questions
     *
     * @throws JSONException
     */
    private void setQuestionStatus() throws JSONException {
        // Shows the 1-based position over the total, e.g. the third of ten questions shows "3/10".
        questionStatus.setText((quesIndex + 1) + "/" + getQuesList().length());
        setTitle("");
    }

    /**
     * Reads the teacher connection table and returns column 1 of the last row, or 0 when the table
     * has no rows.
     */
    public int getTeacherStatus() {
        int status = 0;
        Cursor cursor = getContentResolver().query(ParamDefaults.TEACHER_CONNECTION_TABLE_URI, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {

                status = cursor.getInt(1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return status;
    }

    /*
     * Method to store the answersheet on the answersheet table
     */
    public void saveAnswerSheetToMaster(int staffId, String ansSheet) {
        // Inserts one answer sheet row holding the staff id and the sheet text through the content
        // provider.
        ContentValues contentValues = new ContentValues();
        contentValues.put("staff_id", staffId);
        contentValues.put("ans_sheet", ansSheet);
        getContentResolver().insert(ParamDefaults.ANSWER_SHEET_TABLE_URI, contentValues);

    }

    /**
     * Reapplies the system UI flags on every focus change, and on focus loss broadcasts
     * ACTION_CLOSE_SYSTEM_DIALOGS to close system panels drawn over the exam.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");
        Utilities.setSystemUiVisibility(this.getWindow().getDecorView());

        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    /**
     * Tells other components through an implicit broadcast that this exam is finished.
     */
    public void broadCastIntent() {

        Intent intent = new Intent();
        intent.setAction("com.student.exam.finished");
        sendBroadcast(intent);

    }


    /**
     * Fisher-Yates shuffle done in place, so the returned array is the same object that was passed
     * in. With three items, i = 2 swaps with a random index 0 to 2, i = 1 with 0 to 1, and i = 0
     * always swaps with itself.
     */
    public static JSONArray shuffleJsonArray(JSONArray array) throws JSONException {

        Random rand = new Random();
        for (int i = array.length() - 1; i >= 0; i--) {
            int index = rand.nextInt(i + 1);
            // Simple swap
            Object swapped = array.get(index);
            array.put(index, array.get(i));
            array.put(i, swapped);
        }
        return array;
    }


    /**
     * Ignores cancelled results. For a camera capture the last URI segment, the MediaStore row id
     * (e.g. ".../media/123" gives "123"), is passed to the loader; picker results are copied into
     * the worksheet folder.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE) {
                String imgName = imageUri.toString().substring(imageUri.toString().lastIndexOf("/") + 1);
                new LoadImagesFromSDCard().execute("" + imgName);
            }
            else if (requestCode == PDF_CAPTURE) {
                onSelectFromGalleryResult(data);

            }
        }
    }

    /**
     * Lists the plain files in the worksheet folder, skipping subfolders, or returns an empty list
     * when the folder does not exist; File.listFiles gives no ordering guarantee.
     */
    private  List<String> RetriveCapturedImagePath() {
        List<String> tFileList = new ArrayList<String>();
        File f = new File(GridViewDemo_ImagePath);
        if (f.exists()) {


            File[] files = f.listFiles();


            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.isDirectory()) {

                    tFileList.add(file.getPath());

                }


            }
        }
        return tFileList;
    }

    /**
     * Reads the captured photo back from MediaStore, writes it as a JPEG at quality 90 to
     * currentFileNAme, and adds that path to the grid list. The list is changed on the background
     * thread and the grid is refreshed in onPostExecute on the UI thread.
     */
    public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {

        private ProgressDialog Dialog = new ProgressDialog(SelfEvaluationTestActivity.this);

        Bitmap mBitmap;

        protected void onPreExecute() {
            // Progress Dialog
            Dialog.setMessage(" Loading image from Sdcard..");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {

            try {

                // Rebuilds the content URI from the row id taken in onActivityResult.
                Uri ImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + urls[0]);
                InputStream imageStream = getContentResolver().openInputStream(ImageUri);
                Bitmap correctBmp = BitmapFactory.decodeStream(imageStream);
                // Only a decodable image is written and listed; a null bitmap leaves the list
                // unchanged.
                if (correctBmp != null) {
                    Environment.getExternalStorageDirectory()
                            .toString();
                    File file = new File(currentFileNAme);
                    if (!file.exists())
                        file.createNewFile();
                    Log.i(TAG, "" + file);
                    if (file.exists()) {
                        //overwrite the file
                        file.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        correctBmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    correctBmp.recycle();
                    listOfImagesPath.add(currentFileNAme);
                }


            } catch (IOException e) {
                // On an IOException the task is cancelled, so onPostExecute does not run and the
                // grid is not refreshed.
                cancel(true);
            }
            return null;


        }

        protected void onPostExecute(Void unused) {
            // Close progress dialog
            Dialog.dismiss();

            mWorksheetAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Sends every listed file in one multipart request together with the user and exam ids. A JSON
     * status of "true" completes the worksheet step, and any other reply only shows a toast, so
     * the student can try again. Retrofit runs these callbacks on the main thread, which the
     * toasts and dialogs need.
     */
    public void UpdateImageProfile(List<String>listOfImagesPath1) {

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://worksheet-upload.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RetrofitInterfaceTask service = retrofit.create(RetrofitInterfaceTask.class);

            List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
            for(int i=0;i<listOfImagesPath1.size();i++){
                File file = new File(listOfImagesPath1.get(i));
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file
                );
                // Parts are named fileToUpload1, fileToUpload2 and so on in list order, each
                // carrying the file's own name.
                parts.add(MultipartBody.Part.createFormData("fileToUpload" + (i + 1), file.getName(), requestBody));

            }
            RequestBody user_id = RequestBody.create(
                    MediaType.parse("multipart/form-data"), String.valueOf(portalUserId));
            RequestBody exam_id = RequestBody.create(
                    MediaType.parse("multipart/form-data"), String.valueOf(examId));


            JSONObject requestObject=new JSONObject();
            try {
                requestObject.put("user_id",user_id);
                requestObject.put("exam_id",exam_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            gson.toJson(requestObject);
            RequestBody.create(okhttp3.MultipartBody.FORM, requestObject.toString());
            Call<JsonObject> call = service.uploadImage(user_id, exam_id,parts);

            if (call != null) {
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The progress dialog is dismissed below for every HTTP response,
                        // successful or not.
                        if (response.isSuccessful()) {

                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());

                                if (jsonObject.get("status").toString().equals("true")) {
                                    onWorkSheetUploadCompleted();

                                } else {
                                    Toast.makeText(SelfEvaluationTestActivity.this, response.body().get("msg").toString(), Toast.LENGTH_LONG).show();

                                }
                            } catch (Exception e) {
                                Toast.makeText(SelfEvaluationTestActivity.this, "Error while downlaoding.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            if (response.message().equals("Not Found")) {
                                Toast.makeText(SelfEvaluationTestActivity.this, "Server is down. Try it later", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(SelfEvaluationTestActivity.this, "Server is down. Try it later", Toast.LENGTH_LONG).show();
                            }

                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();


                    }


                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            // A failure with no cause makes getCause() null; the
                            // NullPointerException is swallowed by the empty catch, so no message
                            // is shown.
                            if (t.getCause().getMessage().contains("Network is unreachable")) {
                                Toast.makeText(SelfEvaluationTestActivity.this, "Internet not available, Please check connection", Toast.LENGTH_LONG).show();
                            } else if (t.getCause().getMessage().contains("Network is unreachable") || t.getCause().getMessage().contains("Connection refused")) {
                                Toast.makeText(SelfEvaluationTestActivity.this, "Server is down. Try it later", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            }

        } catch (Exception e) {
            Log.d("Error : ", e.getMessage().toString());
        }

    }

    /**
     * Clears the stored worksheet deadline for this exam, broadcasts the finish event, then opens
     * HomeScreen when the magic pin starts with "cjf" (in any case) or shows a success toast
     * otherwise, and closes the activity.
     */
    public void onWorkSheetUploadCompleted() {
        broadCastIntent();
        SharedPreferences sp = getSharedPreferences("worksheet", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove(examId);
        ed.commit();
        if (smsp.getSpMagicPin().toLowerCase().startsWith("cjf")) {
            Intent intent = new Intent(this, HomeScreen.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Exam submitted sucessfully", Toast.LENGTH_SHORT).show();
        }
        finish();
    }


    /**
     * Returns, as a string, the _ID of the first row for the given image URI, or "0" when the
     * query has no rows; the cursor is closed in finally.
     */
    public static String convertImageUriToFile(Uri imageUri, Activity activity) {
        Cursor cursor = null;
        int imageID = 0;
        try {

            /*********** Which columns values want to get *******/
            String[] proj = { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.ImageColumns.ORIENTATION };

            cursor = activity.managedQuery(
                    imageUri,         //  Get data for specific image URI
                    proj,             //  Which columns to return
                    null,             //  WHERE clause; which rows to return (all rows)
                    null,             //  WHERE clause selection arguments (none)
                    null              //  Order-by clause (ascending by name)

            );

            //  Get Query Data

            int columnindex_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int columnindex_thumb_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            int size = cursor.getCount();

            // No rows means no image id; 0 is returned
            if (size != 0) {
                if (cursor.moveToFirst()) {
                    imageID     = cursor.getInt(columnindex_id);

                    cursor.getInt(columnindex_thumb_id);

                    cursor.getString(columnIndex);


                }
            }
        } finally {
            // Need to close the cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "" + imageID;
    }

    /**
     * Offers three worksheet sources. Every choice first checks the camera permission, the pickers
     * included. When it is missing, the choice is remembered in userChoosenTask and resumed from
     * onRequestPermissionsResult.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Select Image","Select PDF"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Worksheet ");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                boolean result = checkPermission();
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result) {
                        cameraIntent();
                    }

                } else if (items[item].equals("Select Image")) {
                    userChoosenTask = "Select Image";
                    if (result)
                        galleryImageIntent();
                }else if (items[item].equals("Select PDF")) {
                    userChoosenTask = "Select PDF";
                    if (result)
                        galleryIntent();
                }
            }
        });
        builder.show();
    }



    String userChoosenTask = "";

    /**
     * Creates the worksheet folder when needed, inserts a MediaStore row titled with the target
     * path and asks the camera app to write the photo into that row. A device with no camera app
     * gets a toast instead.
     */
    public void cameraIntent() {
        try {
            String photoNmameFormat = dateFormat.format(new Date());
            currentFileNAme = GridViewDemo_ImagePath + photoNmameFormat + ".jpg";
            File file = new File(GridViewDemo_ImagePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, currentFileNAme);
            values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
            imageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, CAMERA_CAPTURE);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops ? your device doesn?t support capturing images!";
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the system chooser for any image; the result comes back under PDF_CAPTURE and is
     * copied by FileTransferAsyncTask.
     */
    public void galleryImageIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);//
        startActivityForResult(Intent.createChooser(intent, "Select File"), PDF_CAPTURE);
    }



    /**
     * Same as galleryImageIntent but limited to PDF documents.
     */
    public void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);//
        startActivityForResult(Intent.createChooser(intent, "Select File"), PDF_CAPTURE);
    }

    /**
     * A null result is ignored; otherwise the chosen content is copied on a background task.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Uri selectedImageUris = null;
        if (data != null) {

            selectedImageUris = data.getData();
            FileTransferAsyncTask fileTransferAsyncTask = new FileTransferAsyncTask(selectedImageUris);
            try {
                fileTransferAsyncTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a document URI to its file path through the MediaStore DATA column. The document id
     * must contain a colon, e.g. "image:57" gives id "57"; without one the split throws
     * ArrayIndexOutOfBoundsException. No matching row returns "".
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID;

        wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];

        String[] column = {MediaStore.Images.Media.DATA};

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Returns true when the camera permission is already granted. Otherwise it starts the system
     * request and returns false, and the result arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION
            );
        }

        return false;
    }

    /**
     * On grant, resumes whichever action was chosen; on denial only the PDF picker continues,
     * since the other two are not started without the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (userChoosenTask.equals("Take Photo"))
                            cameraIntent();
                        else if (userChoosenTask.equals("Select Image"))
                            galleryImageIntent();
                        else if (userChoosenTask.equals("Select PDF"))
                            galleryIntent();
                    } else  {
                        if (userChoosenTask.equals("Select PDF"))
                            galleryIntent();
                    }
        }
    }

    /**
     * Shown from the worksheet panel's finish button and not cancellable. Yes uploads the listed
     * files, or completes at once when the list is empty; No only closes the dialog so more files
     * can be added.
     */
    public void showExamCompletionAlert() {


        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);

        LinearLayout layout = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                layout.getLayoutParams();
        layoutParams.width = (int) (HomeScreen.screenWidth * 0.35);

        layout.setLayoutParams(layoutParams);
        LinearLayout layout1 = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        layoutParams1.height = (int) (HomeScreen.screenHeight * 0.26);
        layout1.setLayoutParams(layoutParams1);
        Button cancelBtn = (Button) DialogConformation.findViewById(R.id.btn_cancel);
        Button OkBtn = (Button) DialogConformation.findViewById(R.id.btn_OverWrite);

        GradientDrawable shape1 = (GradientDrawable) cancelBtn.getBackground();
        shape1.setCornerRadius(50);
        GradientDrawable shape2 = (GradientDrawable) OkBtn.getBackground();
        shape2.setCornerRadius(50);
        shape1.setColor(getResources().getColor(R.color.white));
        TextView messageText = (TextView) DialogConformation.findViewById(R.id.dialog_message);
         OkBtn.setText("Yes");
        cancelBtn.setText("No");

        messageText.setText("To add more worksheets, press No.\n To finish the exam, press Yes.");
        DialogConformation.setCancelable(false);
        OkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new progress dialog replaces the earlier one, and its cancel button lets the
                // student dismiss it while the upload runs.
                progressDialog = new DfoeProgressDialog(SelfEvaluationTestActivity.this, "Alert", R.layout.dfoe_progress_spinner, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.cancel();

                    }
                });
                progressDialog.setMessage("Uploading worksheet...");
                progressDialog.show();
                if (listOfImagesPath.size() > 0) {
                    UpdateImageProfile(listOfImagesPath);
                } else {
                    onWorkSheetUploadCompleted();
                }
                DialogConformation.dismiss();

            }
        });

        // if decline button is clicked, close the custom dialog
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                DialogConformation.dismiss();


            }
        });

        DialogConformation.show();
    }

    /**
     * Back does nothing, so the activity is only left through submission and the worksheet step,
     * or the empty-paper warning.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Copies a picked document into the worksheet folder, then adds its path to the grid list. Any
     * failure, such as a null MIME type, returns before the path is added, but onPostExecute still
     * refreshes the grid.
     */
    class FileTransferAsyncTask extends AsyncTask {
        private ProgressDialog Dialog = new ProgressDialog(SelfEvaluationTestActivity.this);
        Uri inputFile;

        public FileTransferAsyncTask(Uri inputFile) {
            this.inputFile = inputFile;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                String mimeType =
                        getContentResolver().getType(inputFile).toString();
                // The file extension is the MIME subtype, e.g. "application/pdf" gives ".pdf" and
                // "image/jpeg" gives ".jpeg".
                String mimeTypeString[] = mimeType.split("/");

                String photoNmameFormat = dateFormat.format(new Date());
                File file = new File(GridViewDemo_ImagePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                currentFileNAme = GridViewDemo_ImagePath + photoNmameFormat + "." + mimeTypeString[mimeTypeString.length - 1];

                InputStream in = getContentResolver().openInputStream(inputFile);
                OutputStream out = new FileOutputStream(new File(currentFileNAme));
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read reports end of stream.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();

                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            listOfImagesPath.add(currentFileNAme);
            return null;
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(" Loading image from Sdcard..");
            Dialog.show();

        }

        @Override
        protected void onPostExecute(Object o) {

            super.onPostExecute(o);
            Dialog.dismiss();

            mWorksheetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the whole minutes from now until the exam end date, truncated: 90 s gives 1, 59 s
     * gives 0 and a past date is negative. It returns 0 when there is no end date, and also stores
     * the value in timeForUploadWorksheet. An unparseable date leaves date1 null, so the
     * subtraction throws NullPointerException to the caller.
     */
    public int getTimeForWorkSheetUpload() {


        ExamData sysDates = HomeScreen.masterDB.getExamDetails(Integer.parseInt(examId));
        long timefordb = 0;
        if (!TextUtils.isEmpty(sysDates.getENDDATE()) && !sysDates.getENDDATE().equals("null")) {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar calendar1 = Calendar.getInstance();
            Date currentDate1 = calendar1.getTime();
            Date date1 = null;
            try {
                date1 = dateformat.parse(sysDates.getENDDATE());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff1 = date1.getTime() - currentDate1.getTime();
            timefordb = (diff1 / (60 * 1000));
            timeForUploadWorksheet = (int) timefordb;


        }
        return (int) timefordb;
    }

    /**
     * Countdown used first for the exam and then for the worksheet window; each tick updates the
     * timer text and leftTimeinMs.
     */
    public class ExamTimeCount extends CountDownTimer {

        public ExamTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            {
                // A visible worksheet panel means the upload window has ended, so whatever files
                // are listed are uploaded.
                if (worksheetLL.getVisibility() == View.VISIBLE) {
                    progressDialog.setMessage("Uploading worksheet...");
                    progressDialog.show();

                    UpdateImageProfile(listOfImagesPath);
                } else {
                    // Exam time ran out: the on-screen choice is saved and the answers are
                    // submitted without the confirmation dialog, then the worksheet panel is
                    // shown.
                    try {
                        setAnswer();
                        review = false;
                        boolean uploadWorksheet;
                        uploadWorksheet = true;
                        generateAnswerSheetOnSD(uploadWorksheet);
                        ExamTimeCount.this.cancel();
                        examLL.setVisibility(View.GONE);
                        worksheetLL.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            leftTimeinMs = millisUntilFinished;
            // Formats as HH:MM:SS, e.g. 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5
            // s, so "01:02:05".
            String time_text = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
            );
            // Any remaining time from 30000 to 30999 ms renders as "00:00:30", so one tick in that
            // second shows the warning.
            if (time_text.equals("00:00:30")) {
                Toast.makeText(getApplicationContext(), "Hurry up only 30 seconds are remaining!!!!", Toast.LENGTH_LONG).show();
            }

            timerTV.setText(time_text);
        }
    }

    /**
     * Shows each worksheet path as a thumbnail with a delete icon. elements is the list it was
     * given, so it always matches the list the loaders and the upload use.
     */
    public class GridElementAdapter extends RecyclerView.Adapter<GridElementAdapter.SimpleViewHolder> {

        private Context context;
        private List<String> elements;

        public GridElementAdapter(Context context, List<String> elements) {
            this.context = context;
            this.elements = elements;
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.worksheet_item_layout, parent, false);
            return new SimpleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, final int position) {

            // Options used to decode the full-size image straight from the file descriptor.
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            bfoOptions.inDither = false;
            bfoOptions.inPurgeable = true;
            bfoOptions.inInputShareable = true;
            bfoOptions.inTempStorage = new byte[32 * 1024];

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            getWindowManager().getDefaultDisplay().getWidth();
            getWindowManager().getDefaultDisplay().getHeight();

            FileInputStream inputStream = null;

            try {
                inputStream = new FileInputStream(new File(elements.get(position).toString()));
                // Paths ending in jpg, jpeg or png show the image itself; anything else, e.g. a
                // PDF, shows a fixed drawable.
                if (elements.get(position).endsWith("jpg") || elements.get(position).endsWith("jpeg") || elements.get(position).endsWith("png")) {
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, bfoOptions);
                    holder.mImageView.setImageBitmap(bitmap);
                } else {
                    holder.mImageView.setImageResource(R.drawable.ic_book_bin2);
                }
                // The view id is set to the row position.
                holder.mImageView.setId(position);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Deletes the file from disk and from the shared list, so it is neither shown nor
            // uploaded. notifyDataSetChanged rebinds every row, which refreshes the position each
            // delete listener holds, e.g. after removing row 1 of 3 the old row 2 rebinds as row
            // 1.
            holder.deleteImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(elements.get(position));
                    if (file.exists())
                        file.delete();
                    elements.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Worksheet deleted successfully.", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return elements.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the thumbnail and delete icon views of one worksheet row.
         */
        public class SimpleViewHolder extends RecyclerView.ViewHolder {
            public final ImageView mImageView;
            public final ImageView deleteImageView;

            public SimpleViewHolder(View view) {
                super(view);
                mImageView = (ImageView) view.findViewById(R.id.worksheet_iv);
                deleteImageView = (ImageView) view.findViewById(R.id.worksheet_cancel_iv);
            }
        }
    }

}
