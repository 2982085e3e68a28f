/*
 * Supplies the Java side of the messaging page: the constructor registers eight of its methods
 * with MessageActivity's static AndroidBridge, and the page calls them by name with one string and
 * receives a string back. Lists are returned as flat text, with records joined by @|@| and fields
 * by @*@*. selectTeacher loads one teacher's messages into the static messages map, and
 * tickMessage, selectMessages and deleteSelectedMessages then work on that same map; until a
 * teacher is selected, they see the empty map the constructor created. Teacher data and the class
 * code come from MessageActivity's static fields.
 */
package com.ralvatix.one.student.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvatix.one.master.userInfo.Teacher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/*
@name : MessagingManager.java
@description: acts as the go-between for the Messaging UI and the Messaging database
 */
public class MessagingManager {
	/**
	 * Each selectTeacher call replaces this map, and each new manager resets it to empty.
	 */
	public static HashMap<Integer, MessageDetails> messages = null;
	private Method find_method;
	/**
	 * These flags persist across selectMessages calls; when both are set, the all flag takes
	 * precedence.
	 */
	boolean isAllChecked = false;
	boolean isAkwChecked = false;

	/**
	 * Each method is looked up with a single String parameter to match the bridge's invoke call.
	 * MessageActivity.JSInterface must already exist. Any failure is caught and printed, and every
	 * registration after the failing one is skipped.
	 */
	public MessagingManager()
	{
		try {
			messages = new HashMap<Integer, MessageDetails>();
			find_method = MessagingManager.class.getDeclaredMethod("getAllTeachers", String.class);
			MessageActivity.JSInterface.RegisterMethod("getAllTeachers",this,find_method);

			find_method = MessagingManager.class.getDeclaredMethod("getCSDetails", String.class);
			MessageActivity.JSInterface.RegisterMethod("getCSDetails",this,find_method);


			find_method = MessagingManager.class.getDeclaredMethod("selectTeacher", String.class);
			MessageActivity.JSInterface.RegisterMethod("selectTeacher",this,find_method);

			find_method = MessagingManager.class.getDeclaredMethod("selectMessages", String.class);
			MessageActivity.JSInterface.RegisterMethod("selectMessages",this,find_method);


			find_method = MessagingManager.class.getDeclaredMethod("tickMessage", String.class);
			MessageActivity.JSInterface.RegisterMethod("tickMessage",this,find_method);

			find_method = MessagingManager.class.getDeclaredMethod("deleteSelectedMessages", String.class);
			MessageActivity.JSInterface.RegisterMethod("deleteSelectedMessages",this,find_method);

			find_method = MessagingManager.class.getDeclaredMethod("askPassword", String.class);
			MessageActivity.JSInterface.RegisterMethod("askPassword",this,find_method);

			find_method = MessagingManager.class.getDeclaredMethod("checkupdates", String.class);
			MessageActivity.JSInterface.RegisterMethod("checkupdates",this,find_method);



		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The argument is ignored. Teachers 5 "Ann Lee" and 9 "Bo" give "5@*@*Ann Lee@|@|9@*@*Bo", in
	 * HashMap iteration order.
	 */
	public String getAllTeachers(String result)
	{ 
		StringBuilder json = new StringBuilder("");
		for(Map.Entry<Integer, Teacher> entry : MessageActivity.mTeachers.entrySet())
		{
			Teacher t = entry.getValue();

			if(json.toString().equals(""))
				json.append(t.getUniqueID()).append("@*@*").append(t.getTeacherName());
			else
				json.append("@|@|").append(t.getUniqueID()).append("@*@*").append(t.getTeacherName());	
		}

		return json.toString();	
	}

	/**
	 * The argument is ignored; the result is whatever onCreate stored, which may be "" or null.
	 */
	public String getCSDetails(String className)
	{
		return MessageActivity.classCode;
	}

	/**
	 * Loads the chosen teacher's messages and clears every tick, so the checked field is always
	 * empty here. Each record is id, status, checked, date, subject and content; for example,
	 * "4@*@*2@*@*@*@*date@*@*Hi@*@*text".
	 */
	public String selectTeacher(String uniqueID)
	{  
		messages = MessageActivity.mScreenmanager.dh.getMessageDetails(uniqueID);
		StringBuilder result = new StringBuilder("");
		for(Map.Entry<Integer, MessageDetails> entry : messages.entrySet())
		{
			MessageDetails m = entry.getValue();
			// Set messages un-ticked when showing
			m.setChecked(false);
			if(result.toString().equals(""))
				result.append(m.getId()).append("@*@*").append(m.getStatus()).append("@*@*").append(m.isChecked() ? "checked" : "").append("@*@*").append(m.getMessagedate()).append("@*@*").append(m.getSubject()).append("@*@*").append(m.getContent());
			else
				result.append("@|@|").append(m.getId()).append("@*@*").append(m.getStatus()).append("@*@*").append(m.isChecked() ? "checked" : "").append("@*@*").append(m.getMessagedate()).append("@*@*").append(m.getSubject()).append("@*@*").append(m.getContent());

		}
		return result.toString();

	}

	/**
	 * Deletes only the ticked messages, through dh; the entries stay in the map until the next
	 * selectTeacher replaces it.
	 */
	public String deleteSelectedMessages(String unused)
	{
		for(Map.Entry<Integer, MessageDetails> entry : messages.entrySet())
		{
			MessageDetails m = entry.getValue();

			if(m.isChecked())
			{
				MessageActivity.mScreenmanager.dh.deleteMessage(m.getId());
			}
		}

		return "";
	}

	/**
	 * Toggles the first message whose id matches the trimmed argument; an unknown id changes
	 * nothing, and non-numeric text throws NumberFormatException back through the bridge.
	 */
	public String tickMessage(String messageID)
	{
		for(Map.Entry<Integer, MessageDetails> entry : messages.entrySet())
		{
			if(entry.getValue().getId() == Integer.parseInt(messageID.trim()))
			{
				entry.getValue().toggleChecked();
				break;
			}
		}

		return "";
	}

	/**
	 * The argument has the form "flag:target", for example "true:all" or "false:akw"; parseBoolean
	 * treats anything but "true" (ignoring case) as false, and other targets change no flag. All
	 * ticks are then rebuilt: with the all flag set, every message is ticked; otherwise, with akw
	 * set, only messages whose status is 2 are ticked. The list is returned in selectTeacher's
	 * format. Text without a colon throws ArrayIndexOutOfBoundsException.
	 */
	public String selectMessages(String type)// check /uncheck
	{
		String cur = type.split(":")[1];
		String chk = type.split(":")[0];
		if(cur.equalsIgnoreCase("all"))
			isAllChecked = Boolean.parseBoolean(chk);
		else if(cur.equalsIgnoreCase("akw"))
			isAkwChecked =Boolean.parseBoolean(chk);

		StringBuilder result = new StringBuilder("");

		for(Map.Entry<Integer, MessageDetails> entry : messages.entrySet())
		{
			entry.getValue().setChecked(false);
			if(isAllChecked)
				entry.getValue().setChecked(true);
			else if(isAkwChecked)
			{
				if(entry.getValue().getStatus() == 2)
					entry.getValue().setChecked(true);
			}

			MessageDetails m = entry.getValue();

			if(result.toString().equals(""))
				result.append(m.getId()).append("@*@*").append(m.getStatus()).append("@*@*").append(m.isChecked() ? "checked" : "").append("@*@*").append(m.getMessagedate()).append("@*@*").append(m.getSubject()).append("@*@*").append(m.getContent());
			else
				result.append("@|@|").append(m.getId()).append("@*@*").append(m.getStatus()).append("@*@*").append(m.isChecked() ? "checked" : "").append("@*@*").append(m.getMessagedate()).append("@*@*").append(m.getSubject()).append("@*@*").append(m.getContent());

		}

		return result.toString();
	}

	/**
	 * Kept as a field so that the OK listener can dismiss the dialog it belongs to.
	 */
	Dialog dialogsub;

	/**
	 * Shows a masked password prompt and returns "" at once, without waiting for input. On OK, a
	 * wrong entry only shows a toast, and the dialog closes either way.
	 */
	public String askPassword(String unused)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(MessageActivity.context);
		alert.setTitle("Enter Password");

		final EditText inputbox = new EditText(MessageActivity.context);
		inputbox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputbox.setSystemUiVisibility(View.GONE);
		inputbox.setTransformationMethod(PasswordTransformationMethod.getInstance());
		alert.setView(inputbox); 

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {

				String value = inputbox.getText().toString().trim();

				if(!value.equals("invention"))
					Toast.makeText(MessageActivity.context, "Invalid Password", Toast.LENGTH_LONG).show();

				dialogsub.dismiss();
			} 
		});

