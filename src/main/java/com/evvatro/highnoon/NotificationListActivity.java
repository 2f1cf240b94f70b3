/*
 * Lists notifications, fetching them from the web service when the device is online and the stored
 * update status calls for a download, and reading them from the local database otherwise.
 * Downloaded entries are saved to the database and the update status is then set. The notifyList
 * field is the state shared by onCreate, the background task and its completion handler. onCreate
 * binds the list once from what it holds at that moment, and the task later rebinds it on the UI
 * thread. Pull-to-refresh reruns the same task.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Shows the list of notifications, loaded from the web service or from the local database.
 */

public class NotificationListActivity extends Activity {
	public LinearLayout itemViewHeaderLayout, layout;
	public TextView txtHeaderLbl;
	/**
	 * Replaced whole by loadNotificationDetails on a successful parse and never changed in place,
	 * which lets the task detect a fresh download by comparing references.
	 */
	ArrayList<HashMap<String, String>> notifyList;
	public DatabaseService databaseService;

	ProgressDialog pDialog;
	ListView list,actualListView;
	MyCustomListAdapterNotifications adapter;
	private PullToRefreshListView mPullRefreshListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		try {
			layout=(LinearLayout) findViewById(R.id.notificationLayout);
			if (CommonUtilities.IMAGE_BACKGOUND != null) {
				Log.v("Bitmap Not Null", "Not Null");
				BitmapDrawable background = new BitmapDrawable(
						CommonUtilities.IMAGE_BACKGOUND);
				layout.setBackgroundDrawable(background);
			} else {
				Log.v("Bitmap Null", " Null");
			}
			notifyList = new ArrayList<HashMap<String, String>>();
			databaseService = DatabaseService
					.getInstance(NotificationListActivity.this);
             
			if (CommonUtilities.hasConnection(getApplicationContext())) {
				
				// A positive status value triggers a web download; otherwise the cached rows are
				// read synchronously here.
				if (databaseService.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_NOTIFICATION) > 0) {
					// load notification details from web services
					AsyncNotificationDownloadTask notificationDownloadTask = new AsyncNotificationDownloadTask();
					// The task runs in the background, so the binding below still sees an empty
					// list and shows the placeholder until onPostExecute rebinds.
					notificationDownloadTask.execute();
				} else {
					notifyList = databaseService.getAllNotificationInList();

				}

			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(
						NotificationListActivity.this).create();

				// Setting Dialog Title
				alertDialog.setTitle("Network Error");

				// Setting Dialog Message
				alertDialog.setMessage("No internet connection");

				// Setting Icon to Dialog
				alertDialog.setIcon(R.drawable.ic_launcher);
				// Setting OK Button
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(NotificationListActivity.this, CommonUtilities.No_Net_MSG, Toast.LENGTH_SHORT).show();
						notifyList = databaseService.getAllNotificationInList();
					}
				});
				alertDialog.show();

			}
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_Notification_list);
			// Connectivity is checked once at creation; if the device is offline then, pulling to
			// refresh has no listener for the life of the screen.
			if (CommonUtilities.hasConnection(getApplicationContext())) {
				mPullRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

								// Update the LastUpdatedLabel
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								AsyncNotificationDownloadTask notificationDownloadTask = new AsyncNotificationDownloadTask();
								notificationDownloadTask.execute();
							}
						});
			}

			actualListView = mPullRefreshListView.getRefreshableView();

			ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
					R.layout.item_header, null);
			txtHeaderLbl = (TextView) headerView
					.findViewById(R.id.txtHeaderLable);
			itemViewHeaderLayout = (LinearLayout) headerView
					.findViewById(R.id.itemHeaderLayout);
			
			// The header is added before any setAdapter call, the order older ListView versions
			// require.
			actualListView.addHeaderView(itemViewHeaderLayout);
			

			registerForContextMenu(actualListView);
			// Offline, the cached list is loaded here; a failure leaves notifyList empty and the
			// placeholder row is shown.
			if (!CommonUtilities.hasConnection(getApplicationContext())) {
				try {
					notifyList = databaseService.getAllNotificationInList();
				} catch (Exception e) {
				}
			}
			if (notifyList != null && notifyList.size() > 0) {
				adapter = new MyCustomListAdapterNotifications(NotificationListActivity.this,notifyList);
				actualListView.setAdapter(adapter);
			} else {
				// With no rows, a one-item ArrayAdapter shows a fixed message instead of an empty
				// list.
				String[] values = new String[] { "No Updates found" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						NotificationListActivity.this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						values);
				actualListView.setAdapter(adapter);
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Async Task to get and parse JSON from the web service
	 * */
	private class AsyncNotificationDownloadTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... parameters) {
			try {
				// load notifications and store them in the database; a failed download leaves
				// the shown list in notifyList, and that is not stored again
				ArrayList<HashMap<String, String>> shown = notifyList;
				loadNotificationDetails();
				// An empty download is not stored and leaves the update status as it was.
				if (notifyList != null && notifyList != shown) {
					if (notifyList.size() > 0) {
						Boolean success = databaseService
								.insertNotificationPAgeInfoInList(notifyList);
						Log.v("Insert Successfully in Notification", " :"+ success);
						// The status is set only after the insert reports success, so a failed
						// insert leaves it unchanged.
						if (success) {
							boolean updated=databaseService
								.setUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_NOTIFICATION);
							if (!updated) {
								Log.e("Status Update Error:",KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_NOTIFICATION);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the download. It ends the refresh spinner whether or not
			// the load worked, then rebinds from notifyList, which still holds the earlier rows if
			// nothing new arrived.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);


			if (notifyList != null && notifyList.size() > 0) {
				adapter = new MyCustomListAdapterNotifications(NotificationListActivity.this,notifyList);
				actualListView.setAdapter(adapter);
			} else {

				String[] values = new String[] { "No Updates found" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						NotificationListActivity.this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						values);
				actualListView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Parsing the JSON response 
	 * */
	protected void loadNotificationDetails() {
		// Runs on the task's background thread and sends a GET carrying the application ID. Every
		// entry is built into a temporary list, and notifyList is assigned only after the whole
		// array has parsed. A JSONException partway through, or a null response, therefore keeps
		// the previous list.
		try {
			ArrayList<HashMap<String, String>> notifyListTemp = new ArrayList<HashMap<String, String>>();
			// Creating JSON Parser instance
			JSONParser jsonParser = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ID",
					KeyValueStore.APPLICATION_ID));
			// getting JSON string from URL
			JSONObject json = jsonParser
					.makeHttpRequest(KeyValueStore.lINK_GET_NOTIFICATION,
							"GET", params);
			// check your log for JSON response
			Log.i("Create Response", json + "");
			if (json != null) {
				JSONArray notifyObj = json
						.getJSONArray(KeyValueStore.KEY_NOTIFICATION);
				for (int i = 0; i < notifyObj.length(); i++) {
					JSONObject notify = notifyObj.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					String title, desc;
					Log.i("notify response:", "" + notify);
					// Single quotes in the title and description become double quotes before
					// storage. The date string is kept as sent and must match the adapter's
					// dd/MM/yyyy HH:mm:ss pattern to get an age label.
					title = notify.getString(KeyValueStore.KEY_NOTIFICATION_TITLE)
							.replace("'", "\"");
					map.put(KeyValueStore.KEY_NOTIFICATION_TITLE, title);

					desc = notify.getString(KeyValueStore.KEY_NOTIFICATION_DESCRIPTION)
							.replace("'", "\"");
					map.put(KeyValueStore.KEY_NOTIFICATION_DESCRIPTION, desc);

					map.put(KeyValueStore.KEY_NOTIFICATION_DATE,
							notify.getString(KeyValueStore.KEY_NOTIFICATION_DATE));

					notifyListTemp.add(map);

				}
				notifyList = notifyListTemp;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
