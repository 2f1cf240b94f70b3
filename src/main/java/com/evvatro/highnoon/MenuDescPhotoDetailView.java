/*
 * Shows a menu item's image in a pinch-zoomable view, titled with the item name. It reads the
 * image URL from CommonUtilities.IMAGE_MENU_DESC_URL, which MenuDescription sets before it starts
 * this activity. Only the title comes through the intent extras.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreto.imageloader.ImageFetcher;
import com.obreto.imageloader.ImageWorker;

public class MenuDescPhotoDetailView extends Activity {
	
	TextView txtTitle;
	public Bitmap imgBitmap;
	private SharedPreferences mPrefs;
	private int mImageThumbSize;
	private ImageWorker mImageWorker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_desc_image_view);
		
		try{
			
			LinearLayout layout = (LinearLayout)findViewById(R.id.layoutMenuDescImage);
			// The shared background bitmap is applied only when it exists; otherwise the layout
			// keeps its own background.
			if(CommonUtilities.IMAGE_BACKGOUND != null){
	    		@SuppressWarnings("deprecation")
				BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
	            layout.setBackgroundDrawable(background);
	   
	        }
			
			// One thumbnail dimension is passed as both width and height to ImageFetcher.
			mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
			mImageWorker = new ImageFetcher(this, mImageThumbSize, mImageThumbSize);
			mImageWorker.setImageFadeIn(false);
			
			
			Intent i = getIntent();
			Bundle b = i.getExtras();
			// If the intent has no extras, b is null and the call throws. Control then jumps to
			// the catch below, so the title and image are never set.
			String name		 = b.getString("NAME");
			
			// Set Top Bar Text
			txtTitle = (TextView)findViewById(R.id.txtTitle);
			txtTitle.setText(name);
			TouchImageView img = (TouchImageView)findViewById(R.id.ticketDetailImageView);
			// The URL comes from shared static state rather than the intent, so it is whatever
			// MenuDescription stored last.
			mImageWorker.loadPinchImage(CommonUtilities.IMAGE_MENU_DESC_URL, img);
			// Allows zooming up to 4x the fitted size.
			img.setMaxZoom(4f);
		}catch (Exception e) {
			// Failures are only printed, and the activity stays open with whatever was set up
			// before the exception.
			e.printStackTrace();
		}
	
	}  
}
