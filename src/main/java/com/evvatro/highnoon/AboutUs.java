/*
 * Shows a contact profile screen whose rows come either from a web service or from the local
 * database. onCreate picks the source: it downloads when online and varifyUpdateStatus returns a
 * positive value, otherwise it reads stored rows. AsyncAboutUsDownloadTask runs loadaboutUsDetails
 * off the main thread, stores the rows, then reloads them from the database for
 * displayAboutUsInfo. That method copies the last row into fields and wires the call, map,
 * website, email and share buttons, which read those fields when tapped. Sharing opens a dialog
 * whose Facebook path runs through loginToFacebook, onActivityResult and postToWall, and a phone
 * state listener recreates the screen after a call.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obreto.common.DatabaseService;
import com.obreto.common.JSONParser;
import com.obreto.facebook.DialogError;
import com.obreto.facebook.Facebook;
import com.obreto.facebook.Facebook.DialogListener;
import com.obreto.facebook.FacebookError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Activity {
	TextView aboutDesc, aboutAdd, aboutEmail, aboutPhone, aboutWebsite,aboutTeam;
	private SharedPreferences mPrefs;
	ProgressDialog pDialog;
	/**
	 * Rows of key/value maps keyed by the KeyValueStore about-us keys; reassigned by the download,
	 * the database reads and loadaboutUsDetails rather than mutated in place.
	 */
	ArrayList<HashMap<String, String>> aboutUsList;
	/**
	 * Created once in onCreate and reused by loginToFacebook, onActivityResult and postToWall so
	 * the token set on it carries across those calls.
	 */
	private Facebook facebook ;
	Button map, call,btnEmail,btnWebsite;
	public Button btnShare;
	public LinearLayout layout;
	public String pkgName;
	/**
	 * SHARE_URL is the store listing link built from the package name; it is the link posted to
	 * the feed and the body of the share mail.
	 */
	String APP_NAME,SHARE_URL;
	public DatabaseService databaseService;
	/**
	 * Values from the last displayed row, read lazily by the click listeners, so a later display
	 * call changes what an already-set listener uses.
	 */
	String desc, name, email, phone, website, add, city, state, zip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		try{
			layout = (LinearLayout) findViewById(R.id.aboutUsLayout);
			// The shared bitmap is optional; when it is null the layout keeps its own background.
			if(CommonUtilities.IMAGE_BACKGOUND!=null){
				Log.v("Bitmap Not Null", "Not Null");
				Drawable backgroundImage = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
				layout.setBackgroundDrawable(backgroundImage);
			}

			APP_NAME =  this.getResources().getString(R.string.app_name);
			pkgName = getCurrentPackName();		
			// If getCurrentPackName fails it returns null, and this link then ends in the text
			// "null".
			SHARE_URL = "https://play.google.com/store/apps/details?id="+pkgName;
	
			facebook = new Facebook(CommonUtilities.FB_APP_ID);	
	
			//Find controls over R.java
			aboutDesc = (TextView) findViewById(R.id.txtaboutdesc);
			aboutTeam = (TextView) findViewById(R.id.txtAboutName);
			btnShare = (Button) findViewById(R.id.btnShare);
			map = (Button) findViewById(R.id.btnMap);
			call = (Button) findViewById(R.id.btnCall);
			btnWebsite = (Button) findViewById(R.id.btnWebsite);
			btnEmail=(Button)findViewById(R.id.btnEmail);
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
			
			// Starts empty so the display checks below work before any download or database read.
			aboutUsList = new ArrayList<HashMap<String, String>>();
			databaseService = DatabaseService.getInstance(this);
	
			//progress dialog shown during download process
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading....");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
	
			// Online with a positive update status means a fresh download whose result is shown by
			// onPostExecute; online without it reads the rows already stored.
			if(CommonUtilities.hasConnection(getApplicationContext())){
				int aboutUsStatus=databaseService.varifyUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_ABOUT_US);
				if(aboutUsStatus>0){
					pDialog.show();
					AsyncAboutUsDownloadTask aboutusdownloadHandler = new AsyncAboutUsDownloadTask();
					aboutusdownloadHandler.execute();
				}else{
					aboutUsList=databaseService.getAboutUsInfo();
				}
			}else{
				// Offline: the alert's OK button reloads stored rows and shows a toast, but the
				// load at the next check has already filled the list before OK is tapped.
				AlertDialog alertDialog = new AlertDialog.Builder(
						this).create();
					alertDialog.setTitle("Network Error");
					alertDialog.setMessage("No internet connection");
					alertDialog.setIcon(R.drawable.ic_launcher);
					
					alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								Toast.makeText(
										AboutUs.this,
										CommonUtilities.No_Net_MSG,
										Toast.LENGTH_SHORT)
										.show();
								aboutUsList=databaseService.getAboutUsInfo();
								}
				});
			
			
			alertDialog.show();
		}	
		
			if(!CommonUtilities.hasConnection(getApplicationContext())){
			aboutUsList=databaseService.getAboutUsInfo();
		}
		// Action buttons are shown only when rows exist and a connection is present; offline,
		// stored text is still shown but every action button stays hidden.
		if (aboutUsList != null && aboutUsList.size() > 0 &&CommonUtilities.hasConnection(AboutUs.this)) {
			map.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
			call.setVisibility(View.VISIBLE);
			btnWebsite.setVisibility(View.VISIBLE);
			btnEmail.setVisibility(View.VISIBLE);

			displayAboutUsInfo(aboutUsList);
		} else {
			map.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			call.setVisibility(View.GONE);
			btnWebsite.setVisibility(View.GONE);
			btnEmail.setVisibility(View.GONE);

			displayAboutUsInfo(aboutUsList);
			Log.v("Size", "Size :");
		}    
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	// Download about us info asynchronously
	private class AsyncAboutUsDownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs on a worker thread; loadaboutUsDetails replaces aboutUsList only on a successful
		 * parse, so a failed request leaves the list as it was and nothing is stored.
		 */
		protected String doInBackground(String... strings) {
			loadaboutUsDetails();
			if (aboutUsList != null && aboutUsList.size() > 0) {
				Boolean isInserted = databaseService.insertAboutUsInfoInList(aboutUsList);
				Log.v("Insert Successfully in about Us", " :"+ isInserted);
				if (isInserted) {
					// The update status is changed only after rows were inserted, so a failed
					// insert leaves the status as it was.
					boolean status = databaseService.setUpdateStatus(KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_ABOUT_US);
					if (!status)
						Log.e("Status Update Error:",KeyValueStore.KEY_ISAPP_FIRSTTIME_RUN_ABOUT_US);
				}

			}
			return "";
		}

		protected void onPostExecute(String result) {
			// Reads back from the database instead of using the downloaded list, so the screen
			// shows exactly what was stored; with no stored rows the buttons stay hidden.
			aboutUsList=databaseService.getAboutUsInfo();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			
			if (aboutUsList != null && aboutUsList.size() > 0) {
				map.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.VISIBLE);
				call.setVisibility(View.VISIBLE);
				btnWebsite.setVisibility(View.VISIBLE);
				btnEmail.setVisibility(View.VISIBLE);
				displayAboutUsInfo(aboutUsList);
			}
		}
	}

	// Display aboutUS Info on screen
	private void displayAboutUsInfo(ArrayList<HashMap<String, String>> aboutUsObj) {
		// Each loop pass overwrites the fields, so with three rows only the third row's values are
		// shown and used by the buttons. A null list throws on size() and is caught below, leaving
		// the text and listeners unset.
		try {
			for (int i = 0; i < aboutUsObj.size(); i++) {    
				HashMap<String, String> about_UsObj = aboutUsObj.get(i);

				desc = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_DESCRIPTION);
				name = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_NAME);
				email = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_EMAIL_ID);
				phone = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_PHONE);
				website = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_WEBSITE);
				add = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_ADDRESS);
				city = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_CITY);
				state = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_STATE);
				zip = about_UsObj.get(KeyValueStore.KEY_ABOUT_US_ZIP);
			}
			aboutDesc.setText(desc);
			aboutTeam.setText(name);
			call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					call.setVisibility(View.VISIBLE);
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// An empty number shows a toast instead of starting the call intent.
					if(!phone.equalsIgnoreCase("")){
						callIntent.setData(Uri.parse("tel:" + phone));
						AboutUs.this.startActivity(callIntent);
					}else
					{
						Toast.makeText(getApplicationContext(), "Phone number not available",Toast.LENGTH_LONG).show();
					}
				}
			});
			btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(!CommonUtilities.hasConnection(getApplicationContext())){
						Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
					}else{
						btnShare.setVisibility(View.VISIBLE);
						onCreateDialog(); 
					}
							
					
				}
			});
			map.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(!CommonUtilities.hasConnection(getApplicationContext())){
						Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
					}else{
					map.setVisibility(View.VISIBLE);
						// The query joins address, city, state and zip with ", ", appends ", USA",
						// and URI-encodes the whole string before adding it as the q parameter.
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
			                    Uri.parse("http://maps.google.com/maps?hl=en&q=" +
			                           Uri.encode(add+", "+city+", "+state+", "+zip+", USA")+"&ie=UTF-8"));
					AboutUs.this.startActivity(intent);
					}
				}
			});

			btnWebsite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					if(!CommonUtilities.hasConnection(getApplicationContext())){
						Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
					}else{
						if(website!=null && !website.equalsIgnoreCase("")){
							btnWebsite.setVisibility(View.VISIBLE);
							if (!website.startsWith("www.") && !website.startsWith("http://") && !website.startsWith("https://"))
								website="www."+website;
		
							if (!website.startsWith("http://") && !website.startsWith("https://")) {
								website="http://"+website;
								AboutUs.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse(website)));
							}else{
								AboutUs.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse(website)));
							}
						}else{
							Toast.makeText(getApplicationContext(), "Website not available",Toast.LENGTH_LONG).show();
						}
					}
				
				}
			});

			btnEmail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					if(!CommonUtilities.hasConnection(getApplicationContext())){
						Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
					}else{
						btnEmail.setVisibility(View.VISIBLE);
						Intent sentEmailIntent = new Intent(getApplicationContext(), SentEmail.class);
						// The stored email is passed to SentEmail under the extra key "Email_Id".
						sentEmailIntent.putExtra("Email_Id", email);
						AboutUs.this.startActivity(sentEmailIntent);
					}
					
				}
			});

			// Also closes the progress dialog here once there are rows, for the case where display
			// runs before onPostExecute gets to it; while the first download runs the list is empty.
			if (pDialog.isShowing() && aboutUsObj.size() > 0)
				pDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds and shows a share dialog each time it is called; the Facebook button starts the login
	 * and post flow and the mail button opens an email chooser.
	 */
	public void onCreateDialog() {
		try {
			final Dialog dialog = new Dialog(AboutUs.this);
			dialog.setContentView(R.layout.custom_dialog_box);
			// Stretches the dialog to full width while its height wraps its content.
			dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			Button btnFBShare = (Button)dialog.findViewById(R.id.btnFbShare);
			Button btnCancel= (Button)dialog.findViewById(R.id.btnCancel);
			Button btnMail= (Button)dialog.findViewById(R.id.btnMail);
		btnCancel.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		btnFBShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
					loginToFacebook();
					
			}
		});
		
		btnMail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				  Intent email = new Intent(Intent.ACTION_SEND);
				  // The message/rfc822 type limits the chooser to apps that handle email; the
				  // recipient list is left empty, the subject is the app name and the body is the
				  // store link.
				  email.setType("message/rfc822");          
				  //Adding recipients
				  email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
				  //Adding subject
				  email.putExtra(Intent.EXTRA_SUBJECT, APP_NAME);          
				  //Adding content
				  email.putExtra(Intent.EXTRA_TEXT, SHARE_URL);          
				  //Starting email intent
				  startActivity(Intent.createChooser(email, "Choose app to contact via email:"));
			}
		});
		
		
		dialog.show();
	}catch (Exception e) {
		e.printStackTrace();
	}
	
	}

	/**
	 * Restores the access token and expiry saved by a previous login before checking the session,
	 * so a still-valid session posts directly without a new login.
	 */
	public void loginToFacebook() {
		try{   
			mPrefs = getPreferences(MODE_PRIVATE); 
			String access_token = mPrefs.getString("access_token", null);
			long expires = mPrefs.getLong("access_expires", 0);

			if(access_token != null) {
				facebook.setAccessToken(access_token);
			}

			// An expiry of 0 is the default when none was saved, so it is not applied.
			if(expires != 0) {
				facebook.setAccessExpires(expires);
			}  
			if(!facebook.isSessionValid()) {
				facebook.authorize(AboutUs.this, new String[] {"email", "publish_stream"}, 
						new DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						// Saves the new token and expiry to this activity's private preferences,
						// where the next call reads them.
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("access_token", facebook.getAccessToken());
						editor.putLong("access_expires", facebook.getAccessExpires());
						editor.commit();
						postToWall();
					}
					@Override
					public void onFacebookError(FacebookError e) {        	 
					}
					@Override
					public void onError(DialogError e) {         	
					}
					@Override
					public void onCancel() {            	
					}
				}
				);
			}else{
				postToWall();
			}  
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes every activity result to the Facebook object's authorizeCallback, which is how the
	 * authorize call started in loginToFacebook receives its result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			facebook.authorizeCallback(requestCode, resultCode, data);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}   

	@SuppressWarnings("deprecation")
	public void postToWall()
    {
        try{   
			// Feed dialog parameters: the app name as title, the store link and the shared app
			// icon URL as picture.
			Bundle parameters = new Bundle();
	        parameters.putString("name", APP_NAME);
	        parameters.putString("link", SHARE_URL);
	        parameters.putString("picture", CommonUtilities.APP_ICON_URL);
	       
	        facebook.dialog(this, "feed", parameters,
	     		   new DialogListener() {

	     			@Override
	     			public void onFacebookError(FacebookError e) {
	     				
	     			}
	     			

	     			@Override
	     			public void onError(DialogError e) {
	     				
	     			}
	     			

	     			@Override
	     			public void onComplete(Bundle values) {
	     				
	     			}                    			   
	     			
	     			@Override
	     			public void onCancel() {
	     				try {
	     					// Cancelling the feed dialog logs the session out, so the next share
	     					// asks for login again.
	     					facebook.logout(getApplicationContext());
	     				} catch (Exception e) {
	     					e.printStackTrace();
	     				}
	     			}
	     		});
        }catch (Exception e) {
        	e.printStackTrace();
		}
    }
	
	// Load about us details
		protected void loadaboutUsDetails() {
			try {
				// Rows go into a temporary list and replace aboutUsList only after the whole array
				// parses, so a JSONException mid-array keeps the previous list.
				ArrayList<HashMap<String, String>> aboutUsListTemp = new ArrayList<HashMap<String, String>>();
				JSONParser jPars = new JSONParser();
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// The request sends the application id as the single ID parameter of a GET.
				params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));

				JSONObject json = jPars.makeHttpRequest(KeyValueStore.lINK_GET_ABOUT_US, "GET", params);

				Log.i("Create Response", json + "");
				// A null response, or a response whose about-us value is the text "null", skips
				// parsing entirely.
				if (null != json
						&& !json.getString(KeyValueStore.KEY_ABOUT_US)
								.equalsIgnoreCase("null")) {
					JSONArray aboutusObj = json.getJSONArray(KeyValueStore.KEY_ABOUT_US);
					for (int i = 0; i < aboutusObj.length(); i++) {
						JSONObject aboutUs = aboutusObj.getJSONObject(i);
						HashMap<String, String> aboutus = new HashMap<String, String>();
						Log.i("aboutus response:", aboutUs + "");
						// Single quotes are turned into double quotes in description, name,
						// address, city and state; email, phone, website and zip are stored as
						// received.
						String Description = aboutUs.getString(KeyValueStore.KEY_ABOUT_US_DESCRIPTION);
						Description=Description.replace("'", "\"");
						aboutus.put(KeyValueStore.KEY_ABOUT_US_DESCRIPTION, Description);
						String name = aboutUs.getString(KeyValueStore.KEY_ABOUT_US_NAME);
						name=name.replace("'", "\"");
						aboutus.put(KeyValueStore.KEY_ABOUT_US_NAME, name);
						aboutus.put(KeyValueStore.KEY_ABOUT_US_EMAIL_ID, aboutUs.getString(KeyValueStore.KEY_ABOUT_US_EMAIL_ID));
						aboutus.put(KeyValueStore.KEY_ABOUT_US_PHONE, aboutUs.getString(KeyValueStore.KEY_ABOUT_US_PHONE));
						aboutus.put(KeyValueStore.KEY_ABOUT_US_WEBSITE, aboutUs.getString(KeyValueStore.KEY_ABOUT_US_WEBSITE));
						String addrss = aboutUs.getString(KeyValueStore.KEY_ABOUT_US_ADDRESS);
						addrss=addrss.replace("'", "\"");
						aboutus.put(KeyValueStore.KEY_ABOUT_US_ADDRESS, addrss);
						String city = aboutUs.getString(KeyValueStore.KEY_ABOUT_US_CITY);
						city=city.replace("'", "\"");
						aboutus.put(KeyValueStore.KEY_ABOUT_US_CITY, city);
						String state = aboutUs.getString(KeyValueStore.KEY_ABOUT_US_STATE);
						state=state.replace("'", "\"");
						aboutus.put(KeyValueStore.KEY_ABOUT_US_STATE, state);
						aboutus.put(KeyValueStore.KEY_ABOUT_US_ZIP, aboutUs.getString(KeyValueStore.KEY_ABOUT_US_ZIP));
						aboutUsListTemp.add(aboutus);

					}
					aboutUsList = aboutUsListTemp;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		//Get package name
		public String getCurrentPackName() {
		    String pkgName = null;
		    PackageManager pkgManager = getPackageManager();
		    try {
		        PackageInfo packageInfo = pkgManager.getPackageInfo(
		                getPackageName(), 0);
		        pkgName = packageInfo.packageName;
		    } catch (NameNotFoundException e) {
		        e.printStackTrace();
		    }
		    return pkgName;
		}
		
		/**
		 * Registered in onCreate for call-state changes; after a call that went off-hook and then
		 * back to idle it relaunches this screen and finishes the current one.
		 */
		private class PhoneCallListener extends PhoneStateListener {

			private boolean isPhoneCalling = false;

			String LOG_TAG = "LOGGING 123";

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
			try{
				if (TelephonyManager.CALL_STATE_RINGING == state) {
					// phone ringing
					Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
				}

				if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
					// active
					Log.i(LOG_TAG, "OFFHOOK");

					// Records that a call became active, so the next idle state is known to be the
					// end of a call and not the idle state reported on registration.
					isPhoneCalling = true;
				}

				if (TelephonyManager.CALL_STATE_IDLE == state) {
					// run when class initial and phone call ended, 
					// need detect flag from CALL_STATE_OFFHOOK
					Log.i(LOG_TAG, "IDLE");

					if (isPhoneCalling) {

						Log.i(LOG_TAG, "restart app");

						Intent restartIntent = new Intent(getApplicationContext(), AboutUs.class);
						// FLAG_ACTIVITY_CLEAR_TOP plus finishing this instance leaves a single
						// fresh copy of the screen, whose onCreate reruns the source choice.
						restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(restartIntent);
						AboutUs.this.finish();
						
						// Reset so a later idle event without a new call does not restart the
						// screen again.
						isPhoneCalling = false;
					}

				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			}
		}
}
