/*
 * Shows the multimedia_fragmentlayout_device layout in a screen that is kept on and full screen.
 * When the "mdm" preference equals "Y" (case ignored), it also shows over the lock screen and the
 * power key is swallowed. Losing focus reapplies the hidden bars and closes system dialogs. The
 * "sid" and "ciid" intent extras are stored at creation and returned by getTeacherId and
 * getClassId.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.R;

public class DeviceActivity extends Activity {

    private int stdentId;
    private int classInstanceId;
    private SharedPreferences studentPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        studentPrefs = getSharedPreferences("masterprefs", MODE_PRIVATE);
        // The default "error" makes a missing preference behave like anything other than "Y".
        String pMDM = studentPrefs.getString("mdm", "error");
        if (pMDM.equalsIgnoreCase("Y"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        setContentView(R.layout.multimedia_fragmentlayout_device);
        // Both extras default to 0 when the launching intent omits them.
        this.stdentId = getIntent().getIntExtra("sid", 0);
        this.classInstanceId = getIntent().getIntExtra("ciid", 0);
    }

    @Override
    public void onBackPressed() {
        // Expects this activity to be embedded in a parent activity, since getParent is null
        // otherwise. The back key is then handled by the parent.
        getParent().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");

        View decorViews = getWindow().getDecorView();
        // On API 19 and above, immersive sticky mode is reapplied on every focus change so the
        // hidden bars stay hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            decorViews.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS dismisses whatever system dialog took focus
        // from this window.
        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    public int getClassId() {
        return this.classInstanceId;
    }

    /**
     * Returns the value stored from the "sid" extra.
     */
    public int getTeacherId() {
        return this.stdentId;
    }

    /**
     * The preference is read on each key event. The power key is consumed (returns true) only when
     * it equals "Y"; every other key goes to the default dispatch.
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
}
