/*
 * Checks under Robolectric that reaching the Home tab starts ServiceLocation. The service reads
 * the GPS last known location from the shadow LocationManager. Near the centre held in
 * CommonUtilities it posts one welcome notification and stops itself; otherwise it keeps checking
 * on the main looper. fixAt moves the device, and startService runs the service's first check by
 * idling the looper. The push tests check that the tab screen posts its GCM registration id to the
 * fake backend, and clears the id when the backend refuses it.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The geofence welcome of ServiceLocation and the push registration of the tab screen. */
public class BackgroundTest extends AppTest {

	/**
	 * Every helper uses this one application, so a location set in fixAt is the one the service
	 * reads from the same LocationManager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sets the host's last GPS fix. */
	private void fixAt(double latitude, double longitude) {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the last known location is replaced, so each call moves the device
		// for the service's next check.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Starts the service as the Home tab asked, and runs its first check. */
	private ServiceLocation startService(Intent intent) {
		// The component is asserted first so that a wrong intent fails here instead of building an
		// unrelated service.
		assertEquals(ServiceLocation.class.getName(), intent.getComponent().getClassName());
		// create and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
		// start id 1, as a first start would.
		ServiceLocation service = Robolectric.buildService(ServiceLocation.class, intent).create().startCommand(0, 1)
				.get();
		// Idling 1 ms runs only the tasks due now, which covers the service's first check; later
		// checks need longer idles, as in the second test.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		return service;
	}

	private List<Notification> notifications() {
		// Every notification posted through the shadow NotificationManager, so the tests can count
		// welcomes.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void homeTabWelcomesNearTheCentre() {
		// The splash runs first and then the screen it started, as on launch; this run is what
		// sets a centre here, and the next test shows HomeFragment starts no service without one.
		start(SplashActivity.class);
		HomeViewController home = start(HomeViewController.class, nextStarted());
		start(HomeFragment.class, shadowOf(tab(home, "Home")).getContentAsIntent());
		fixAt(40.7130, -74.0050); // about 90 m from the stand-in's centre 40.7128, -74.0060
		ServiceLocation service = startService(shadowOf(app).getNextStartedService());

		assertEquals(1, notifications().size());
		assertEquals("WELCOME TO THE REGION OF High Noon", notifications().get(0).tickerText.toString());
		// The service stops itself once it has welcomed, so a start gives at most one welcome.
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Robolectric only records stopSelf, so onDestroy is called directly to check that the
		// location listener is removed.
		service.onDestroy(); // the GPS is let go with the service
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void noServiceWithoutCentreAndNoWelcomeFromFarAway() {
		// With no centre coordinates set, HomeFragment starts no service at all.
		start(HomeFragment.class);
		assertNull(shadowOf(app).getNextStartedService());

		CommonUtilities.center_Latitude = 40.7128;
		CommonUtilities.center_Longitutde = -74.0060;
		start(HomeFragment.class);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true); // no fix yet: the checks go on
		ServiceLocation service = startService(shadowOf(app).getNextStartedService());
		fixAt(40.7300, -74.0060); // about 1.9 km north
		// Five minutes of idling lets the scheduled checks run; at about 1.9 km none of them
		// welcomes, and the service stays running.
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertTrue(notifications().isEmpty());
		assertFalse(shadowOf(service).isStoppedBySelf());

		fixAt(40.7135, -74.0060); // moved to about 80 m: the check five minutes later welcomes
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertEquals(1, notifications().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void tabScreenRegistersForPushAndPostsTheId() {
		start(HomeViewController.class);
		// After the first start an id exists, but nothing has been posted; the post comes only
		// when a screen starts with an id already stored.
		String id = GCMRegistrar.getRegistrationId(app);
		assertNotEquals("", id);
		assertFalse(backend.requests().contains("GeneralService/RegisterDevice"));

		// setup runs create, start and resume; settle lets the background post reach the backend
		// before it is checked.
		ActivityController<HomeViewController> screen = Robolectric.buildActivity(HomeViewController.class).setup();
		settle();
		assertTrue(backend.registeredIds().contains(id));
		assertEquals(id, GCMRegistrar.getRegistrationId(app));

		// leaving the screen unregisters its receiver
		int receivers = receivers();
		screen.destroy();
		assertEquals(receivers - 1, receivers());
	}

	private int receivers() {
		int count = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction("com.google.android.gcm.demo.app.DISPLAY_MESSAGE")) count++;
		return count;
	}

	@Test
	public void refusedRegistrationDropsTheId() {
		// Registering before the screen starts gives it an id to post at once.
		GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
		String id = GCMRegistrar.getRegistrationId(app);
		// Acceptance is restored in finally, so a failed assertion doesn't leave the backend
		// refusing.
		backend.setAcceptRegistrations(false);
		try {
			start(HomeViewController.class);
			assertTrue(backend.requests().contains("GeneralService/RegisterDevice"));
			assertFalse(backend.registeredIds().contains(id));
			// A refused post clears the stored registration id to the empty string.
			assertEquals("", GCMRegistrar.getRegistrationId(app));
		} finally {
			backend.setAcceptRegistrations(true);
		}
	}
}
