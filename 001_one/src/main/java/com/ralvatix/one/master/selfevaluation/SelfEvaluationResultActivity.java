/*
 * Reads an exam id and labels from the launching intent, loads the student's stored answer sheet
 * for that exam and renders every question with its options as an HTML table in a WebView,
 * colouring the correct option and a wrong choice and adding a tick, cross or skipped image per
 * row. openChart then counts questions per aspect and splits each aspect into a green slice for
 * correct answers and a red slice for the rest, as percentages of all questions, drawn as a pie in
 * a panel that a button shows and hides. commonHeader fills the shared top bar once before the
 * intent is read. A battery receiver object passes each broadcast it gets on to setBatteryState.
 */
package com.ralvatix.one.master.selfevaluation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.studentData.Student;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/* *
 * SelfEvaluationResultActivity class is used for showing charts with score card of student,
 * screen contain a result table with question and answer with background color
 * to show correct or wrong answer,
 * a pie charts with number of questions and answer against each aspect.
 */
public class SelfEvaluationResultActivity extends Activity {

    private TextView title;
    private WebView webViewSeResult;
    /**
     * Set from the intent extras in onCreate before openChart runs, and used by both the answer
     * sheet query and every per-aspect query in openChart.
     */
    private String examId = null;

    private SessionManager sessionManager = null;
    private LinearLayout pieChartLL;
    private RelativeLayout pieChartLayout;
    private MasterDB masterDB;
    private GraphicalView mChartView;
    /**
     * *************** Start:: Battery Level handling *****************
     */
    public int batteryState = -1;// battery charging state
    /**
     * Both fields hold their starting values (level 1, state -1) until the receiver handles its
     * first broadcast, then are overwritten by each one.
     */
    public int batteryLevel = 1;// battery level

