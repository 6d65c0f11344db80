/*
 * Covers the Wi-Fi transfer screen, which serves an upload page over HTTP on port 2014 and adds
 * each uploaded book to the shelf. setUp stores books in a temporary folder, gives the Wi-Fi
 * connection a fixed address, opens the screen from the empty shelf's button and sends the
 * connected broadcast the screen waits for. Tests talk to the transfer server directly with
 * HttpURLConnection and then check toasts, the progress views and the shelf's book list. Leaving
 * by Back stops the server, which is shown by binding port 2014 again; tearDown presses Back only
 * when a test has not already left.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

	/**
	 * The transfer server's port, the same one the screen shows after the address.
	 */
	private static final String PAGE = "http://127.0.0.1:2014/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StoreServer server;
	private BookShelfActivity shelf;
	private WifiActivity wifi;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A fresh folder per test keeps the shelf empty at the start; the trailing slash is needed
		// because book paths are built by appending to it.
		Constants.localbookbasepath = tmp.getRoot().getPath() + "/";
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The screen shows this address with the port appended.
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		// As MainActivity does before the shelf opens.
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
		// The empty shelf's button opens the screen.
		shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(300);
		// An empty shelf shows this button, and it starts the transfer screen.
		shelf.findViewById(R.id.wifi_button).performClick();
		Intent started = shadowOf(shelf).getNextStartedActivity();
		assertEquals(WifiActivity.class.getName(), started.getComponent().getClassName());
		wifi = Robolectric.buildActivity(WifiActivity.class, started).setup().get();
		// The system reports the Wi-Fi connection.
		Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The screen shows its address only after it hears of the Wi-Fi connection.
		wifi.sendBroadcast(connected);
		AppStart.settle(300);
	}

	@After
	public void tearDown() {
		// A test that already left has stopped the server, and a second Back is not needed.
		if (!wifi.isFinishing()) {
			wifi.findViewById(R.id.left_btn).performClick();
		}
		server.stop();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Opens a multipart POST of one file straight to the transfer server. */
	private static HttpURLConnection post(String name, byte[] bytes, OutputStream[] body) throws Exception {
		// A single form-data part named file, with boundary B0, carrying the given file name.
		String head = "--B0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n";
		byte[] h = head.getBytes("UTF-8"), tail = "\r\n--B0--\r\n".getBytes("UTF-8");
		// NO_PROXY keeps the request off the StoreServer proxy that setUp installed.
		HttpURLConnection conn = (HttpURLConnection) new URL(PAGE).openConnection(Proxy.NO_PROXY);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0");
		// The declared length always covers the whole file, so in a partial send the server keeps
		// waiting for the rest.
		conn.setFixedLengthStreamingMode(h.length + bytes.length + tail.length);
		OutputStream out = conn.getOutputStream();
		out.write(h);
		// With a holder given, only half the file is written (2000 of 4000 bytes) and the open
		// stream is handed back, leaving the transfer in progress.
		if (body != null) {
			out.write(bytes, 0, bytes.length / 2);
			out.flush();
			body[0] = out;
			return conn;
		}
		// The full upload ends with the closing boundary and must be answered with 200.
		out.write(bytes);
		out.write(tail);
		out.close();
		assertEquals(200, conn.getResponseCode());
		// Reading the response completes the exchange before the caller checks the result.
		conn.getInputStream().close();
		return conn;
	}

	@Test
	public void aBookPostedOverWifiLandsOnTheShelfOnceAndLeavingFreesThePort() throws Exception {
		assertEquals("http://192.168.1.23:2014", text(wifi.findViewById(R.id.button_wifi_address)));
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.tv_wifi_prompt).getVisibility());
		// The browser gets the upload page from the assets.
		InputStream in = new URL(PAGE).openConnection(Proxy.NO_PROXY).getInputStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		in.transferTo(page);
		// The served page carries a multipart upload form.
		assertTrue(page.toString("UTF-8").contains("enctype=\"multipart/form-data\""));

		// The content starts with the zip signature that epub files use.
		byte[] epub = "PK\3\4 a small book".getBytes("UTF-8");
		post("三体.epub", epub, null);
		AppStart.settle(300);
		assertEquals("文件成功接收完毕!", ShadowToast.getTextOfLatestToast());
		assertEquals("100%", text(wifi.findViewById(R.id.tv_progress)));
		Book found = null;
		// The shelf lists the book under its file name without the extension.
		for (Book b : BookDataManager.initBookList(shelf)) {
			if ("三体".equals(b.mName)) {
				found = b;
			}
		}
		// Each book goes to <base path><book id>/book/book.epub.
		assertEquals(Constants.localbookbasepath + found.mBookID + "/book/book.epub", found.mPath);
		assertEquals(12, found.mBookType);
		assertEquals("true", found.isLocal);
		// The stored file has exactly the uploaded length.
		assertEquals(epub.length, new File(found.mPath).length());
		// The shelf behind the screen hides its empty view once the book arrives.
		assertEquals(View.GONE, shelf.findViewById(R.id.empty_layout).getVisibility());

		post("三体.epub", epub, null);
		AppStart.settle(300);
		// Posting the same file again is refused with an already-exists toast.
		assertEquals("本书已经存在了", ShadowToast.getTextOfLatestToast());

		// Nothing is being sent, so Back leaves at once and stops the server.
		wifi.findViewById(R.id.left_btn).performClick();
		assertTrue(wifi.isFinishing());
		// Binding would throw if the transfer server still held the port.
		new ServerSocket(2014).close();
	}

	@Test
	public void backDuringATransferAsksFirst() throws Exception {
		OutputStream[] body = new OutputStream[1];
		HttpURLConnection conn = post("书.pdf", new byte[4000], body);
		AppStart.settle(300);
		// A partial upload shows the progress area with the file's name.
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.progress_layout).getVisibility());
		assertEquals("书.pdf", text(wifi.findViewById(R.id.tv_name)));

		wifi.findViewById(R.id.left_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(wifi.isFinishing());
		// Cancelling the dialog keeps the screen and the transfer.
		ask.findViewById(R.id.cancelView).performClick();
		assertFalse(wifi.isFinishing());

		wifi.findViewById(R.id.left_btn).performClick();
		// Confirming leaves the screen and stops the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureView).performClick();
		assertTrue(wifi.isFinishing());
		new ServerSocket(2014).close();
		// Closes the half-sent connection, which the server no longer serves.
		conn.disconnect();
	}

	@Test
	public void wifiOffShowsTheDisconnectedState() {
		wifi.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED));
		// Delivers the broadcast before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(wifi.getString(R.string.wifi_address_fail), text(wifi.findViewById(R.id.button_wifi_address)));
		// Without Wi-Fi the address shows the failure text and the prompt is hidden.
		assertEquals(View.GONE, wifi.findViewById(R.id.tv_wifi_prompt).getVisibility());
	}
}
