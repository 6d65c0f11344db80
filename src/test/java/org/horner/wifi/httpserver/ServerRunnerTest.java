/*
 * Runs the Wi-Fi upload HTTP server on a free local port and talks to it with HttpURLConnection,
 * recording the messages the server posts to WifiActivity.handler. Setup swaps in a recording
 * handler and a temporary book base path; teardown restores both. The test checks the upload page
 * on GET, and a multipart upload whose file bytes contain partial boundary strings. It also checks
 * the started, progress and done messages with the saved path, and that a non-book file is refused
 * with a 400 status.
 */
package org.horner.wifi.httpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.constant.HtmlConst;
import com.ixvovel.b02.sgybqks.ui.WifiActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerRunnerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled on the main looper by the replacement handler, so tests must idle the looper before
	 * reading it.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private Handler savedHandler;
	private String savedBase;
	private int port;

	@Before
	public void start() throws Exception {
		savedHandler = WifiActivity.handler;
		savedBase = Constants.localbookbasepath;
		WifiActivity.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after dispatch, so a copy is kept.
				messages.add(Message.obtain(msg));
			}
		};
		Constants.localbookbasepath = tmp.getRoot().getPath() + "/";
		// Binding port 0 gets a free port from the system, and closing the socket releases it for
		// startServer.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		ServerRunner.startServer(port);
	}

	@After
	public void stop() {
		ServerRunner.stopServer();
		// The second call shows that stopping an already stopped server does not throw.
		ServerRunner.stopServer();
		WifiActivity.handler = savedHandler;
		Constants.localbookbasepath = savedBase;
	}

	private String request(String method, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		// getInputStream throws for error codes, so those bodies are read from the error stream.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		// The result is the status code, a space, then the body, so callers can compare both in
		// one string.
		return conn.getResponseCode() + " " + bytes.toString("UTF-8");
	}

	@Test
	public void anUploadedBookIsSavedUnderItsIdAndReportedToTheHandler() throws Exception {
		assertEquals("200 " + HtmlConst.HTML_STRING, request("GET", null, null));

		// The book's bytes hold pieces of the delimiter that must stay in the file.
		String book = "PK\r\n--Bx\r\n-\r\n--BOUN\r\n--\r\n";
		String body = "--BOUND\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nx\r\n"
				+ "--BOUND\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\书\\三体.epub\"\r\n"
				+ "Content-Type: application/epub+zip\r\n\r\n" + book + "\r\n"
				+ "--BOUND\r\nContent-Disposition: form-data; name=\"button\"\r\n\r\nSubmit\r\n--BOUND--\r\n";
		byte[] bytes = body.getBytes("UTF-8");
		assertEquals("200 " + HtmlConst.HTML_STRING, request("POST", "multipart/form-data; boundary=BOUND", bytes));
		shadowOf(Looper.getMainLooper()).idle();

		// The last message of each kind: 1 started, 4 progress, 2 done.
		Message[] last = new Message[5];
		for (Message m : messages) {
			last[m.what] = m;
		}
		Message started = last[1], done = last[2];
		assertEquals("三体.epub", started.obj);
		// The final progress message carries 0 and the length of the whole request body, not just
		// the file part.
		assertArrayEquals(new long[] { 0, bytes.length }, (long[]) last[4].obj);
		String[] s = (String[]) done.obj;
		assertEquals("三体.epub", s[0]);
		// The done message gives the name, an id folder under the base path, and the absolute path
		// of book/<name> inside it.
		File saved = new File(Constants.localbookbasepath + s[1] + "/book/三体.epub");
		assertEquals(saved.getAbsolutePath(), s[2]);
		assertEquals(book, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

		// Other types are refused and not saved.
		messages.clear();
		String pic = "--BOUND\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\nPNG\r\n--BOUND--\r\n";
		// The first three characters of the reply are the status code.
		assertEquals(400, Integer.parseInt(request("POST", "multipart/form-data; boundary=BOUND", pic.getBytes("UTF-8")).substring(0, 3)));
		shadowOf(Looper.getMainLooper()).idle();
		// Only progress messages may arrive for a refused file: no started or done message.
		for (Message m : messages) {
			assertEquals(4, m.what);
		}
	}
}
