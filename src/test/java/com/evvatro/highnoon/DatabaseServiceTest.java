/*
 * Checks DatabaseService against a real SQLite file. getInstance copies the database asset on
 * first use, and event rows inserted as maps of KeyValueStore keys come back with the same values.
 * varifyUpdateStatus reports how old the UpdateLog stamp for a key is, from 0 right after
 * setUpdateStatus up to a day count once the stamp is aged.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obreto.common.DatabaseService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The database path: the asset copied on first use, rows read back, and the day's update log. */
public class DatabaseServiceTest extends AppTest {

	@Test
	public void copiesTheAssetStoresRowsAndLogsTheDaysUpdate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath(CommonUtilities.DB_NAME);
		// The file is absent before getInstance and present after it, so creating the instance is
		// what copies the asset.
		assertFalse(file.exists());
		DatabaseService db = DatabaseService.getInstance(context);
		assertTrue(file.exists());

		HashMap<String, String> event = new HashMap<String, String>();
		event.put(KeyValueStore.KEY_EVENTS_ID, "7");
		event.put(KeyValueStore.KEY_EVENTS_NAME, "Chili Night");
		event.put(KeyValueStore.KEY_EVENTS_DATE, "2025-06-01");
		ArrayList<HashMap<String, String>> events = new ArrayList<HashMap<String, String>>();
		events.add(event);
		assertTrue(db.insertEventsInfoInList(events));
		ArrayList<HashMap<String, String>> stored = db.getAllEventsInList();
		assertEquals(1, stored.size());
		assertEquals("Chili Night", stored.get(0).get(KeyValueStore.KEY_EVENTS_NAME));
		assertEquals("2025-06-01", stored.get(0).get(KeyValueStore.KEY_EVENTS_DATE));

		// The status is 1 while no stamp has been set, and 0 right after setUpdateStatus stamps
		// today.
		assertEquals(1, db.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS));
		assertTrue(db.setUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS));
		assertEquals(0, db.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS));

		// a stamp on the same day of last month is stale
		SQLiteDatabase log = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		log.execSQL("UPDATE UpdateLog SET Events = date('now', '-1 month')");
		log.close();
		// A month back is at least 28 days, whichever month it is, so the bound is 28 and not an
		// exact count.
		assertTrue(db.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS) >= 28);
	}
}