    /**
     * Reads "level" with a default of 0 and "status" with a default of BATTERY_STATUS_UNKNOWN; a
     * long toast is shown on every broadcast whose status is FULL, so repeated broadcasts while
     * full repeat the toast.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra("level", 0);
            batteryState = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);

            if (batteryState == BatteryManager.BATTERY_STATUS_FULL) {
                Toast.makeText(context, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_LONG).show();
            }
            setBatteryState(batteryLevel, batteryState);
        }
    };

    /**
     * Builds the answer sheet table and the aspect pie chart for the exam
     * passed in the intent extras.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below; Android throws if this
        // call comes after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sessionManager = SessionManager.getInstance(SelfEvaluationResultActivity.this);

		/* MDM mode: allow the screen to be shown over the lock screen. */
        if (sessionManager.getSpMdm().equalsIgnoreCase("Y")) {
            {
                // Added only when the session's MDM value equals "Y" ignoring case; for any other
                // value the screen keeps the normal lock screen behaviour.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
        setContentView(R.layout.activity_self_eva_result);

        webViewSeResult = (WebView) findViewById(R.id.webViewSeResult);
        ImageButton barChartSelectButton = (ImageButton) findViewById(R.id.barChartSelectIb);
        TextView tvSubName = (TextView) findViewById(R.id.textViewSerSubjectName);
        TextView tvNofQue = (TextView) findViewById(R.id.textViewSerNoOfQue);
        TextView tvExamName = (TextView) findViewById(R.id.textViewSerExamName);

        ImageView header = (ImageView) findViewById(R.id.footer_back_icon);

        pieChartLayout = (RelativeLayout) findViewById(R.id.pieChartLayout);
        pieChartLL = (LinearLayout) findViewById(R.id.pieChartLL);

        title = (TextView) findViewById(androidx.media.R.id.title);
        title.setText("Result");
        title.setTypeface(Typeface.SERIF, Typeface.BOLD);


        Bundle extras = getIntent().getExtras();
        // The WebView stays invisible until the table has been loaded, so with no extras or no
        // answer sheet it is never shown.
        webViewSeResult.setVisibility(View.INVISIBLE);
        // Runs before the extras check, so the top bar is set up even when onCreate returns early
        // below.
        commonHeader();

        // Returning here skips the listeners for the chart button and the footer back icon and
        // also skips openChart.
        if (extras == null) {
            return;
        }
        if (extras != null) {
            try {
                // On failure the same early return applies: a short toast, no table, no chart and
                // no button listeners.
                masterDB = MasterDB.getInstance(SelfEvaluationResultActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SelfEvaluationResultActivity.this, "Error while accessing database", Toast.LENGTH_SHORT).show();
                return;
            }

            examId = extras.getString("examId");
            String examName = extras.getString("examName");
            String subName = extras.getString("subjectName");
            String scoreObtained = extras.getString("scoreObtained");


            if (subName != null) {
                tvSubName.setText(subName);
            }
            if (examName != null) {
                tvExamName.setText(examName);
            }

            // Each row is read by position: 0 is the question text, 1 the question id (parsed as
            // an integer below), 2 the correct option letter and 3 the chosen option, with "-1"
            // meaning not answered. The user id becomes a string by appending it to "".
            List<List<String>> ansSheetDetails = masterDB.getStudentAnswereSheetData("" + Student.getStudentPortalUserId(), examId);

            // A null sheet leaves the marks label unset and the WebView hidden, but the listeners
            // and the chart are still set up below.
            if (ansSheetDetails != null) {

                if (scoreObtained != null) {
                    tvNofQue.setText("Marks Obtained: " + scoreObtained);
                }

                String messageTable = "<table style='width:100%'>";
                for (int i = 0; i < ansSheetDetails.size(); i++) {

                    // Each whitespace character, such as a newline or tab, is swapped one for one
                    // with a space, so the text sits on one line inside the HTML.
                    String question = ansSheetDetails.get(i).get(0).replaceAll("\\s", " ");
                    // The option list must hold at least four entries and the id must be numeric;
                    // otherwise get() or Integer.valueOf throws here.
                    List<String> options = masterDB.getOptionOfQue(Integer.valueOf(ansSheetDetails.get(i).get(1)), examId);
                    String aA = options.get(0).replaceAll("\\s", " ");
                    String aB = options.get(1).replaceAll("\\s", " ");
                    String aC = options.get(2).replaceAll("\\s", " ");
                    String aD = options.get(3).replaceAll("\\s", " ");
                    String correctAnswer = ansSheetDetails.get(i).get(2);
                    String chosenAnswer = ansSheetDetails.get(i).get(3);

                    // The question and all four options go through the same image path rewrite
                    // before being wrapped in HTML.
                    question = Utilities.changeImgPath(question);
                    aA = Utilities.changeImgPath(aA);
                    aB = Utilities.changeImgPath(aB);
                    aC = Utilities.changeImgPath(aC);
                    aD = Utilities.changeImgPath(aD);

                    // Numbering is one based: row i = 0 is shown as "1. " followed by the
                    // question.
                    String ques = Utilities.appendFontColorExam((i + 1) + ". " + question, "green");
                    // Each option is paired with its letter; an option whose text is "null" yields
                    // an empty string, so a two option question shows only A and B.
                    String options_ = "<ul>"
                            + appendCorrectOrWrongAnswer("A", correctAnswer, chosenAnswer, aA)
                            + appendCorrectOrWrongAnswer("B", correctAnswer, chosenAnswer, aB)
                            + appendCorrectOrWrongAnswer("C", correctAnswer, chosenAnswer, aC)
                            + appendCorrectOrWrongAnswer("D", correctAnswer, chosenAnswer, aD) + "</ul>";


                    String correctWrong;
                    // The checks run in order: a match shows the tick, otherwise "-1" shows the
                    // skipped image, otherwise the cross. Example: correct "B", chosen "-1" gives
                    // left.png; chosen "C" gives f_false.png.
                    if (correctAnswer.equals(chosenAnswer)) {
                        correctWrong = "<img " + "src=\"" + "file:///android_res/drawable/t_true.png" + "\">";
                    } else if (chosenAnswer.equals("-1")) {
                        correctWrong = "<img " + "src=\"" + "file:///android_res/drawable/left.png" + "\">";
                    } else {
                        correctWrong = "<img " + "src=\"" + "file:///android_res/drawable/f_false.png" + "\">";
                    }


                    // Each row has two cells, the question with its option list and the status
                    // image, and a thick bottom border separates the questions.
                    messageTable = messageTable + "<tr style=\"border-bottom: 4px solid #123;border-collapse: collapse;\"><td>" + ques + options_ + "</td><td>" + correctWrong + "</td></tr>";
                }
                messageTable = messageTable + "</table>";

                Utilities.settingUpWebView(webViewSeResult);
                webViewSeResult.loadDataWithBaseURL(null, messageTable, "text/html", "utf-8", "");

                webViewSeResult.setVisibility(View.VISIBLE); // Showing the result WebView.
                // The slide animation starts only after the view is made visible, so the table
                // animates in as it appears.
                Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.webview_draw_anim);
                webViewSeResult.startAnimation(slideDown);
            }
        }

        barChartSelectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the panel is hidden it is shown. Otherwise the hide animation is started,
                // the panel is set to GONE and the WebView's draw-in animation is replayed.
                if (pieChartLayout.getVisibility() == View.GONE) {

                    Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pie_chart_draw_from_right_anim);
                    pieChartLayout.setVisibility(View.VISIBLE);
                } else {
                    Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.pie_chart_invisible_anim);
                    pieChartLayout.startAnimation(slideDown);
                    pieChartLayout.setVisibility(View.GONE);
                    Animation slideDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.webview_draw_anim);
                    webViewSeResult.startAnimation(slideDown2);

                }

            }
        });
        // The footer icon closes the screen in the same way as the back icon in the top bar.
        header.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Runs only when extras were present and the database opened, so examId has been read by
        // this point.
        openChart();
    }

    /**
     * Returns the HTML for one option. The correct option gets the correct style whether or not it
     * was chosen, a chosen but incorrect option gets the wrong style, and every other option gets
     * the default style. Letters are compared ignoring case. Example: correct "C", chosen "A"
     * gives A wrong, C correct, and B and D default.
     */
    private String appendCorrectOrWrongAnswer(String option, String correctAnswer, String chosenAnswer, String obtainedOptionNumber) {
        if (obtainedOptionNumber.equals("null")) {
            return "";
        }

        if (correctAnswer.equalsIgnoreCase(option) && chosenAnswer.equalsIgnoreCase(option)) {
            return Utilities.appendCorrectAnswer(obtainedOptionNumber);
        } else if (correctAnswer.equalsIgnoreCase(option)) {
            return Utilities.appendCorrectAnswer(obtainedOptionNumber);
        } else if (chosenAnswer.equalsIgnoreCase(option)) {
            return Utilities.appendWrongAnswer(obtainedOptionNumber);
        } else {
            return Utilities.appendDefaultAnswer(obtainedOptionNumber);
        }
    }

    @Override
    protected void onResume() {
        // Applied every time the activity comes to the front, not only when it is created.
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        super.onResume();
    }

    @SuppressLint("InlinedApi")
    private void openChart() {

        // A separate MasterDB instance taken from the application context; the field set in
        // onCreate is not used here.
        MasterDB masterDB = MasterDB.getInstance(getApplicationContext());

        // The order of this list fixes the indexes used for values, values2 and the legend titles
        // below.
        ArrayList<String> aspectList = masterDB.getAspectsForExam(examId);
        String[] titlesForLegend = aspectList.toArray(new String[0]);
        double[] values = new double[aspectList.size()];
        double[] values2 = new double[aspectList.size()];
        double sum = 0;
        ArrayList<Double> allSlices = new ArrayList<Double>();
        ArrayList<Integer> allColor = new ArrayList<Integer>();
        ArrayList<String> allTitles = new ArrayList<String>();

        //Getting the questions and correct answers per aspect and the total no. of questions
        for (int i = 0; i < aspectList.size(); i++) {
            // values holds the question count for each aspect and values2 its correct answer
            // count; sum is the total number of questions across all aspects.
            values[i] = masterDB.getQuestionsPerAspect(aspectList.get(i), examId);
            values2[i] = masterDB.getcorrectAnsQuestionsPerAspect(aspectList.get(i), examId);
            sum += values[i];
        }

        for (int i = 0; i < aspectList.size(); i++) {
            // Both shares are percentages of all questions, not of the aspect. Example: aspects
            // with 6 and 4 questions, 3 and 4 correct, give sum 10; the first gives green 30 and
            // red 30, the second green 40 and red 0, and a slice is added only when its value is
            // above 0.
            double calculatedValue = twoDecimalPlace((values2[i] / sum) * 100);
            double calculatedValue2 = twoDecimalPlace(((values[i] - values2[i]) / sum) * 100);
            if (calculatedValue > 0) {
                allSlices.add(calculatedValue);
                // An aspect can add two slices with the same title, green for correct and red for
                // the rest, so titles are not unique.
                allTitles.add(titlesForLegend[i]);
                allColor.add(Color.GREEN);
            }
            if (calculatedValue2 > 0) {
                allSlices.add(calculatedValue2);
                allTitles.add(titlesForLegend[i]);
                allColor.add(Color.RED);

            }

        }

        // The three lists always grow together, one entry per slice, so their arrays share one
        // length and one index.
        Double[] doubleSlices = allSlices.toArray(new Double[0]);
        Integer[] colorsList = allColor.toArray(new Integer[0]);
        String[] titleListStrings = allTitles.toArray(new String[0]);

        CategorySeries distributionSeries = new CategorySeries(" Aspect distribution");
        // One series entry per slice, each followed by a renderer added in the same order, so the
        // i-th renderer colours the i-th slice.
        for (int i = 0; i < doubleSlices.length; i++) {
            distributionSeries.add(
                    titleListStrings[i],
                    doubleSlices[i]);
        }
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        for (int i = 0; i < doubleSlices.length; i++) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colorsList[i]);
            seriesRenderer.setHighlighted(true);
            seriesRenderer.setDisplayChartValuesDistance(10);
            defaultRenderer.addSeriesRenderer(seriesRenderer);

        }

        defaultRenderer.setChartTitle("Aspect Distribution ");
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setLabelsColor(Color.BLACK);
        defaultRenderer.setShowLabels(true);
        defaultRenderer.setTextTypeface(Typeface.SERIF);
        // The legend is off, so the slice labels are the only place the aspect names appear.
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setLabelsTextSize(20);
        defaultRenderer.setStartAngle(180);
        defaultRenderer.setChartTitleTextSize(25);
        defaultRenderer.setMargins(new int[]{10, 10, 10, 10});

       // The pie view is built from the series and renderer filled above, using the application
       // context.
       mChartView = ChartFactory.getPieChartView(getApplicationContext(),
				distributionSeries, defaultRenderer);

        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chart is added once, when the activity is created.
        pieChartLL.addView(mChartView);
    }

    /**
     * Rounds to at most two decimals by formatting with "#.##" and parsing back. US symbols make
     * the separator '.', which parseDouble accepts. Example: 100/3 formats as "33.33" and returns
     * 33.33.
     */
    public double twoDecimalPlace(double doubleV) {
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(doubleV));
    }

    /**
     * Looks up the shared top bar views, wires the back and student icons and hides the
     * projection, sync and hand raise icons.
     */
    private void commonHeader() {
        ImageView back = (ImageView) findViewById(R.id.common_top_bar_app_icon);
        back.setImageResource(R.drawable.ic_back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();


            }
        });
        TextView timeText = (TextView) findViewById(R.id.common_top_bar_time_tv);
        // These fields are filled only here, so they stay null until commonHeader has run.
        common_top_bar_session_name_text = (TextView) findViewById(R.id.common_top_bar_session_name_text);
        common_top_bar_battery_icon = (ImageView) findViewById(R.id.common_top_bar_battery_icon);
        common_top_bar_projection_icon = (ImageView) findViewById(R.id.common_top_bar_projection_icon);
        common_top_bar_handraise_icon = (ImageView) findViewById(R.id.common_top_bar_handraise_icon);
        common_top_bar_sync_icon = (ImageView) findViewById(R.id.common_top_bar_sync_icon);
        common_top_bar_dnd_icon = (ImageView) findViewById(R.id.common_top_bar_dnd_icon);
        common_top_bar_student_icon = (ImageView) findViewById(R.id.common_top_bar_student_icon);

        common_top_bar_student_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.showStudentProfileDialog(SelfEvaluationResultActivity.this);
            }
        });
        common_top_bar_projection_icon.setVisibility(View.GONE);
        common_top_bar_sync_icon.setVisibility(View.GONE);


        // The time is formatted in the device's short time style once, when the screen is created;
        // nothing in this class refreshes it.
        DateFormat formatDate = DateFormat.getTimeInstance(DateFormat.SHORT);
        Date date = new Date();
        String strDate = formatDate.format(date);
        timeText.setText(strDate);

        common_top_bar_dnd_icon.setVisibility(View.GONE);
        // The DND icon is hidden first and then shown only if processDND finds the status on.
        processDND();
        common_top_bar_handraise_icon.setVisibility(View.GONE);

        common_top_bar_sync_icon.setVisibility(View.GONE);

    }

    private void processDND() {
        // Only a status equal to "true", ignoring case, shows the icon; any other value hides it.
        if (Utilities.getDNDStatus(SelfEvaluationResultActivity.this).equalsIgnoreCase("true")) {
            common_top_bar_dnd_icon.setVisibility(View.VISIBLE);
        } else {
            common_top_bar_dnd_icon.setVisibility(View.GONE);
        }

    }

    /**
     * Null until commonHeader looks it up; setBatteryState checks for that.
     */
    ImageView common_top_bar_battery_icon;

    /**
     * Returns without doing anything while the icon has not been looked up; otherwise setting
     * background resource 0 clears the icon's background.
     */
    public void setBatteryState(int level, int batteryState) {
        if (common_top_bar_battery_icon == null) {
            return;
        }

        common_top_bar_battery_icon.setBackgroundResource(0);


    }

    /**
     * All of these are looked up in commonHeader; only the student icon gets a click listener.
     */
    private ImageView common_top_bar_student_icon, common_top_bar_projection_icon, common_top_bar_sync_icon, common_top_bar_dnd_icon, common_top_bar_handraise_icon;
    private TextView common_top_bar_session_name_text;
}
