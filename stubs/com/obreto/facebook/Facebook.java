// Stand-in for the Facebook sign-in and feed service, which can't be reached here. Not the real SDK:
// it keeps a session token, and its sign-in and feed dialogs report through onFacebookError that
// the service is out of reach.
package com.obreto.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		// A null appId is kept here, whereas the SDK's constructor throws IllegalArgumentException
		// for it.
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** Valid while a token is held that has no expiry or has not yet expired. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onFacebookError(new FacebookError("Facebook sign-in for app " + appId + " can't be reached"));
	}

	/**
	 * Does nothing here, whereas the SDK uses this call to finish a pending sign-in.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onFacebookError(new FacebookError("Facebook " + action + " dialog can't be reached"));
	}

	public void logout(Context context) {
		accessToken = null;
		accessExpires = 0;
	}
}
