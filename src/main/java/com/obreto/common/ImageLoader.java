/*
 * Fetches an image URL over HttpURLConnection with 15-second connect and read timeouts and decodes
 * the body with BitmapFactory. Any failure is logged and becomes null, which ImageFetcher passes
 * on and ImageWorker then skips.
 */
package com.obreto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images. getBitmap blocks, so callers run it off the UI thread.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/** Downloads and decodes the image, or gives null when either fails. */
	public static Bitmap getBitmap(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			// decodeStream itself returns null for data it cannot decode, so a null result covers
			// that case as well as a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			connection.disconnect();
			return bitmap;
		} catch (Exception e) {
			Log.e("ImageLoader", "Download failed: " + url, e);
			return null;
		}
	}
}
