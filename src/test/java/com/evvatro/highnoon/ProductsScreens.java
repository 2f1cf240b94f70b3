package com.evvatro.highnoon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Finds and clicks the Products tab's list rows by what they show, as a user does. */
abstract class ProductsScreens extends AppTest {

	/** The texts a row shows, joined by "|". */
	static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + "|";
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	/** The list position (headers included) of the row that shows the text. */
	static int row(ListView list, String text) {
		ListAdapter rows = list.getAdapter();
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			String shown = texts(rows.getView(i, null, list));
			if (shown.contains(text + "|")) return i;
			seen.append(shown);
		}
		throw new AssertionError("no row shows " + text + "; rows: " + seen);
	}

	static View rowView(ListView list, String text) {
		return list.getAdapter().getView(row(list, text), null, list);
	}

	static void click(ListView list, String text) {
		int position = row(list, text);
		list.performItemClick(rowView(list, text), position, list.getAdapter().getItemId(position));
	}

	/** Opens the Products tab, the category's row and then the item's row. */
	MenuDescription openItem(String category, String item) {
		click(start(MenuListFragment.class).actualListView, category);
		click(start(MenuDetailList.class, nextStarted()).actualListView, item);
		return start(MenuDescription.class, nextStarted());
	}
}
