package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data set of the book-store server stand-in (StoreServer), read once from stubs/server/data:
 * store.txt holds the records ([book], [category], [column], [ad], [subject], [hotword],
 * [comment], [version], [share]; key=value lines), the other folders the files served by path.
 * A book's books/&lt;id&gt;.epub or .pdf is served as books/&lt;id&gt;.zip holding book/book.epub or
 * book/book.pdf, the layout BookDownLoadTask unzips and ReadUtil opens.
 */
class StoreData {

	final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	final Map<String, Map<String, String>> books = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	StoreData(File dir) throws IOException {
		Map<String, String> rec = null;
		for (String line : Files.readAllLines(new File(dir, "store.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			if (line.startsWith("[")) {
				rec = new LinkedHashMap<String, String>();
				list(line.substring(1, line.indexOf(']'))).add(rec);
			} else if (rec != null) {
				int eq = line.indexOf('=');
				rec.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		for (String sub : new String[] { "covers", "img", "pages", "app" }) {
			File[] fs = new File(dir, sub).listFiles();
			for (int i = 0; fs != null && i < fs.length; i++) {
				files.put(sub + "/" + fs[i].getName(), Files.readAllBytes(fs[i].toPath()));
			}
		}
		for (Map<String, String> b : list("book")) {
			String id = b.get("id");
			String ext = "11".equals(b.get("type")) ? "pdf" : "epub";
			byte[] zip = zip("book/book." + ext, Files.readAllBytes(new File(dir, "books/" + id + "." + ext).toPath()));
			files.put("books/" + id + ".zip", zip);
			b.put("size", Math.max(1, zip.length / 1024) + "KB");
			books.put(id, b);
		}
	}

	List<Map<String, String>> list(String type) {
		List<Map<String, String>> l = records.get(type);
		if (l == null) {
			l = new ArrayList<Map<String, String>>();
			records.put(type, l);
		}
		return l;
	}

	/** The first record of a type, or an empty one. */
	Map<String, String> one(String type) {
		List<Map<String, String>> l = list(type);
		return l.isEmpty() ? new LinkedHashMap<String, String>() : l.get(0);
	}

	/** The category record with this code, or null. */
	Map<String, String> category(String code) {
		for (Map<String, String> c : list("category")) {
			if (c.get("code").equals(code)) {
				return c;
			}
		}
		return null;
	}

	private static byte[] zip(String name, byte[] content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		// fixed entry times, so every start serves the same bytes (a download resumes across starts)
		ZipEntry dir = new ZipEntry(name.substring(0, name.indexOf('/') + 1));
		ZipEntry file = new ZipEntry(name);
		dir.setTime(1704067200000L);
		file.setTime(1704067200000L);
		z.putNextEntry(dir);
		z.closeEntry();
		z.putNextEntry(file);
		z.write(content);
		z.closeEntry();
		z.close();
		return out.toByteArray();
	}
}
