package com.ixvovel.b02.sgybqks.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP on HttpURLConnection: the request runs on AsyncTask's thread pool and the
 * handler is called on the main thread.
 */
public class AsyncHttpClient {

	/**
	 * Applied to both connect and read, so a slow reply can take up to about 40 s.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * The context is not needed; it may be null.
	 */
	public AsyncHttpClient(Context context) {
	}

	public void get(Context context, String url, AsyncHttpResponseHandler handler) {
		get(url, null, handler);
	}

	/**
	 * The params, if any, are appended to the query string.
	 */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		if (params != null) {
			// Example: "a?x=1" with b=2 becomes "a?x=1&b=2".
			url += (url.indexOf('?') < 0 ? "?" : "&") + params.getParamString();
		}
		send(url, null, handler);
	}

	/**
	 * The params, if any, are the form-encoded body.
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// Null params still POST, with an empty body, since "" is not null.
		send(url, params == null ? "" : params.getParamString(), handler);
	}

	/**
	 * form null means GET, otherwise POST with form as the body.
	 */
	private void send(final String url, final String form, final AsyncHttpResponseHandler handler) {
		new AsyncTask<Void, Void, String>() {
			private Throwable error;

			@Override
			protected String doInBackground(Void... v) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (form != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					// A status of 400 or above reads the error stream, which may be null; the body
					// is null then.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					String body = in == null ? null : read(in, conn.getContentType());
					// Any non-2xx status is a failure, but the body is still passed to onFailure.
					if (code / 100 != 2) {
						error = new IOException("HTTP " + code + " " + url);
					}
					return body;
				} catch (Exception e) {
					// Also catches an unknown charset from read, which reaches onFailure with a
					// null body.
					error = e;
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(String body) {
				if (error == null) {
					handler.onSuccess(body);
				} else {
					handler.onFailure(error, body);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Reads the body in the charset of the Content-Type, UTF-8 when it names none.
	 */
	private static String read(InputStream in, String contentType) throws IOException {
		String charset = "UTF-8";
		if (contentType != null) {
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				// Example: "text/xml; charset=\"GBK\"; x=y" gives GBK.
				charset = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
			}
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			// Closed even when reading or decoding fails.
			in.close();
		}
	}
}
