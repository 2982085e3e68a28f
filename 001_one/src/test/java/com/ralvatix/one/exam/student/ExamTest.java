package com.ralvatix.one.exam.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.master.student.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import stubs.teacher.TeacherStandIn;

/** Exams: the demo student (portal user 501, student id 77) in the class of the teacher stand-in. */
public class ExamTest extends ClassroomTestSupport {

	@Before
	public void inTheSession() throws Exception {
		invite();
	}

	/** Three sums "What is n + n?": the right answer is B (2n), a mark each, a quarter off for a wrong one; 5 minutes. */
	private static String sums() throws JSONException {
		JSONArray questions = new JSONArray();
		for (int n = 1; n <= 3; n++)
			questions.put(new JSONObject().put("QNUMBER", String.valueOf(n)).put("Q", "What is " + n + " + " + n + "?")
					.put("AS", new JSONArray().put(new JSONObject().put("A", "" + n)).put(new JSONObject().put("B", "" + 2 * n))
							.put(new JSONObject().put("C", "" + 3 * n)).put(new JSONObject().put("D", "" + 4 * n)))
					.put("C", "B").put("M", "1").put("NM", "0.25").put("ASP", "Sums").put("QT", "multiple choice"));
		return new JSONObject().put("ED", new JSONArray().put(new JSONObject().put("QID", "31").put("TD", "5")
				.put("QC", "Sums").put("QT", "S1"))).put("QS", questions).toString();
	}

	private StudentExam pushSums() throws Exception {
		teacher.pushExam(DEVICE, "Sums", sums());
		return follow(StudentExam.class);
	}

	private String received(String start) throws Exception {
		return received(TeacherStandIn.COMMAND_PORT, start);
	}

	/** The n of the sum on the screen. */
	private static int shownSum(StudentExam exam) {
		String shown = shadowOf((WebView) exam.findViewById(R.id.question)).getLastLoadDataWithBaseURL().data;
		Matcher sum = Pattern.compile("What is (\\d) \\+").matcher(shown);
		assertTrue(shown, sum.find());
		return Integer.parseInt(sum.group(1));
	}

	/** Chooses the answer (0 for A … 3 for D) of the question on the screen. */
	private static void choose(StudentExam exam, int answer) {
		exam.findViewById(new int[] { R.id.a0, R.id.a1, R.id.a2, R.id.a3 }[answer]).performClick();
	}

