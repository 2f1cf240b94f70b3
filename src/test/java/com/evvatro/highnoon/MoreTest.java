/*
 * Checks the More tab's three rows and the photo gallery. opened clicks a row and reports the
 * class of the next started intent, or null when nothing started. The gallery downloads
 * Getgallery, stores the full-image URLs and shows one thumbnail per URL, tagged with its thumb
 * URL. A tap opens ViewPagerSample at that position, where swipe drives the pager with synthetic
 * touches and shownImage reads the page in view.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obreto.common.DatabaseService;
import com.obreto.tipcalculator.TipCalc;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The More tab, the photo gallery and its pager; Updates are in NotificationsTest. */
public class MoreTest extends AppTest {

	/**
	 * Full images are this prefix plus n and ".png"; thumbnails add "-thumb" before ".png".
	 */
	private static final String IMAGES = "http://Service.backend.example/images/gallery-";

	/**
	 * Static and given the test, so NotificationsTest can reach the Updates row the same way.
	 */
	static MoreFragment openMoreTab(AppTest test) {
		HomeViewController home = test.start(HomeViewController.class);
		return test.start(MoreFragment.class, shadowOf(tab(home, "More")).getContentAsIntent());
	}

	private static String opened(MoreFragment more, int row) {
		more.findViewById(row).performClick();
		Intent next = nextStarted();
		// Null means the click started nothing, as happens offline.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theThreeRowsOpenTheirScreensAndGalleryOfflineOnlyToasts() {
		MoreFragment more = openMoreTab(this);
		assertEquals(NotificationListActivity.class.getName(), opened(more, R.id.layoutNotification));
		assertEquals(PhotoGallery.class.getName(), opened(more, R.id.layoutGallery));
		assertEquals(TipCalc.class.getName(), opened(more, R.id.layoutTipCal));

		setOnline(false);
		// Offline, the gallery row starts no screen and only shows a toast.
		assertNull(opened(more, R.id.layoutGallery));
		assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryDownloadsStoresAndShowsThumbnailsThatOpenThePager() throws Exception {
		MoreFragment more = openMoreTab(this);
		more.findViewById(R.id.layoutGallery).performClick();
		PhotoGallery gallery = start(PhotoGallery.class, nextStarted());
		assertTrue(backend.requests().contains("GeneralService/Getgallery"));
		assertEquals(Arrays.asList(IMAGES + "1.png", IMAGES + "2.png", IMAGES + "3.png"),
				DatabaseService.getInstance(gallery).getGalleryListInfo());
		GridView grid = (GridView) gallery.findViewById(R.id.gallerygridView);
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i);
			assertEquals(IMAGES + (i + 1) + "-thumb.png", thumb.getTag());
			assertNotNull(thumb.getDrawable());
		}
		// The third thumbnail is at position 2, and the pager intent carries that position in
		// KEY_GALLERY_POSITION.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent pager = nextStarted();
		assertEquals(ViewPagerSample.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getIntExtra(KeyValueStore.KEY_GALLERY_POSITION, -1));
	}

	@Test
	public void thePagerShowsTheFullImageAtItsPositionAndSwipesMove() {
		// The gallery is started directly; the pager opens at position 1, the second image.
		GridView grid = (GridView) start(PhotoGallery.class).findViewById(R.id.gallerygridView);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ViewPager viewer = (ViewPager) start(ViewPagerSample.class, nextStarted()).findViewById(R.id.viewer);
		assertEquals(IMAGES + "2.png", shownImage(viewer));
		// A left swipe moves from image 2 to 3; two right swipes then go back past 2 to 1.
		swipe(viewer, -1);
		assertEquals(IMAGES + "3.png", shownImage(viewer));
		swipe(viewer, +1);
		swipe(viewer, +1);
		assertEquals(IMAGES + "1.png", shownImage(viewer));
	}

	/** The URL of the page in view, once its image has loaded. */
	private static Object shownImage(ViewPager viewer) {
		for (int i = 0; i < viewer.getChildCount(); i++) {
			ImageView page = (ImageView) viewer.getChildAt(i);
			// A page is in view when its left edge equals the pager's scroll offset; until its
			// drawable has loaded, the method returns null.
			if (page.getLeft() == viewer.getScrollX() && page.getDrawable() != null) return page.getTag();
		}
		return null;
	}

	/** A finger across the pager: -1 to the left (next page), +1 to the right (previous). */
	private void swipe(ViewPager viewer, int direction) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 160 + (80 * i - 100) * direction, 200, 0));
		// Idling a second runs the settle animation, computeScroll applies the final offset, and
		// settle lets the new page's image load.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		viewer.computeScroll();
		settle();
	}
}
