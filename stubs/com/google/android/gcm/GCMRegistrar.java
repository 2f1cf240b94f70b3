// Stand-in for Google Cloud Messaging's GCMRegistrar, which is not served here. Not the real
// library: register hands back a new id at once and keeps it, as the service would deliver one.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Saves an id at once, whereas the library asks the service and receives the id later
		// through a callback.
		preferences(context).edit().putString(PROPERTY_REG_ID, "APA91-" + UUID.randomUUID()).commit();
	}

	public static void unregister(Context context) {
		preferences(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
