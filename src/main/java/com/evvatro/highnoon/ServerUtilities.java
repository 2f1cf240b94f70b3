/*
 * Registers the device's push id by posting it, with the app's id, as a form to the RegisterDevice
 * endpoint built from the shared server URL.
 */
package com.evvatro.highnoon;

import android.content.Context;

import com.obreto.common.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Hands the device's GCM registration id to the restaurant's backend.
 */
public final class ServerUtilities {

	public static final String LINK_REGISTER_DEVICE = KeyValueStore.SERVER_URL + "RegisterDevice/";

	/** Posts the id with the app's id; true when the backend accepted it. */
	public static boolean register(Context context, String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID", KeyValueStore.APPLICATION_ID));
		params.add(new BasicNameValuePair("regId", regId));
		// JSONParser returns an empty object on any network or parse failure, so optBoolean gives
		// false then, just as it does when the key is absent.
		return new JSONParser().makeHttpRequest(LINK_REGISTER_DEVICE, "POST", params).optBoolean("RegisterDeviceResult");
	}
}
