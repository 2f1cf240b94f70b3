/*
 * Builds a five-tab host whose tabs launch HomeFragment, MenuListFragment, EventsFragment, AboutUs
 * and MoreFragment as activities, then sets up GCM push registration when online. If the device
 * has no registration id yet, it asks GCM to register. Otherwise a background task registers the
 * existing id with the app server and drops the GCM registration if the server rejects it.
 * onDestroy cancels that task if it is still pending, unregisters the message receiver and tears
 * down GCM.
 */
package com.evvatro.highnoon;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import com.google.android.gcm.GCMRegistrar;

public class HomeViewController extends TabActivity {

	private final static String HOME_SPEC = "Home";
	private final static String SERVICE_MENU = "Products";
	private final static String EVENTS_SPEC = "Events";
	private final static String ABOUT_SPEC = "About Us";
	private final static String MORE_SPEC = "More";
	

	/**
	 * Non-null only while the server registration is running; onPostExecute clears it, so
	 * onDestroy cancels only a task that is still pending.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_screen_view_controller);

		TabHost tabHost = getTabHost(); // The activity TabHost

		// Home tab
		TabHost.TabSpec homeSpec = tabHost.newTabSpec(HOME_SPEC);
		homeSpec.setIndicator("Home", getResources().getDrawable(R.drawable.home));
		Intent homeIntent = new Intent(this, HomeFragment.class);
		homeSpec.setContent(homeIntent);
		

		// Products tab
		TabHost.TabSpec menuSpec = tabHost.newTabSpec(SERVICE_MENU);
		menuSpec.setIndicator(SERVICE_MENU, getResources().getDrawable(R.drawable.products));
		Intent menuIntent = new Intent(this, MenuListFragment.class);
		menuSpec.setContent(menuIntent);
		

		// Events tab
		TabHost.TabSpec eventSpec = tabHost.newTabSpec(EVENTS_SPEC);
		eventSpec.setIndicator(EVENTS_SPEC, getResources().getDrawable(R.drawable.event));
		Intent eventIntent = new Intent(this, EventsFragment.class);
		eventSpec.setContent(eventIntent);
		
		
		// About Us tab
		TabHost.TabSpec infoSpec = tabHost.newTabSpec(ABOUT_SPEC);
		infoSpec.setIndicator(ABOUT_SPEC, getResources().getDrawable(R.drawable.aboutus));
		Intent infoIntent = new Intent(this, AboutUs.class);
		infoSpec.setContent(infoIntent);

		// More tab
		TabHost.TabSpec settingSpec = tabHost.newTabSpec(MORE_SPEC);
		settingSpec.setIndicator(MORE_SPEC, getResources().getDrawable(R.drawable.more));
		Intent settingIntent = new Intent(this, MoreFragment.class);
		settingSpec.setContent(settingIntent);

		// Tabs appear in the order they are added, and the first one added, Home, is shown when
		// the activity opens.
		tabHost.addTab(homeSpec);
		tabHost.addTab(menuSpec);
		tabHost.addTab(eventSpec);
		tabHost.addTab(infoSpec);
		tabHost.addTab(settingSpec);

		if (CommonUtilities.hasConnection(getApplicationContext())) {
			// Registering for gcm
			try {
				final String regId;
				// These calls throw when the device lacks GCM support or the manifest is not set
				// up for it; the catch below absorbs that, and the receiver is then never
				// registered.
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				// The receiver is registered only on this online path; onDestroy unregisters it
				// whether or not the connection is still there.
				registerReceiver(mHandleMessageReceiver, new IntentFilter(
						"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));

				// Get GCM registration id
				regId = GCMRegistrar
						.getRegistrationId(HomeViewController.this);
				// Check if regid already presents
				Log.d("registration id", "reg  " + regId);
				// An empty string from getRegistrationId means no id has been stored for this
				// device.
				if (regId.equals("")) {

					// Register with GCM
					GCMRegistrar
							.register(HomeViewController.this,
									"YOUR_GCM_SENDER_ID");
				} else {
					// Register the existing id on our server
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server
							boolean registered = ServerUtilities.register(
									getApplicationContext(), regId);
							// drop the GCM registration if the server rejected it
							if (!registered) {
								GCMRegistrar.unregister(getApplicationContext());
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		// On the offline path the receiver was never registered, so unregisterReceiver throws; the
		// catch prints the error, and GCMRegistrar.onDestroy on the next line is skipped in that
		// case.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "Message" extra but does nothing with it, and getExtras() returns null
			// when the broadcast carries no extras.
			intent.getExtras().getString("Message");
		}
	};
}
