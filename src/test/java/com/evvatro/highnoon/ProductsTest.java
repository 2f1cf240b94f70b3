/*
 * Drives the menu screens through Robolectric: MenuListFragment lists the categories from the
 * backend's GetMenuCatagery data, a clicked category fires the intent that starts MenuDetailList,
 * and a clicked item fires one for MenuDescription that carries the item's fields as extras. Tests
 * that change the backend.data() JSON put the old values back in finally, so they return even when
 * an assertion fails. backend.requests() shows which paths were fetched, and tests clear it where
 * only the later fetches matter.
 */
package com.evvatro.highnoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Products tab: the menu categories and the items of a category. */
public class ProductsTest extends AppTest {

	@Test
	public void categoriesAreListedWithNameAndThumbnail() {
		MenuListFragment menu = start(MenuListFragment.class);
		View grill = ListRows.rowView(menu.actualListView, "From the Grill");
		ListRows.rowView(menu.actualListView, "Desserts");
		settle();
		assertNotNull(((ImageView) grill.findViewById(R.id.imgMenutype)).getDrawable());
		assertTrue(backend.requests().contains("images/cat-grill.png"));
	}

	@Test
	public void aCategoryRowOpensItsItemsAndAnItemRowOpensItsPage() {
		ListRows.click(start(MenuListFragment.class).actualListView, "From the Grill");
		MenuDetailList items = start(MenuDetailList.class, nextStarted());
		assertEquals("From the Grill", items.txtTitle.getText().toString());
		// The item row's text joins the name and the price as asserted here, while the click
		// further down matches the row by the name alone.
		View burger = ListRows.rowView(items.actualListView, "Sheriff Burger | Item Price: $12.50");
		ListRows.rowView(items.actualListView, "Ranch Ribeye");
		settle();
		assertNotNull(((ImageView) burger.findViewById(R.id.imgMenuItem)).getDrawable());

		ListRows.click(items.actualListView, "Sheriff Burger");
		Intent page = nextStarted();
		assertEquals(MenuDescription.class.getName(), page.getComponent().getClassName());
		assertEquals("Sheriff Burger", page.getStringExtra("NAME"));
		// PRICE carries the bare number, without the dollar sign that the row shows.
		assertEquals("12.50", page.getStringExtra("PRICE"));
		assertEquals("Half-pound beef burger with cheddar and onion rings.", page.getStringExtra("DESC"));
		// IMG is the thumbnail's full URL on the backend host, whereas the category image above
		// appears in requests() as a bare path.
		assertEquals("http://Service.backend.example/images/item-101-thumb.png", page.getStringExtra("IMG"));
	}

	@Test
	public void openedAgainTheSameDayTheStoredRowsShowWithoutADownload() {
		ListRows.click(start(MenuListFragment.class).actualListView, "From the Grill");
		start(MenuDetailList.class, nextStarted());
		// Clearing the log here means the checks below see only the requests made by the second
		// opening.
		backend.requests().clear();

		MenuListFragment menu = start(MenuListFragment.class);
		ListRows.click(menu.actualListView, "From the Grill");
		ListRows.rowView(start(MenuDetailList.class, nextStarted()).actualListView, "Sheriff Burger");
		// Neither list is fetched again, so both lists must come from the rows the first visit
		// stored.
		assertFalse(backend.requests().contains("RestaurantService/GetMenuCatagery"));
		assertFalse(backend.requests().contains("RestaurantService/GetMenuItem"));
	}

	@Test
	public void offlineTheNetworkErrorAlertAndTheStoredRowsShow() {
		ListRows.click(start(MenuListFragment.class).actualListView, "From the Grill");
		start(MenuDetailList.class, nextStarted());
		// The test goes offline only after a first online visit, so there are stored rows to fall
		// back on.
		setOnline(false);
		backend.requests().clear();

		MenuListFragment menu = start(MenuListFragment.class);
		// Each screen raises its own Network Error alert, so one is dismissed for the category
		// list and another for the item list.
		okOnNetworkError();
		ListRows.click(menu.actualListView, "From the Grill");
		MenuDetailList items = start(MenuDetailList.class, nextStarted());
		okOnNetworkError();
		ListRows.rowView(items.actualListView, "Sheriff Burger");
		assertFalse(backend.requests().contains("RestaurantService/GetMenuCatagery"));
		assertFalse(backend.requests().contains("RestaurantService/GetMenuItem"));
	}

	/**
	 * Asserts that the latest alert is the Network Error one, presses its positive button, and
	 * idles the main looper so that the work posted by the click runs before the toast text is
	 * read.
	 */
	private static void okOnNetworkError() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Show only old data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutCategoriesASingleNoNewMenuRowShows() throws Exception {
		// Keeps the original category array so that finally can put it back after an empty array
		// has been served.
		Object categories = backend.data().get("GetMenuCatagery");
		backend.data().put("GetMenuCatagery", new JSONArray());
		try {
			ListView list = start(MenuListFragment.class).actualListView;
			ListRows.click(list, "No New Menu");
			// The single row is the placeholder, and header and footer views are left out of the
			// count.
			assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			// Clicking the placeholder row starts nothing.
			assertNull(nextStarted());
		} finally {
			backend.data().put("GetMenuCatagery", categories);
		}
	}

	@Test
	public void aPullDownloadsAgain() throws Exception {
		MenuListFragment menu = start(MenuListFragment.class);
		ListRows.click(menu.actualListView, "From the Grill");
		MenuDetailList items = start(MenuDetailList.class, nextStarted());
		// These are the live objects inside backend.data(), so put changes what the next download
		// returns, and finally restores the name and the price.
		JSONObject grill = backend.data().getJSONArray("GetMenuCatagery").getJSONObject(0);
		JSONObject burger = backend.data().getJSONArray("MenuItems").getJSONObject(0);
		grill.put("Name", "Off the Grill");
		burger.put("ItemPrice", "13.00");
		try {
			// Each pull is made on its own screen's refresh view, so the category list and the
			// item list each fetch again.
			pull(menu.findViewById(R.id.pull_refresh_list));
			ListRows.rowView(menu.actualListView, "Off the Grill");
			pull(items.findViewById(R.id.pull_refresh_Detail_list));
			ListRows.rowView(items.actualListView, "Item Price: $13.00");
		} finally {
			grill.put("Name", "From the Grill");
			burger.put("ItemPrice", "12.50");
		}
	}

	/**
	 * The cast is unchecked because the view is only known here as a View, and it must be a
	 * PullToRefreshBase holding a ListView.
	 */
	@SuppressWarnings("unchecked")
	private void pull(View ptr) throws Exception {
		ListRows.pull((PullToRefreshBase<ListView>) ptr);
		settle();
	}
}
