package com.evvatro.highnoon;

/** Opens the Products tab's screens by clicking their rows, as a user does. */
abstract class ProductsScreens extends AppTest {

	/** Opens the Products tab, the category's row and then the item's row. */
	MenuDescription openItem(String category, String item) {
		ListRows.click(start(MenuListFragment.class).actualListView, category);
		ListRows.click(start(MenuDetailList.class, nextStarted()).actualListView, item);
		return start(MenuDescription.class, nextStarted());
	}
}
