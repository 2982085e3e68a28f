package com.ralvatix.one.master.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemDialogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context,Intent intent) {
        SessionManager smsp = SessionManager.getInstance(context);
        if(smsp.getSpMdm().equalsIgnoreCase("Y") && smsp.getSpIsTeacherConnected()) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }
}
