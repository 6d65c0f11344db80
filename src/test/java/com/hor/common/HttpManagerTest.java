package com.hor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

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
public class HttpManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// "/echo" answers "<method> <query> <body> <content type>"; "/gbk" a GBK text; "/missing" a 404 with a body.
		server.createContext("/echo", (HttpExchange ex) -> {
			String reply = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + read(ex.getRequestBody())
					+ " " + ex.getRequestHeaders().getFirst("Content-Type");
			send(ex, 200, reply.getBytes("UTF-8"));
		});
		server.createContext("/gbk", (HttpExchange ex) -> send(ex, 200, "书目".getBytes("GBK")));
		server.createContext("/missing", (HttpExchange ex) -> send(ex, 404, "无".getBytes("UTF-8")));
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
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int code, byte[] bytes) throws java.io.IOException {
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	@Test
	public void getReadsTheGivenCharsetAndPostSendsAForm() {
		assertEquals("GET id=7  null", HttpManager.getUrlContent(base + "/echo?id=7", "utf-8"));
		assertEquals("书目", HttpManager.getUrlContent(base + "/gbk", "GBK"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "书");
		String reply = HttpManager.postDataToUrl(base + "/echo", params);
		assertEquals("POST null key=%E4%B9%A6 application/x-www-form-urlencoded; charset=UTF-8", reply);
	}

	@Test
	public void aFailedRequestGivesNull() {
		assertNull(HttpManager.getUrlContent(base + "/missing", "utf-8"));
		assertNull(HttpManager.postDataToUrl(base + "/missing", new HashMap<String, String>()));
		File target = new File(tmp.getRoot(), "covers/1.png");
		assertNull(HttpManager.downLoadResource(base + "/missing", target.getPath()));
		assertFalse(target.exists());
	}

	@Test
	public void downLoadResourceSavesIntoNewFoldersAndGivesThePath() throws Exception {
		String path = new File(tmp.getRoot(), "dajia/book/12/book.zip").getPath();
		assertEquals(path, HttpManager.downLoadResource(base + "/echo?x=1", path));
		assertEquals("GET x=1  null", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
	}
}
