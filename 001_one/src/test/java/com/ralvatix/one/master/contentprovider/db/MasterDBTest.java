package com.ralvatix.one.master.contentprovider.db;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.ralvatix.one.OneTestSupport;
import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.master.contentprovider.db.pojo.ContentDetails;
import com.ralvatix.one.master.student.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MasterDBTest extends OneTestSupport {

	private MasterDB db;

	@Before
	public void setUp() {
		SessionManager.getInstance(RuntimeEnvironment.getApplication());
		db = MasterDB.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aFreshDatabaseHasTheSchemaAndTheStatesOff() {
		Cursor tables = RuntimeEnvironment.getApplication().openOrCreateDatabase("master.db", 0, null)
				.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('contents','content_types',"
						+ "'student','sessions','notification','teacher_connection','play_list','user_details')", null);
		tables.moveToFirst();
		assertEquals(8, tables.getInt(0));
		tables.close();
		Cursor lock = RuntimeEnvironment.getApplication().getContentResolver().query(ParamDefaults.LOCK_STATUS_URI,
				new String[] { "status" }, null, null, null);
		assertTrue(lock.moveToFirst());
		assertEquals("false", lock.getString(0));
		lock.close();
	}

	@Test
	public void contentSyncedIntoTheTableIsWhatTheScreensQueryThroughTheProvider() {
		db.insertContentDataToDB(new ContentDetails(42, "Algebra basics", "isbn", "upc", "R. Sen", 1, "P", "C",
				"algebra.pdf", "maths", 1, 77, "2026-06-01", "2026-06-01", 5, 2, "T", "algebra.png", "salt", "F", 1, 1));
		// a vaporized book is gone from the student's shelf
		db.insertContentDataToDB(new ContentDetails(43, "Old notes", "", "", "", 1, "P", "C", "old.pdf", "", 1, 77,
				"2026-06-01", "2026-06-01", 5, 1, "F", "", "", "T", 0, 1));
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ParamDefaults.CONTENT_URI,
				ParamDefaults.contentTableValues, "content_type_id = 1 AND vaporize <> 'T'", null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(42, cursor.getInt(0));
		assertEquals("Algebra basics", cursor.getString(1));
		assertEquals("algebra.pdf", cursor.getString(3));
		assertEquals("T", cursor.getString(4));
		assertEquals("algebra.png", cursor.getString(5));
		assertFalse(cursor.moveToNext());
		cursor.close();
	}
}
