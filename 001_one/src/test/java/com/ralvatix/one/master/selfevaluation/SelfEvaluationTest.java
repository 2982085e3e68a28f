package com.ralvatix.one.master.selfevaluation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.OneTestSupport;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
		click(tests, R.id.downloadTestsIb);
		waitFor(() -> lastToast() != null && !lastToast().isEmpty());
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

		ShadowToast.reset();
		portal.withdraw(501, "exams", "42");
		download();
		assertEquals("No new tests", lastToast());
		assertEquals("[Science:\nPlants Quiz]", cards().toString());
	}
}
