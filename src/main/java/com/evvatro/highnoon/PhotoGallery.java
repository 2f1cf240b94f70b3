/*
 * Shows gallery images in a grid, taking the list of image URLs either from a network download or
 * from the local database. In onCreate, a connection plus a positive update status for the gallery
 * key starts a progress dialog and a background task. That task fetches the JSON list, stores it
 * in the database and sets the status; otherwise the stored list is read at once. With no
 * connection an alert is shown, and the stored list is loaded only when OK is pressed. Each path
 * ends in getPicsOnGrid, which binds the shared imageURLList to the grid.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obreto.common.DatabaseService;
import com.obreto.common.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGallery extends Activity {

	private GridView imageGridView;

	ArrayList<HashMap<String, String>> imageURLList;

	public LinearLayout layout;

	public DatabaseService databaseService;

	ProgressDialog pDialog;
	PhotoGalleryListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.gallery_grid_view);
		imageGridView = (GridView)findViewById(R.id.gallerygridView);
		
		layout = (LinearLayout)findViewById(R.id.galleryLayout);
		if (CommonUtilities.IMAGE_BACKGOUND != null) {
			BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
			layout.setBackgroundDrawable(background);
		}
		
		try {
			databaseService = DatabaseService.getInstance(PhotoGallery.this);
			imageURLList = new ArrayList<HashMap<String, String>>();
			pDialog = new ProgressDialog(PhotoGallery.this);
			pDialog.setMessage("Loading....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			// The download path runs only when the database reports a count above zero for the
			// gallery key; a zero count uses the rows already stored.
			if (CommonUtilities.hasConnection(getApplicationContext())) {
				if (databaseService.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_GALLERY) > 0) {
					pDialog.show();
					AsyncGalleryDownloadTask galleryDownloadTask = new AsyncGalleryDownloadTask();
					galleryDownloadTask.execute();
				}else{
					
					imageURLList =databaseService.getGalleryInfo();
				}
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(PhotoGallery.this).create();
				alertDialog.setTitle("Network Error");
				alertDialog.setMessage("No internet connection");
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(PhotoGallery.this, CommonUtilities.No_Net_MSG, Toast.LENGTH_SHORT).show();
						// Runs only after the user presses OK, so the grid stays empty until then.
						imageURLList = databaseService.getGalleryInfo();
						if(imageURLList != null && imageURLList.size() > 0){
							getPicsOnGrid();
						}
					}
				});
				alertDialog.show();
			}

			// On the download path the list is still empty here, so the grid is filled later by
			// onPostExecute.
			if(imageURLList != null && imageURLList.size() > 0){
				getPicsOnGrid();
			}

		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}
	
	public void getPicsOnGrid(){
		adapter = new PhotoGalleryListAdapter(this, imageURLList);
		imageGridView.setAdapter(adapter);
		
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent i = new Intent(getApplicationContext(), ViewPagerSample.class); 
				 // Only the tapped index is passed on, not the URL of the image.
				 i.putExtra(KeyValueStore.KEY_GALLERY_POSITION, position);
				 startActivity(i); 
				
			}
		});
	}

	/**
	 * Runs on the task's background thread and replaces imageURLList only when the response holds
	 * a gallery array.
	 */
	protected void loadGalleryDetails() {
		ArrayList<HashMap<String, String>> imageURLListTemp = new ArrayList<HashMap<String, String>>();
		try {
			JSONParser jParser = new JSONParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));
			JSONObject json = jParser.makeHttpRequest(KeyValueStore.lINK_GALLERY, "GET", params);

			// A gallery value whose text is "null" is skipped, leaving imageURLList as it was.
			if (null != json && !json.getString(KeyValueStore.KEY_GALLERY).equalsIgnoreCase("null")) {
				JSONArray galleryObj = json.getJSONArray(KeyValueStore.KEY_GALLERY);
				for (int i = 0; i < galleryObj.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject image = galleryObj.getJSONObject(i);
			        
			        // Adding each child node to HashMap key => value
			        map.put(KeyValueStore.KEY_GALLERY_IMG_URL, image.getString(KeyValueStore.KEY_GALLERY_IMG_URL));
			        // Each entry keeps just two strings, the full image URL and the thumbnail URL,
			        // under the same keys the JSON uses.
			        map.put(KeyValueStore.KEY_GALLERY_THUMB_IMG_URL, image.getString(KeyValueStore.KEY_GALLERY_THUMB_IMG_URL));
			        
			        // adding HashMap to ArrayList
					imageURLListTemp.add(map);
				}
				// The list is swapped in only after every entry parses, since a JSONException in
				// the loop jumps past this line and keeps the old list.
				imageURLList = imageURLListTemp;

				

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private class AsyncGalleryDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			loadGalleryDetails();
			if(imageURLList != null && imageURLList.size() > 0){
				Boolean status = databaseService.insertGalleryInfoInList(imageURLList);
				if(status){
					// The update status is set only after a successful insert.
					if(!databaseService.setUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_GALLERY)){
						Log.e("Status Update Error:", KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_GALLERY);
					}
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Rereads from the database rather than using the downloaded list, so stored rows
			// still show when the download returned nothing.
			imageURLList =  databaseService.getGalleryInfo();
			pDialog.cancel();
			if(imageURLList != null && imageURLList.size() > 0){
				getPicsOnGrid();
			}
		}
	}
}
