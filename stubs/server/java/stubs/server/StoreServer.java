package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the book store's server (the /alliance/front/... and /alliance/paperbook/... API on
 * the hosts the app names, and the static root that serves covers, images and book zips). It runs
 * on the JDK's com.sun.net.httpserver and is reached as an HTTP proxy (see useAsProxy), so it gets
 * the absolute URL and answers by its path, whatever the host. Formats are those the app's parsers
 * read (notes/server-api.md); answers are computed from the data set (StoreData, stubs/server/data)
 * and from state kept in memory per instance. The data set holds no purchases, read cards or
 * exchange codes: only a caller's addReadCard/addExchangeCode adds them (addUser adds an account;
 * user, purchases, cart, favourites, comments, addresses, orders, feedback and smsCode show the state).
 *
 * In-process: StoreServer.start().useAsProxy(), later stop(). Alone, from the project root:
 * javac -d /tmp/store stubs/server/java/stubs/server/*.java
 * java -cp /tmp/store stubs.server.StoreServer [port] [data folder]
 * then e.g. curl -x http://127.0.0.1:PORT http://books.example:8080/alliance/front/hotword/getHotWordList
 */
public class StoreServer implements HttpHandler {

	/** A user account; fields are read by tests. */
	public static class User {
		public String id, userName, phone, password, nickName = "", email = "", payPwd, thirdId, thirdType;
		public BigDecimal balance = BigDecimal.ZERO;
		String prevPassword;
	}

	private static final long CODE_LIFE = 30 * 60 * 1000L;
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final StoreData data;
	private final Random random = new Random();
	private int seq = 1000;

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** phone -> {code, dateCreated, time} of the last SMS code sent. */
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final Map<String, Set<String>> carts = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	/** userId -> bookId -> purchase time. */
	private final Map<String, Map<String, Date>> purchases = new HashMap<String, Map<String, Date>>();
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	/** While set, new comments await review: listed nowhere, answered 3. */
	private boolean reviewComments;
	private final List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	/** card number -> {pwd, amount, expiry millis or "", used "0"/"1"}. */
	private final Map<String, String[]> cards = new HashMap<String, String[]>();
	/** code -> {used by userId or "", bookIds...}. */
	private final Map<String, String[]> exchangeCodes = new HashMap<String, String[]>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** Bytes after which the next book zip's connection drops; -1 for none. */
	private volatile int cutAfter = -1;

