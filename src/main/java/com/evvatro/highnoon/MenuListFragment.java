/*
 * Shows the top-level menu categories and opens MenuDetailList with a category's ID and NAME when
 * a row is tapped. onCreate uses the update status stored under KEY_ISAPP_FIRSTTIME_RUN_MENU to
 * choose between a download and the cached rows, then binds menuList or a "No New Menu"
 * placeholder. AsyncMenuCatDownloadTask calls loadMenuCatDetails on a worker thread to fetch the
 * categories for APPLICATION_ID, writes them through DatabaseService and marks the status. Its
 * onPostExecute reloads all categories from the database and rebinds the list, and
 * pull-to-refresh, when registered, runs a fresh task.
 */
package com.evvatro.highnoon;

import android.app.AlertDialog;
import android.app.ListActivity;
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

/**
 * Although it extends ListActivity, it binds rows to the list inside the pull-to-refresh view
 * through setAdapter, not through setListAdapter.
 */
public class MenuListFragment extends ListActivity {
	public LinearLayout itemViewHeaderLayout;
	public DatabaseService databaseService;
	public ListView actualListView;
	public LinearLayout layout;
	MyCustomListAdapterMenu adapter;
	/**
	 * Rows bound to the list; the click handlers read each category's id and name from it by row
	 * id.
	 */
	ArrayList<HashMap<String, String>> menuList;
	/** The last download, apart from the shown menuList, which only the UI thread sets. */
	ArrayList<HashMap<String, String>> downloadedMenu;
	/**
	 * Shown only when onCreate starts a download and cancelled in onPostExecute.
	 */
	ProgressDialog pDialog;
	private PullToRefreshListView mPullRefreshListView;
	public TextView txtHeaderLbl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptr_list);
		Log.v("on Create", "On Create");
		try {

			layout = (LinearLayout) findViewById(R.id.menulistLayout);
			if (CommonUtilities.IMAGE_BACKGOUND != null) {
				BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
				layout.setBackgroundDrawable(background);
			}

			menuList = new ArrayList<HashMap<String, String>>();

			databaseService = DatabaseService.getInstance(this);
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);

			if (CommonUtilities.hasConnection(getApplicationContext())) {

				// A positive value from varifyUpdateStatus for the menu key starts a download; any
				// other value shows the categories already in the database.
				if (databaseService.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_MENU) > 0) {

					pDialog.show();
					AsyncMenuCatDownloadTask menuDownloadTask = new AsyncMenuCatDownloadTask();
					// The task completes after onCreate returns, so menuList is still empty at the
					// check below and the placeholder shows until onPostExecute rebinds.
					menuDownloadTask.execute();

				} else {

					// Show Only Old Data from DataBase
					menuList = databaseService.getAllMenuInList();
				}
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(MenuListFragment.this).create();
				alertDialog.setTitle("Network Error");
				alertDialog.setMessage("No internet connection");
				alertDialog.setIcon(R.drawable.ic_launcher);

				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MenuListFragment.this, CommonUtilities.No_Net_MSG, Toast.LENGTH_SHORT).show();
						menuList = databaseService.getAllMenuInList();
					}
				});
				alertDialog.show();
			}

			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

			// The refresh listener exists only if a connection was present at creation; otherwise
			// pulling starts nothing.
			if (CommonUtilities.hasConnection(getApplicationContext())) {
				mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Each pull builds a new task because an AsyncTask instance can execute
						// only once.
						AsyncMenuCatDownloadTask menuDownloadTask = new AsyncMenuCatDownloadTask();
						menuDownloadTask.execute();
					}
				});
			}
			actualListView = mPullRefreshListView.getRefreshableView();

			ViewGroup itemviewHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.item_header, null);
			txtHeaderLbl = (TextView) itemviewHeader.findViewById(R.id.txtHeaderLable);
			itemViewHeaderLayout = (LinearLayout) itemviewHeader.findViewById(R.id.itemHeaderLayout);

			// The header shifts positions by one, but the click handlers use row ids, which
			// ListView takes from the wrapped adapter for item rows.
			actualListView.addHeaderView(itemViewHeaderLayout);

			// Register the actual ListView for the context menu
			registerForContextMenu(actualListView);

			// Offline, the categories come from the database; a failing read is ignored and leaves
			// the empty list created above, so the placeholder is shown.
			if (!CommonUtilities.hasConnection(getApplicationContext())) {
				try {

					menuList = databaseService.getAllMenuInList();

				} catch (Exception e) {
				}
			}

			if (menuList != null && menuList.size() > 0) {

				adapter = new MyCustomListAdapterMenu(MenuListFragment.this, menuList);
				actualListView.setAdapter(adapter);
				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
						if (rowId >= 0) {
							String id = menuList.get((int) rowId).get(KeyValueStore.KEY_MENU_ID);
							String name = menuList.get((int) rowId).get(KeyValueStore.KEY_MENU_NAME);

							// A row without a menu id opens nothing.
							if (id != null) {
								Intent i = new Intent(MenuListFragment.this, MenuDetailList.class);
								i.putExtra("ID", id);
								i.putExtra("NAME", name);
								startActivity(i);
							}
						}
					}
				});
			} else {

				String[] values = new String[] { "No New Menu" };

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
						android.R.id.text1, values);
				actualListView.setAdapter(adapter);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from doInBackground on the worker thread. Requests the category list with
	 * ID=APPLICATION_ID and, when the response holds a non-empty array that parses fully, sets
	 * downloadedMenu to one map per category.
	 */
	protected void loadMenuCatDetails() {
		JSONParser jsonParser = new JSONParser();
		ArrayList<HashMap<String, String>> menuListTemp = new ArrayList<HashMap<String, String>>();

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));

			JSONObject json = jsonParser.makeHttpRequest(KeyValueStore.LINK_MENU_CATEGORY, "GET", params);

			if (json != null) {

				// A missing or non-array key throws JSONException, which is caught below with
				// downloadedMenu left null.
				JSONArray menuObj = json.getJSONArray(KeyValueStore.KEY_MENU);

				// An empty array also leaves downloadedMenu null, so the task inserts nothing.
				if (menuObj.length() != 0) {

					for (int i = 0; i < menuObj.length(); i++) {
						JSONObject menu = menuObj.getJSONObject(i);

						HashMap<String, String> map = new HashMap<String, String>();

						// Menu List in JSONObject
						map.put(KeyValueStore.KEY_MENU_ID, menu.getString(KeyValueStore.KEY_MENU_ID));

						// Single quotes in name and description become double quotes; for example
						// Kid's Meals is stored as Kid"s Meals.
						String name = menu.getString(KeyValueStore.KEY_MENU_NAME).replace("'", "\"");
						map.put(KeyValueStore.KEY_MENU_NAME, name);

						map.put(KeyValueStore.KEY_MENU_THUMB_IMAGE,
								menu.getString(KeyValueStore.KEY_MENU_THUMB_IMAGE));

						String desc = menu.getString(KeyValueStore.KEY_MENU_DESCRIPTION).replace("'", "\"");
						map.put(KeyValueStore.KEY_MENU_DESCRIPTION, desc);

						menuListTemp.add(map);
					}
					// Assigned only after the loop, so a JSONException on any single category
					// leaves downloadedMenu null and nothing is stored.
					downloadedMenu = menuListTemp;
				}
			}
		} catch (JSONException e) {

			// Only JSONException is caught here; other exceptions reach the catch in
			// doInBackground.
			e.printStackTrace();

		}

	}

	private class AsyncMenuCatDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... parameters) {

			try {
				// Cleared before loading so that a failed download reads as null instead of a
				// previous run's result.
				downloadedMenu = null;
				loadMenuCatDetails();

				if (downloadedMenu != null && downloadedMenu.size() > 0) {

					// Only a non-empty download is written, so a failed or empty response leaves
					// the stored categories untouched.
					Boolean success = databaseService.insertMenuCategoriesInfoInList(downloadedMenu);
					if (success) {

						// The status is set only after a successful insert, so a failed write
						// leaves it as it was.
						if (!databaseService.setUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_MENU)) {
							Log.e("Status Update Error:", KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_MENU);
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

			// Always rereads every category from the database, so the list reflects the stored
			// rows whether or not this download succeeded.
			menuList = databaseService.getAllMenuInList();
			pDialog.cancel();
			// Ends the refresh animation; this also runs when the task was started from onCreate
			// without a pull.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);

			if (menuList != null && menuList.size() > 0) {

				adapter = new MyCustomListAdapterMenu(MenuListFragment.this, menuList);
				actualListView.setAdapter(adapter);
				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
						if (rowId >= 0) {
							String id = menuList.get((int) rowId).get(KeyValueStore.KEY_MENU_ID);
							String name = menuList.get((int) rowId).get(KeyValueStore.KEY_MENU_NAME);

							if (id != null) {
								Intent i = new Intent(MenuListFragment.this, MenuDetailList.class);
								i.putExtra("ID", id);
								i.putExtra("NAME", name);
								startActivity(i);
							}
						}
					}
				});
			} else {

				String[] values = new String[] { "No New Menu" };

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MenuListFragment.this,
						android.R.layout.simple_list_item_1, android.R.id.text1, values);
				actualListView.setAdapter(adapter);
			}

		}
	}

}
