/*
 * Shows a pull-to-refresh list of events that comes either from the local database or from a
 * server download that is first stored in that database. onCreate picks the source. When online
 * and the update-status check for the events key is positive, it shows a progress dialog and
 * starts AsyncEventsDownloadTask; otherwise it reads events from the database. The task's
 * background step calls loadEventsDetails to parse the JSON response into downloadedEvents,
 * inserts them and sets the update status, then onPostExecute rereads the database on the UI
 * thread and rebuilds the adapter. Tapping a row copies nine fields of that row's map into intent
 * extras for EventDetailActivity.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obreto.common.DatabaseService;
import com.obreto.common.JSONParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends Activity {

	public LinearLayout layout;
	private PullToRefreshListView mPullRefreshListView;

	public LinearLayout itemViewHeaderLayout;

	public ListView actualListView;

	// ArrayList for Listview
	ArrayList<HashMap<String, String>> eventList;
	/** The last download, apart from the shown eventList, which only the UI thread sets. */
	ArrayList<HashMap<String, String>> downloadedEvents;
	/**
	 * Filled from the tapped row just before the detail intent is built, so they only ever hold
	 * the last tapped event.
	 */
	String nam, date, detail, add, loc, city, state, zip, phone;
	ListView list;
	public DatabaseService databaseService;
	MyCustomListAdapterEvents adapter;
	/**
	 * Created in onCreate but shown only on the first-run download path, and cancelled in
	 * onPostExecute if still showing; because it is cancelable, the user can dismiss it while the
	 * download keeps running.
	 */
	ProgressDialog pDialog;
	public TextView txtHeaderLbl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_fragment);
		try {


			layout = (LinearLayout) findViewById(R.id.eventsLayout);


			// The background bitmap is a shared static; when it is null the layout keeps the
			// background from its XML.
			if (CommonUtilities.IMAGE_BACKGOUND != null) {

				BitmapDrawable background = new BitmapDrawable(
						CommonUtilities.IMAGE_BACKGOUND);
				layout.setBackgroundDrawable(background);
			}

			// Starts empty, so on the download path the size check further down sees zero entries
			// and shows the placeholder row until onPostExecute fills the list.
			eventList = new ArrayList<HashMap<String, String>>();

			// get database Instance
			databaseService = DatabaseService.getInstance(EventsFragment.this);			
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);

			if (CommonUtilities.hasConnection(getApplicationContext())) {
				// check for first time run
				int isFirstTimeRun = databaseService
						.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS);
				// If first time run download events data from server otherwise
				// display events information from database
				if (isFirstTimeRun > 0) {
					pDialog.show();
					AsyncEventsDownloadTask eventsDownloadTask = new AsyncEventsDownloadTask();
					eventsDownloadTask.execute();

				} else {
					// Display events information from database
					eventList = databaseService.getAllEventsInList();
				}
			} else {

				AlertDialog alertDialog = new AlertDialog.Builder(
						EventsFragment.this).create();
				alertDialog.setTitle("Network Error");
				alertDialog.setMessage("No internet connection");
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(EventsFragment.this,
										CommonUtilities.No_Net_MSG,
										Toast.LENGTH_SHORT).show();
								// This runs when the user presses OK, after onCreate has finished;
								// the offline list is also loaded further down in onCreate without
								// waiting for the dialog.
								eventList = databaseService
										.getAllEventsInList();
							}
						});

				alertDialog.show();

			}

			mPullRefreshListView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_Events_list));

			// The refresh listener is attached only if there was a connection when the activity
			// was created; otherwise pulling never starts a download.
			if (CommonUtilities.hasConnection(getApplicationContext())) {

				// Set a listener to be invoked when the list should be
				// refreshed.
				mPullRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Do work to refresh the list here.
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								// Update the LastUpdatedLabel
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								// Each pull starts a new task, and that task's onPostExecute calls
								// onRefreshComplete to stop the refresh indicator.
								AsyncEventsDownloadTask eventsDownloadTask = new AsyncEventsDownloadTask();
								eventsDownloadTask.execute();
							}
						});
			}

			actualListView = mPullRefreshListView.getRefreshableView();
			ViewGroup itemViewHeader = (ViewGroup) getLayoutInflater().inflate(
					R.layout.item_header, null);

			txtHeaderLbl = (TextView) itemViewHeader
					.findViewById(R.id.txtHeaderLable);

			itemViewHeaderLayout = (LinearLayout) itemViewHeader
					.findViewById(R.id.itemHeaderLayout);

			// The header is added before any adapter is set, which older ListView versions
			// require. Through the wrapping adapter the header row reports id -1, which the click
			// handlers skip with their id >= 0 check.
			actualListView.addHeaderView(itemViewHeaderLayout);
			// register for context menu
			registerForContextMenu(actualListView);
			// load stored events when offline
			if (!CommonUtilities.hasConnection(EventsFragment.this)) {
				// A failing database read is swallowed, leaving eventList as the empty list
				// created above, which leads to the placeholder row.
				try {
					eventList = databaseService.getAllEventsInList();
				} catch (Exception e) {

				}
			}
			// A null or empty list falls through to the single "No New Event" row, which has no
			// click listener.
			if (eventList != null && eventList.size() > 0) {

				adapter = new MyCustomListAdapterEvents(this, eventList);
				// Set the above adapter as the adapter of choice for our list
				actualListView.setAdapter(adapter);
				actualListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The id, not the position, is used as the index into eventList,
								// so this relies on the adapter's getItemId returning the row
								// index. Example: with one header, the first event sits at
								// position 1 and, with such ids, has id 0, so eventList.get(0) is
								// read.
								if (id >= 0) {

									nam = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_NAME);
									date = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_DATE);
									detail = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_DETAIL);
									add = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_ADDRESS);
									loc = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_LOCATION);
									city = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_CITY);
									state = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_STATE);
									zip = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_ZIP);
									phone = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_PHONE);

									Intent i = new Intent(
											EventsFragment.this,
											EventDetailActivity.class);
									i.putExtra("NAME", nam);
									i.putExtra("DATE", date);
									i.putExtra("DETAIL", detail);
									i.putExtra("ADD", add);
									i.putExtra("LOC", loc);
									i.putExtra("CITY", city);
									i.putExtra("STATE", state);
									i.putExtra("ZIP", zip);
									i.putExtra("PHONE", phone);
									startActivity(i);
								}
							}
						});

			} else {
				String[] values = new String[] { "No New Event" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_list_item_1,
						android.R.id.text1, values);
				actualListView.setAdapter(adapter);
			}
		} catch (IOException e) {
			// Only IOException is caught here; other exceptions propagate out of onCreate.
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread, called from doInBackground. downloadedEvents is set only after
	 * every event has parsed. A missing key throws JSONException, the partial list is dropped and
	 * downloadedEvents stays null. The same holds when the server reports no events.
	 */
	protected void loadEventsDetails() {
		ArrayList<HashMap<String, String>> eventListTemp = new ArrayList<HashMap<String, String>>();
		try {
			JSONParser jsonParser = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The application id is the only GET parameter sent.
			params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));

			// the JSON object which contains the events response
			JSONObject json = jsonParser.makeHttpRequest(
					KeyValueStore.LINK_EVENTS, "GET", params);
			// check your log for json response
			Log.i("Create Response", json + "");
			// a "null" result means no events were retrieved from server
			if (json != null
					&& !json.getString(KeyValueStore.KEY_EVENTS)
							.equalsIgnoreCase("null")) {
				// Getting Array of events
				JSONArray eventsObj = json
						.getJSONArray(KeyValueStore.KEY_EVENTS);

				// looping through all events
				for (int i = 0; i < eventsObj.length(); i++) {
					JSONObject event = eventsObj.getJSONObject(i);
					// CREATE New HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					Log.i("appt tag :", "appt response :" + event);
					// adding each child node to HashMap key => value
					map.put(KeyValueStore.KEY_EVENTS_ID,
							event.getString(KeyValueStore.KEY_EVENTS_ID));

					String address = event
							.getString(KeyValueStore.KEY_EVENTS_ADDRESS);
					// Single quotes become double quotes in address, city, detail, extra
					// information, location, name and state, so O'Hara is stored as O"Hara; id,
					// date, zip and phone are stored unchanged.
					address = address.replace("'", "\"");

					map.put(KeyValueStore.KEY_EVENTS_ADDRESS, address);
					
					String city = event
							.getString(KeyValueStore.KEY_EVENTS_CITY);
					city = city.replace("'", "\"");
					map.put(KeyValueStore.KEY_EVENTS_CITY, city);
					
					map.put(KeyValueStore.KEY_EVENTS_DATE,
							event.getString(KeyValueStore.KEY_EVENTS_DATE));

					String detail = event
							.getString(KeyValueStore.KEY_EVENTS_DETAIL);
					detail = detail.replace("'", "\"");

					map.put(KeyValueStore.KEY_EVENTS_DETAIL, detail);

					// Extra information goes into the map and so to the database, but the click
					// handlers do not pass it to the detail activity.
					String extraInfo = event
							.getString(KeyValueStore.KEY_EVENTS_EXTRAIFORMATION);
					extraInfo = extraInfo.replace("'", "\"");
					map.put(KeyValueStore.KEY_EVENTS_EXTRAIFORMATION,
							extraInfo);

					String locastion = event
							.getString(KeyValueStore.KEY_EVENTS_LOCATION);
					locastion = locastion.replace("'", "\"");
					map.put(KeyValueStore.KEY_EVENTS_LOCATION, locastion);

					String name = event
							.getString(KeyValueStore.KEY_EVENTS_NAME);
					name = name.replace("'", "\"");
					map.put(KeyValueStore.KEY_EVENTS_NAME, name);

					String state = event
							.getString(KeyValueStore.KEY_EVENTS_STATE);
					state = state.replace("'", "\"");
					map.put(KeyValueStore.KEY_EVENTS_STATE, state);

					map.put(KeyValueStore.KEY_EVENTS_ZIP,
							event.getString(KeyValueStore.KEY_EVENTS_ZIP));

					map.put(KeyValueStore.KEY_EVENTS_PHONE,
							event.getString(KeyValueStore.KEY_EVENTS_PHONE));

					eventListTemp.add(map);
				}
				// An empty array still publishes an empty list here, which doInBackground skips
				// because its size is zero.
				downloadedEvents = eventListTemp;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drives the download-then-display cycle for both the first-run path and each pull-to-refresh.
	 * Its params and result are unused: doInBackground returns an empty string in every case.
	 */
	private class AsyncEventsDownloadTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// Cleared before each run so that a list left by an earlier download is not
				// inserted again when this download fails.
				downloadedEvents = null;
				loadEventsDetails();
				if (downloadedEvents != null && downloadedEvents.size() > 0) {
					Boolean checkInserted = databaseService
							.insertEventsInfoInList(downloadedEvents);
					// The first-run status is updated only after the insert reports success; a
					// failed status update is only logged.
					if (checkInserted) {
						boolean status = databaseService
								.setUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS);
						if (!status) {
							Log.e("Status Update Error:",
									KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_EVENTS);
						}
					}
				}

			} catch (Exception e) {
				// Any exception, including one from the database calls, is printed, and
				// onPostExecute still runs and shows whatever the database holds.
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing()) {
				pDialog.cancel();
			}
			// The list is reread from the database rather than taken from downloadedEvents, so it
			// shows the stored rows even when this download failed or returned nothing.
			eventList = databaseService.getAllEventsInList();
			if (eventList != null && eventList.size() > 0) {

				adapter = new MyCustomListAdapterEvents(EventsFragment.this,
						eventList);
				// A fresh adapter replaces the previous one on each run, so a refresh rebuilds the
				// whole list.
				actualListView.setAdapter(adapter);
				actualListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Same id-as-index lookup as in onCreate, reading the eventList
								// that this onPostExecute just assigned.
								if (id >= 0) {

									nam = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_NAME);
									date = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_DATE);
									detail = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_DETAIL);
									add = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_ADDRESS);
									loc = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_LOCATION);
									city = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_CITY);
									state = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_STATE);
									zip = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_ZIP);
									phone = eventList.get((int) id).get(
											KeyValueStore.KEY_EVENTS_PHONE);

									Intent i = new Intent(
											EventsFragment.this,
											EventDetailActivity.class);
									i.putExtra("NAME", nam);
									i.putExtra("DATE", date);
									i.putExtra("DETAIL", detail);
									i.putExtra("ADD", add);
									i.putExtra("LOC", loc);
									i.putExtra("CITY", city);
									i.putExtra("STATE", state);
									i.putExtra("ZIP", zip);
									i.putExtra("PHONE", phone);
									startActivity(i);
								}
							}
						});
			} else {
				// No events stored: the list shows the placeholder row with no click listener.
				String[] values = new String[] { "No New Event" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						EventsFragment.this,
						android.R.layout.simple_list_item_1,
						android.R.id.text1, values);
				actualListView.setAdapter(adapter);
			}
			// This also runs after the first-run download, when no pull-to-refresh is in progress.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
