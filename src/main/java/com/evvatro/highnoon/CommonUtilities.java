/*
 * Holds static state that the screens share for the life of the process: the database file name,
 * folder and version, the bitmaps and URLs filled in during start-up, and the geofence centre. It
 * also offers a connection check, a no-connection dialog and today's date string. Nothing here is
 * synchronised and nothing has a default beyond Java's own, so readers must handle null bitmaps
 * and a 0.0 centre until something assigns them.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Values and helpers shared by the screens: the database file, images downloaded by the splash,
 * the geofence centre and the connection check.
 */
public final class CommonUtilities {

	public static final String DB_NAME = "highnoon.sqlite";
	/** The host's database folder, set when DatabaseService is first created. */
	public static String DB_PATH;
	public static final int DB_VERSION = 1;

	public static Bitmap HOME_PAGE_IMAGE;
	public static Bitmap IMAGE_BACKGOUND;
	public static String APP_ICON_URL;
	public static String IMAGE_MENU_DESC_URL;

	/**
	 * Both stay 0.0 until assigned; AppStartTest expects real values here after the splash has
	 * run.
	 */
	public static double center_Latitude;
	public static double center_Longitutde;

	public static final String FB_APP_ID = "YOUR_FB_APP_ID";
	public static final String No_Net_MSG = "Show only old data";

	public static boolean hasConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is up, and the null check turns that
		// into false instead of a crash.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Tells the user that there is no connection; OK opens the NoConnection screen in place of the
	 * caller.
	 */
	public static void showdialog(final Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle("Network Error");
		alertDialog.setMessage("No internet connection");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The caller is finished after NoConnection starts, so Back from NoConnection does
				// not return to the screen that had no data.
				activity.startActivity(new Intent(activity, NoConnection.class));
				activity.finish();
			}
		});
		alertDialog.show();
	}

	/** Today as yyyy-MM-dd in UTC, the form and zone of SQLite's date(). */
	public static String getCurrentDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Without the UTC zone the day could differ from SQLite's date('now') near midnight. For
		// example, at 01:00 UTC on the 7th, a device at UTC-5 would format the 6th.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