		dialogsub = alert.create();
		dialogsub.show();
		return "";
	}




	/**
	 * The argument is ignored. Because hasWIFI also counts mobile data, the red centered warning
	 * appears only when neither Wi-Fi nor mobile data is connected.
	 */
	public String checkupdates(String url) {

		if(!hasWIFI(MessageActivity.context))
		{
			Toast toast = Toast.makeText(MessageActivity.context, "WIFI is not enabled", Toast.LENGTH_SHORT);
			toast.getView().setBackgroundColor(Color.RED);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		return "";
	}

	/**
	 * Scans every network the ConnectivityManager reports and stops at the first connected wifi or
	 * mobile entry, matching type names while ignoring case. It returns true if either was found,
	 * so a phone with Wi-Fi off but mobile data connected gives true.
	 */
	public boolean hasWIFI(Context ctx){

		ConnectivityManager connectManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);   

		NetworkInfo[] networkInfo = connectManager.getAllNetworkInfo();

		boolean isWIFI = false;
		boolean isWAP = false;
		for(NetworkInfo netInfo: networkInfo){
			if(netInfo.getTypeName().equalsIgnoreCase("wifi"))
			{
				if(netInfo.isConnected())
				{
					isWIFI = true;
					break;
				}
			}

			if(netInfo.getTypeName().equalsIgnoreCase("mobile"))
			{
				if(netInfo.isConnected())
				{
					isWAP = true;
					break;
				}
			}

		}

		if(isWIFI)
			return isWIFI;

		else
			return isWAP;

	}
}
