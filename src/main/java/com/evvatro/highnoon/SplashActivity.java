/*
 * Shows a full-screen splash that, when a connection exists, compares the installed version name
 * with the one the server reports. If the server's is newer, it offers the store page; otherwise
 * it loads home data. The chain runs AsyncVersionDownloadTask, then checkupdate or
 * AsyncHomePageDownloadTask directly, then HomeViewController. The home step stores the logo and
 * background bitmaps and the geofence center in CommonUtilities statics, where other screens and
 * ServiceLocation read them. Offline, only a dialog appears and no download starts.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obreto.common.DatabaseService;
import com.obreto.common.ImageLoader;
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

public class SplashActivity extends Activity {


	Handler mHandler;
	Runnable mJumpRunnable;
	JSONParser jsonParser = new JSONParser();

	public Context context;

	public DatabaseService databaseService;

	public String home_Page_backgroung;
	public String home_page_logo;
	
	public ImageLoader imageLoader;
	public ProgressBar syncProgressBar;
	private Handler syncProgressBarHandler = new Handler();
	public Dialog syncOrUploadDataDialog;
	public TextView uploadProgressTextView;
	public TextView uploadTaskTitleTextView;

	public String server_version_Name;
	public String current_version_Name;
	public String pkgName;

ArrayList<HashMap<String, String>> aboutUsList;
ArrayList<HashMap<String, String>> menuList;
ArrayList<HashMap<String, String>> notifyList;
ArrayList<HashMap<String, String>> eventList;
ArrayList<HashMap<String, String>> galleryImageURLList;
ArrayList<HashMap<String, String>> homeList;
ArrayList<HashMap<String, String>> itemList;
/**
 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in order and makes the
 * write visible on the UI thread.
 */
public boolean versionReadSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		
			// Offline, no download runs, and databaseService and imageLoader stay null.
			if(!CommonUtilities.hasConnection(getApplicationContext())){
				CommonUtilities.showdialog(this);
			}else{
			
					pkgName = getCurrentPackName();
					
					// Null only when the package lookup failed, and then nothing moves past the
					// splash.
					if(pkgName!=null)
					{
						AsyncVersionDownloadTask versionDownloadTask = new AsyncVersionDownloadTask();
						versionDownloadTask.execute();		
					}
					
				
				// Keeps the screen on while the downloads run.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				try {
					// On IOException the trace is printed and databaseService stays null.
					databaseService = DatabaseService.getInstance(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				imageLoader = new ImageLoader(getApplicationContext());
			}
	 
	}
	
	// Offers the store update when the server version is newer, otherwise loads the home page
	   public void checkupdate(String cur,String ser)
	   {
		   // Version names are compared number by number, so 1.5 < 2.0 and 1.9 < 1.10 offer the
		   // update; other characters only separate the numbers.
		   if(compareVersions(cur, ser) < 0)
		   {
		   // The dialog has three exits. YES opens the store page and finishes without loading
		   // home data, while NO or cancelling runs the home download.
		   AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
        // Setting Dialog Title
        alertDialog.setTitle("New version available");
        // Setting Dialog Message
        alertDialog.setMessage("Do you want to update this app?");
        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_launcher);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                	Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                           Uri.parse("https://play.google.com/store/apps/details?id="+pkgName));
                    startActivity(intent);
                    // Finishing means back from the store does not return to the splash.
                    finish();
                }
        });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
        	    // The home download finishes by opening the home screen, so the dialog only needs
        	    // dismissing here.
        	    AsyncHomePageDownloadTask homeDownloadTask = new AsyncHomePageDownloadTask();
				homeDownloadTask.execute();
                dialog.dismiss();
             
         }
        });
        // Back or a tap outside closes the dialog as NO does.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
        	    new AsyncHomePageDownloadTask().execute();
         }
        });
        // Showing Alert Message
        alertDialog.show();
		   }else{
			    AsyncHomePageDownloadTask homeDownloadTask = new AsyncHomePageDownloadTask();
				homeDownloadTask.execute();
		    }
	   }

/**
 * Runs on the worker thread and requests the server version with app=pkgName. It returns true only
 * when the response has the version key with a value other than the text "null" in any case. A
 * null response or a missing key gives false.
 */
public boolean loadVersionDetails(){
	
	 try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("app", pkgName));
			JSONObject json = jsonParser.makeHttpRequest(KeyValueStore.ANDROID_SERVER_APP_URL, "GET", params);
			if (json != null) {
				
					server_version_Name = json.getString(KeyValueStore.ANDROID_VERSION_NAME);
					// org.json's getString turns a JSON null into the text "null", which this
					// check rejects.
					if(!server_version_Name.equalsIgnoreCase("null"))
						return true;
					else
						return false;	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	
}

