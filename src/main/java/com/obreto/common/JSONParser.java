/*
 * Builds one URL-encoded key=value string from the params and either appends it to the URL or
 * writes it as the POST body. It then reads the whole response into memory and parses it. Any
 * failure ends in the catch, including an error status that makes getInputStream throw, so callers
 * always get an object and read it with opt methods.
 */
package com.obreto.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Calls a web service and parses its JSON answer. GET sends the params in the query, POST sends
 * them as a form body. A failed request or an answer that is not a JSON object gives an empty
 * JSONObject.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// Puts a separator before every pair but the first. For example, [a=1, b=x y]
				// gives a=1&b=x+y, because URLEncoder encodes a space as +.
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			boolean post = RequestMethod.valueOf(method) == RequestMethod.POST;
			// With no params, a GET URL still gets a trailing '?'.
			HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			// Decoding the whole body at once avoids splitting a multi-byte UTF-8 character across
			// two 4096-byte chunks.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", "Request failed: " + url, e);
			return new JSONObject();
		}
	}
}
