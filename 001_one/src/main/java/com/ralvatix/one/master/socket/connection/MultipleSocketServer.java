package com.ralvatix.one.master.socket.connection;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.exam.student.StudentAnswerSheetList;
import com.ralvatix.one.forwardmsg.ForwardMsgToMediaActivity;
import com.ralvatix.one.master.BuzzerLeaderboardActivity;
import com.ralvatix.one.master.student.ExamFileDownloadFromCloudUsingExamID;
import com.ralvatix.one.master.student.FileDownloadFromCloudUsingContentID;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.master.student.MyLifeCycleHandler;
import com.ralvatix.one.master.student.QuizActivity;
import com.ralvatix.one.master.studentData.ExamQueue;
import com.ralvatix.one.remoteservice.ForwordMsgToReaderActivities;
import com.ralvatix.one.student.message.ForwardToMessegeActivities;
import com.ralvatix.one.student.whiteboard.WhiteBoardMultipleSocketServer;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;

/**
 * Runs one command of the teacher: hands it to the screen or receiver that does the job.
 * <ul>
 * <li>quiz…, sart_quiz…, stop_quiz, {"command":"LeaderBoard…"}: the buzzer screens</li>
 * <li>exam@@name@@zipLength: an exam pushed by the teacher (the zip comes from TCP 2223)</li>
 * <li>examid@@examId: an exam the student downloads from the exam server</li>
 * <li>file@@length@@json@@notes: a shared content file (it comes from TCP 2222)</li>
 * <li>content@@contentId: a content the student downloads from the portal</li>
 * <li>answersheet@@json: a result sheet shared with the class</li>
 * <li>msg@@messageId@@subject@@text: a teacher's message, kept for the message screen, which opens</li>
 * <li>msg…, notification…: the message screen; media…: the media screen</li>
 * <li>CURSOR…: the whiteboard</li>
 * <li>LOCK, DND, force_dis, pulse, projection: the lock and DND states, then the screen in front</li>
 * <li>killapp: the readers and the screens that close on CloseActivity</li>
 * <li>the rest (ppt, pdf…): the readers' router</li>
 * </ul>
 */
public class MultipleSocketServer implements Runnable {

	public static float xfactor = 1, yfactor = 1;
	public static final String EXAM_ACTION = "com.ralvatix.one.exam.start";

	private final Context context;
	private final String message;

