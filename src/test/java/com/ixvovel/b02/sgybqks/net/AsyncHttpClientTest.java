/*
 * Runs AsyncHttpClient and AsyncHttpHelper against a local JDK HttpServer. Each request completes
 * off the main thread. The handler() callbacks record success or failure with the body, and
 * whether they ran on the main looper. awaitResults() polls while idling the Robolectric main
 * looper so posted callbacks get delivered. Tests check GET and POST param encoding, failure on a
 * 404 and on a refused connection, and the helper's JSON parsing into an entity.
 */
package com.ixvovel.b02.sgybqks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvovel.b02.sgybqks.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.b02.sgybqks.help.AsyncHttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncHttpClientTest {

	private HttpServer server;
	private String base;
	/** What the handler was given: "success:<body>" or "failure:<error class>:<body>", and whether on the main thread. */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS choose a free port; base is then built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// "/echo" answers "<method> <query> <body>"; "/missing" a 404 with a body.
		server.createContext("/echo", (HttpExchange ex) -> {
			String reply = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + read(ex.getRequestBody());
			send(ex, 200, reply);
		});
		server.createContext("/missing", (HttpExchange ex) -> send(ex, 404, "没有这一页"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Reads to end of stream so the echo reply contains the whole request body.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int code, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		// The length is the encoded byte count, not the character count, since the Chinese reply
		// is multi-byte.
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private AsyncHttpResponseHandler handler() {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Prefixes true or false for whether the callback arrived on the main looper.
				results.add((Looper.myLooper() == Looper.getMainLooper()) + " success:" + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				results.add((Looper.myLooper() == Looper.getMainLooper()) + " failure:" + error.getClass().getSimpleName() + ":" + content);
			}
		};
	}

	/** Waits for the background request, running the main looper where the callback arrives. */
	private void awaitResults(int count) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, before the count check fails.
		for (int i = 0; i < 500 && results.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, results.size());
	}

	@Test
	public void getAndPostSendTheParamsAndAnswerOnTheMainThread() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient(null);
		RequestParams params = new RequestParams();
		params.put("key", "三体 2");
		// A null value is dropped: neither request carries userId.
		params.put("userId", null);
		client.get(base + "/echo?officeId=42", params, handler());
		awaitResults(1);
		client.post(base + "/echo", params, handler());
		awaitResults(2);
		client.get(null, base + "/echo", handler());
		awaitResults(3);

		// GET appends params to the URL's own query with &, percent-encoded UTF-8 with space as +,
		// and sends no body. POST sends the same string as the body and no query. get(null, url,
		// handler) sends neither.
		assertEquals("true success:GET officeId=42&key=%E4%B8%89%E4%BD%93+2 ", results.get(0));
		assertEquals("true success:POST null key=%E4%B8%89%E4%BD%93+2", results.get(1));
		assertEquals("true success:GET null ", results.get(2));
	}

	@Test
	public void aNon2xxReplyFailsWithItsBodyAndAnIoErrorWithNull() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient(null);
		client.post(base + "/missing", null, handler());
		awaitResults(1);
		// Stopping the server makes the next connection fail, which reaches onFailure with null
		// content.
		server.stop(0);
		client.get(null, base + "/echo", handler());
		awaitResults(2);

		// A non-2xx status is reported as an IOException carrying the response body.
		assertEquals("true failure:IOException:没有这一页", results.get(0));
		assertTrue(results.get(1), results.get(1).startsWith("true failure:") && results.get(1).endsWith(":null"));
	}

	@Test
	public void theHelperParsesTheCallbacksEntityAndFailsOnABodyThatIsNotJson() throws Exception {
		server.createContext("/json", (HttpExchange ex) -> send(ex, 200, "{\"share_url\":\"http://share.example/app\"}"));
		server.createContext("/page", (HttpExchange ex) -> send(ex, 200, "<html>维护中</html>"));
		IHttpResponse<ShareAndOptimizedEntity> response = new IHttpResponse<ShareAndOptimizedEntity>() {
			@Override
			public void onSuccess(ShareAndOptimizedEntity entity, String content) {
				results.add("success:" + entity.getShare_url());
			}

			@Override
			public void onFailure(Throwable error, String content) {
				results.add("failure:" + content);
			}
		};
		AsyncHttpHelper.getRequest(base + "/json", null, response);
		awaitResults(1);
		AsyncHttpHelper.getRequest(base + "/page", null, response);
		awaitResults(2);
		assertEquals("success:http://share.example/app", results.get(0));
		// A body that is not JSON reaches onFailure with the raw content.
		assertEquals("failure:<html>维护中</html>", results.get(1));
	}
}
