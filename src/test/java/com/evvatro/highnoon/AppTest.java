/*
 * Base class for the app's Robolectric tests. One BackendServer is started per JVM and kept in a
 * static field, while each test gets reset state. AsyncTasks go to a paused executor that only
 * settle runs; the DatabaseService singleton is closed and cleared by reflection; CommonUtilities'
 * images and centre are cleared; the backend's log, registration flag and version are restored.
 * start drives an activity through its lifecycle and then settles, so assertions see the results
 * of its background work.
 */
package com.evvatro.highnoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TabHost;

import com.obreto.common.DatabaseService;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.BackendServer;

/**
 * Runs the app's classes under Robolectric against the backend stand-in, which the JVM's proxy
 * settings point at. Each test starts with a fresh database, no downloaded images and a connection.
 * Conscrypt is off: as a security provider it breaks the JVM's own TLS, which the stand-in and the
 * app's https request use.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

	protected static BackendServer backend;
	/**
	 * Paused, so background work runs only when a test calls settle, on the test thread and in a
	 * known order.
	 */
	protected final PausedExecutorService tasks = new PausedExecutorService();

	@BeforeClass
	public static void startBackend() throws Exception {
		// The static null check keeps one server for all test classes, since @BeforeClass runs
		// again for each subclass.
		if (backend == null) {
			backend = BackendServer.start(new File("stubs/standin/restaurant.json"));
			backend.useAsProxy();
		}
	}

	@Before
	public void resetApp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// The singleton sits in a private static field, so reflection is the only way to reach it
		// from here.
		Field instance = DatabaseService.class.getDeclaredField("databaseServiceInstance");
		instance.setAccessible(true);
		// Closes the old instance before dropping it, so its database is not left open.
		if (instance.get(null) != null) ((DatabaseService) instance.get(null)).close();
		instance.set(null, null);
		CommonUtilities.HOME_PAGE_IMAGE = null;
		CommonUtilities.IMAGE_BACKGOUND = null;
		CommonUtilities.center_Latitude = 0;
		CommonUtilities.center_Longitutde = 0;
		backend.requests().clear();
		backend.setAcceptRegistrations(true);
		// Puts back the version value in case an earlier test changed it.
		backend.data().put("version", "1.0");
		setOnline(true);
	}

	/** Runs the background tasks and the main looper until neither has anything left. */
	protected void settle() {
		// Idles the looper first so that posted work can queue tasks, then repeats while any task
		// ran, since finished tasks can post more work.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what hasConnection reads as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup takes the activity through create, start and resume until it is visible, so the
		// screen is fully shown before settle runs its queued work.
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		settle();
		return started;
	}

	protected <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/** A tab of the tab screen; Robolectric keeps the tabs without starting their screens. */
	protected static TabHost.TabSpec tab(HomeViewController home, String tag) {
		return shadowOf(home.getTabHost()).getSpecByTag(tag);
	}

	/** The next screen the app asked to open, as the intent it sent. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
