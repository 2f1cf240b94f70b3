/*
 * Drives the Events tab from the Home tab screen against the fake backend, counting GetEvents
 * requests to tell downloads apart from reads of stored rows. The first opening downloads, stores
 * and stamps the events, then lists them. A second opening the same day, or one made offline,
 * shows the stored rows with no request, while a pull always requests again. Rows are compared as
 * ListRows texts, such as CHILI and COUNTRY.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obreto.common.DatabaseService;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Events tab and the event detail screen. */
public class EventsTest extends AppTest {

	/**
	 * Each expected row is the row's non-empty texts joined by " | ": day, month and year, name,
	 * and description.
	 */
	private static final String CHILI = "7 | Mar 2014 | Chili Cook-Off | Sign-up at the bar.";
	private static final String COUNTRY = "21 | Mar 2014 | Country Music Night | No cover charge.";

	private ListView openEventsTab() {
		HomeViewController home = start(HomeViewController.class);
		EventsFragment events = start(EventsFragment.class, shadowOf(tab(home, "Events")).getContentAsIntent());
		return events.actualListView;
	}

	private int eventRequests() {
		// Counts only the GetEvents entries in the backend's request log; a rise in the count
		// means a download.
		return Collections.frequency(backend.requests(), "GeneralService/GetEvents");
	}

	@Test
	public void firstOpeningDownloadsStoresStampsAndListsTheEvents() throws Exception {
		ListView list = openEventsTab();
		assertEquals(1, eventRequests());
		DatabaseService db = DatabaseService.getInstance(list.getContext());
		assertEquals(2, db.getAllEventsInList().size());
		assertEquals(0, db.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS));
		assertEquals(Arrays.asList(CHILI, COUNTRY), ListRows.of(list));
	}

	@Test
	public void aRowOpensTheEventDetail() {
		ListRows.click(openEventsTab(), "Chili Cook-Off");
		// The bitmap is set after the click and before the detail starts; assertSame below checks
		// that the detail uses this very object as its background.
		CommonUtilities.IMAGE_BACKGOUND = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		EventDetailActivity detail = start(EventDetailActivity.class, nextStarted());
		String shown = "";
		// The texts are joined with "/" in this order so that one assertion covers name, day,
		// month, description, venue and address; the address spans several lines.
		for (int id : new int[] { R.id.txteventdetailsname, R.id.txtCalDate, R.id.txtMonth, R.id.txteventdetailsdesc,
				R.id.txtEventVenue, R.id.txtEventAdd })
			shown += ((TextView) detail.findViewById(id)).getText() + "/";
		assertEquals("Chili Cook-Off/7/Mar 2014/Bring your best chili and win a free dinner for two./High Noon Patio/"
				+ "12 Frontier Street\nNew York, NY 10007\n5551234567/", shown);
		assertSame(CommonUtilities.IMAGE_BACKGOUND,
				((BitmapDrawable) detail.findViewById(R.id.eventDetailLayout).getBackground()).getBitmap());
	}

	@Test
	public void storedEventsShowTheSameDayAndOfflineAndAPullDownloadsAgain() throws Exception {
		openEventsTab();
		// The stamp from the first opening is still fresh, so this start reads the stored rows and
		// the count stays at 1.
		EventsFragment events = start(EventsFragment.class);
		assertEquals(1, eventRequests());
		assertEquals(Arrays.asList(CHILI, COUNTRY), ListRows.of(events.actualListView));

		// The pull calls the screen's refresh listener, and settle lets that download finish,
		// raising the count to 2.
		ListRows.pull((PullToRefreshListView) events.findViewById(R.id.pull_refresh_Events_list));
		settle();
		assertEquals(2, eventRequests());

		// Offline, the screen shows a Network Error alert but still lists the stored rows, with no
		// request.
		setOnline(false);
		events = start(EventsFragment.class);
		assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(2, eventRequests());
		assertEquals(Arrays.asList(CHILI, COUNTRY), ListRows.of(events.actualListView));
	}

	@Test
	public void noEventsShowsNoNewEventAndAnUnreadableDateStillShowsTheName() throws Exception {
		// The backend's events are kept and put back in finally, so a failed assertion doesn't
		// leave them removed.
		JSONArray stored = backend.data().getJSONArray("GetEvents");
		try {
			backend.data().remove("GetEvents");
			ListView list = openEventsTab();
			assertEquals(Arrays.asList("No New Event"), ListRows.of(list));
			DatabaseService db = DatabaseService.getInstance(list.getContext());
			// With no events the log holds no fresh stamp (status above 0), so the next opening
			// downloads again, which the second half relies on.
			assertTrue(db.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS) > 0);

			// The first event is copied through its JSON text, so changing EventDate leaves the
			// kept array as it was.
			JSONArray one = new JSONArray().put(new JSONObject(stored.getJSONObject(0).toString()));
			one.getJSONObject(0).put("EventDate", "next Friday");
			backend.data().put("GetEvents", one);
			list = start(EventsFragment.class).actualListView;
			// With an unreadable date the day and month texts come out empty, and ListRows drops
			// empty texts, leaving only the name and description.
			assertEquals(Arrays.asList("Chili Cook-Off | Sign-up at the bar."), ListRows.of(list));
		} finally {
			backend.data().put("GetEvents", stored);
		}
	}
}
