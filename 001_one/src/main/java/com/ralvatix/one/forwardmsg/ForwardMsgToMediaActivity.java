/*
 * Turns a text message into an action on the home screen. A message starting with "killapp"
 * becomes a "CloseActivity" broadcast; any other message starts MediaHomeScreen with the text in
 * the "message" extra.
 */
package com.ralvatix.one.forwardmsg;

import android.content.Intent;
import android.util.Log;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.student.multimedia.activity.MediaHomeScreen;

public class ForwardMsgToMediaActivity {
    public HomeScreen mHomeScreen;

    public ForwardMsgToMediaActivity(HomeScreen homeScrnActivity) {
        mHomeScreen = homeScrnActivity;
    }

    public void sendMessageToService(String msg) {
        if (msg.startsWith("killapp")) {
            mHomeScreen.sendBroadcast(new Intent("CloseActivity"));
        } else {
            Intent intent = new Intent(mHomeScreen, MediaHomeScreen.class);
            launchActivty(intent, msg);
        }

    }

    private void launchActivty(Intent intent, String msg) {
        try {
            intent.setAction("customAction");
            // SINGLE_TOP sends the intent to an existing MediaHomeScreen on top of the stack
            // instead of creating another instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("message", msg);
            mHomeScreen.startActivity(intent);
        } catch (Exception e) {
            Log.e("OneReaderS", "Error while Launching");
        }

    }
}
