/*
 * Turns one incoming message string into an action on the messaging screen. A message starting
 * with killapp is broadcast as CloseActivity, which MessageActivity's receiver answers by
 * finishing. Any other message starts MessageActivity, or reuses it, with the text and, when a
 * student is known, the class code as extras.
 */
package com.ralvatix.one.student.message;

import android.content.Intent;
import android.util.Log;

import com.ralvatix.one.master.student.HomeScreen;

public class ForwardToMessegeActivities {

	HomeScreen mHomeScreen;
	private static final String APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE = "intent.action.customAction";

	public ForwardToMessegeActivities(HomeScreen mHomeScreen) {
		this.mHomeScreen = mHomeScreen;
	}

	public void sendMessageToService(String message) {
		if (message.startsWith("killapp")) {
			Intent close = new Intent("CloseActivity");
			mHomeScreen.sendBroadcast(close);
		} else {
			Log.d("OneMessageS ", "sendMessageToService :: "+message);
			Intent messageIntent = new Intent(mHomeScreen,
					com.ralvatix.one.student.message.MessageActivity.class);
			// MessageActivity's onStart and processIntent only act on intents carrying this
			// action.
			messageIntent.setAction("customAction");
			messageIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			messageIntent.putExtra("message", message);
			if (HomeScreen.student != null)
				messageIntent.putExtra("student_classCode", HomeScreen.student.getStudent_class_code());
			mHomeScreen.startActivity(messageIntent);
		}
	}
	

}
