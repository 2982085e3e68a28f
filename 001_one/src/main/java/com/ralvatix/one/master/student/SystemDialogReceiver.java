/*
 * When the MDM flag is "Y" and a teacher is connected, answers each close-system-dialogs broadcast
 * by sending a fresh one of its own.
 */
package com.ralvatix.one.master.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemDialogReceiver extends BroadcastReceiver {
    private static final String EXTRA_RESENT = "com.ralvatix.one.master.student.EXTRA_RESENT";

    @Override
    public void onReceive(Context context,Intent intent) {
        SessionManager smsp = SessionManager.getInstance(context);
        if(smsp.getSpMdm().equalsIgnoreCase("Y") && smsp.getSpIsTeacherConnected()) {
            String action = intent.getAction();
            // The EXTRA_RESENT marker keeps the rebroadcast from triggering yet another one, so an
            // original broadcast is echoed only once.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && !intent.getBooleanExtra(EXTRA_RESENT, false)) {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra(EXTRA_RESENT, true));
            }
        }
    }
}
