// Stand-in for FBReader's application object: the open book's model (paragraphs and contents,
// read from an epub with epublib or from a plain text file), the reading position, the trial limit
// and bookmarks at the position.
package org.geometerplus.fbreader.fbreader;

import android.text.Html;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;

public class FBReaderApp {

	private static FBReaderApp instance;

	/** The reader of the book opened last; null before any. */
	public static Object Instance() {
		// This stub returns Object; FBReader's ZLApplication.Instance() returns the ZLApplication.
		return instance;
	}

	public final BookModel Model;
	/** First paragraph of the page shown. */
	public int position;
	/** First paragraph the trial does not open; the paragraph count when the whole book is open. */
	public final int trialEnd;

	/** Makes the book the current one; trialChapters > 0 opens only that many chapters. */
	public FBReaderApp(BookModel model, int trialChapters) {
		Model = model;
		int end = model.getTextModel().getParagraphsNumber();
		List<TOCTree> chapters = model.TOCTree.getChildren();
		if (trialChapters > 0 && chapters.size() > trialChapters && chapters.get(trialChapters).getReference() != null) {
			end = chapters.get(trialChapters).getReference().ParagraphIndex;
		}
		trialEnd = end;
		instance = this;
	}

	/** A bookmark at the page shown, with its first maxLength characters; null for an empty book. */
	public Bookmark addBookmark(int maxLength, boolean visible) {
		if (position >= Model.getTextModel().getParagraphsNumber()) {
			return null;
		}
		String text = Model.getTextModel().getText(position);
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength);
		}
		return new Bookmark(Model.Book, position, text, visible);
	}

	/** Moves to the bookmark's paragraph unless it lies past the trial. */
	public void gotoBookmark(Bookmark bookmark) {
		if (bookmark.getParagraphIndex() < trialEnd) {
			position = bookmark.getParagraphIndex();
		}
	}

	public static class TextModel {
		private final List<String> paragraphs;

		TextModel(List<String> paragraphs) {
			this.paragraphs = paragraphs;
		}

		public int getParagraphsNumber() {
			return paragraphs.size();
		}

		public String getText(int index) {
			return paragraphs.get(index);
		}
	}

	public static class BookModel {
		public final Book Book;
		/** Chapters are the root's entries. */
		public final TOCTree TOCTree;
		private final TextModel text;

		private BookModel(Book book, TOCTree toc, List<String> paragraphs) {
			Book = book;
			TOCTree = toc;
			text = new TextModel(paragraphs);
		}

		public TextModel getTextModel() {
			return text;
		}

		/** An epub (a zip file) or else plain text, UTF-8 or GBK, one paragraph a line. */
		public static BookModel open(String path, String title) throws IOException {
			// Only epub, read with epublib, and plain text are opened; FBReader parses books with
			// its own format plugins, which also cover fb2, mobi and rtf.
			byte[] data = readAll(path);
			List<String> paragraphs = new ArrayList<String>();
			TOCTree toc = new TOCTree();
			if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
				readEpub(data, paragraphs, toc);
			} else {
				String s;
				try {
					s = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data)).toString();
				} catch (CharacterCodingException e) {
					s = new String(data, "GBK");
				}
				addLines(s.replace("\uFEFF", ""), paragraphs);
				new TOCTree(toc, title, 0);
			}
			return new BookModel(new Book(path, title), toc, paragraphs);
		}

		private static void readEpub(byte[] data, List<String> paragraphs, TOCTree toc) throws IOException {
			nl.siegmann.epublib.domain.Book epub = new EpubReader().readEpub(new ByteArrayInputStream(data));
			List<SpineReference> spine = epub.getSpine().getSpineReferences();
			Map<String, Integer> starts = new HashMap<String, Integer>();
			for (SpineReference ref : spine) {
				Resource r = ref.getResource();
				starts.put(r.getHref(), paragraphs.size());
				String html = new String(r.getData(), r.getInputEncoding() != null ? r.getInputEncoding() : "UTF-8");
				// The text starts at <body>; the head only holds the page title and styles.
				int body = html.toLowerCase(Locale.ROOT).indexOf("<body");
				addLines(Html.fromHtml(body < 0 ? html : html.substring(body)).toString().replace('\uFFFC', ' '), paragraphs);
			}
			addEntries(toc, epub.getTableOfContents().getTocReferences(), starts);
			// Without contents every section is a chapter.
			if (toc.getChildren().isEmpty()) {
				for (int i = 0; i < spine.size(); i++) {
					new TOCTree(toc, "第" + (i + 1) + "章", starts.get(spine.get(i).getResource().getHref()));
				}
			}
		}

		private static void addEntries(TOCTree parent, List<TOCReference> refs, Map<String, Integer> starts) {
			for (TOCReference ref : refs) {
				Integer start = ref.getResource() == null ? null : starts.get(ref.getResource().getHref());
				addEntries(new TOCTree(parent, ref.getTitle(), start == null ? -1 : start), ref.getChildren(), starts);
			}
		}

		private static void addLines(String text, List<String> paragraphs) {
			for (String line : text.split("\n")) {
				line = line.trim();
				if (line.length() > 0) {
					paragraphs.add(line);
				}
			}
		}

		private static byte[] readAll(String path) throws IOException {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		}
	}
}
