/*
 * Checks the splash screen's start path. It asks api/market for the store's version and compares
 * that with the installed version name. It then either shows an update offer or goes on to
 * HomeViewController. Offline, it shows a Network Error alert that leads to NoConnection instead.
 * Each test changes the backend's version value and puts it back to 1.0 in finally.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash's start checks: the store's version offer, no update, and no connection. */
public class SplashActivityTest extends AppTest {

	/**
	 * Gives null when no alert has been shown, which the tests use to assert that no offer
	 * appeared.
	 */
	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerStoreVersionOffersTheUpdate() throws Exception {
		backend.data().put("version", "1.5");
		try {
			SplashActivity splash = start(SplashActivity.class);
			assertEquals("New version available", shadowOf(alert()).getTitle().toString());
			alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			Intent store = nextStarted();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=com.evvatro.highnoon",
					store.getDataString());
			assertTrue(splash.isFinishing());
			// Taking the update finishes the splash without ever fetching the home page.
			assertFalse(backend.requests().contains("GeneralService/GetHomePage"));

			// The second start shows a new alert, which alert() now returns. NO on it goes on to
			// the home screen together with its home page request.
			splash = start(SplashActivity.class);
			alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			settle();
			assertEquals(HomeViewController.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(backend.requests().contains("GeneralService/GetHomePage"));
			assertTrue(splash.isFinishing());

			// Version names are compared number by number, and back on the offer goes on as NO does.
			shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName()).versionName = "1.9";
			// Compared as text, 1.10.1 would sort before 1.9. The offer appearing shows that 10 is
			// compared with 9 as a number.
			backend.data().put("version", "1.10.1");
			splash = start(SplashActivity.class);
			// cancel() is how the test backs out of the alert without pressing any button.
			alert().cancel();
			settle();
			assertEquals(HomeViewController.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			backend.data().put("version", "1.0");
		}
	}

	@Test
	public void sameVersionOrNoAnswerGoesStraightToTheTabScreen() throws Exception {
		start(SplashActivity.class);
		// The version check is made to api/market, and when the store's value matches the
		// installed one no alert is shown.
		assertTrue(backend.requests().contains("api/market"));
		assertNull(alert());
		assertEquals(HomeViewController.class.getName(), nextStarted().getComponent().getClassName());

		// An answer without a version, as JSONParser also gives ({}) when the store can't be reached.
		backend.data().remove("version");
		try {
			start(SplashActivity.class);
			assertNull(alert());
			assertEquals(HomeViewController.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			backend.data().put("version", "1.0");
		}
	}

	@Test
	public void withoutConnectionTheAlertOpensNoConnection() {
		// Offline, the splash makes no request at all, as the empty request log below shows.
		setOnline(false);
		SplashActivity splash = start(SplashActivity.class);
		assertEquals("Network Error", shadowOf(alert()).getTitle().toString());
		assertEquals("No internet connection", shadowOf(alert()).getMessage().toString());
		assertTrue(backend.requests().isEmpty());

		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button click posted, so the intent for
		// NoConnection is there to read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = nextStarted();
		assertEquals(NoConnection.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		NoConnection screen = start(NoConnection.class, next);
		// The content view's first child is the layout, and the layout's first child holds the
		// message text.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) layout.getChildAt(0)).getText().toString().startsWith("No internet connection"));
	}
}
