/*
 * Logs device-policy violations to the local database, but only after the master data sync has
 * been downloaded. Time zone and clock changes are logged with code 1. A manual unlock is logged
 * with code 3 and then reopens the login screen. Package install and removal broadcasts, and any
 * other action, are ignored.
 */
package com.ralvatix.one.master.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvatix.one.master.contentprovider.db.MasterDB;

public class MdmViolationListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Until the sync flag is set, every broadcast is dropped with nothing recorded.
        if (SessionManager.getInstance(context).getSpDownloadedMasterSync()) {
            MasterDB mMasterDB = MasterDB.getInstance(context);
            if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    mMasterDB.insertDataIntoViolationTable(0, "Time zone changed !", 1);
                } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                    mMasterDB.insertDataIntoViolationTable(0, "Time resetted !", 1);
                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    // Logged before the login screen opens, so the violation is stored even if the
                    // activity fails to start.
                    mMasterDB.insertDataIntoViolationTable(0, "PIN unlocked manually !", 3);
                    // A receiver context has no task, so the activity needs its own
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            }
        }
    }
}
