/*
 * Shows a menu screen of three tappable rows that open the notification list, the photo gallery
 * and a tip calculator. onCreate applies the shared background bitmap when one is loaded, then
 * makes this activity the click listener of each row. onClick then receives every tap and picks
 * the target activity from the tapped view's id. Only the gallery row checks for a network
 * connection first.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obreto.common.DatabaseService;
import com.obreto.tipcalculator.TipCalc;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreFragment extends Activity implements View.OnClickListener {
	public LinearLayout layout;
	public ImageButton btnBack;
	public DatabaseService databaseService;
	ProgressDialog pDialog;
	TextView updates,galleryTv,aboutusTv;
	TextView countcal;
	RelativeLayout relGallery,relRequestInfo,relNotification,relTipCal;
	ArrayList<String>imageURLList;
	ArrayList<HashMap<String, String>>urlList;
 @Override
 public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.morelayout);
   try
   {
	layout=(LinearLayout) findViewById(R.id.moreLayout);
	// The background bitmap is held statically in CommonUtilities; when it is null the layout
	// keeps whatever background its XML gives it.
	if (CommonUtilities.IMAGE_BACKGOUND!=null) {
		Log.v("Bitmap Not Null", "Not Null");
	BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
	layout.setBackgroundDrawable(background);
	}else
	{
		Log.v("Bitmap Null", " Null");
	}
	galleryTv=(TextView) findViewById(R.id.Gallery);
	aboutusTv=(TextView) findViewById(R.id.AboutUs);
	updates=(TextView) findViewById(R.id.UpdatesInfo);
	
	relGallery=(RelativeLayout) findViewById(R.id.layoutGallery);
	relNotification=(RelativeLayout) findViewById(R.id.layoutNotification);
	relTipCal=(RelativeLayout) findViewById(R.id.layoutTipCal);
	
       // All three rows share one listener, this activity; a row left out here gets no click
       // handling.
       relGallery.setOnClickListener(this);
       relNotification.setOnClickListener(this);
       relTipCal.setOnClickListener(this);
 }
   catch(Exception e)
   {
    // A failure while binding views is only printed, so the screen still shows, but rows after the
    // failing step stay without listeners.
    e.printStackTrace();
   }
 }
	@Override
	public void onClick(View v) {
		try
		{
		 // Ids not listed below fall through the switch and the tap does nothing.
		 switch(v.getId())
		  {
		     case R.id.layoutNotification: //For Updates
		 		  Intent upd=new Intent(MoreFragment.this,NotificationListActivity.class);
		 		  startActivity(upd);
		       break;
		     case R.id.layoutGallery : //for Gallery
		        

		         // Offline, the gallery is not opened and only a short toast appears; the other
		         // two rows open regardless of connectivity.
		         if(!CommonUtilities.hasConnection(getApplicationContext())){
	        	  	Toast.makeText(getApplicationContext(), "No Internet Available" , Toast.LENGTH_SHORT).show();
	        	  
	        	   }
	        	  else{
						  Intent gal=new Intent(MoreFragment.this,PhotoGallery.class);
			 		  startActivity(gal);
	        	  }
		       break;
		     case R.id.layoutTipCal : //for Tip Calculator
		        
		      
		 		  Intent inG=new Intent(MoreFragment.this,TipCalc.class);
		 		  startActivity(inG);
		 		  
		       break;
		  }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
