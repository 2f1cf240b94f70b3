/*
 * Checks the Updates list opened from the More tab. The first opening downloads GetNotifications,
 * stores two rows, stamps the update log and lists them with their age. Reopening the same day or
 * offline makes no request, a pull requests again, and an empty backend shows a placeholder row.
 * row works out the expected age text from a date, and storedRows is the expected list for the
 * backend's two updates.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obreto.common.DatabaseService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Updates (NotificationListActivity) of the More tab. */
public class NotificationsTest extends AppTest {

	/**
	 * The date pattern the adapter reads; both row and the adapter test write dates with it.
	 */
	private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	private int requests() {
		return Collections.frequency(backend.requests(), "GeneralService/GetNotifications");
	}

	private static String row(String title, String description, String date) throws Exception {
		// Whole days come from milliseconds divided by 86400000 and truncated, so a date 36.7 days
		// old gives "36  days ago", with the two spaces the adapter writes.
		long days = (System.currentTimeMillis() - DATE.parse(date).getTime()) / 86400000L;
		return title + " | " + description + " | " + days + "  days ago";
	}

	private static List<String> storedRows() throws Exception {
		return Arrays.asList(row("Happy Hour", "Half-price drinks from 4 to 6 every weekday.", "01/03/2014 16:00:00"),
				row("New Dessert", "Try our new peach cobbler.", "05/03/2014 10:30:00"));
	}

	@Test
	public void firstOpeningDownloadsStoresStampsAndListsTheUpdates() throws Exception {
		MoreFragment more = MoreTest.openMoreTab(this);
		more.findViewById(R.id.layoutNotification).performClick();
		NotificationListActivity updates = start(NotificationListActivity.class, nextStarted());
		assertEquals(1, requests());
		DatabaseService db = DatabaseService.getInstance(updates);
		assertEquals(2, db.getAllNotificationInList().size());
		assertEquals(0, db.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_NOTIFICATION));
		assertEquals(storedRows(), ListRows.of(updates.actualListView));
	}

	@Test
	public void theTimeSinceIsWordedInDaysHoursOrMinutes() {
		// Ages of 25 h, 50 h, 5 h 10 min and 7 min 10 s give one case each: singular day, plural
		// days, hours and minutes, truncated down.
		long now = System.currentTimeMillis(), min = 60000L, hour = 60 * min;
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (long ago : new long[] { 25 * hour, 50 * hour, 5 * hour + 10 * min, 7 * min + 10000L }) {
			items.add(new HashMap<String, String>());
			items.get(items.size() - 1).put(KeyValueStore.KEY_NOTIFICATION_DATE, DATE.format(new Date(now - ago)));
		}
		MyCustomListAdapterNotifications adapter = new MyCustomListAdapterNotifications(
				Robolectric.buildActivity(Activity.class).setup().get(), items);
		String shown = "";
		for (int i = 0; i < items.size(); i++)
			shown += ((TextView) adapter.getView(i, null, null).findViewById(R.id.txtEventDate)).getText() + "/";
		assertEquals("1  day ago/2  days ago/5 hours ago/7 min ago/", shown);
	}

	@Test
	public void storedUpdatesShowTheSameDayAndOfflineAndAPullDownloadsAgain() throws Exception {
		// The first start downloads and stamps, and this second one must show the same rows with
		// no new request.
		start(NotificationListActivity.class);
		NotificationListActivity updates = start(NotificationListActivity.class);
		assertEquals(1, requests());
		assertEquals(storedRows(), ListRows.of(updates.actualListView));

		ListRows.pull((PullToRefreshListView) updates.findViewById(R.id.pull_refresh_Notification_list));
		settle();
		assertEquals(2, requests());

		setOnline(false);
		updates = start(NotificationListActivity.class);
		assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(2, requests());
		assertEquals(storedRows(), ListRows.of(updates.actualListView));
	}

	@Test
	public void noUpdatesShowsNoUpdatesFound() throws Exception {
		// The backend's updates are kept and put back in finally, so a failed assertion doesn't
		// leave them removed.
		JSONArray stored = backend.data().getJSONArray("GetNotifications");
		try {
			backend.data().remove("GetNotifications");
			ListView list = start(NotificationListActivity.class).actualListView;
			assertEquals(Arrays.asList("No Updates found"), ListRows.of(list));
			// With nothing downloaded, the stamp is not fresh (status above 0).
			assertTrue(DatabaseService.getInstance(list.getContext())
					.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_NOTIFICATION) > 0);
		} finally {
			backend.data().put("GetNotifications", stored);
		}
	}
}
