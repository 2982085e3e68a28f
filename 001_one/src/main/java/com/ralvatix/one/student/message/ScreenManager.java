/*
 * Exposes four of its own methods by name through MessageActivity.JSInterface, so each can be
 * called with one String and returns an empty string. The handlers forward battery text, close the
 * activity, acknowledge checked messages, or ask for connection status. The constructor registers
 * them and copies HomeScreen.masterDB into dh.
 */
package com.ralvatix.one.student.message;

import android.app.Activity;
import android.util.Log;

import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;

import java.lang.reflect.Method;
import java.util.Map;

public class ScreenManager {
	private Activity act;
	public MasterDB dh;
	/**
	 * Reused as scratch space for each lookup before it is registered.
	 */
	private Method find_method;

	public ScreenManager(Activity activity) {
		// If any lookup throws, the catch ends the block, so every registration after the failing
		// one is skipped.
		try {
			this.act = activity;
			this.dh = HomeScreen.masterDB;

			find_method = ScreenManager.class.getDeclaredMethod("battery_indication", String.class);
			MessageActivity.JSInterface.RegisterMethod("battery_indication", this, find_method);

			find_method = ScreenManager.class.getDeclaredMethod("homeClick", String.class);
			MessageActivity.JSInterface.RegisterMethod("homeClick", this, find_method);

			find_method = ScreenManager.class.getDeclaredMethod("acknowledgeSelectedMessages", String.class);
			MessageActivity.JSInterface.RegisterMethod("acknowledgeSelectedMessages", this, find_method);
			
			find_method = ScreenManager.class.getDeclaredMethod("sendConnectionRequest", String.class);
			MessageActivity.JSInterface.RegisterMethod("sendConnectionRequest", this, find_method);

		} catch (Exception ex) {

		}

	}

	public String battery_indication(String text) {
		MessageActivity.checkBattery(text);
		return "";
	}

	public String homeClick(String text) {

		act.finish();
		return "";
	}

	/**
	 * The argument is ignored. For each message in MessagingManager.messages whose isChecked is
	 * true, it marks the row acknowledged by getId and sends an acknowledgement carrying the
	 * sender, HomeScreen.classInstanceID and getMid. act must be a MessageActivity, or the cast
	 * throws.
	 */
	public String acknowledgeSelectedMessages(String text) {
		Log.d("acknowledgeSelectedMessages", "acknowledgeSelectedMessages");
		for (Map.Entry<Integer,MessageDetails> messageDetails : MessagingManager.messages.entrySet())
		{
			MessageDetails value = messageDetails.getValue();
			if (value.isChecked()){
				MessageActivity.mScreenmanager.dh.acknowledgeMessage(value.getId());
				((MessageActivity)act).acknowledgeTeacherMessage(value.getMessagefrom(), HomeScreen.classInstanceID, value.getMid());
			}
		}

		return "";
	}

	public String sendConnectionRequest(String text) {
		Log.d("OneMessageS", "sendConnectionRequest");
		((MessageActivity)act).sendConnectionStatusRequest(true);
		return "";
	}
}