	/** Presses submit; the confirmation's message. */
	private static String submit(StudentExam exam) {
		click(exam, R.id.submit);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	/** The chosen answer of each question number in the answer sheet the teacher received. */
	private static Map<String, String> chosen(String answerSheet) throws JSONException {
		JSONArray answers = new JSONObject(answerSheet.substring(answerSheet.lastIndexOf("#*#") + 3)).getJSONArray("AS");
		Map<String, String> chosen = new TreeMap<String, String>();
		for (int i = 0; i < answers.length(); i++)
			chosen.put(answers.getJSONObject(i).getString("QN"), answers.getJSONObject(i).getString("SA"));
		return chosen;
	}

	@Test
	public void anExamPushedAsAZipOpensWithItsQuestions() throws Exception {
		// a zip without the exam's questions: the screen says so, and the next exam opens whole
		ByteArrayOutputStream empty = new ByteArrayOutputStream();
		new ZipOutputStream(empty).close();
		teacher.serve(TeacherStandIn.EXAM_PORT, empty.toByteArray());
		teacher.send(DEVICE, "exam@@Lost@@" + empty.size());
		follow(StudentExam.class);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow(), "Question Paper Not Available."));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		StudentExam exam = pushSums();
		assertEquals("examReceivedAck#@#501#@#", received("examReceivedAck"));
		assertEquals(sums(), new String(Files.readAllBytes(new File(ParamDefaults.QUESTION_DIRECTORY, "Sums.txt").toPath()),
				StandardCharsets.UTF_8));
		assertFalse(new File(ParamDefaults.QUESTION_DIRECTORY, "exam_staff_900.zip").exists());
		assertEquals("Sums", ((TextView) exam.findViewById(R.id.examNameTextView)).getText().toString());
		assertEquals("1/3", ((TextView) exam.findViewById(R.id.questionstatus)).getText().toString());
		assertTrue(shownSum(exam) >= 1);
		assertTrue(((TextView) exam.findViewById(R.id.timer)).getText().toString().matches("00:(04:5\\d|05:00)"));
	}

	@Test
	public void theAnswersChosenReachTheTeacherAndACommandThatCameMeanwhileRunsAfter() throws Exception {
		StudentExam exam = pushSums();
		teacher.send(DEVICE, "LOCK:1");
		waitFor(() -> MasterSApplication.messageReciviedWhenExam.equals("LOCK:1"));

		// to the end without an answer: the confirmation names them all; revisit
		click(exam, R.id.nextTextView);
		click(exam, R.id.nextTextView);
		assertTrue(submit(exam).startsWith("You have not given any answer for question number :  1  2  3"));
		click(ShadowDialog.getLatestDialog(), R.id.btn_cancel);

		// from the last back to the first: two right (B), the sum of 3 wrong (D)
		int[] expected = new int[4];
		for (int i = 0; i < 3; i++) {
			int n = shownSum(exam);
			expected[n] = n == 3 ? 3 : 1;
			choose(exam, expected[n]);
			if (i < 2)
				click(exam, R.id.previousTextView);
		}
		click(exam, R.id.nextTextView);
		click(exam, R.id.nextTextView);
		assertEquals("Are you sure you want to SUBMIT?", submit(exam));
		assertEquals("false", Utilities.getLockStatus(home));
		click(ShadowDialog.getLatestDialog(), R.id.btn_OverWrite);

		String sheet = received("answersheet");
		assertTrue(sheet, sheet.startsWith("answersheet#*#501#*#Sums77#*#")); // the exam and the student's id
		assertEquals("{1=B, 2=B, 3=D}", chosen(sheet).toString());
		assertTrue(exam.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.student.exam.finished".equals(sent.getAction())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "true".equals(Utilities.getLockStatus(home)));
	}

	@Test
	public void whenTheTimeRunsOutWhatWasAnsweredIsSubmitted() throws Exception {
		StudentExam exam = pushSums();
		int n = shownSum(exam);
		choose(exam, 1);
		// to the next question, away and back: the same question; then half covered a while: the clock runs on
		click(exam, R.id.nextTextView);
		int next = shownSum(exam);
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(exam);
		host.callActivityOnStop(exam);
		host.callActivityOnRestart(exam);
		host.callActivityOnStart(exam);
		host.callActivityOnResume(exam);
		assertEquals(next, shownSum(exam));
		host.callActivityOnPause(exam);
		host.callActivityOnResume(exam);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		String sheet = received("answersheet");
		assertTrue(sheet, sheet.startsWith("answersheet#*#501#*#Sums77#*#"));
		Map<String, String> chosen = chosen(sheet);
		for (int q = 1; q <= 3; q++)
			assertEquals(q == n ? "B" : "-1", chosen.get(String.valueOf(q)));
		assertTrue(exam.isFinishing());
	}

	@Test
	public void anExamNamedByIdIsDownloadedFromTheExamServer() throws Exception {
		teacher.send(DEVICE, "examid@@999"); // the exam server has no such exam
		teacher.send(DEVICE, "examid@@71");
		StudentExam exam = follow(StudentExam.class);
		assertEquals("Shapes Quiz", ((TextView) exam.findViewById(R.id.examNameTextView)).getText().toString());
		assertTrue(((TextView) exam.findViewById(R.id.timer)).getText().toString().matches("00:(09:5\\d|10:00)"));
		assertTrue(new File(ParamDefaults.QUESTION_DIRECTORY, "circle.png").isFile());
		assertEquals("examReceivedAck#@#501#@#Shapes Quiz", received("examReceivedAck"));
		assertEquals(1, teacher.received(TeacherStandIn.COMMAND_PORT).size());
	}

	@Test
	public void aResultSheetTheTeacherSharesIsStoredShownAndClosed() throws Exception {
		// the questions on the device, as the pushed exam left them
		new File(ParamDefaults.QUESTION_DIRECTORY).mkdirs();
		Files.write(new File(ParamDefaults.QUESTION_DIRECTORY, "Sums.txt").toPath(), sums().getBytes(StandardCharsets.UTF_8));
		String answers = "{\"AS\":[{\"SA\":\"B\",\"QN\":\"1\"},{\"SA\":\"D\",\"QN\":\"2\"},{\"SA\":\"-1\",\"QN\":\"3\"}],\"QID\":\"31\"}";
		teacher.shareResult(DEVICE, "Asha", "Sums", sums(), "answersheet#*#501#*#Sums#*#" + answers);
		StudentAnswerSheetList list = follow(StudentAnswerSheetList.class);
		assertEquals("Mark(s): 0.75 / 3.0", ((TextView) list.findViewById(R.id.Answer_Sheet_Mark)).getText().toString());
		String shown = shadowOf((WebView) list.findViewById(R.id.RightListViewForStudentResult)).getLastLoadDataWithBaseURL().data;
		assertEquals(1, shown.split("t_true.png", -1).length - 1);
		assertEquals(1, shown.split("f_false.png", -1).length - 1);
		assertEquals(1, shown.split("left.png", -1).length - 1);
		assertEquals(answers, new String(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(),
				"DFOE/answersheet/501_Sums.txt").toPath()), StandardCharsets.UTF_8));

		// shared again, the sheet is updated, not added
		teacher.shareResult(DEVICE, "Asha", "Sums", sums(), "answersheet#*#501#*#Sums#*#" + answers.replace("\"D\"", "\"B\""));
		deliver(list);
		assertEquals(1, HomeScreen.masterDB.getAllAnswerSheet().size());
		assertEquals("2.0 out of 3.0", HomeScreen.masterDB.getAllAnswerSheet().get(0).getObtainedScore());
		try (Cursor sheets = list.getContentResolver().query(
				Uri.parse("content://com.ralvatix.CustomContentProvider.master.student/AnswerSheetTb1"), null, null, null, null)) {
			assertEquals(1, sheets.getCount()); // the app's provider reads the stored sheets too
		}
		list.sendBroadcast(new Intent("com.ralvatix.one.reader.setConnection")); // a connection broadcast with no status
		shadowOf(Looper.getMainLooper()).idle();

		lockAndUnlock(list);

		// the teacher opens a book while the sheet is in front: the sheet closes
		teacher.send(DEVICE, "pdf:1:none.pdf:1:0");
		waitFor(() -> list.isFinishing());

		// its right menu, opened in place of the home icon, opens the media library for the student, which hands the student on to the device's videos
		click(list, R.id.ic_open_right_menu);
		assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayoutCommonRightMenu).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.footer_home_icon).getVisibility());
		click(list, R.id.ivCommonMultiMedia);
		click(follow(com.ralvatix.one.student.multimedia.activity.MediaHomeScreen.class), R.id.ivCommonMultiMedia);
		assertEquals(501, nextStarted(com.ralvatix.one.student.multimedia.activity.CloudActivity.class).getIntExtra("sid", 0));
	}
}
