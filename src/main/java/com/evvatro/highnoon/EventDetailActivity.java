/*
 * Fills the event detail screen from the intent extras. It shows the name, the description, the
 * venue, an address of several lines built from several extras, and a calendar-style day and month
 * taken from the DATE extra. The downloaded background is applied only when it has already been
 * set.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one event as EventsFragment hands it over in the extras.
 */
public class EventDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail);

		LinearLayout layout = (LinearLayout) findViewById(R.id.eventDetailLayout);
		if (CommonUtilities.IMAGE_BACKGOUND != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND));
		}

		// Assumes the starter put extras. getExtras is null when none were added, and every line
		// below would then throw.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.txteventdetailsname)).setText(extras.getString("NAME"));
		((TextView) findViewById(R.id.txteventdetailsdesc)).setText(extras.getString("DETAIL"));
		((TextView) findViewById(R.id.txtEventVenue)).setText(extras.getString("LOC"));
		((TextView) findViewById(R.id.txtEventAdd)).setText(extras.getString("ADD") + "\n" + extras.getString("CITY")
				+ ", " + extras.getString("STATE") + " " + extras.getString("ZIP") + "\n" + extras.getString("PHONE"));
		try {
			// The same day and month line as the list row, e.g. "07/03/2014" gives "7" and "Mar 2014".
			Date d = new SimpleDateFormat("dd/MM/yyyy").parse(extras.getString("DATE"));
			((TextView) findViewById(R.id.txtCalDate)).setText(new SimpleDateFormat("d").format(d));
			((TextView) findViewById(R.id.txtMonth)).setText(new SimpleDateFormat("MMM yyyy").format(d));
		} catch (Exception e) {
			// A date in another format leaves the day and month views at their layout text instead
			// of failing the whole screen.
			Log.e("Event date", "Not dd/MM/yyyy: " + extras.getString("DATE"));
		}
	}
}
