/*
 * Handles the RestartMonitorStudentService broadcast that the monitor service sends on each
 * relaunch attempt. Once the master sync is done, it stops MoniterStudentService while a teacher
 * is connected and no app screen is visible; in any other case it does nothing.
 */
package com.ralvatix.one.master.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MoniterStudentServiceRestartReceiver extends BroadcastReceiver {
    private static final String TAG = "MoniterStudentReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive ");
        SessionManager smpref = SessionManager.getInstance(context);
        boolean isMasterChecked = smpref.getSpDownloadedMasterSync();
        if (!isMasterChecked) {
            return;
        }

        boolean isConnected = smpref.getSpIsTeacherConnected();

        if (isConnected && !MasterSApplication.appVisible) {
            context.stopService(new Intent(context, MoniterStudentService.class));
        }

    }
}
