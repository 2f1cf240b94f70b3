/*
 * Runs a started service that, every five minutes, takes the last known GPS fix and measures its
 * distance in meters to a center point read from CommonUtilities. Once the fix lies within radius,
 * it posts one notification and stops itself. Each getBestLocation call also registers
 * gpsListener, which keeps curLocation current and unregisters itself once a moved fix arrives.
 * onStart begins the polling, and onDestroy drops pending polls and listener updates. The static
 * curLocation and isService let other code read the latest fix and whether polling is running.
 */
package com.evvatro.highnoon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class ServiceLocation extends Service {

	final String TAG="LocationService";
	/**
	 * Written both by the polling runnable and by gpsListener, so it holds whichever fix arrived
	 * last.
	 */
	public static Location curLocation;
	/**
	 * Set true in onCreate, and false on arrival or in onDestroy.
	 */
	public static boolean isService = true;
	private NotificationManager notificationManager;
	private Notification myNotification;
	private static final int MY_NOTIFICATION_ID = 1;
    private Handler handler = new Handler();
    /**
     * Meters, because it is compared with Location.distanceTo, which returns meters.
     */
    public double radius = 1000;
	private LocationManager locMan;
	private Boolean locationChanged;
	/**
	 * 1000 * 60 * 5 = 300000 ms, or five minutes. It is both the polling delay and the minimum
	 * time between listener updates.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 5;
	/**
	 * One object reused by every poll; its coordinates are reset each run, so a changed center in
	 * CommonUtilities takes effect at the next poll.
	 */
	Location destination = new Location("destination point");
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Besides returning a fix, this registers gpsListener when GPS is enabled.
		curLocation = getBestLocation();
		if (curLocation != null) {
			Log.i("location", curLocation.toString());
		}
		isService = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		stopSelf();
	}

	@Override
	public void onStart(Intent i, int startId) {
		// Posts the first poll after 1 ms to the handler, which was created with the service and
		// so runs on that thread.
		handler.postDelayed(GpsFinder, 1);
	}

	@Override
	public void onDestroy() {
		// Clears queued polls before the handler is dropped, so no later run is left pending.
		handler.removeCallbacks(GpsFinder);
		handler = null;
		locMan.removeUpdates(gpsListener);
		isService = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * For a fix 800 m from the center, 800 < 1000, so it notifies and stops; at 1500 m it only
	 * logs and checks again in five minutes.
	 */
	public Runnable GpsFinder = new Runnable() {
		@Override
		public void run() {
			try {
				Location tempLoc = getBestLocation();
				if (tempLoc != null) {
					curLocation = tempLoc;
					destination.setLatitude(CommonUtilities.center_Latitude);
				    destination.setLongitude(CommonUtilities.center_Longitutde);
					Log.i("destination", destination+"");
					double ans=(curLocation.distanceTo(destination));  
					if (ans<radius) {
						getNotify();
						// stopSelf does not destroy at once; onDestroy runs later and removes the
						// re-post queued below.
						stopSelf();
						isService = false;
					}
					Log.i("distance ans", ans+"");
				}
				// Also without a fix, so that the checks go on until one comes.
				handler.postDelayed(GpsFinder, MIN_TIME_BW_UPDATES);
			} catch (Exception e) {e.printStackTrace();}
		}
	};

	/**
	 * Uses the fixed ID 1, so a repeat replaces the earlier notification. No tap intent is
	 * attached, and any exception is dropped without showing anything.
	 */
	public void getNotify() {
		try {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);			
				String notificationTitle = getResources().getString(R.string.app_name);
				String notificationText = "WELCOME TO THE REGION OF "+(notificationTitle);
				myNotification = new Notification(R.drawable.ic_launcher, notificationText,	System.currentTimeMillis());
				Context context = getApplicationContext();
				// Adds the default sound to whatever defaults are already set.
				myNotification.defaults |= Notification.DEFAULT_SOUND;
				myNotification.setLatestEventInfo(context,notificationTitle,notificationText, null);
				notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
		} catch (Exception e) {}
	}

	LocationListener gpsListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onLocationChanged(Location location) {
			// The first fix is always taken. A later one counts only when latitude or longitude
			// differ exactly; an identical one returns early and keeps the listener registered.
			if (curLocation == null) {
				curLocation = location;
				locationChanged = true;
			} else {
				if (curLocation.getLatitude() != location.getLatitude() || curLocation.getLongitude() != location.getLongitude()) {
					locationChanged = true;
				} else {
					locationChanged = false;
					return;
				}
			}
			curLocation = location;
			// A moved fix ends the updates until the next poll's getBestLocation registers the
			// listener again.
			if (locationChanged)
				locMan.removeUpdates(gpsListener);
		}
	};
	
	/**
	 * Reads only the GPS provider and creates the LocationManager on first use. When GPS is off,
	 * it registers nothing and returns null. Otherwise it returns the last known fix, which may be
	 * old or null. The 1 in the request is the minimum distance in meters.
	 */
	private Location getBestLocation() {
		Location gpslocation=null;
		if (locMan ==null)
			locMan = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try
		{
			if (locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
			{
				locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER,MIN_TIME_BW_UPDATES, 1,gpsListener);
				gpslocation = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} 
		} catch (IllegalArgumentException e) {
			Log.e("error", e.toString());
		}
		if(gpslocation!=null)
			;
		else
			gpslocation=null;
		return gpslocation;
	
	}

}
