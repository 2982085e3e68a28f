/*
 * Runs a full-screen student quiz buzzer that reacts to text commands from the teacher, passed in
 * the "message" intent extra. onCreate handles the first command through checkandProcessTheCmd,
 * and onNewIntent handles later ones, first pulling a "command" field out of JSON when there is
 * one. Commands are split on "@" to read the question id, which is kept in a static field, and
 * setBuzzerUiState swaps the buzzer image; in state 1 a tap vibrates and reports "buzzerRes" with
 * that id to the teacher. Other code can close the screen through the static quizHandler, and in
 * MDM mode the power key is swallowed and system dialogs are dismissed.
 */
package com.ralvatix.one.master.student;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.BuzzerLeaderboardActivity;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity{

    /**
     * Static so other classes can post CLOSE_QUIZ to the current screen; each onCreate replaces
     * it.
     */
    public static QuizHandler quizHandler;
    /**
     * totalTime is set by the QuizTimeCount constructor and stopTime by each tick, so their
     * difference is the elapsed quiz time in milliseconds.
     */
    long totalTime, stopTime;
    Timer mTimer;
    MyTimerTask mMyTimerTask;
    ListView buzzer_listView;
    GridView student_ranks_listview;
    private Context mContext;
    private ImageButton buzzer_view;
    private TextView buzzertime_view, buzzertext;
    /**
     * Static, so it is shared across instances; onDestroy resets it to "0".
     */
    private static String quizQuestionID;
    SharedPreferences prefs;
    QuizTimeCount quizTimeCount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            /* This will lock the screen in landscape mode */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.quiz_buzzer_layout);

        quizHandler = new QuizHandler();

        prefs = getSharedPreferences("masterprefs", Context.MODE_PRIVATE);
        // The "error" default means a missing key counts as non-MDM, since only "Y" (any case)
        // turns the MDM behaviour on.
        String mdm = prefs.getString("mdm", "error");

        if(mdm.equalsIgnoreCase("Y")) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); /* for showing the quiz over the lock screen */
        }

        Utilities.setSystemUiVisibility(getWindow().getDecorView());

        mContext = getApplicationContext();

        // With no message the activity closes at once without showing anything.
        String message = getIntent().getStringExtra("message");
        if(message != null)
        {
            checkandProcessTheCmd(message);
        }
        else
        {
            this.finish();
        }

    }

    private void checkandProcessTheCmd(String fullMessage)
    {
        //Will receive the Quiz(allocation), Start Quiz, End Quiz Command
        if(BuzzerLeaderboardActivity.leaderboardHandler != null){
            BuzzerLeaderboardActivity.leaderboardHandler.sendEmptyMessage(BuzzerLeaderboardActivity.LeaderboardHandler.CLOSE_LEADERBOARD); //Close the Leaderboard Activity
        }
        // Routing by prefix: "sart_quiz@x@42" splits into three fields, takes id "42" and opens
        // the buzzer (state 1); a "quiz" message containing "buzzer" needs at least six fields,
        // with the id at index 4 and index 5 equal to "0" meaning close. A "quiz" message without
        // "buzzer", or with fewer fields, changes nothing.
        if(fullMessage.startsWith("quiz") || fullMessage.startsWith("sart_quiz") || fullMessage.startsWith("LeaderBoard")){
            if(fullMessage.startsWith("sart_quiz")) {
                String[] quiz_details = fullMessage.split("@");
                // Expects at least three "@"-separated fields.
                quizQuestionID = quiz_details[2];
                setBuzzerUiState(1);
            }
            else if(fullMessage.startsWith("LeaderBoard")){
                setBuzzerUiState(3);
            }
            else if(fullMessage.contains("buzzer")) {
                String[] quiz_details = fullMessage.split("@");
                if(quiz_details.length > 5) {
                    quizQuestionID = quiz_details[4];
                    if(quiz_details[5] != null){
                        if( quiz_details[5].equalsIgnoreCase("0")){
                            setBuzzerUiState(0);
                            QuizActivity.this.finish(); //Close the Buzzer when the last value is 0
                        }else{
                            setBuzzerUiState(0);
                        }
                    }

                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        String message = intent.getStringExtra("message");
        // Stays empty unless the message was JSON carrying a "command", so showleaderBoard gets an
        // empty string for a plain-text LeaderBoard command.
        String fullMessage = "";

        try {
            // A JSON array passes isJSONValid but then fails as a JSONObject; the catch below only
            // logs it, so the command is dropped.
            if(isJSONValid(message)){
                //Check the JSON object is valid or not
                JSONObject jsonObject = new JSONObject(message);
                if(jsonObject.has("command")) {
                    fullMessage = message;
                    message = new JSONObject(message).getString("command");
                }

            }


        // Unlike in onCreate, "sart_quiz" here does not update quizQuestionID, so a later buzz
        // reports the id from an earlier command.
        if(message.startsWith("quiz")){
            processTheNewCooment(message);
        }
        else if(message.startsWith("stop_quiz")){
            if(BuzzerLeaderboardActivity.leaderboardHandler != null){
                BuzzerLeaderboardActivity.leaderboardHandler.sendEmptyMessage(BuzzerLeaderboardActivity.LeaderboardHandler.CLOSE_LEADERBOARD); //Close the Leaderboard Activity
            }
            QuizActivity.this.finish();
        }
        else if(message.contains("LeaderBoard")) {
            showleaderBoard(fullMessage);
        }
        else if(message.contains("sart_quiz")) {
            setBuzzerUiState(1);
        }
        }catch (JSONException ep){
            Logger.d(ep.getMessage());
            ep.printStackTrace();
        }
    }

    /**
     * Returns true for any text that parses as either a JSON object or a JSON array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly four fields closes the buzzer; otherwise field 4 is the id. For example,
     * "quiz@a@b@c" closes, while "quiz@a@b@c@17" sets id "17" and shows the wait state. At least
     * five fields are needed on the else path.
     */
    private void processTheNewCooment(String message){
        if(BuzzerLeaderboardActivity.leaderboardHandler != null){
            BuzzerLeaderboardActivity.leaderboardHandler.sendEmptyMessage(BuzzerLeaderboardActivity.LeaderboardHandler.CLOSE_LEADERBOARD); //Close the Leaderboard Activity
        }

        //Will receive the Quiz(allocation), Start Quiz, End Quiz Command
        if(message != null) {
            String[] quiz_details = message.split("@");
            if(quiz_details.length == 4) {
                setBuzzerUiState(0);
                this.finish(); //Close the Buzzer when no question id is sent
            }
            else{
                quizQuestionID = quiz_details[4];
                setBuzzerUiState(0);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");

        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reapplied on every focus change so the bars hide again after the user swipes them
            // in.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Losing focus usually means a system panel opened, so ACTION_CLOSE_SYSTEM_DIALOGS is
        // broadcast to dismiss it.
        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    private void showleaderBoard(String leaderBoardMessage){
        Intent intent = new Intent(QuizActivity.this, BuzzerLeaderboardActivity.class);
        intent.putExtra("leaderboardResult", leaderBoardMessage);
        startActivity(intent);
        // Finishing here makes the leaderboard replace the quiz screen instead of stacking on top
        // of it.
        finish();

    }

    /**
     * Views are looked up only on the first call; a null buzzer_view doubles as the "not yet set
     * up" flag. States 0 and 4 show the wait image, 1 the tappable buzz image, and 2 and 3 the
     * buzzed image; any other value leaves the image as it was.
     */
    private void setBuzzerUiState(int state) {
        // Update the buzzer button for the given state
        if(buzzer_view == null) {
            buzzer_listView = findViewById(R.id.buzzer_listview);
            buzzer_view =  findViewById(R.id.buzzerViewButton);
            buzzer_view.setEnabled(true);

            ImageView backbtn = (ImageView) findViewById(R.id.back_buzz);
            buzzertime_view = (TextView) findViewById(R.id.buzzertimer_textview);
            buzzertime_view.setVisibility(View.GONE);
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuizActivity.this.finish();
                }
            });

            TextView tvHeading =  findViewById(R.id.tvHeading);
            TextView tvMessage =  findViewById(R.id.tvMessage);
            buzzer_listView = (ListView) findViewById(R.id.buzzer_listview);


            tvHeading.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            buzzer_view.setVisibility(View.VISIBLE);
            buzzer_view.setEnabled(true);

        }

        if (state == 0) {
            buzzer_view.setImageResource(R.drawable.ic_buzz_wait_new);
            buzzer_view.setClickable(false);

        }else if (state == 1) {
            buzzer_view.setImageResource(R.drawable.ic_buzz_buzz_new);
            buzzer_view.setClickable(true);
            buzzer_view.setEnabled(true);


        }else if (state == 2) {
            buzzer_view.setImageResource(R.drawable.ic_buzz_buzzed_new);
            buzzer_view.setClickable(false);

        }else if (state == 3) {
            buzzer_view.setImageResource(R.drawable.ic_buzz_buzzed_new);
            buzzer_view.setClickable(false);

        }else if (state == 4) {
            buzzer_view.setImageResource(R.drawable.ic_buzz_wait_new);
            buzzer_view.setClickable(false);

        }

        if(buzzer_view != null){
            // The listener is attached only in state 1; it stays on the view afterwards, but the
            // setClickable(false) in the other states stops it from firing.
            if(state == 1){
                buzzer_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buzzer_view.setImageResource(R.drawable.ic_buzz_buzzed_new);

                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 500 ms.
                        vibrator.vibrate(500);
                        sendBuzzerAnswer();

                        // Disabling allows a single buzz per question until state 1 is set again,
                        // which re-enables the button.
                        buzzer_view.setEnabled(false);
                    }
                });
            }
        }

    }

    /**
     * Send the Remote pressed answer to the Teacher
     * */
    private void sendBuzzerAnswer() {
        // Outgoing fields use "@@" as the separator, unlike the single "@" in incoming commands:
        // "buzzerRes@@<id>@@<portalUid>".
        String buzzerID = "buzzerRes"+"@@"+quizQuestionID +"@@"+ HomeScreen.portalUid;
        try {
            RTCUtilities.sendMessageToTeacher(buzzerID);
        } catch (Exception e) {
            // A failed send is only logged, and the button has already been disabled, so the
            // student cannot buzz again.
            Log.d("FileCreateion Error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends an answer only when showTimerEndedMsg is true; onFinish passes false, so a timeout
     * just closes. Example: totalTime 30000 and a last tick of 12000 gives timeTaken 18000. In
     * both cases the screen closes one second later.
     */
    public void generateAndSendQuizAnswer(int userChoice, boolean showTimerEndedMsg) {
        // Send the answer to the teacher if asked, then close the quiz after a second.
        if(quizTimeCount!=null) {
            quizTimeCount.cancel();
        }
        if(showTimerEndedMsg) {
            long timeTaken = totalTime - stopTime;
            String studAnswer = "quizanswer" + "@@" + userChoice + "@@" + timeTaken + "@@" + HomeScreen.uid;
            try {
                RTCUtilities.sendMessageToTeacher(studAnswer);
            } catch (Exception e) {
                Log.d("FileCreateion Error:", e.getMessage());
                e.printStackTrace();
            }
        }
        mTimer = new Timer();
        mMyTimerTask = new QuizActivity.MyTimerTask();
        // A one-shot Timer; MyTimerTask calls finish from the Timer's background thread.
        mTimer.schedule(mMyTimerTask, 1000);
    }

    /**
     * handling event queue messages.
     */
    public class QuizHandler extends Handler {
        public static final int CLOSE_QUIZ = 1;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // CLOSE_QUIZ is the only message handled; any other what value is ignored.
            if(msg.what == CLOSE_QUIZ){
                QuizActivity.this.finish();
            }
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            QuizActivity.this.finish();
        }
    }

    /**
     * For Preventing the activity from back button as well.....
     * */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Disabling Power key in MDM mode.
        if(event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            // Read on each power-key event, so a change to the preference takes effect without
            // restarting the activity.
            String mdm = prefs.getString("mdm", "error");
            if (mdm.equalsIgnoreCase("Y")) {
                Log.i("", "Dispath event power");
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
                // Returning true consumes the power key in MDM mode; in any other case the event
                // goes through the normal dispatch.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a buzz sent by another instance before it receives a new id would report
        // "0".
        quizQuestionID = "0";
        if(quizTimeCount!=null) {
            quizTimeCount.cancel();
        }
    }

    /**
     * Counts down the answer time: the constructor plays an acknowledgement tone and records
     * totalTime, each tick updates stopTime and the label, and onFinish closes the quiz. Its int
     * quizQuestionID hides the outer String field and is what onFinish passes as userChoice.
     */
    public class QuizTimeCount extends CountDownTimer {
        private String TAG = "QuizTimeCount";
        int quizQuestionID;
        TextView timer_tv;
        public QuizTimeCount(long millisInFuture, long countDownInterval,int quizQuestionID,
                             TextView timer_tv) {
            super(millisInFuture, countDownInterval);
            this.timer_tv = timer_tv;
            this.quizQuestionID = quizQuestionID;
            // Volume 100 is the top of ToneGenerator's 0–100 scale.
            ToneGenerator sound = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            sound.startTone(ToneGenerator.TONE_PROP_ACK);
            totalTime = millisInFuture;
        }

        @Override
        public void onFinish() {
            generateAndSendQuizAnswer(quizQuestionID,false);
            Log.i(TAG, "In onFinish()");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Holds the milliseconds left at the most recent tick, so it reflects the last tick
            // rather than the exact moment of answering.
            stopTime = millisUntilFinished;
            if(timer_tv!=null) {
                timer_tv.setText(getTime(millisUntilFinished));
            }

        }

        /**
         * Example: 75250 ms gives minutes 1, seconds 15 and milliSec 250, so "01:15:250". %02d
         * pads to two digits but does not cut off, so the last field can have three digits.
         */
        private String getTime(long milliSecond) {

            int minutes = (int) (milliSecond / (1000 * 60));
            int seconds = (int) (milliSecond / 1000) % 60;
            int milliSec = (int) (milliSecond % 1000);

            String s = String.format("%02d:%02d:%02d", minutes, seconds,milliSec);

            return s;

        }

    }
}