	public MultipleSocketServer(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		String msg = message.trim();
		if (msg.length() == 0)
			return;
		if (MasterSApplication.examGoingOn && !msg.startsWith("exam@@")) {
			// replayed by HomeScreen (211) when the exam is over
			MasterSApplication.messageReciviedWhenExam = msg;
			return;
		}
		String ip = HomeScreen.smsp == null ? "0" : HomeScreen.smsp.getSpIsTeacherIp();
		try {
			if (msg.startsWith("quiz") || msg.startsWith("sart_quiz") || msg.startsWith("stop_quiz")) {
				startSingleTop(QuizActivity.class, "message", msg);
			} else if (msg.startsWith("{") && new JSONObject(msg).optString("command").startsWith("LeaderBoard")) {
				startSingleTop(BuzzerLeaderboardActivity.class, "leaderboardResult", msg);
			} else if (msg.startsWith("exam@@")) {
				String[] parts = msg.split("@@");
				ExamQueue.addExam("exam@@" + parts[1], String.valueOf(HomeScreen.teacherId));
				HomeScreen.fileZipExamReceiverThread = new Thread(
						new FileZipExamReceiverSocketThread((Activity) context, parts[2], ip));
				HomeScreen.fileZipExamReceiverThread.start();
			} else if (msg.startsWith("file@@")) {
				String[] parts = msg.split("@@", 4);
				HomeScreen.fileReceiverThread = new Thread(new FileReceiverSocketThread((Activity) context, parts[1],
						parts[2], ip, parts.length > 3 ? parts[3] : ""));
				HomeScreen.fileReceiverThread.start();
			} else if (msg.startsWith("content@@")) {
				final String contentId = msg.split("@@")[1];
				HomeScreen.mTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						new FileDownloadFromCloudUsingContentID(contentId, context).execute();
					}
				});
			} else if (msg.startsWith("examid@@")) {
				final String examId = msg.split("@@")[1];
				HomeScreen.mTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						new ExamFileDownloadFromCloudUsingExamID(examId, context).execute();
					}
				});
			} else if (msg.startsWith("answersheet@@")) {
				JSONObject sheet = new JSONObject(msg.substring("answersheet@@".length()));
				Intent intent = new Intent(context, StudentAnswerSheetList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				for (String key : new String[] { "userid", "stdName", "scroeobtained", "stdpath", "rollno", "classname",
						"section", "year", "date_time", "subject_topic", "answer_sheet" })
					intent.putExtra(key, sheet.optString(key));
				context.startActivity(intent);
			} else if (msg.startsWith("msg") || msg.startsWith("notification")) {
				if (msg.startsWith("msg@@"))
					storeMessage(msg.split("@@", 4));
				new ForwardToMessegeActivities((HomeScreen) HomeScreen.mContext).sendMessageToService(msg);
			} else if (msg.startsWith("media")) {
				new ForwardMsgToMediaActivity((HomeScreen) HomeScreen.mContext).sendMessageToService(msg);
			} else if (msg.startsWith("CURSOR")) {
				new WhiteBoardMultipleSocketServer(msg).run();
			} else if (msg.startsWith("LOCK") || msg.startsWith("DND:") || msg.startsWith("force_dis")
					|| msg.startsWith("pulse") || msg.startsWith("contentpulse") || msg.startsWith("projection:")) {
				toScreenInFront(msg);
			} else if (msg.startsWith("killapp")) {
				ForwordMsgToReaderActivities.getInstance(context).sendMessageToService(msg);
				new ForwardToMessegeActivities((HomeScreen) HomeScreen.mContext).sendMessageToService(msg);
			} else {
				ForwordMsgToReaderActivities.getInstance(context).sendMessageToService(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stores the lock and DND states where the screens read them, then hands the command to the screen in front. */
	private void toScreenInFront(String msg) {
		if (msg.startsWith("LOCK:") || msg.startsWith("force_dis"))
			setStatus(ParamDefaults.LOCK_STATUS_URI, msg.startsWith("LOCK:1"));
		else if (msg.startsWith("DND:"))
			setStatus(ParamDefaults.DND_STATUS_URI, msg.startsWith("DND:1"));
		if (msg.startsWith("force_dis"))
			HomeScreen.mTaskHandler.obtainMessage(3, msg).sendToTarget();
		Activity front = MyLifeCycleHandler.frontActivity;
		Intent intent = new Intent(context, front == null || front.isFinishing() ? HomeScreen.class : front.getClass());
		intent.setAction("customAction");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("message", msg);
		context.startActivity(intent);
	}

	/** Keeps a teacher's message ("msg@@<message id>@@<subject>@@<text>") under the teacher who sent it. */
	private void storeMessage(String[] parts) {
		ContentValues values = new ContentValues();
		values.put("mid", Integer.parseInt(parts[1]));
		values.put("messagefrom", HomeScreen.teacherId);
		values.put("messagedate", Utilities.getTime());
		values.put("subject", parts[2]);
		values.put("content", parts.length > 3 ? parts[3] : "");
		values.put("status", 0);
		values.put("class_id", HomeScreen.classInstanceID);
		values.put("staff_id", HomeScreen.teacherId);
		HomeScreen.masterDB.insertMessageDetails(values);
	}

	private void setStatus(Uri uri, boolean on) {
		ContentValues values = new ContentValues();
		values.put("status", String.valueOf(on));
		context.getContentResolver().update(uri, values, null, null);
	}

	private void startSingleTop(Class<?> screen, String extra, String value) {
		Intent intent = new Intent(context, screen);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(extra, value);
		context.startActivity(intent);
	}

	/** Stores an exam's questions and starts it (ExamBroadCastReceiver takes the queue's head). */
	public static void pushStudentExam(String examName, String examJson) {
		try {
			File dir = new File(ParamDefaults.QUESTION_DIRECTORY);
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, examName + ".txt"));
			writer.write(examJson);
			writer.close();
			ExamQueue.addExam("exam@@" + examName, String.valueOf(HomeScreen.teacherId));
			if (HomeScreen.mContext != null)
				HomeScreen.mContext.sendBroadcast(new Intent(EXAM_ACTION).setPackage(HomeScreen.mContext.getPackageName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
