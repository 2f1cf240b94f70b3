/*
 * Shows the sub-menu items of one menu category, whose ID and NAME arrive as intent extras.
 * onCreate either starts AsyncSubMenuItemDownloadTask or reads cached rows from DatabaseService,
 * then binds itemList or a one-row "No New Menu" placeholder. The task runs loadMenuCatItemDetails
 * on a worker thread to fetch the category's items as JSON and stores them in the database. Its
 * onPostExecute then rereads the database and rebinds the list. Pull-to-refresh reruns the same
 * task, and tapping a row passes its description, image, price and name to MenuDescription.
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
import org.json.JSONObject;

public class MenuDetailList extends Activity {

	public LinearLayout itemViewHeaderLayout;
	public TextView txtHeaderLbl;
	public DatabaseService databaseService;
	public ListView actualListView;
	MyCustomListAdapterItems adapter;
	/**
	 * Rows currently bound to the list; the click listeners read them by row id, so onPostExecute
	 * replaces this field together with the adapter.
	 */
	ArrayList<HashMap<String, String>> itemList;
	/** The last download, apart from the shown itemList, which only the UI thread sets. */
	ArrayList<HashMap<String, String>> downloadedItems;
	LinearLayout layout;
	/**
	 * Shown only when onCreate starts a download and cancelled in onPostExecute; downloads started
	 * by a pull never show it.
	 */
	ProgressDialog pDialog;
	/**
	 * Category id and title from the intent; id keys the HTTP request, every database lookup and
	 * the per-category update status.
	 */
	String id, name;
	AlertDialog alertDialog1;
	TextView txtTitle;
	ListView list;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_detail_list);

		// Only IOException is caught by this try; any other exception thrown below leaves
		// onCreate.
		try {
			layout = (LinearLayout) findViewById(R.id.MenuDetailLayout);
			txtTitle = (TextView) findViewById(R.id.txtTitle);
			// The shared background bitmap is applied only when one has been set; otherwise the
			// layout keeps its own background.
			if (CommonUtilities.IMAGE_BACKGOUND != null) {
				Log.v("Bitmap Not Null", "Not Null");
				BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
				layout.setBackgroundDrawable(background);
			}

			Bundle extra = getIntent().getExtras();
			id = extra.getString("ID");
			name = extra.getString("NAME");
			txtTitle.setText(name);

			itemList = new ArrayList<HashMap<String, String>>();

			databaseService = DatabaseService.getInstance(this);
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);

			if (CommonUtilities.hasConnection(getApplicationContext())) {

				// A positive result from varifyMenuUpdateStatus for this category selects a fresh
				// download; any other value shows the rows already in the database without using
				// the network.
				if (databaseService.varifyMenuUpdateStatus(id) > 0) {

					pDialog.show();
					// The task finishes after onCreate returns, so the check further down still
					// sees the empty itemList and binds the placeholder until onPostExecute
					// replaces the adapter.
					AsyncSubMenuItemDownloadTask subMenuDownloadTask = new AsyncSubMenuItemDownloadTask();
					subMenuDownloadTask.execute();
				} else {
					// Show Only Old Data from DataBase
					itemList = databaseService.getAllMenuItemsFromID(id);
				}
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(MenuDetailList.this).create();
				alertDialog.setTitle("Network Error");
				alertDialog.setMessage("No internet connection");
				alertDialog.setIcon(R.drawable.ic_launcher);

				// The offline rows are bound by the database read further down, which runs before
				// this handler can fire.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MenuDetailList.this, CommonUtilities.No_Net_MSG, Toast.LENGTH_SHORT).show();
						itemList = databaseService.getAllMenuItemsFromID(id);
					}
				});
				alertDialog.show();
			}

			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_Detail_list);
			// The refresh listener is attached only if a connection exists when the activity is
			// created; otherwise pulling the list starts no download.
			if (CommonUtilities.hasConnection(getApplicationContext())) {
				mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// A new task is built for each pull because an AsyncTask instance can
						// execute only once.
						AsyncSubMenuItemDownloadTask subMenuDownloadTask = new AsyncSubMenuItemDownloadTask();
						subMenuDownloadTask.execute();
					}
				});
			}
			actualListView = mPullRefreshListView.getRefreshableView();

			ViewGroup itemviewHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.item_header, null);
			txtHeaderLbl = (TextView) itemviewHeader.findViewById(R.id.txtHeaderLable);
			itemViewHeaderLayout = (LinearLayout) itemviewHeader.findViewById(R.id.itemHeaderLayout);

			// The header shifts list positions by one, while ListView reports the wrapped
			// adapter's own ids for item rows, which is what the click handlers use.
			actualListView.addHeaderView(itemViewHeaderLayout);

			// Register the actual ListView for the context menu
			registerForContextMenu(actualListView);

			// Without a connection the rows come straight from the database; a failing read is
			// ignored and leaves itemList as the empty list created above, which yields the
			// placeholder.
			if (!CommonUtilities.hasConnection(getApplicationContext())) {

				try {

					itemList = databaseService.getAllMenuItemsFromID(id);
				} catch (Exception e) {
				}
			}

			// A null or empty itemList falls through to the single-row placeholder, which gets no
			// click listener here.
			if (itemList != null && itemList.size() > 0) {
				adapter = new MyCustomListAdapterItems(MenuDetailList.this, itemList);
				actualListView.setAdapter(adapter);

				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
						// The header row reports row id -1 and is skipped. Other ids
						// index itemList directly, so the adapter's ids must match list positions.
						if (rowId >= 0) {
							String desc = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_DESCRIPTION);
							String img = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE);
							String price = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_PRICE);
							String name = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_NAME);

							Intent i = new Intent(getApplicationContext(), MenuDescription.class);
							i.putExtra("DESC", desc);
							i.putExtra("IMG", img);
							i.putExtra("PRICE", price);
							i.putExtra("NAME", name);
							startActivity(i);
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
	 * Runs on the worker thread from doInBackground. Sends a GET carrying ID=id and, when the
	 * response parses fully, sets downloadedItems to one map per item, each also tagged with id as
	 * its category id.
	 */
	protected void loadMenuCatItemDetails() {

		try {

			JSONParser jsonParser = new JSONParser();

			ArrayList<HashMap<String, String>> itemListTemp = new ArrayList<HashMap<String, String>>();

			// Get All Sub Menu Detail
			List<NameValuePair> paramsSubMenu = new ArrayList<NameValuePair>();
			paramsSubMenu.add(new BasicNameValuePair("ID", id));

			// A null response skips parsing; any exception from the request or from parsing is
			// swallowed by the outer catch, so the caller sees failure only as downloadedItems
			// staying null.
			JSONObject jsonSubMenu = jsonParser.makeHttpRequest(KeyValueStore.lINK_GET_SUB_MENU, "GET",
					paramsSubMenu);

			if (jsonSubMenu != null) {

				try {
					// org.json returns the text "null" for a JSON null, so a null result leaves
					// downloadedItems null.
					if (!jsonSubMenu.getString(KeyValueStore.KEY_SUB_MENU_ITEM).equalsIgnoreCase("null")) {
						JSONArray itemObjSubMenu = jsonSubMenu.getJSONArray(KeyValueStore.KEY_SUB_MENU_ITEM);

						for (int i = 0; i < itemObjSubMenu.length(); i++) {
							JSONObject itemSubMenu = itemObjSubMenu.getJSONObject(i);

							HashMap<String, String> mapSubMenu = new HashMap<String, String>();

							Log.i("item tag :", "item response :" + itemSubMenu);

							mapSubMenu.put(KeyValueStore.KEY_ALL_SUB_MENU_ID,
									itemSubMenu.getString(KeyValueStore.KEY_SUB_MENU_ID));
							mapSubMenu.put(KeyValueStore.KEY_ALL_SUB_MENU_CAT_ID, id);

							// Single quotes in the name and description become double quotes
							// before storing; for example Chef's Special is stored as Chef"s
							// Special.
							String subMenuName = itemSubMenu.getString(KeyValueStore.KEY_SUB_MENU_NAME).replace("'",
									"\"");
							mapSubMenu.put(KeyValueStore.KEY_ALL_SUB_MENU_NAME, subMenuName);

							String subMenuDesc = itemSubMenu.getString(KeyValueStore.KEY_SUB_MENU_DESCRIPTION).replace(
									"'", "\"");
							mapSubMenu.put(KeyValueStore.KEY_ALL_SUB_MENU_DESCRIPTION, subMenuDesc);

							mapSubMenu.put(KeyValueStore.KEY_ALL_SUB_MENU_PRICE,
									itemSubMenu.getString(KeyValueStore.KEY_SUB_MENU_PRICE));
							mapSubMenu.put(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE,
									itemSubMenu.getString(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE));

							itemListTemp.add(mapSubMenu);
						}

						// The list is set only after every item has parsed. A failure on any
						// item is swallowed and downloadedItems stays null.
						downloadedItems = itemListTemp;
					}
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does the download and database write off the UI thread, then rebinds the list on the UI
	 * thread. The String parameters and result carry nothing; doInBackground always returns an
	 * empty string.
	 */
	private class AsyncSubMenuItemDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... parameters) {

			try {
				// Cleared first so that a failed or empty download reads as null rather than as
				// the list from a previous run.
				downloadedItems = null;
				loadMenuCatItemDetails();

				// Only a non-empty download is written, so an empty or failed response leaves the
				// cached rows untouched.
				if (downloadedItems != null && downloadedItems.size() > 0) {
					Boolean success = databaseService.insertSubMenuInfoInList(downloadedItems, true);
					Log.v("Insert Successfully in Sub Menu Cat", " :" + success);

					// The category's update status is set only after a successful insert, so a
					// failed write leaves the status as it was.
					if (success) {
						if (!databaseService.setMenuUpdateStatus(id)) {
							Log.e("Status Update Error:", id);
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
			// Ends the refresh animation; it is also called when the task was started from
			// onCreate without a pull.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);

			// The list is always reread from the database rather than taken from downloadedItems,
			// so a failed download still shows the rows cached earlier, and a successful one shows
			// what was just stored.
			itemList = databaseService.getAllMenuItemsFromID(id);
			pDialog.cancel();

			if (itemList != null && itemList.size() > 0) {

				adapter = new MyCustomListAdapterItems(MenuDetailList.this, itemList);
				actualListView.setAdapter(adapter);

				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
						if (rowId >= 0) {
							String desc = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_DESCRIPTION);
							String img = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_THUMB_IMAGE);
							String price = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_PRICE);
							String name = itemList.get((int) rowId).get(KeyValueStore.KEY_ALL_SUB_MENU_NAME);

							Intent i = new Intent(getApplicationContext(), MenuDescription.class);
							i.putExtra("DESC", desc);
							i.putExtra("IMG", img);
							i.putExtra("PRICE", price);
							i.putExtra("NAME", name);
							startActivity(i);
						}
					}
				});

			} else {

				String[] values = new String[] { "No New Menu" };

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MenuDetailList.this,
						android.R.layout.simple_list_item_1, android.R.id.text1, values);
				actualListView.setAdapter(adapter);
			}
		}
	}
}
