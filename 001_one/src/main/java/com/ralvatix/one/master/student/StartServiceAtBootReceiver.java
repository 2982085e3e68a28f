/*
 * Reacts to a received broadcast by reading the MDM flag from SessionManager and, if it equals "Y"
 * ignoring case and isAppStarted is false, launching the main application through Utilities; any
 * exception is only printed.
 */
package com.ralvatix.one.master.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dfoe.one.master.utility.Utilities;

public class StartServiceAtBootReceiver extends BroadcastReceiver {

    Context mContext;
    SessionManager smsp;
    /**
     * Static, so one value is shared by all receiver instances; while it is true, the launch is
     * skipped.
     */
    public static boolean isAppStarted = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.i("DFOE_APP_LOCK boot completed", intent.getAction());
        try {
            String isMdm = SessionManager.getInstance(mContext).getSpMdm();
            if (isMdm.equalsIgnoreCase("Y")) {
                if(!isAppStarted) {
                    Utilities.launchMasterApplication(context, isMdm, false);
                }
            }
            Log.d("DFOE_APP_LOCK", "APP SERVICE STARTING, Intent action is : " + intent.getAction().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
