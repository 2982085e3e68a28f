package com.ralvatix.one.master.selfevaluation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.DeviceProvider;
import com.ralvatix.one.OneTestSupport;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Self-evaluation tests of the demo student (portal user 501), from the home screen's Tests item. */
public class SelfEvaluationTest extends OneTestSupport {

	private HomeScreen home;
	private TestsActivity tests;

	@Before
	public void openTheTests() throws Exception {
		home = logIn("asha", "asha123");
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 1, 1);
		tests = follow(TestsActivity.class);
	}

	private void download() throws Exception {
		ShadowToast.reset(); // an earlier toast (a late answer, or the last download's) is not this download's end
		click(tests, R.id.downloadTestsIb);
		waitFor(() -> "Successfully downloaded !".equals(lastToast()) || "No new tests".equals(lastToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The names on the grid's cards ("subject:\nname"), as its adapter builds them. */
	private List<String> cards() {
		GridView grid = (GridView) tests.findViewById(R.id.testsGv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textViewBookBinName)).getText().toString());
		return names;
	}

	@Test
	public void theDownloadBringsTheTestsAndTheirFilesAndOnlyWhatIsNew() throws Exception {
		download();
		assertEquals("Successfully downloaded !", lastToast());
		assertEquals("[Science:\nOld Revision, Science:\nPlants Quiz]", cards().toString());
		assertTrue(new File(ParamDefaults.QUESTION_DIRECTORY, "leaf.png").isFile());
		assertFalse(new File(ParamDefaults.QUESTION_DIRECTORY, "exam_staff_501.zip").exists()); // the download is confirmed
		Cursor subSections = HomeScreen.masterDB.query("ExamSubSectionTable", null, "exam_id = 41", null, null, null, null);
		assertEquals("Leaves", subSections.getString(subSections.getColumnIndex("question_sub_section_description")));
		subSections.close();

		download();
		assertEquals("No new tests", lastToast());
		assertEquals(2, cards().size());

		// the server withdraws a test: the self-evaluation hub's download button removes it
		portal.withdraw(501, "exams", "42");
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 6, 6);
		click(follow(SelfEvaluationActivity.class), R.id.downloadTestsIb);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the tests screen refreshes 100 ms after
			return cards().size() == 1;
		});
		assertEquals("[Science:\nPlants Quiz]", cards().toString());
		((ListView) tests.findViewById(R.id.testsPlayListLv)).performItemClick(null, 0, 0); // "All tests"
		assertEquals("[Science:\nPlants Quiz]", cards().toString());
	}

	/** Taps the card of a test on the grid. */
	private void tap(String name) {
		GridView grid = (GridView) tests.findViewById(R.id.testsGv);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View card = grid.getAdapter().getView(i, null, grid);
			if (((TextView) card.findViewById(R.id.textViewBookBinName)).getText().toString().endsWith(name))
				card.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	/** Answers the question on the screen: the right option of the first two questions, a wrong one for the third. */
	private static void answer(SelfEvaluationTestActivity test) {
		String shown = shadowOf((WebView) test.findViewById(R.id.question)).getLastLoadDataWithBaseURL().data;
		int option = shown.contains("Which part is this") ? R.id.a0 : shown.contains("takes in water") ? R.id.a1 : R.id.a0;
		test.findViewById(option).performClick();
	}

	private String timer;

	/** Taps the Plants Quiz, starts it, answers (two right, one wrong) with next and previous, and submits. */
	private SelfEvaluationTestActivity takePlantsQuiz() throws Exception {
		tap("Plants Quiz");
		Dialog start = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to start the exam ?", message(start));
		start.findViewById(R.id.btn_OverWrite).performClick();
		SelfEvaluationTestActivity test = follow(SelfEvaluationTestActivity.class);
		timer = ((TextView) test.findViewById(R.id.timer)).getText().toString();
		for (int i = 0; i < 3; i++) {
			answer(test);
			click(test, R.id.nextTextView);
		}
		click(test, R.id.previousTextView);
		click(test, R.id.submit);
		Dialog submit = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to SUBMIT?", message(submit));
		submit.findViewById(R.id.btn_OverWrite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return test;
	}

	/** The sending service does its work, as Android runs an IntentService. */
	private static void send(Intent intent) {
		Robolectric.buildService(SendDataToServerService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void aTestWithinItsDatesIsTakenAndScoredAndOneOutsideIsRefused() throws Exception {
		download();
		tap("Old Revision");
		assertTrue(lastToast(), lastToast().startsWith("Exam ended on 30-Jun-2026"));

		SelfEvaluationTestActivity test = takePlantsQuiz();
		assertTrue(timer, timer.matches("00:(04:5\\d|05:00)"));

		// stored, and with Wi-Fi sent to the exam server: 2 + 2 for the right answers, 1 off for the wrong one
		send(nextStartedService(SendDataToServerService.class));
		JSONArray answers = portal.examAnswers();
		float score = 0;
		for (int i = 0; i < answers.length(); i++)
			score += Float.parseFloat(answers.getJSONObject(i).getString("marks"));
		assertEquals(3, answers.length());
		assertEquals(3f, score, 0);
	}

	@Test
	public void answersTakenOfflineAreSentWhenTheNetworkComesBack() throws Exception {
		download();
		ConnectivityManager cm = (ConnectivityManager) tests.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(null);
		takePlantsQuiz();
		assertNull(nextStartedService(SendDataToServerService.class));
		assertEquals(3, HomeScreen.masterDB.getSelfEvaDataSendToServer().length());

		// the app starts again (no exam screen has run), and the network comes back
		SelfEvaluationTestActivity.smsp = null;
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		send(nextStartedService(SendDataToServerService.class));
		assertEquals(3, portal.examAnswers().length());
		assertNull(HomeScreen.masterDB.getSelfEvaDataSendToServer()); // marked sent, then pruned
	}

	/** The card of a test on the grid shown. */
	private View card(String name) {
		GridView grid = (GridView) tests.findViewById(R.id.testsGv);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View card = grid.getAdapter().getView(i, null, grid);
			if (((TextView) card.findViewById(R.id.textViewBookBinName)).getText().toString().endsWith(name))
				return card;
		}
		throw new AssertionError(name + " is not shown");
	}

	@Test
	public void testBinsAreMadeFilledEmptiedAndDeleted() throws Exception {
		download();
		ListView bins = (ListView) tests.findViewById(R.id.testsPlayListLv);
		assertEquals("All tests", bins.getAdapter().getItem(0));
		bins.performItemClick(null, 1, 0); // "Create bin"
		nameTheNewBin("Rev", "Revision");
		assertEquals(3, bins.getAdapter().getCount());
		assertEquals("Revision", bins.getAdapter().getItem(2));

		drop(card("Plants Quiz"), bins.getAdapter().getView(2, null, bins));
		bins.performItemClick(null, 2, 0);
		assertEquals("[Science:\nPlants Quiz]", cards().toString());
		drop(card("Plants Quiz"), tests.findViewById(R.id.deleteItemLl));
		assertEquals("[]", cards().toString());

		bins.getOnItemLongClickListener().onItemLongClick(bins, null, 2, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, bins.getAdapter().getCount());
		assertFalse(bins.getOnItemLongClickListener().onItemLongClick(bins, null, 1, 0)); // the fixed bins stay
	}

	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void aScoredTestShowsItsResultAndTheHubLeadsToAllResults() throws Exception {
		download();
		takePlantsQuiz();
		SelfEvaluationResultActivity result = follow(SelfEvaluationResultActivity.class);
		assertEquals("Result", ((TextView) result.findViewById(R.id.title)).getText().toString());
		assertEquals("Marks Obtained: 3.0", ((TextView) result.findViewById(R.id.textViewSerNoOfQue)).getText().toString());
		String table = shadowOf((WebView) result.findViewById(R.id.webViewSeResult)).getLastLoadDataWithBaseURL().data;
		assertEquals(2, count(table, "t_true.png"));
		assertEquals(1, count(table, "f_false.png"));
		// the wrong answer chosen (Sand) is marked wrong, the right one (Light) right
		String marks = Utilities.appendWrongAnswer("Sand") + Utilities.appendCorrectAnswer("Light");
		assertTrue(table, table.contains(marks));
		assertTrue(((ViewGroup) result.findViewById(R.id.pieChartLL)).getChildAt(0) instanceof GraphicalView);

		// the hub from the home screen: its chart button lists the results of the tests taken
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 6, 6);
		SelfEvaluationActivity hub = follow(SelfEvaluationActivity.class);
		click(hub, R.id.aspectWeaknessChartIb);
		ResultsActivity results = follow(ResultsActivity.class);
		assertEquals("Results", ((TextView) results.findViewById(R.id.title)).getText().toString());
		ListView exams = (ListView) results.findViewById(R.id.examsLv);
		assertEquals(1, exams.getAdapter().getCount());
		exams.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Plants Quiz", ((TextView) results.findViewById(R.id.textViewSerExamName)).getText().toString());
		table = shadowOf((WebView) results.findViewById(R.id.webViewSeResult)).getLastLoadDataWithBaseURL().data;
		assertEquals(2, count(table, "t_true.png"));
		assertTrue(table, table.contains(marks));
		assertTrue(((ViewGroup) results.findViewById(R.id.pieChartLL)).getChildAt(0) instanceof GraphicalView);
	}

	/** The device's gallery: it hands out the files of external storage's Pictures folder. */
	public static class Gallery extends DeviceProvider {
		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(Environment.getExternalStoragePublicDirectory("Pictures"),
					uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	public void aWorksheetPickedAfterTheTestIsCopiedAndUploaded() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory("Pictures");
		pictures.mkdirs();
		byte[] photo = Files.readAllBytes(new File(getClass().getResource("/portal/501/content/leaf.png").toURI()).toPath());
		Files.write(new File(pictures, "my_answers.png").toPath(), photo);
		Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		download();
		SelfEvaluationTestActivity test = takePlantsQuiz();

		click(test, R.id.exam_upload_worksheet_btn);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // "Select Image"
		Intent pick = shadowOf(test).getNextStartedActivityForResult().intent;
		shadowOf(test).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/my_answers.png")));
		File[] copied = waitFor(() -> {
			File[] files = new File(ParamDefaults.CONTENT_DIRECOTY + "501/examWorkSheet/41/").listFiles();
			return files != null && files.length == 1 && files[0].length() == photo.length ? files : null;
		});

		click(test, R.id.exam_upload_worksheet_finish);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OverWrite).performClick(); // finish the exam
		waitFor(() -> "Exam submitted sucessfully".equals(lastToast()));
		assertArrayEquals(photo, portal.worksheets().get("501/41/" + copied[0].getName()));
		assertTrue(test.isFinishing());
	}

}
