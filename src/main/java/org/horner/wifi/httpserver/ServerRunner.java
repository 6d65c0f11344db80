package org.horner.wifi.httpserver;

import android.os.Message;
import android.util.Log;

import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.constant.HtmlConst;
import com.ixvovel.b02.sgybqks.ui.WifiActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * The Wi-Fi transfer server: GET / gives the upload page (HtmlConst.HTML_STRING), a multipart
 * POST saves each EPUB, TXT or PDF file to localbookbasepath/<id>/book/<name> and reports to
 * WifiActivity.handler: 1 (file name) when a file starts, 4 ({bytes still to come, total}) as the
 * body arrives, 2 ({name, id, saved path}) when a file is saved.
 */
public class ServerRunner {

	private static final String TAG = "ServerRunner";
	private static WebServer server;

	/**
	 * Does nothing while a server is running.
	 */
	public static synchronized void startServer(int port) {
		if (server != null) {
			return;
		}
		WebServer s = new WebServer(port);
		try {
			s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			server = s;
		} catch (IOException e) {
			Log.e(TAG, "start on " + port + ": " + e);
		}
	}

	/**
	 * Does nothing when no server is running.
	 */
	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	private static void send(int what, Object obj) {
		Message.obtain(WifiActivity.handler, what, obj).sendToTarget();
	}

	private static class WebServer extends NanoHTTPD {

		WebServer(int port) {
			super(port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			if (Method.POST.equals(session.getMethod())) {
				try {
					String error = new Upload(session).receive();
					if (error != null) {
						return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain; charset=utf-8", error);
					}
				} catch (IOException e) {
					Log.e(TAG, "upload: " + e);
					return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
				}
			} else if (!"/".equals(session.getUri())) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
			}
			return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", HtmlConst.HTML_STRING);
		}
	}

	/**
	 * One multipart/form-data body, read straight from the connection.
	 */
	private static class Upload {
		private final InputStream in;
		private final String type;
		private final long total;
		private long read;
		private int percent = -1;

		Upload(NanoHTTPD.IHTTPSession session) {
			in = session.getInputStream();
			type = session.getHeaders().get("content-type");
			String length = session.getHeaders().get("content-length");
			total = length == null ? 0 : Long.parseLong(length.trim());
		}

		/**
		 * Returns null when done, or the reason the body was refused.
		 */
		String receive() throws IOException {
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (b < 0 || total <= 0) {
				return "需要multipart/form-data上传";
			}
			String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
			byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
			String line;
			while ((line = readLine()) != null && !line.equals("--" + boundary)) {
				// preamble
			}
			String refused = null;
			while (line != null) {
				String name = null;
				while ((line = readLine()) != null && line.length() > 0) {
					int f = line.toLowerCase().startsWith("content-disposition") ? line.indexOf("filename=\"") : -1;
					if (f >= 0) {
						name = line.substring(f + 10, line.indexOf('"', f + 10));
						// Some browsers send the whole local path.
						name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
					}
				}
				if (line == null) {
					break;
				}
				String lower = name == null ? "" : name.toLowerCase();
				if (lower.endsWith(".epub") || lower.endsWith(".txt") || lower.endsWith(".pdf")) {
					if (!saveFile(name, delimiter)) {
						break;
					}
				} else {
					if (name != null && name.length() > 0) {
						refused = "只支持EPUB，TXT和PDF: " + name;
					}
					if (!copyPart(delimiter, null)) {
						break;
					}
				}
				// "--" after the delimiter ends the body, an empty rest of line starts the next part.
				line = readLine();
				if (line == null || line.startsWith("--")) {
					break;
				}
			}
			// Reads whatever follows the last part.
			while (read() != -1) {
			}
			return refused;
		}

		/**
		 * Saves one file part; false when the body ended before the part did (the partial file is
		 * removed).
		 */
		private boolean saveFile(String name, byte[] delimiter) throws IOException {
			// The same file name gives the same id, so WifiActivity knows a book sent twice.
			long id = name.hashCode() & 0xffffffffL;
			File dir = new File(Constants.localbookbasepath + id + "/book");
			dir.mkdirs();
			File file = new File(dir, name);
			send(1, name);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			boolean complete;
			try {
				complete = copyPart(delimiter, out);
			} finally {
				out.close();
			}
			if (!complete) {
				file.delete();
				return false;
			}
			send(2, new String[] { name, String.valueOf(id), file.getAbsolutePath() });
			return true;
		}

		/**
		 * Copies the part's bytes to out (null drops them) up to the delimiter; false when the body
		 * ends first. The delimiter starts with the only '\r' in it, so after a mismatch the
		 * search can restart at the current byte.
		 */
		private boolean copyPart(byte[] delimiter, OutputStream out) throws IOException {
			int matched = 0;
			int c;
			while ((c = read()) != -1) {
				if (c == (delimiter[matched] & 0xFF)) {
					if (++matched == delimiter.length) {
						return true;
					}
					continue;
				}
				if (out != null && matched > 0) {
					out.write(delimiter, 0, matched);
				}
				matched = c == delimiter[0] ? 1 : 0;
				if (out != null && matched == 0) {
					out.write(c);
				}
			}
			return false;
		}

		/**
		 * A header line, without its CRLF; null at the end of the body.
		 */
		private String readLine() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int c;
			while ((c = read()) != -1 && c != '\n') {
				bytes.write(c);
			}
			if (c == -1 && bytes.size() == 0) {
				return null;
			}
			String s = bytes.toString("UTF-8");
			return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
		}

		/**
		 * One byte of the body, reporting each new whole percent to the handler.
		 */
		private int read() throws IOException {
			if (read >= total) {
				return -1;
			}
			int c = in.read();
			if (c == -1) {
				return -1;
			}
			read++;
			int p = (int) (read * 100 / total);
			if (p != percent) {
				percent = p;
				send(4, new long[] { total - read, total });
			}
			return c;
		}
	}
}
