/*
 * Handles a broadcast by taking the oldest entry from the shared exam queue and opening the exam
 * activity for it. Each entry is a list whose first item is a message text and whose second item
 * is the teacher id as a string, which is parsed to an int.
 */
package com.ralvatix.one.master.socket.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvatix.one.exam.student.StudentExam;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.studentData.ExamQueue;

import java.util.List;

public class ExamBroadCastReceiver extends BroadcastReceiver {

	HomeScreen homeScreen = new HomeScreen();

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ExamQueue.exams != null && ExamQueue.exams.size() > 0) {
			String message = (String) ((List) ExamQueue.getExams().get(0)).get(0);
			String teacherId = (String) ((List) ExamQueue.getExams().get(0)).get(1);

			ExamQueue.removeExam(0);
			// The limit of 2 splits only at the first @@; for example, x@@a@@b gives the file name
			// a@@b.
			message = message.split("@@", 2)[1];

			Intent appStartIntent = new Intent(context, StudentExam.class);
			appStartIntent.putExtra("fileName", message.trim());
			appStartIntent.putExtra("studentName", HomeScreen.student.getStudentFirstName());
			appStartIntent.putExtra("teacherId", Integer.parseInt(teacherId));
			// NEW_TASK is required to start an activity from a receiver context, and SINGLE_TOP
			// reuses the exam activity if it is already on top.
			appStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(appStartIntent);
		}
	}
}
