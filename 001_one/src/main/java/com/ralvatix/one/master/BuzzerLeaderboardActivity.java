/*
 * Shows the buzzer-round leaderboard. On creation it sends CLOSE_QUIZ to QuizActivity's static
 * handler when one exists, and it publishes its own static handler. It then reads the
 * "BuzzerUserdetails" array from the "leaderboardResult" JSON extra and takes the entries in array
 * order. The first three entries fill the podium and hide any unused places, and entries from
 * index 3 onward are copied into a separate array that LeaderBoardAdapter shows in a grid. Tapping
 * the title or receiving CLOSE_LEADERBOARD finishes the activity, and onDestroy clears the static
 * handler.
 */
package com.ralvatix.one.master;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvatix.one.master.student.QuizActivity;
import com.ralvatix.one.master.student.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuzzerLeaderboardActivity extends AppCompatActivity {

    /**
     * Static so that other screens can reach the live instance; it is set in onCreate and cleared
     * in onDestroy.
     */
    public static LeaderboardHandler leaderboardHandler;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_leaderboard);

        if (QuizActivity.quizHandler != null)
            QuizActivity.quizHandler.sendEmptyMessage(QuizActivity.QuizHandler.CLOSE_QUIZ);

        // Created on the main thread, so its messages run on the main looper, where calling finish
        // is allowed.
        leaderboardHandler = new LeaderboardHandler();

        String message = getIntent().getStringExtra("leaderboardResult");
        // Starts empty, so a missing extra or malformed JSON leaves the length at 0: no podium
        // text is set, no place is hidden and the grid gets no adapter.
        JSONArray rankingArray = new JSONArray();
        if(message!=null) {
            try {
                JSONObject mainObj = new JSONObject(message);
                rankingArray = mainObj.getJSONArray("BuzzerUserdetails");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GridView listView = (GridView) findViewById(R.id.student_ranks_listview);
        TextView studentNameBuzzer3 = (TextView) findViewById(R.id.student_name_buzzer_3);
        TextView studentNameBuzzer2 = (TextView) findViewById(R.id.student_name_buzzer_2);
        TextView studentNameBuzzer1 = (TextView) findViewById(R.id.student_name_buzzer_1);

        TextView studentScoreBuzzer3 = (TextView) findViewById(R.id.student_score_buzzer_3);
        TextView studentScoreBuzzer2 = (TextView) findViewById(R.id.student_score_buzzer_2);
        TextView studentScoreBuzzer1 = (TextView) findViewById(R.id.student_score_buzzer_1);

        RelativeLayout secondRL = (RelativeLayout) findViewById(R.id.rl_second);
        RelativeLayout thirdRL = (RelativeLayout) findViewById(R.id.rl_third);

        // A missing Student_Name or Score key throws here and stops the remaining podium places
        // from being filled.
        try {

            if (rankingArray.length() == 1) {
                studentNameBuzzer1.setText(rankingArray.getJSONObject(0).getString("Student_Name"));
                studentScoreBuzzer1.setText(rankingArray.getJSONObject(0).getString("Score") + " Pts");

                secondRL.setVisibility(View.GONE);
                thirdRL.setVisibility(View.GONE);
            }

            if (rankingArray.length() == 2) {

                studentNameBuzzer1.setText(rankingArray.getJSONObject(0).getString("Student_Name"));
                studentScoreBuzzer1.setText(rankingArray.getJSONObject(0).getString("Score") + " Pts");

                studentNameBuzzer2.setText(rankingArray.getJSONObject(1).getString("Student_Name"));
                studentScoreBuzzer2.setText(rankingArray.getJSONObject(1).getString("Score") + " Pts");

                thirdRL.setVisibility(View.GONE);
            }

            if (rankingArray.length() >= 3) {

                studentNameBuzzer1.setText(rankingArray.getJSONObject(0).getString("Student_Name"));
                studentScoreBuzzer1.setText(rankingArray.getJSONObject(0).getString("Score") + " Pts");

                studentNameBuzzer2.setText(rankingArray.getJSONObject(1).getString("Student_Name"));
                studentScoreBuzzer2.setText(rankingArray.getJSONObject(1).getString("Score") + " Pts");

                studentNameBuzzer3.setText(rankingArray.getJSONObject(2).getString("Student_Name"));
                studentScoreBuzzer3.setText(rankingArray.getJSONObject(2).getString("Score") + " Pts");
            }
        }catch (Exception e){
            Log.d("Error", e.getMessage());
        }



        // ranks beyond the podium go into the grid
        if (rankingArray.length() > 3) {
            // Example: with five entries, indices 3 and 4 are copied, so the grid shows two rows
            // while the podium shows indices 0 to 2.
            JSONArray passArray = new JSONArray();
            for (int i = 3; i < rankingArray.length(); i++) {
                try {
                    JSONObject object = rankingArray.getJSONObject(i);
                    passArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LeaderBoardAdapter leaderBoardAdapter = new LeaderBoardAdapter(
                    BuzzerLeaderboardActivity.this, passArray);
            listView.setAdapter(leaderBoardAdapter);
        }

        findViewById(R.id.tv_title).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) mediaPlayer.stop();
        // Clearing the static reference means code that checks it for null won't reach a destroyed
        // activity.
        leaderboardHandler = null;
    }

    /**
     * The rank, name and score all come from each JSON object, so the rank shown is the "Rank"
     * value and not the grid position.
     */
    public class LeaderBoardAdapter extends BaseAdapter {

        JSONArray itemsArray;
        Context context;

        public LeaderBoardAdapter(Context context, JSONArray array) {
            this.context = context;
            this.itemsArray = array;
        }

        @Override
        public int getCount() {
            return itemsArray.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return itemsArray.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row without using convertView. A missing key leaves that
            // view's text unchanged, and any exception while setting text is ignored.
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = mInflater.inflate(R.layout.new_item_leaderboard, null);
            TextView tvStudentName = (TextView) vi.findViewById(R.id.tvStudentName);
            TextView tvRank = (TextView) vi.findViewById(R.id.tvRank);
            TextView tvPoints = (TextView) vi.findViewById(R.id.tvPoints);
            JSONObject item = new JSONObject();
            try {
                item = itemsArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (item != null) {
                try {
                    if (item.has("Rank")) tvRank.setText(item.getString("Rank"));
                    if (item.has("Student_Name"))
                        tvStudentName.setText(item.getString("Student_Name"));
                    if (item.has("Score"))
                        tvPoints.setText(item.getString("Score") + " Pts");
                } catch (Exception e) {

                }
            }
            vi.setTag(position);
            return vi;
        }
    }

    /**
     * Any message code other than CLOSE_LEADERBOARD is ignored.
     */
    public class LeaderboardHandler extends Handler {
        public static final int CLOSE_LEADERBOARD = 1;

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE_LEADERBOARD:
                    finish();
                    break;
            }

        }
    }
}
