/*
 * Shows the shared home-page bitmap, if there is one, and starts ServiceLocation when both stored
 * center coordinates are nonzero.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.obreto.common.DatabaseService;

public class HomeFragment extends Activity {
	ProgressDialog pDialog;
	public DatabaseService databaseService;
	ImageView imgView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homefragment);

		try {

			imgView = (ImageView) findViewById(R.id.homepageLogo);

			if (CommonUtilities.HOME_PAGE_IMAGE != null) {

				imgView.setImageBitmap(CommonUtilities.HOME_PAGE_IMAGE);
			} else {
				Log.v(" Home Page Image Not Download", ":");
			}
			// get database Instance
			databaseService = DatabaseService.getInstance(HomeFragment.this);

		} catch (Exception e1) {
			e1.printStackTrace();
			// Returning here skips starting the location service whenever the image or database
			// setup throws.
			return;
		}

		
		try {
			Log.i("lati and longi", CommonUtilities.center_Latitude +"...."+ CommonUtilities.center_Longitutde);
		// A coordinate of exactly 0.0 on either axis blocks the start, so a center lying on the
		// equator or the prime meridian never starts the service.
		if (CommonUtilities.center_Latitude != 0.0	&& CommonUtilities.center_Longitutde != 0.0) {

			Intent intent = new Intent(this, ServiceLocation.class);
			startService(intent);

		}
		}catch(Exception e){
			
		}
	}

}
