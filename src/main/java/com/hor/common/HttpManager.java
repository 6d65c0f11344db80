package com.hor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixvovel.b02.sgybqks.net.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Blocking HTTP on HttpURLConnection; call it off the UI thread. Every request gives null on a
 * non-2xx reply or an IO error.
 */
public class HttpManager {

	private static final String TAG = "HttpManager";
	private static final int TIMEOUT = 20000;

	/**
	 * GET, the body read in the given charset.
	 */
	public static String getUrlContent(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			return read(conn, charset);
		} catch (IOException e) {
			Log.w(TAG, "get " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST of the params form-encoded in UTF-8; the body is read as UTF-8.
	 */
	public static String postDataToUrl(String url, HashMap<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(new RequestParams(params).getParamString().getBytes("UTF-8"));
			out.close();
			return read(conn, "UTF-8");
		} catch (IOException e) {
			Log.w(TAG, "post " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves the url to localPath, making its folders. Returns localPath, or null on failure (a
	 * partly written file is removed).
	 */
	public static String downLoadResource(String url, String localPath) {
		HttpURLConnection conn = null;
		File file = new File(localPath);
		try {
			conn = open(url);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return localPath;
		} catch (IOException e) {
			Log.w(TAG, "download " + url + ": " + e);
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn, String charset) throws IOException {
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