	private StoreServer(File dataDir, int port) throws IOException {
		data = new StoreData(dataDir);
		for (Map<String, String> c : data.list("comment")) {
			Map<String, String> m = new LinkedHashMap<String, String>(c);
			m.put("id", String.valueOf(++seq));
			comments.add(m);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts an instance on a free port with the data set at stubs/server/data. */
	public static StoreServer start() throws IOException {
		return new StoreServer(new File("stubs/server/data"), 0);
	}

	public static void main(String[] args) throws IOException {
		StoreServer s = new StoreServer(new File(args.length > 1 ? args[1] : "stubs/server/data"),
				args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Store server stand-in on 127.0.0.1:" + s.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Points the standard Java HTTP proxy properties at this server, for every host. */
	public StoreServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	// ---- calls for tests: what the data set never holds, and what the state now is

	/** The next book zip sent stops after this many bytes, as a dropped connection does. */
	public void cutNextDownload(int bytes) {
		cutAfter = bytes;
	}

	/** Adds an account that logs in with this phone and password; returns its userId. */
	public synchronized String addUser(String phone, String password) {
		return newUser(phone, password).id;
	}

	public synchronized void addReadCard(String no, String pwd, double amount) {
		addReadCard(no, pwd, amount, null);
	}

	/** A card that expires at the given time (null: never). */
	public synchronized void addReadCard(String no, String pwd, double amount, Date expires) {
		cards.put(no, new String[] { pwd, String.valueOf(amount), expires == null ? "" : String.valueOf(expires.getTime()), "0" });
	}

	public synchronized void addExchangeCode(String code, String... bookIds) {
		String[] v = new String[bookIds.length + 1];
		v[0] = "";
		System.arraycopy(bookIds, 0, v, 1, bookIds.length);
		exchangeCodes.put(code, v);
	}

	/** The user with this id, userName or phone, or null. */
	public synchronized User user(String key) {
		for (User u : users.values()) {
			if (key != null && (key.equals(u.id) || key.equals(u.userName) || key.equals(u.phone))) {
				return u;
			}
		}
		return null;
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String smsCode(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	public synchronized List<String> purchases(String userId) {
		return new ArrayList<String>(map(purchases, userId).keySet());
	}

	public synchronized List<String> cart(String userId) {
		return new ArrayList<String>(set(carts, userId));
	}

	public synchronized List<String> favourites(String userId) {
		return new ArrayList<String>(set(favourites, userId));
	}

	/** The data set's books (fields as in store.txt), in data order. */
	public List<Map<String, String>> books() {
		return new ArrayList<Map<String, String>>(data.books.values());
	}

	public synchronized void reviewComments(boolean on) {
		reviewComments = on;
	}

	/** The listed (reviewed) comments of a book, newest first. */
	public synchronized List<Map<String, String>> comments(String bookId) {
		return bookComments(bookId);
	}

	public synchronized List<Map<String, String>> addresses(String userId) {
		return userAddresses(userId);
	}

	public synchronized List<Map<String, String>> orders(String userId) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : orders) {
			if (o.get("uid").equals(userId)) {
				l.add(o);
			}
		}
		return l;
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	// ---- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("/alliance/")) {
				String[] reply;
				synchronized (this) {
					reply = api(path.substring("/alliance/".length()).replaceAll("/$", ""), p);
				}
				if (reply == null) {
					send(ex, 404, "text/plain", new byte[0], null);
				} else {
					send(ex, 200, reply[0] + ";charset=UTF-8", reply[1].getBytes(StandardCharsets.UTF_8), null);
				}
			} else {
				file(ex, path.substring(1));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0], null);
		} finally {
			ex.close();
		}
	}

	/** Static files; book zips honour "Range: bytes=N-[M]" with 206. */
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] f = data.files.get(name);
		if (f == null) {
			send(ex, 404, "text/plain", new byte[0], null);
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html;charset=UTF-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
		if (cutAfter >= 0 && name.endsWith(".zip")) {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, f.length);
			ex.getResponseBody().write(f, 0, Math.min(cutAfter, f.length));
			cutAfter = -1;
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.trim().startsWith("bytes=")) {
			send(ex, 200, type, f, null);
			return;
		}
		String[] r = range.trim().substring(6).split("-", -1);
		long from = r[0].isEmpty() ? 0 : Long.parseLong(r[0].trim());
		long to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Long.parseLong(r[1].trim()), f.length - 1) : f.length - 1;
		if (from >= f.length || from > to) {
			send(ex, 416, type, new byte[0], "bytes */" + f.length);
			return;
		}
		send(ex, 206, type, Arrays.copyOfRange(f, (int) from, (int) to + 1), "bytes " + from + "-" + to + "/" + f.length);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String contentRange) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (contentRange != null) {
			ex.getResponseHeaders().set("Content-Range", contentRange);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
		if (body.length > 0 && !head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- the API: returns {content type, body}, or null for an unknown path

	private String[] api(String ep, Map<String, String> p) {
		String uid = v(p, "userId");
		switch (ep) {
		// catalogue
		case "front/book/getColumnList": {
			StringBuilder sb = new StringBuilder("<COLUMNS>");
			int n = 0;
			for (Map<String, String> c : data.list("column")) {
				if (c.get("parent").equals(v(p, "colId"))) {
					n++;
					sb.append("<COLUMN>").append(tag("ID", c.get("id"))).append(tag("OFFICEID", "42"))
							.append(tag("COLID", c.get("colId"))).append(tag("COLNAME", c.get("name"))).append("</COLUMN>");
				}
			}
			return xml(n == 0 ? "" : sb.append("</COLUMNS>").toString());
		}
		case "front/book/getBooksByColumId": {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			String filter = v(p, "pronullprice");
			for (Map<String, String> b : data.books.values()) {
				if (filter.equals("nullPrice") ? isFree(b)
						: filter.equals("promotionPrice") ? !isFree(b) && num(b.get("promotionPrice")).compareTo(num(b.get("price"))) < 0
						: Arrays.asList(b.get("columns").split(",")).contains(v(p, "columnId"))) {
					l.add(b);
				}
			}
			return bookList(page(l, p, false), uid);
		}
		case "front/book/getBooksByRanking": {
			String rank = v(p, "rankType");
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : data.books.values()) {
				if (!rank.equals("4") || isFree(b)) {
					l.add(b);
				}
			}
			sort(l, rank.equals("1") ? "22" : rank.equals("2") ? "33" : "11");
			return bookList(page(l, p, false), uid);
		}
		case "front/book/getCatagoryList":
			return categories(Boolean.parseBoolean(v(p, "twoLevel")));
		case "front/book/getBookListByCatagoryCodeForFlipPage":
		case "front/book/getBookListBySeCatagoryCode": {
			String cata = v(p, "cataId");
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : data.books.values()) {
				Map<String, String> child = data.category(b.get("category"));
				if (b.get("category").equals(cata) || (ep.endsWith("FlipPage") && child != null && child.get("parent").equals(cata))) {
					l.add(b);
				}
			}
			sort(l, v(p, "orderType"));
			return bookList(page(l, p, false), uid);
		}
		case "front/book/getBookInforByBookIdAndUserId": {
			Map<String, String> b = data.books.get(v(p, "bookId").trim());
			return xml(b == null ? "" : bookXml(b, uid, true, null));
		}
		case "front/book/getRelBooks": {
			Map<String, String> b = data.books.get(v(p, "bookId").trim());
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			if (b != null) {
				String parent = data.category(b.get("category")).get("parent");
				for (Map<String, String> o : data.books.values()) {
					if (o != b && data.category(o.get("category")).get("parent").equals(parent)) {
						l.add(o);
					}
				}
			}
			return bookList(l, uid);
		}
		case "front/book/search": {
			String key = v(p, "key").trim().toLowerCase(Locale.ROOT);
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : data.books.values()) {
				if (!key.isEmpty() && (b.get("name") + "\n" + b.get("author") + "\n" + b.get("keywords")).toLowerCase(Locale.ROOT).contains(key)) {
					l.add(b);
				}
			}
			return bookList(page(l, p, true), uid);
		}
		case "front/hotword/getHotWordList": {
			StringBuilder sb = new StringBuilder("<HOTWORDS>");
			for (Map<String, String> w : data.list("hotword")) {
				sb.append("<HOTWORD>").append(tag("WORD", w.get("word"))).append("</HOTWORD>");
			}
			return xml(sb.append("</HOTWORDS>").toString());
		}
		case "front/ad/getADListByCode": {
			StringBuilder sb = new StringBuilder("<ADS>");
			for (Map<String, String> a : data.list("ad")) {
				if (a.get("adCode").equals(v(p, "adCode"))) {
					sb.append("<IMAGE>").append(tag("id", a.get("id"))).append(tag("colId", a.get("colId"))).append(tag("URL", a.get("url")))
							.append(tag("BOOKID", a.get("bookId"))).append(tag("TYPE", a.get("type"))).append(tag("seq", a.get("seq")))
							.append(tag("colName", a.get("colName"))).append(tag("verId", a.get("verId"))).append(tag("adCode", a.get("adCode")))
							.append("</IMAGE>");
				}
			}
			return xml(sb.append("</ADS>").toString());
		}
		case "front/subjectbook/shelfSubject": {
			StringBuilder sb = new StringBuilder("<SUBJECTS>");
			for (Map<String, String> s : data.list("subject")) {
				if (s.get("type").equals(v(p, "type"))) {
					sb.append("<SUBJECT>").append(tag("SUBJECTID", s.get("id"))).append(tag("SHELFID", "3")).append(tag("DES", s.get("des")))
							.append(tag("URL", s.get("url"))).append(tag("ICON", s.get("icon"))).append(tag("SEQ", s.get("seq")))
							.append("</SUBJECT>");
				}
			}
			return xml(sb.append("</SUBJECTS>").toString());
		}
		case "front/subjectbook/getBooksBySubject": {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : data.list("subject")) {
				if (s.get("id").equals(v(p, "subjectId"))) {
					for (String id : s.get("books").split(",")) {
						if (data.books.containsKey(id)) {
							l.add(data.books.get(id));
						}
					}
				}
			}
			return bookList(page(l, p, false), uid);
		}
		case "front/comments/getCommentsBySIdAndBId": {
			String bookId = v(p, "bookId").trim();
			List<Map<String, String>> l = bookComments(bookId);
			StringBuilder sb = new StringBuilder("<COMMENTS>").append(tag("COMMENTSUM", String.valueOf(l.size())))
					.append(tag("AVGLEVEL", avgLevel(bookId)));
			for (Map<String, String> c : page(l, p, false)) {
				sb.append("<COMMENT>").append(tag("COMMENTID", c.get("id"))).append(tag("shelfId", "3")).append(tag("BOOKID", c.get("bookId")))
						.append(tag("userId", c.get("userId"))).append(tag("CONTENT", c.get("content"))).append(tag("COMMENTLEVEL", c.get("level")))
						.append(tag("COMMENTDT", c.get("date").replace(" ", ""))).append(tag("USERNICKNAME", c.get("nickName"))).append("</COMMENT>");
			}
			return xml(sb.append("</COMMENTS>").toString());
		}
		case "front/comments/addComments": {
			String level = v(p, "starLevel");
			if (user(uid) == null || !data.books.containsKey(v(p, "bookId")) || v(p, "comments").trim().isEmpty()
					|| !level.matches("10|[1-9]")) {
				return status(1);
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("bookId", v(p, "bookId"));
			c.put("userId", uid);
			c.put("nickName", v(p, "userNickName"));
			c.put("level", level);
			c.put("content", v(p, "comments").trim());
			c.put("date", now());
			c.put("id", String.valueOf(++seq));
			if (reviewComments) {
				c.put("review", "1");
			}
			comments.add(c);
			return status(reviewComments ? 3 : 2);
		}
		// account
		case "front/login/login": {
			User u = user(v(p, "userName"));
			if (v(p, "userStatus").equals("100")) {
				return status(u == null ? 3 : 0);
			}
			if (v(p, "userName").isEmpty()) {
				return status(1);
			}
			if (v(p, "password").isEmpty()) {
				return status(2);
			}
			if (u == null) {
				return status(3);
			}
			if (!v(p, "password").equals(u.password)) {
				return status(v(p, "password").equals(u.prevPassword) ? 5 : 4);
			}
			return userXml(u);
		}
		case "front/login/isRes":
			return text(user(v(p, "phone")) != null ? "1001" : "1000");
		case "front/reg/getcode":
			return v(p, "phone").isEmpty() ? json("code", "1001") : smsJson(v(p, "phone"));
		case "front/reg/userForm": {
			String phone = v(p, "phone");
			if (phone.isEmpty()) {
				return status(1);
			}
			if (v(p, "password").isEmpty()) {
				return status(2);
			}
			if (!codeValid(phone, v(p, "dateGreated"))) {
				return status(4);
			}
			if (user(phone) != null) {
				return status(5);
			}
			return userXml(newUser(phone, v(p, "password")));
		}
		case "front/login/sendPhonegetPWD": {
			User u = user(v(p, "userName"));
			if (v(p, "userName").isEmpty()) {
				return status(2);
			}
			if (u == null) {
				return status(1);
			}
			return u.phone == null ? status(3) : smsJson(u.phone);
		}
		case "front/login/resetPWD": {
			User u = user(v(p, "userName"));
			if (v(p, "userName").isEmpty()) {
				return status(1);
			}
			if (v(p, "password").isEmpty()) {
				return status(2);
			}
			if (u == null) {
				return status(3);
			}
			if (u.phone == null || !codeValid(u.phone, v(p, "dateGreated"))) {
				return status(4);
			}
			setPassword(u, v(p, "password"));
			return status(5);
		}
		case "front/login/updatePWD": {
			User u = user(v(p, "userName"));
			if (v(p, "password").isEmpty() || v(p, "npassword").isEmpty()) {
				return status(4);
			}
			if (u == null || !v(p, "password").equals(u.password)) {
				return status(9);
			}
			if (v(p, "npassword").equals(u.password)) {
				return status(3);
			}
			setPassword(u, v(p, "npassword"));
			return status(5);
		}
		case "front/updateNickName": {
			User u = user(v(p, "userName"));
			String nick = v(p, "nickName").trim();
			if (u == null || nick.isEmpty()) {
				return status(1);
			}
			for (User o : users.values()) {
				if (o != u && nick.equals(o.nickName)) {
					return status(6);
				}
			}
			u.nickName = nick;
			return status(0);
		}
		case "front/reg/checkBoundingPhone":
		case "front/reg/boundingPhone": {
			String phone = v(p, "phone");
			User u = users.get(uid);
			if (uid.isEmpty()) {
				return status(1);
			}
			if (phone.isEmpty()) {
				return status(2);
			}
			if (u == null) {
				return status(3);
			}
			if (ep.endsWith("checkBoundingPhone")) {
				return user(phone) != null ? status(4) : smsJson(phone);
			}
			if (!codeValid(phone, v(p, "dateGreated"))) {
				return status(4);
			}
			if (user(phone) != null && user(phone) != u) {
				return status(5);
			}
			u.phone = phone;
			return status(6);
		}
		case "front/login/third": {
			for (User u : users.values()) {
				if (!v(p, "thirdId").isEmpty() && v(p, "thirdId").equals(u.thirdId) && v(p, "thirdType").equals(u.thirdType)) {
					return json("code", "1000", "userId", u.id, "userIcon", "", "nickName", u.nickName, "sex", "", "birthday", "",
							"userAddress", "", "vipType", "0", "startTime", "", "endTime", "", "phone", u.phone);
				}
			}
			return json("code", "1001");
		}
		case "front/login/thirdBounding": {
			String phone = v(p, "phone");
			if (v(p, "thirdId").isEmpty() || v(p, "thirdType").isEmpty()) {
				return status(1);
			}
			if (phone.isEmpty()) {
				return status(2);
			}
			if (!codeValid(phone, v(p, "dateGreated"))) {
				return status(4);
			}
			User u = user(phone);
			if (u != null && u.thirdId != null && v(p, "thirdType").equals(u.thirdType) && !v(p, "thirdId").equals(u.thirdId)) {
				return status(5);
			}
			if (u == null) {
				u = newUser(phone, null);
				u.nickName = v(p, "nickName");
			}
			u.thirdId = v(p, "thirdId");
			u.thirdType = v(p, "thirdType");
			return status(6);
		}
		case "front/feedback/addFeedBack": {
			if (v(p, "content").trim().isEmpty()) {
				return text("2");
			}
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String k : new String[] { "userId", "userName", "phone", "content", "comefrom" }) {
				f.put(k, v(p, k));
			}
			f.put("date", now());
			feedback.add(f);
			return text("1");
		}
		// user and book
		case "front/userBook/getUserCartByUserId":
			return bookList(books(set(carts, uid)), uid);
		case "front/userBook/getUserFavoriteBooks":
			return bookList(page(books(set(favourites, uid)), p, false), uid);
		case "front/userBook/addUserCart":
		case "front/userBook/addUserFavorite": {
			String bookId = v(p, "bookId");
			if (users.get(uid) == null || !data.books.containsKey(bookId)) {
				return text("3");
			}
			boolean cart = ep.endsWith("Cart");
			if (cart && map(purchases, uid).containsKey(bookId)) {
				return text("2");
			}
			return text(set(cart ? carts : favourites, uid).add(bookId) ? "1" : "2");
		}
		case "front/userBook/deletUserCart":
		case "front/userBook/deletFavorite": {
			List<String> ids = ids(v(p, "bookIds"));
			if (users.get(uid) == null || ids.isEmpty()) {
				return text("2");
			}
			set(ep.endsWith("Cart") ? carts : favourites, uid).removeAll(ids);
			return text("1");
		}
		case "front/book/getBuyBooksByuserId": {
			final Map<String, Date> bought = map(purchases, uid);
			List<Map<String, String>> l = books(bought.keySet());
			if (v(p, "orderType").equals("2")) {
				final Collator co = Collator.getInstance(Locale.CHINA);
				Collections.sort(l, new Comparator<Map<String, String>>() {
					public int compare(Map<String, String> a, Map<String, String> b) {
						return co.compare(a.get("name"), b.get("name"));
					}
				});
			} else {
				Collections.reverse(l);
			}
			StringBuilder sb = new StringBuilder("<BOOKS>");
			for (Map<String, String> b : page(l, p, false)) {
				sb.append(bookXml(b, uid, false, format(bought.get(b.get("id")))));
			}
			return xml(sb.append(tag("BOOKSUM", String.valueOf(l.size()))).append("</BOOKS>").toString());
		}
		case "front/userBook/addConsuptionLogBatch": {
			// only free books are logged at price 0
			boolean all = users.get(uid) != null;
			for (String id : ids(v(p, "bookIds"))) {
				Map<String, String> b = data.books.get(id);
				if (users.get(uid) != null && b != null && num(b.get("promotionPrice")).signum() == 0) {
					buy(uid, id);
				} else {
					all = false;
				}
			}
			return text(all ? "1" : "2");
		}
		case "front/userBook/selectCardBookList": {
			String[] c = exchangeCodes.get(v(p, "code"));
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (int i = 1; c != null && c[0].isEmpty() && i < c.length; i++) {
				if (data.books.containsKey(c[i])) {
					l.add(data.books.get(c[i]));
				}
			}
			return bookList(l, uid);
		}
		case "front/userBook/ExchangeBooks": {
			String[] c = exchangeCodes.get(v(p, "code"));
			if (users.get(uid) == null || c == null || !c[0].isEmpty()) {
				return text("2");
			}
			c[0] = uid;
			for (int i = 1; i < c.length; i++) {
				if (data.books.containsKey(c[i])) {
					buy(uid, c[i]);
				}
			}
			return text("1");
		}
		// read card
		case "front/readCard/userbalance": {
			User u = users.get(uid);
			return text(u == null ? "" : money(u.balance, 1));
		}
		case "front/readCard/cardRecharge": {
			User u = users.get(uid);
			String[] c = cards.get(v(p, "card"));
			if (v(p, "card").isEmpty()) {
				return status(1);
			}
			if (c == null) {
				return status(2);
			}
			if (!c[0].equals(v(p, "passWord"))) {
				return status(3);
			}
			if (!c[2].isEmpty() && Long.parseLong(c[2]) < System.currentTimeMillis()) {
				return status(4);
			}
			if (u == null || c[3].equals("1")) {
				return status(5);
			}
			c[3] = "1";
			u.balance = u.balance.add(new BigDecimal(c[1]));
			return status(6);
		}
		case "front/readCard/setPayPassword": {
			if (uid.isEmpty()) {
				return status(1);
			}
			if (users.get(uid) == null) {
				return status(2);
			}
			if (!v(p, "pwd").matches("\\d{6,18}")) {
				return status(4);
			}
			users.get(uid).payPwd = v(p, "pwd");
			return status(3);
		}
		case "front/readCard/CardBuyBook": {
			User u = users.get(uid);
			if (u == null) {
				return text("2");
			}
			if (u.payPwd == null || !u.payPwd.equals(v(p, "pwd"))) {
				return text("4");
			}
			BigDecimal sum = BigDecimal.ZERO;
			List<String> ids = ids(v(p, "bookIds"));
			for (String id : ids) {
				Map<String, String> b = data.books.get(id);
				if (b == null) {
					return text("2");
				}
				if (!map(purchases, uid).containsKey(id)) {
					sum = sum.add(num(b.get("promotionPrice")));
				}
			}
			if (ids.isEmpty() || u.balance.compareTo(sum) < 0) {
				return text("2");
			}
			u.balance = u.balance.subtract(sum);
			for (String id : ids) {
				buy(uid, id);
			}
			return text("1");
		}
		// addresses and paper-book orders
		case "paperbook/myaddress": {
			List<Map<String, String>> l = userAddresses(v(p, "uid"));
			return json("code", users.get(v(p, "uid")) == null ? "1001" : l.isEmpty() ? "1003" : "1000", "addresses", l);
		}
		case "paperbook/saveAdd":
		case "paperbook/updateAdd": {
			String u = v(p, "uid");
			if (ep.endsWith("saveAdd") && users.get(u) == null) {
				return json("code", "1001");
			}
			Map<String, String> a = ep.endsWith("saveAdd") ? new LinkedHashMap<String, String>() : address(v(p, "addid"), u);
			for (String k : new String[] { "userAddsee", "userPhone", "userCities", "userAddress" }) {
				if (a == null || v(p, k).trim().isEmpty()) {
					return json("code", "1002");
				}
			}
			for (String k : new String[] { "userAddsee", "userPhone", "userCities", "userAddress" }) {
				a.put(k, v(p, k).trim());
			}
			if (ep.endsWith("updateAdd")) {
				return json("code", "1000");
			}
			a.put("addressId", String.valueOf(++seq));
			a.put("userId", u);
			a.put("addressStatus", userAddresses(u).isEmpty() ? "1" : "0");
			addresses.add(a);
			return json("code", "1000", "addressId", a.get("addressId"));
		}
		case "paperbook/defaultAdd": {
			Map<String, String> a = address(v(p, "addid"), v(p, "uid"));
			if (a == null) {
				return json("code", "1002");
			}
			for (Map<String, String> o : userAddresses(v(p, "uid"))) {
				o.put("addressStatus", o == a ? "1" : "0");
			}
			return json("code", "1000");
		}
		case "paperbook/deleteAdd":
			return json("code", addresses.remove(address(v(p, "addid"), null)) ? "1000" : "1002");
		case "paperbook/addOrder": {
			String u = v(p, "uid");
			Map<String, String> a = address(v(p, "addid"), u);
			Map<String, String> b = data.books.get(v(p, "bookId"));
			if (users.get(u) == null) {
				return json("code", "1001");
			}
			if (a == null) {
				return json("code", "1002");
			}
			if (b == null || b.get("paperSellPrice") == null || !v(p, "number").matches("0*[1-9]\\d{0,3}")) {
				return json("code", "1003");
			}
			int n = Integer.parseInt(v(p, "number"));
			Map<String, String> o = new LinkedHashMap<String, String>();
			o.put("uid", u);
			o.put("booktradId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq));
			o.put("totalPrice", money(num(b.get("paperSellPrice")).multiply(new BigDecimal(n)), 2));
			o.put("status", "0");
			o.put("time", String.valueOf(System.currentTimeMillis()));
			o.put("tradPaperPrice", money(num(b.get("paperSellPrice")), 2));
			o.put("number", String.valueOf(n));
			o.put("receiptTitle", v(p, "receiptTitle"));
			o.put("receiptInfo", v(p, "receiptInfo"));
			o.put("isreceipt", "false");
			o.put("bookId", b.get("id"));
			o.put("bookName", b.get("name"));
			o.put("bookAuthors", b.get("author"));
			o.put("publisher", b.get("publisher"));
			o.put("coverUrl", "covers/" + b.get("id") + ".png");
			o.put("addresSee", a.get("userAddsee"));
			o.put("conPhone", a.get("userPhone"));
			orders.add(o);
			return json("code", "1000", "booktradId", o.get("booktradId"), "totalPrice", o.get("totalPrice"));
		}
		case "paperbook/myorder": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, String> o : orders(v(p, "uid"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(o);
				m.remove("uid");
				m.put("tradTime", Collections.singletonMap("time", m.remove("time")));
				for (String k : new String[] { "logisticsName", "logisticsId", "logisticsInfo", "payId" }) {
					if (!m.containsKey(k)) {
						m.put(k, "");
					}
				}
				l.add(0, m);
			}
			return json("code", users.get(v(p, "uid")) == null ? "1001" : l.isEmpty() ? "1003" : "1000", "orders", l);
		}
		// app config
		case "front/updateVersion/getVerSionInfor":
			return json("version", data.one("version").get("version"), "url_down", data.one("version").get("url_down"));
		case "front/getShareAndOptimizedVersion": {
			Map<String, String> s = data.one("share");
			if (v(p, "officeId").isEmpty()) {
				return json("code", "1001");
			}
			return v(p, "officeId").equals(s.get("officeId")) ? new String[] { "application/json", toJson(s) } : json("code", "1002");
		}
		default:
			return null;
		}
	}

	// ---- state helpers

	private User newUser(String phone, String password) {
		User u = new User();
		u.id = String.valueOf(++seq);
		u.userName = phone;
		u.phone = phone;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	private static void setPassword(User u, String password) {
		u.prevPassword = u.password;
		u.password = password;
	}

	private void buy(String userId, String bookId) {
		if (!map(purchases, userId).containsKey(bookId)) {
			map(purchases, userId).put(bookId, new Date());
		}
		set(carts, userId).remove(bookId);
	}

	/** Stores a new SMS code for the phone and answers it as the app reads it. */
	private String[] smsJson(String phone) {
		// No text message is sent; the code exists only in this map and in the reply, where a real
		// service would deliver it by SMS.
		String code = String.format("%06d", random.nextInt(1000000));
		String date = now();
		smsCodes.put(phone, new String[] { code, date, String.valueOf(System.currentTimeMillis()) });
		return new String[] { "application/json", "{\"code\":\"" + code + "\",\"data\":{\"dateCreated\":\"" + date
				+ "\",\"smsMessageSid\":\"" + (++seq) + "\"}}" };
	}

	/** True if the phone's last code was sent at this dateCreated and has not expired. */
	private boolean codeValid(String phone, String dateCreated) {
		String[] c = smsCodes.get(phone);
		return c != null && c[1].equals(dateCreated) && System.currentTimeMillis() - Long.parseLong(c[2]) < CODE_LIFE;
	}

	private static <T> Set<T> set(Map<String, Set<T>> m, String key) {
		Set<T> s = m.get(key);
		if (s == null) {
			s = new LinkedHashSet<T>();
			m.put(key, s);
		}
		return s;
	}

	private static Map<String, Date> map(Map<String, Map<String, Date>> m, String key) {
		Map<String, Date> s = m.get(key);
		if (s == null) {
			s = new LinkedHashMap<String, Date>();
			m.put(key, s);
		}
		return s;
	}

	private List<Map<String, String>> books(Set<String> ids) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			l.add(data.books.get(id));
		}
		return l;
	}

	private List<Map<String, String>> bookComments(String bookId) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : comments) {
			if (c.get("bookId").equals(bookId) && !c.containsKey("review")) {
				l.add(c);
			}
		}
		// newest first
		Collections.sort(l, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int d = b.get("date").compareTo(a.get("date"));
				return d != 0 ? d : Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id"));
			}
		});
		return l;
	}

	private String avgLevel(String bookId) {
		List<Map<String, String>> l = bookComments(bookId);
		double sum = 0;
		for (Map<String, String> c : l) {
			sum += Integer.parseInt(c.get("level"));
		}
		return String.format(Locale.ROOT, "%.1f", l.isEmpty() ? 0.0 : sum / l.size());
	}

	private int sales(String bookId) {
		int n = 0;
		for (Map<String, Date> m : purchases.values()) {
			n += m.containsKey(bookId) ? 1 : 0;
		}
		return n;
	}

	private List<Map<String, String>> userAddresses(String userId) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : addresses) {
			if (a.get("userId").equals(userId)) {
				l.add(a);
			}
		}
		return l;
	}

	/** The address with this id (and of this user, if given), or null. */
	private Map<String, String> address(String id, String userId) {
		for (Map<String, String> a : addresses) {
			if (a.get("addressId").equals(id) && (userId == null || a.get("userId").equals(userId))) {
				return a;
			}
		}
		return null;
	}

	/** orderType 11 newest, 22 sales, 33 praise, 44 price; others keep data order. Ties keep data order. */
	private void sort(List<Map<String, String>> l, final String orderType) {
		Collections.sort(l, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				switch (orderType) {
				case "11":
					return b.get("updateTime").compareTo(a.get("updateTime"));
				case "22":
					return sales(b.get("id")) - sales(a.get("id"));
				case "33":
					return Double.compare(Double.parseDouble(avgLevel(b.get("id"))), Double.parseDouble(avgLevel(a.get("id"))));
				case "44":
					return num(a.get("promotionPrice")).compareTo(num(b.get("promotionPrice")));
				default:
					return 0;
				}
			}
		});
	}

	/** start is a row offset, or with pageIndex the page number (book/search). */
	private static <T> List<T> page(List<T> l, Map<String, String> p, boolean pageIndex) {
		int size = v(p, "pageSize").matches("\\d+") ? Integer.parseInt(v(p, "pageSize")) : 9;
		int start = v(p, "start").matches("\\d+") ? Integer.parseInt(v(p, "start")) : 0;
		if (pageIndex) {
			start *= size;
		}
		return start >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(start, Math.min(l.size(), start + size)));
	}

	// ---- formats

	private String[] bookList(List<Map<String, String>> l, String userId) {
		StringBuilder sb = new StringBuilder("<BOOKS>");
		for (Map<String, String> b : l) {
			sb.append(bookXml(b, userId, false, null));
		}
		return xml(sb.append("</BOOKS>").toString());
	}

	private String bookXml(Map<String, String> b, String userId, boolean detail, String purchaseTime) {
		String id = b.get("id");
		Map<String, String> cat = data.category(b.get("category"));
		StringBuilder sb = new StringBuilder("<BOOK>").append(tag("BOOKID", id)).append(tag("BOOKNAME", b.get("name")))
				.append(tag("BOOKAUTHORS", b.get("author"))).append(tag("bookType", b.get("type"))).append(tag("VERID", "1"))
				.append(tag("VERSION", "1")).append(tag("PRICE", b.get("price"))).append(tag("PROMOTIONPRICE", b.get("promotionPrice")))
				.append(tag("NOWPRICE", b.get("promotionPrice"))).append(tag("COVERURL", "covers/" + id + ".png"))
				.append(tag("BOOKURL", "books/" + id + ".zip")).append(tag("DESCRIPTION", b.get("description")))
				.append(tag("AUTHORSSUMMARY", b.get("authorSummary"))).append(tag("PUBLISHERNAME", b.get("publisher")))
				.append(tag("isbn", b.get("isbn"))).append(tag("PUBLISHDT", b.get("publishDate"))).append(tag("updatetime", b.get("updateTime")))
				.append(tag("SIZE", b.get("size"))).append(tag("WORDNUMBER", b.get("wordNumber"))).append(tag("PROBATIONRATE", b.get("probationRate")))
				.append(tag("CATEGORYID", b.get("category"))).append(tag("bookCatagoryId", b.get("category")))
				.append(tag("CATANAME", cat == null ? null : cat.get("name"))).append(tag("bookKeywords", b.get("keywords")))
				.append(tag("officeId", "42")).append(tag("COMMENTSUM", String.valueOf(bookComments(id).size())))
				.append(tag("purchaseTime", purchaseTime));
		if (detail) {
			sb.append(tag("PAPERPRICE", b.get("paperPrice"))).append(tag("PAPERSELLPRICE", b.get("paperSellPrice")))
					.append(tag("COMMENTLEVEL", avgLevel(id))).append(tag("CATALOGUE", b.get("catalogue")))
					.append(tag("FACORITEFLAG", String.valueOf(set(favourites, userId).contains(id))))
					.append(tag("SHOPPINGCART", String.valueOf(set(carts, userId).contains(id))))
					.append(tag("SALESFLAG", String.valueOf(map(purchases, userId).containsKey(id))));
		}
		return sb.append("</BOOK>").toString();
	}

	private String[] categories(boolean twoLevel) {
		StringBuilder sb = new StringBuilder("<CATAGORYS>");
		for (Map<String, String> c : data.list("category")) {
			if (twoLevel && !c.get("parent").isEmpty()) {
				continue;
			}
			sb.append("<CATAGORY>").append(categoryFields(c));
			for (Map<String, String> child : data.list("category")) {
				if (twoLevel && child.get("parent").equals(c.get("code"))) {
					sb.append("<CHILD>").append(categoryFields(child)).append("</CHILD>");
				}
			}
			sb.append("</CATAGORY>");
		}
		return xml(sb.append("</CATAGORYS>").toString());
	}

	private String categoryFields(Map<String, String> c) {
		int sum = 0;
		for (Map<String, String> b : data.books.values()) {
			Map<String, String> bc = data.category(b.get("category"));
			sum += b.get("category").equals(c.get("code")) || bc.get("parent").equals(c.get("code")) ? 1 : 0;
		}
		return tag("CATCODE", c.get("catCode")) + tag("CATAGORYCODE", c.get("code")) + tag("CATAGORYNAME", c.get("name"))
				+ tag("PARENTID", c.get("parent")) + tag("SUM", String.valueOf(sum)) + tag("ICON", c.get("icon")) + tag("DES", c.get("des"));
	}

	private String[] userXml(User u) {
		return xml("<USER>" + tag("USERID", u.id) + tag("USERNAME", u.userName) + tag("EMAIL", u.email)
				+ tag("USERNICKNAME", u.nickName) + tag("PHONENUM", u.phone) + "</USER>");
	}

	/** An element with plain text, or nothing when the value is empty (the handlers' quirks). */
	private static String tag(String name, String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		return "<" + name + ">" + value.replace("&", "＆").replace("<", "＜").replace(">", "＞") + "</" + name + ">";
	}

	private static String[] xml(String s) {
		return new String[] { "text/xml", s };
	}

	private static String[] status(int n) {
		return xml("<STATUS>" + n + "</STATUS>");
	}

	private static String[] text(String s) {
		return new String[] { "text/plain", s };
	}

	/** JSON object from key, value pairs; values are strings, maps or lists. */
	private static String[] json(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return new String[] { "application/json", toJson(m) };
	}

	private static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			sb.append('[');
			for (Object e : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(e));
			}
			return sb.append(']').toString();
		}
		String s = o == null ? "" : o.toString();
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static boolean isFree(Map<String, String> b) {
		return num(b.get("price")).signum() == 0;
	}

	private static BigDecimal num(String s) {
		return new BigDecimal(s == null || s.isEmpty() ? "0" : s.trim());
	}

	/** Plain decimal with at least the given number of decimals ("25.0", "59.80"). */
	private static String money(BigDecimal d, int minScale) {
		d = d.stripTrailingZeros();
		return (d.scale() < minScale ? d.setScale(minScale) : d).toPlainString();
	}

	private static List<String> ids(String csv) {
		List<String> l = new ArrayList<String>();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty()) {
				l.add(s.trim());
			}
		}
		return l;
	}

	private static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s;
	}

	private static String now() {
		return format(new Date());
	}

	private static String format(Date d) {
		return d == null ? null : new SimpleDateFormat(TIME).format(d);
	}
}
