/*
 * Builds a full-screen grid of the device's videos whose file path contains a fixed folder, with a
 * clock and a battery receiver running beside it. onCreate fills the media list from the video
 * content provider first, then hands that list to the grid adapter. A handler loop refreshes the
 * clock text, and a registered broadcast receiver records battery level and status; onDestroy
 * stops both. When the "mdm" preference is "Y", the screen also shows over the lock screen and the
 * power key is consumed. System dialogs are closed whenever focus is lost.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CloudActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Placeholder battery values, held until the first battery broadcast overwrites them.
     */
    public int mBatteryState = -1;
    public int mBatteryLevel = 1;
    private Handler mHandler = new Handler();
    private int stdentId;
    private int classInstanceId;
    private SharedPreferences studentPrefs;
    TextView mTime_tv;
    ImageView mBattery_view;
    ImageView mHome_view;
    ImageView mPlay_view;
    ImageView mStop_view;
    ImageView mPause_view;
    ImageView mVolume_view;
    ImageView mProjector_view;
    Spinner mSpinner_view;
    private GridView videoGridView;
    /**
     * Guards prepareMediaList so the list is filled at most once per activity instance, which
     * prevents duplicate grid entries if it is called again.
     */
    private boolean serverPrepared = false;
    private ArrayList<MultiMedia> mMultiMedialist = new ArrayList<MultiMedia>();

    private Runnable mUpdateTimeTask = new Runnable() {

        public void run() {
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            String date = df.format(new Date());
            setTime(date);
            // Reschedules itself 100 ms ahead on the uptime clock, so the clock text is rewritten
            // about ten times a second until onDestroy removes the callback.
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimedia_users_media_screen);
        // Must run before the adapter is built, so that the list the adapter receives already
        // holds the matching videos.
        prepareMediaList();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        studentPrefs = getSharedPreferences("masterprefs", MODE_PRIVATE);
        // The "error" default means a missing key never equals "Y", so the lock-screen flag is
        // added only when the preference is set explicitly.
        String pMDM = studentPrefs.getString("mdm", "error");
        if (pMDM.equalsIgnoreCase("Y"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        // Both ids fall back to 0 when the starting intent lacks the extra.
        stdentId = getIntent().getIntExtra("sid", 0);
        classInstanceId = getIntent().getIntExtra("ciid", 0);
        videoGridView = (GridView) findViewById(R.id.multimedia_usersMediaView);
        mTime_tv = (TextView) findViewById(R.id.time);
        mBattery_view = (ImageView) findViewById(R.id.battery_charging);

        mHome_view = (ImageView) findViewById(R.id.footer_home_icon);
        mHome_view.setOnClickListener(this);

        try {
            // The first clock update comes one second after creation and then repeats through the
            // runnable's own reposting.
            mHandler.postDelayed(mUpdateTimeTask, 1000);
            // Battery-changed is a sticky broadcast, so the receiver gets the current state right
            // after registration and not only on the next change.
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }

        UsersMediaAdapter usersMediaAdapter = new UsersMediaAdapter(this,
                R.layout.multimedia_gridcontent, mMultiMedialist);
        videoGridView.setAdapter(usersMediaAdapter);
        videoGridView.setOnItemClickListener(this);
    }

    public void checkBattery() {
        setBatteryState(mBatteryLevel, mBatteryState);
    }

    public void setBatteryState(int mBatteryLevel2, int mbatteryState2) {

    }

    public void setTime(String date) {
        // Lowercases the formatted time, so for example "3:45 PM" becomes "3:45 pm".
        mTime_tv.setText(date.toLowerCase(Locale.ENGLISH));
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Level falls back to 0 and status to 1, which is the framework's unknown status, when
            // the extras are missing.
            mBatteryLevel = intent.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, 0);
            mBatteryState = intent
                    .getIntExtra(BatteryManager.EXTRA_STATUS, 1);
            // The toast appears on every battery broadcast received while the status stays full,
            // not only once.
            if (mBatteryState == BatteryManager.BATTERY_STATUS_FULL) {
                Toast.makeText(arg0, "Battery is Full.\nUnplug the Charger",
                        Toast.LENGTH_LONG).show();
            }
            checkBattery();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");

        View decorViews = getWindow().getDecorView();
        // The immersive sticky flag exists from API 19, so older devices keep whatever
        // Utilities.setSystemUiVisibility applied. The flags are reapplied on each focus change
        // because the system can clear them.
        if (Build.VERSION.SDK_INT >= 19) {
            decorViews.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Losing focus usually means a system panel or dialog opened, and this broadcast asks the
        // system to dismiss it.
        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

    /**
     * Back is swallowed, so the footer home icon is the only way this screen finishes itself.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads studentPrefs, which is set in onCreate; in MDM mode the power key is consumed and
     * system dialogs are closed, and all other keys follow the default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER)) {
            String pMDM = studentPrefs.getString("mdm", "error");
            if (pMDM.equalsIgnoreCase("Y")) {
                Log.i("", "Dispath event power");
                Intent closeDialog = new Intent(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

    }

    @Override
    public void onClick(View mV) {
        if (mV.getId() == R.id.footer_home_icon)
            finish();
    }

    private void prepareMediaList() {
        if (serverPrepared == true)
            return;

        Cursor cursor;
        int videoId;
        String videoTitle;
        String videoData;
        String videoDefaultArtist;

        String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION
        };

        // No selection or sort is given, so every external video comes back in provider order and
        // filtering happens in the loop below.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
                null, null);
        // An empty cursor makes moveToFirst return false, which leaves the list empty and the grid
        // blank.
        if (cursor.moveToFirst()) {
            do {
                videoId = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Video.Media._ID));

                videoTitle = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

                videoData = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                // The MIME type column is read into this variable and stored through setmType.
                videoDefaultArtist = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));

                // This is a case-sensitive substring match on the full path, so
                // "/storage/emulated/0/DFOE/assets/localmedia/videos/a.mp4" is kept, while a path
                // with different letter case is skipped.
                if (videoData.contains("DFOE/assets/localmedia/videos")) {
                    MultiMedia mMultiMedia = new MultiMedia();
                    mMultiMedia.setmFileName(videoTitle);
                    mMultiMedia.setmMultimedia(videoData);
                    mMultiMedia.setmType(videoDefaultArtist);
                    mMultiMedialist.add(mMultiMedia);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        serverPrepared = true;
    }
}
