/*
 * Runs the whole start path once. SplashActivity must finish itself, and its next screen must be
 * HomeViewController, whose tab host holds five tabs with icons, labels and target screens in a
 * fixed order. The Home tab screen is then started to check that its logo shows the very bitmap
 * stored in CommonUtilities and that the geofence centre was filled from the backend data.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The app's start, as a user opens it: the splash checks the version, downloads the home page and
 * the geofence centre, and opens the tab screen. The README's start command runs this class and
 * prints what the screen shows.
 */
public class AppStartTest extends AppTest {

	@Test
	public void splashOpensTheTabScreenWithTheLogoAndTheGeofenceCentre() {
		SplashActivity splash = start(SplashActivity.class);
		// start has already run the splash's background work through settle, so its next started
		// screen is ready to read.
		assertTrue(splash.isFinishing());
		HomeViewController home = start(HomeViewController.class, nextStarted());

		StringBuilder screen = new StringBuilder("Tabs:");
		Class<?>[] screens = { HomeFragment.class, MenuListFragment.class, EventsFragment.class, AboutUs.class,
				MoreFragment.class };
		String[] tags = { "Home", "Products", "Events", "About Us", "More" };
		for (int i = 0; i < tags.length; i++) {
			ShadowTabHost.ShadowTabSpec tab = shadowOf(tab(home, tags[i]));
			// Every tab must have an icon, and its content intent must target the screen at the
			// same index.
			assertNotNull(tab.getIndicatorIcon());
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
			screen.append(" [").append(tab.getIndicatorLabel()).append(']');
		}
		assertEquals("Tabs: [Home] [Products] [Events] [About Us] [More]", screen.toString());
		assertEquals("Home", home.getTabHost().getCurrentTabTag());

		HomeFragment homeTab = start(HomeFragment.class, shadowOf(tab(home, "Home")).getContentAsIntent());
		ImageView logo = (ImageView) homeTab.findViewById(R.id.homepageLogo);
		assertNotNull(CommonUtilities.HOME_PAGE_IMAGE);
		assertNotNull(CommonUtilities.IMAGE_BACKGOUND);
		// assertSame, not equality: the logo must be the stored bitmap object itself, not a second
		// download.
		assertSame(CommonUtilities.HOME_PAGE_IMAGE, ((BitmapDrawable) logo.getDrawable()).getBitmap());
		// A tolerance of 1e-9 allows only rounding from parsing, not a different centre.
		assertEquals(40.7128, CommonUtilities.center_Latitude, 1e-9);
		assertEquals(-74.0060, CommonUtilities.center_Longitutde, 1e-9);

		System.out.println(screen);
		System.out.println("Home tab: the restaurant's logo, " + CommonUtilities.HOME_PAGE_IMAGE.getWidth() + "x"
				+ CommonUtilities.HOME_PAGE_IMAGE.getHeight() + " px, downloaded by the splash");
		System.out.println("Geofence centre: " + CommonUtilities.center_Latitude + ", "
				+ CommonUtilities.center_Longitutde);
	}
}
