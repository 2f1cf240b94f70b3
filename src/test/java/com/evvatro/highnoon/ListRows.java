/*
 * Reads a ListView the way a user sees it. Each position whose adapter item is non-null becomes
 * the texts of a freshly built row view, read depth-first with empty ones skipped and joined by "
 * | ". click finds the first matching position and performs an item click there. pull calls the
 * refresh listener of a PullToRefreshBase through reflection, with no drag gesture.
 */
package com.evvatro.highnoon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The rows a list shows (header and loading views left out), each as its non-empty texts, and a pull. */
final class ListRows {

	static List<String> of(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int p = 0; p < adapter.getCount(); p++)
			if (adapter.getItem(p) != null) rows.add(texts(adapter.getView(p, null, list)));
		return rows;
	}

	/** The view of the first row whose texts hold the given text. */
	static View rowView(ListView list, String text) {
		return list.getAdapter().getView(position(list, text), null, list);
	}

	/** Clicks the first row whose texts hold the given text, at its real list position. */
	static void click(ListView list, String text) {
		int p = position(list, text);
		// The position passed is the real one, headers included, so the screen's click listener
		// gets what a tap would give it.
		list.performItemClick(rowView(list, text), p, list.getAdapter().getItemId(p));
	}

	private static int position(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int p = 0; p < adapter.getCount(); p++)
			if (adapter.getItem(p) != null && texts(adapter.getView(p, null, list)).contains(text)) return p;
		// The failure message lists the rows that were shown, to make a mismatch plain.
		throw new AssertionError("no row shows " + text + "; rows: " + of(list));
	}

	/** A pull on the list: calls the refresh listener the screen set (the caller then settles). */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase<ListView> ptr) throws Exception {
		// mOnRefreshListener is private in PullToRefreshBase. If the screen set no listener, the
		// get returns null and the call throws NullPointerException.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(ptr)).onRefresh(ptr);
	}

	private static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		StringBuilder out = new StringBuilder();
		// Views that are neither TextView nor ViewGroup give an empty string; texts "7", "", "Mar
		// 2014" become "7 | Mar 2014".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (text.length() > 0) out.append(out.length() > 0 ? " | " : "").append(text);
		}
		return out.toString();
	}
}