//Home Page Details
protected void loadHomeDetails() {
	// Starts a new list on each call and runs on the worker thread. If an entry lacks a key, a
	// JSONException ends the loop and keeps the earlier entries. With several entries, the last
	// one's images stay in CommonUtilities.
	homeList = new ArrayList<HashMap<String, String>>();
	try {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));
		JSONObject json = jsonParser.makeHttpRequest(KeyValueStore.LINK_GET_HOMEPAGE, "GET",params);
		if (json != null) {
			JSONArray homeObj = json.getJSONArray(KeyValueStore.KEY_HOMEPAGE);
			if (homeObj.length() == 0) 
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_LONG).show();
					}
				});
			else
			{
				for (int i = 0; i < homeObj.length(); i++) 
				{
					JSONObject home_data = homeObj.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					Log.i("Home tag :", "Home response :" + home_data);
					map.put(KeyValueStore.KEY_HOME_LOGO_HOMEPAGE,home_data.getString(KeyValueStore.KEY_HOME_LOGO_HOMEPAGE));
					home_page_logo = home_data.getString(KeyValueStore.KEY_HOME_LOGO_HOMEPAGE);
					// Spaces become %20 before the download, so "a b.png" becomes "a%20b.png". The
					// next line swaps the http host prefix for its https form.
					home_page_logo = home_page_logo.replace(" ", "%20");
					home_page_logo =home_page_logo.replace("http://content.example", "https://www.content.example");
				    // Downloads synchronously, so the logo finishes before the background starts.
				    CommonUtilities.HOME_PAGE_IMAGE = getBitmapImageOnUrl(home_page_logo, this);
					map.put(KeyValueStore.KEY_HOME_BACKGROUND,home_data.getString(KeyValueStore.KEY_HOME_BACKGROUND));
					home_Page_backgroung = home_data.getString(KeyValueStore.KEY_HOME_BACKGROUND);
					// The icon URL only gets the host rewrite; its spaces are not encoded.
					CommonUtilities.APP_ICON_URL = home_data.getString(KeyValueStore.KEY_APP_ICON);
					CommonUtilities.APP_ICON_URL =	CommonUtilities.APP_ICON_URL.replace("http://content.example", "https://www.content.example");
					home_Page_backgroung = home_Page_backgroung.replace(" ", "%20");
					home_Page_backgroung =home_Page_backgroung.replace("http://content.example", "https://www.content.example");
			        CommonUtilities.IMAGE_BACKGOUND = getBitmapImageOnUrl(home_Page_backgroung, this);
					map.put(KeyValueStore.KEY_HOME_SPLASH_SCREEN,home_data.getString(KeyValueStore.KEY_HOME_SPLASH_SCREEN));
				    homeList.add(map);
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * Tries a second download only when the first returns null, so null means both attempts failed.
 */
public Bitmap getBitmapImageOnUrl(String imageUrl,Context context){
	
	Bitmap imageBitmap = ImageLoader.getBitmap(imageUrl);
		if(imageBitmap==null)
		{
		imageBitmap=ImageLoader.getBitmap(imageUrl);
		}
return imageBitmap;
}	

/** Below zero when version name a is older than b: their numbers are compared in turn. */
static int compareVersions(String a, String b) {
	// Leading non-digits are dropped and the rest is split on runs of non-digits. For "v1.9"
	// against "1.10", this gives [1,9] and [1,10], and at index 1, 9 < 10 gives -1.
	String[] x = a.replaceFirst("^\\D+", "").split("\\D+"), y = b.replaceFirst("^\\D+", "").split("\\D+");
	for (int i = 0; i < Math.max(x.length, y.length); i++) {
		// A missing or empty part counts as 0, so "1.0" equals "1". A string with no digits splits
		// to one empty part, which counts as 0.
		long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
		long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
		if (p != q) return p < q ? -1 : 1;
	}
	return 0;
}

/**
 * Also stores the installed version name in current_version_Name. Returns null on
 * NameNotFoundException; the local pkgName shadows the field.
 */
public String  getCurrentPackName(){
	String pkgName = null;
	PackageManager manager = getPackageManager();
	PackageInfo info;
	try {
		info = manager.getPackageInfo(getPackageName(), 0);
		pkgName = info.packageName;
		current_version_Name = info.versionName;
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	
	return pkgName;

	}

/**
 * Loads the home images, then the geofence center, and on the UI thread opens the home screen
 * whatever the downloads returned.
 */
private class AsyncHomePageDownloadTask extends AsyncTask<String, Void, String> {
	
	protected String doInBackground(String... args) {
		
        loadHomeDetails();//load logo, background and splash images
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));
		JSONObject json = jsonParser.makeHttpRequest(KeyValueStore.lINK_GEO_FENCING, "GET",params);
		if (json != null) {
				
			try {
				
				JSONArray coordinatesObj = json.getJSONArray("GetGeofencingCordinatesResult");
		
				// Each entry overwrites the center, so the last one parsed wins. A parse failure
				// stops the loop, keeps the earlier values, and its exception is dropped.
				for (int i = 0; i < coordinatesObj.length(); i++) {
					JSONObject coordinates = coordinatesObj.getJSONObject(i);
					String lati=coordinates.getString("Latitude");
					String longi=coordinates.getString("Longitude");	
					
					if(lati!=null&&longi!=null){
					CommonUtilities.center_Latitude = Double.parseDouble(lati);
					CommonUtilities.center_Longitutde = Double.parseDouble(longi);
					}
				}
		
			} catch (Exception e) {}
	}
			
				return "";
	}

	protected void onPostExecute(String result) {
			Intent viewController = new Intent(SplashActivity.this,	HomeViewController.class);
		  	startActivity(viewController);
		  	finish();
	}
	
	

}

private class AsyncVersionDownloadTask extends AsyncTask<String, Void, String> {
	
	protected String doInBackground(String... args) {
		
		versionReadSuccess = loadVersionDetails(); 
		
    	return "";
	}

	protected void onPostExecute(String result) {
		
		// False after a failed request, a missing key or a "null" value; the dialog is skipped and
		// home loads directly.
		if(!versionReadSuccess)
		{
			AsyncHomePageDownloadTask homeDownloadTask = new AsyncHomePageDownloadTask();
			homeDownloadTask.execute();
		}else{
			// This runs only after a successful read, so server_version_Name is non-null here.
			checkupdate(current_version_Name,server_version_Name);
		}
	}

}

}
