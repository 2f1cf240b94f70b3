/*
 * Shows one menu item from the NAME, DESC, IMG and PRICE intent extras. A background task
 * downloads the image, shows it, and stores its URL in shared state for the zoom screen. The task
 * then writes a PNG copy to external storage and registers it with MediaStore so it can be
 * attached when sharing. The share dialog offers email with that file attached, or a Facebook feed
 * post that first authorizes using a token cached in preferences. Pressing back deletes the saved
 * copy before the activity finishes.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreto.common.ImageLoader;
import com.obreto.facebook.DialogError;
import com.obreto.facebook.Facebook;
import com.obreto.facebook.FacebookError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MenuDescription extends Activity {
    /**
     * This view's visibility shows whether the download task has finished: onKeyDown treats
     * VISIBLE as "a copy may have been saved".
     */
    ImageView imgdesc;
    /**
     * Set by saveBitmapIntoImageGallery and read by the email attachment and the back-key cleanup.
     * It stays null until a save is attempted on writable storage.
     */
    public File imageFile ;
    public String imageName;

    TextView txtTitle;
    TextView txtname;
    TextView txtprice;
    String name;
    /**
     * Normalized in onCreate, copied to shared state after the download, and rewritten again by
     * postToWall.
     */
    String img_Url;
    String desc;
    String price;
    String app_Name;
    
	/**
	 * Written by doInBackground on a worker thread and read in onPostExecute on the UI thread.
	 */
	public Bitmap bitmapImage;
	public ImageButton btnShare;
	public ImageLoader imageLoader;
	public LinearLayout layout;
	
	/**
	 * Created in onCreate; onActivityResult forwards login results to it.
	 */
	private Facebook facebook ;
	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.menu_description);
	   
	    try{
	    	layout = (LinearLayout)findViewById(R.id.menudescription);
	    	txtTitle = (TextView)findViewById(R.id.txtTitle);
	  	   
	   
	    	if(CommonUtilities.IMAGE_BACKGOUND != null){
	    		Log.v("Bitmap Not Null","Not Null");
	    		@SuppressWarnings("deprecation")
				BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
	            layout.setBackgroundDrawable(background);
	   
	        }
	    
	   imageLoader = new ImageLoader(this);	    
	   facebook = new Facebook(CommonUtilities.FB_APP_ID);
	    
		   app_Name = getResources().getString(R.string.app_name);
		   Intent i = getIntent();
	        Bundle b = i.getExtras();

	        
	        desc = b.getString("DESC");
	        name = b.getString("NAME");
	        // If the IMG extra is missing, the replace below throws. The catch then skips the rest
	        // of onCreate, including the title, price and the download.
	        img_Url = b.getString("IMG");
	        // replace swaps every occurrence, so the plain-HTTP host prefix becomes the HTTPS
	        // form. The next line percent-encodes spaces, so "menu item.png" becomes
	        // "menu%20item.png".
	        img_Url = img_Url.replace("http://backend.example","https://www.backend.example");
	        img_Url = img_Url.replace(" ", "%20");
	       
	        price =  b.getString("PRICE");
	        
	        txtTitle.setText(name);
	        txtprice = (TextView)findViewById(R.id.txtPrice);
	        // The price is shown as given, with no formatting: "7.5" displays as "Price: $7.5".
	        txtprice.setText("Price: $"+ price);
	        txtname = (TextView)findViewById(R.id.txtMenuDesc);
	        txtname.setText(desc);
	        
	        imgdesc =(ImageView)findViewById(R.id.imgMenuDesc);
	        // Both the image and the share button stay hidden until the download task makes them
	        // visible.
	        imgdesc.setVisibility(View.INVISIBLE);
	        
	        btnShare = (ImageButton)findViewById(R.id.btnImgShare);
	        btnShare.setVisibility(View.INVISIBLE);
	        
	        // The listeners below are attached in the same UI-thread pass. onPostExecute therefore
	        // cannot run before they exist.
	        new DisplayImageOnView().execute();
	        
	        btnShare.setOnClickListener(new View.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(View v) {
		 			onCreateDialog();
		 		}
		 	});
	        
	        imgdesc.setOnClickListener(new View.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(View v) {
		 			clickOnImage();
		 		}
		 	});

	    }catch (Exception e) {
	    	e.printStackTrace();
		}
	    
	   

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// A VISIBLE image means onPostExecute ran and may have written imageFile.
			if(imgdesc.getVisibility() == View.VISIBLE){
				// When storage is not writable no copy was saved, so the activity just finishes.
				if(isExternalStorageReadOnly() || !isExternalStorageAvailable()){
					finish();
				}
				else{
					// Remove the temporary copy saved for sharing
					 if(imageFile != null && imageFile.exists()){
					        if(imageFile.delete()){
					            System.out.println("file Deleted :" + imageFile);
					        }
					        else{
					            System.out.println("file not Deleted :" + imageFile);
					        }
					    }
					// Has the media scanner drop the deleted copy from the gallery
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile)));
					finish(); 
				}
			}
			else{
				finish();
			}
			// Returning true consumes the back key, so the default handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void clickOnImage(){
	 	
	 	try{
	 		// With a null bitmap, setImageBitmap leaves no drawable, so the zoom screen only opens
	 		// after a successful download.
	 		if(imgdesc.getDrawable() != null){
		 		Intent intent = new Intent(this,MenuDescPhotoDetailView.class);
		 		intent.putExtra("NAME", name);
		 		startActivity(intent);
	 		}
	 	}catch (Exception e) {
	 		e.printStackTrace();
		}
	}
	
	public void onCreateDialog() {
		
		try{
		    final Dialog dialog = new Dialog(this);
		    dialog.setContentView(R.layout.custom_dialog_box);
		    // The dialog is stretched to the full window width.
		    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    
		    Button fbButton = (Button) dialog.findViewById(R.id.btnFbShare);
		    Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
		    Button mail = (Button) dialog.findViewById(R.id.btnMail);
		    
		    cancel.setOnClickListener(new View.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(View v) {
		 			dialog.dismiss();
		 		}
		 	});
		    fbButton.setOnClickListener(new View.OnClickListener() {
		 		
		 		@Override
		 		public void onClick(View v) {
	 				loginToFacebook();
		 		}
		 	});
		    mail.setOnClickListener(new View.OnClickListener() {
			 		
			 		@Override
			 		public void onClick(View v) {
	 				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	 				// The "message/rfc822" type narrows the chooser to email-capable apps.
	 				emailIntent.setType("message/rfc822");
	         
	 				// The recipient list is left empty for the user to fill in.
	 				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
	 				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
	 				emailIntent.putExtra(Intent.EXTRA_TEXT, "Price: $" + price +"\n" + desc);
	 				// Attach the saved image file
	 				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));

	 				startActivity(Intent.createChooser(emailIntent, "Send via..."));
			 		}
			 	});
		    
		    dialog.show();
		    	
		}catch(Exception e){
			e.printStackTrace();
			}
			
	}
	  
	  /**
	   * Returns true only when storage is mounted read-only.
	   */
	  private static boolean isExternalStorageReadOnly() {
		    String extStorageState = Environment.getExternalStorageState();
		    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
		        return true;
		    }
		    return false;
		}

		/**
		 * Returns true only for MEDIA_MOUNTED. Combined with the check above, this is the test for
		 * writable storage.
		 */
		private static boolean isExternalStorageAvailable() {
		    String extStorageState = Environment.getExternalStorageState();
		    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
		        return true;
		    }
		    return false;
		}
		/**
		 * Shows a progress dialog on the UI thread, downloads in doInBackground, then displays and
		 * saves the image in onPostExecute. Its String type parameters carry nothing.
		 */
		class DisplayImageOnView extends AsyncTask<String, String, String> {
			ProgressDialog pDialog;
			
			@Override
			protected void onPreExecute() {
			super.onPreExecute();
				
				pDialog = new ProgressDialog(MenuDescription.this);
	            pDialog.setMessage("Loading....");
	            pDialog.setIndeterminate(false);
	            // Cancelling hides only the dialog; the download continues and onPostExecute still
	            // runs.
	            pDialog.setCancelable(true);
	            pDialog.show();
			}
			@Override
			protected String doInBackground(String... args) {
				// Download the menu item image
				 try {
						
						// Any exception leaves bitmapImage null, and onPostExecute handles that
						// case.
						bitmapImage = getBitmapImageOnUrl(img_Url,MenuDescription.this);
						
					} catch (Exception e) {
						e.printStackTrace();
					}	
				return null;
			}
			@Override
			protected void onPostExecute(String file_url) {
				// Show the image, save it for sharing and dismiss the dialog
				imgdesc.setVisibility(View.VISIBLE);
				
				// The URL is stored even when the download failed; clickOnImage still blocks the
				// zoom screen in that case.
				CommonUtilities.IMAGE_MENU_DESC_URL = img_Url;
				imgdesc.setImageBitmap(bitmapImage);
				// A null bitmap makes the save return false, so the share button stays hidden.
				saveBitmapIntoImageGallery(bitmapImage);
				pDialog.dismiss();
				pDialog.dismiss();
				 
	 
			}
		
		}
		public Boolean saveBitmapIntoImageGallery(Bitmap sourceBitmap) {
				
				Boolean result = false;

				// compress would fail on a recycled bitmap, so such bitmaps are rejected here.
				if (sourceBitmap == null || sourceBitmap.isRecycled()) {
					return false;
				}
				if(isExternalStorageReadOnly() || !isExternalStorageAvailable()){
					result = false;
				}
				else{
					File externalStorageDir = Environment.getExternalStorageDirectory();
					// The folder is named after the app and sits at the storage root; mkdirs does
					// nothing if it already exists.
					File pictureDir = new File(externalStorageDir.getAbsolutePath() +"/" +app_Name);
					pictureDir.mkdirs();
					FileOutputStream out = null;
					// The name is in whole seconds, so two saves in the same second reuse the name
					// and the second overwrites the first. Example: 12,345,678 ms becomes "12345",
					// giving "12345.PNG".
					imageName = getCurrentTimeStamp();
					imageFile = new File(pictureDir, String.format("%s.PNG", imageName));
					try {
						out = new FileOutputStream(imageFile);
						// PNG is lossless, so the quality value 90 does not change the output.
						result = sourceBitmap.compress(Bitmap.CompressFormat.PNG, 90,out);
						// The share button depends on connectivity, not on the compress result.
						if(CommonUtilities.hasConnection(getApplicationContext())){
							btnShare.setVisibility(View.VISIBLE);
						}
					} catch (Exception e1) {
						Log.e("Errot","Unable to write the image to gallery", e1);
					} finally {
						// Flush and close are in separate try blocks, so the stream is still
						// closed if the flush throws.
						if (out != null) {
							try {
								out.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
	             
					// The file is registered with MediaStore only after a successful write, with
					// DATA pointing at the file, so it shows up in the gallery.
					if (result) {
						ContentValues values = new ContentValues(3);
						values.put(MediaStore.Images.Media.TITLE, imageName);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
						values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
						getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
			 return result;
		}
		public String  getCurrentTimeStamp(){
	      	// Dividing by 1000 turns the milliseconds into whole seconds.
	      	long imageId =System.currentTimeMillis() / 1000;
	  		
	    		return String.valueOf(imageId);
	  }
		/**
		 * Returns null when both download attempts return null.
		 */
		public Bitmap getBitmapImageOnUrl(String imgUrl,Context context){
			
			// Retry once if the first download fails
			Bitmap myBitmap = ImageLoader.getBitmap(imgUrl);
			if(myBitmap == null){
			myBitmap = ImageLoader.getBitmap(imgUrl);
			}	
			return myBitmap;
		}
		
		public  void loginToFacebook() {
		       // getPreferences is private to this activity, so the token is cached separately
		       // from other screens.
		       mPrefs = getPreferences(MODE_PRIVATE);
		       String access_token = mPrefs.getString("access_token", null);
		       long expires = mPrefs.getLong("access_expires", 0);

		       if(access_token != null) {
		            facebook.setAccessToken(access_token);
		       }
		       // An expiry of 0 means none was stored, so the SDK default is kept.
		       if(expires != 0) {
		            facebook.setAccessExpires(expires);
		       }

		       // With no valid session, the app asks for email and publish_stream. onComplete
		       // caches the new token and expiry, then posts.
		       if(!facebook.isSessionValid()) {

		            facebook.authorize(MenuDescription.this,new String[] {"email", "publish_stream"},
		                 new Facebook.DialogListener() {

		                  @Override
		                  public void onComplete(Bundle values) {

		                       SharedPreferences.Editor editor = mPrefs.edit();
		                       editor.putString("access_token", facebook.getAccessToken());
		                       editor.putLong("access_expires", facebook.getAccessExpires());
		                       editor.commit();
		                       postToWall();
		                 }

		                  // Errors and cancellations store nothing and make no post.
		                  @Override
		                  public void onFacebookError(FacebookError error) {}

		                  @Override
		                  public void onError(DialogError e) {}

		                  @Override
		                  public void onCancel() {}
		                 });
		        }else{
		        	 postToWall();
		       }

		  }
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);

		 // Without this call, the login started in loginToFacebook would never deliver its result.
		 facebook.authorizeCallback(requestCode, resultCode, data);
		 
		}
		
		public void postToWall() {
			try{
				Bundle params = new Bundle();
				params.putString("name", app_Name);
		       	params.putString("caption",name);
		      	// This reverses onCreate's %20 encoding on the field itself, so img_Url keeps raw
		      	// spaces from here on. The URL already copied to CommonUtilities is unaffected.
		      	img_Url = img_Url.replace("%20", " ");
		       	Log.i("fb img",""+img_Url);
		       	params.putString("picture" ,img_Url);
		       	params.putString("description","Price: $" + price +"\n" + desc);
		       	
		       	facebook.dialog(MenuDescription.this , "feed", params, new Facebook.DialogListener() {
		       
		       		public void onFacebookError(FacebookError e) {
		       		}
		       		public void onError(DialogError e) {
		       		}
		       		public void onComplete(Bundle values) {
		       		}
			       // Cancelling the feed dialog logs the SDK session out.
			       public void onCancel() {
				      // Function to handle cancel event
			       try {
					facebook.logout(getApplicationContext());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			});
			}catch (Exception e) {
			}   
		       }
}
