/*
 * Keeps the local bookshelf in a SQLite table plus a static in-memory list, and fetches catalogue
 * data from a remote server as XML. On the local side, initBookList loads the table into the
 * static list. The create and delete methods change the table and the list together, the update
 * methods write single columns by book id, and getBookByID searches only the list. On the remote
 * side, each fetch method builds a GET or POST request through HttpManager and turns the reply
 * into a byte stream. It then hands that stream to decodeModel with a SAX handler that fills the
 * collection passed to the handler's constructor; overloads taking a string parse an already
 * fetched reply the same way. startDownBook downloads and unzips a book on its own thread and
 * reports back through a Handler.
 */
package com.ixvovel.b02.sgybqks.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;

import com.hor.common.DataUtils;
import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.bean.AD;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookCategory;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;
import com.ixvovel.b02.sgybqks.bean.BookSum;
import com.ixvovel.b02.sgybqks.bean.Column;
import com.ixvovel.b02.sgybqks.bean.HotWord;
import com.ixvovel.b02.sgybqks.bean.Subject;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.wellavo.common.FileUtils;
import com.wellavo.common.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BookDataManager {

	/**
	 * In-memory copy of the bookshelf rows, shared by every caller through the static field. It
	 * starts empty and only initBookList fills it from the table, while createNewBook,
	 * createNewLocalBook and deleteBook keep it in step with their inserts and deletes.
	 * getBookList hands out this list itself, so changes made by callers show up here too.
	 */
	private static ArrayList<Book> books = new ArrayList<Book>();

	/**
	 * The book selects here (all, recent, by id, by path, by name) name the same sixteen columns
	 * in the same order, and the readers map them by index 0 to 15 onto Book fields. Adding or
	 * reordering a column means changing all of them and the insert together. This one lists every
	 * stored book, highest bookorder first, so the book added last by getNextOrder comes first.
	 */
	private static String NReader_List_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress from table_book order by bookorder desc";

	/**
	 * Up to four books that have been opened, newest read time first; rows whose last_read_time
	 * was never set are left out.
	 */
	private static String NReader_TimeList_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress  from table_book where last_read_time  is not null order by last_read_time desc limit 4";

	/**
	 * Sixteen placeholders bound in the column order listed, so the Object arrays built in
	 * createNewBook and createNewLocalBook must follow exactly this order.
	 */
	public static String NReader_Insert_SQL = "insert into table_book(bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress)" +
													"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Yields a single row holding the highest order; getNextOrder adds one to it.
	 */
	public static String NReader_MaxOrder_SQL = "select max(bookorder) from table_book";

	private static String NReader_Delete_SQL = " delete from table_book where bookid=?";

	private static String NReader_Update_Book_ReadTime_SQL = " update table_book set last_read_time =? where bookid=?";

	private static String NReader_Update_Book_State_SQL = " update table_book set state=? where bookid=?";

	private static String NReader_Update_Book_Progress_SQL = " update table_book set book_progress=? where bookid=?";

	/**
	 * Takes only the id; the probation rate is always reset to 0 rather than set to a passed
	 * value.
	 */
	private static String NReader_Update_Book_Probationrate_SQL = " update table_book set probationrate=0 where bookid=?";

	private static String NReader_Progress_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress from table_book where bookid=?";

	/**
	 * Matches on bookPath rather than bookid, so existence is judged by where the book's files
	 * live.
	 */
	private static String NReader_Exist_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress from table_book where bookPath=?";

	/**
	 * Bound with the search text wrapped in percent signs by getSearchLocalContent.
	 */
	private static String NReader_Search_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress from table_book where bookname like ?";

	private static String NReader_Update_Book_DownloadProgress_SQL = " update table_book set download_progress=? where bookid=?";

	/**
	 * Marks, deletes and forgets a book. State -1 is set first so getBookByID passes over this
	 * Book object wherever it is still held; then the row is deleted by id, the entry leaves the
	 * cached list, and finally the folder at book.mPath is removed from storage. createNewBook and
	 * createNewLocalBook synchronize on the same list object.
	 */
	public static void deleteBook(Activity c, Book book) {
		synchronized (books) {
			book.state = -1;
			Object[] obj = { book.mBookID };
			DataUtils.execSQL(c, NReader_Delete_SQL, obj);
			// getBookList returns this very list, so the assignment leaves books unchanged and the
			// removal below acts on the shared cache.
			books = getBookList(c);
			// List.remove compares with Book.equals; if no entry matches, the list is left as it
			// was.
			books.remove(book);
			String bookBasePath = book.mPath;
			// Deletes the folder named by mPath; for downloaded books that is the book subfolder
			// built by setBookPath.
			FileUtils.delFolder(bookBasePath);
		}
	}

	/**
	 * Returns the shared static list, not a copy, and does not use c; it stays empty until
	 * initBookList has run.
	 */
	public static ArrayList<Book> getBookList(Activity c) {
		return books;
	}

	/**
	 * Writes the progress string into book_progress for the row with this id. The in-memory Book
	 * is not touched, so callers that keep one must update it themselves. An id with no row
	 * changes nothing.
	 */
	public static void updateBookProgress(Activity c, String bookID,
			String bookProgress) {
		Object[] obj = { bookProgress, bookID };
		DataUtils.execSQL(c, NReader_Update_Book_Progress_SQL, obj);
	}

	/**
	 * Writes the state to the table only; a cached Book keeps its old state until initBookList
	 * reloads it.
	 */
	public static void updateBookState(Activity c, String bookID, int state) {
		Object[] obj = { state, bookID };
		DataUtils.execSQL(c, NReader_Update_Book_State_SQL, obj);
	}

	/**
	 * Stores the time as its decimal string, the form initBookList later reads back with getString
	 * into mLastReadTime. Setting a value also makes the book eligible for getTimeBookList, which
	 * skips null read times.
	 */
	public static void updateBookReadTime(Activity c, String bookID,
			long readtime) {
		Object[] obj = { readtime + "", bookID };
		DataUtils.execSQL(c, NReader_Update_Book_ReadTime_SQL, obj);
	}

	/**
	 * Sets state to 1 on the in-memory Book only; the state column in the table keeps its old
	 * value unless updateBookState is also called.
	 */
	public static void updateBookReadTime(Activity c, Book book, long readtime) {
		book.state = 1;
		updateBookReadTime(c, book.mBookID, readtime);
	}

	/**
	 * Like the read-time overload, changes state to 1 only in memory, while the table update
	 * clears probationrate for this id.
	 */
	public static void updateBookProbationrate(Activity c, Book book) {
		book.state = 1;
		Object[] obj = { book.mBookID };
		DataUtils.execSQL(c, NReader_Update_Book_Probationrate_SQL, obj);
	}

	/**
	 * The progress is bound as a string, in the same way as the read time above.
	 */
	public static void updateBookDownloadProgress(Activity c, String bookID,
			int downprogress) {
		Object[] obj = { downprogress + "", bookID };
		DataUtils.execSQL(c, NReader_Update_Book_DownloadProgress_SQL, obj);
	}

	/**
	 * Writes only the book_author column, taken from mBookauthors, for the row with this id; mName
	 * is not stored here.
	 */
	public static void UpdateBookName(Activity c, Book book) {
		ContentValues cv = new ContentValues();
		cv.put("book_author", book.mBookauthors);
		DataUtils.update(c, "table_book", cv, "bookid=?",
				new String[] { book.mBookID });
	}

	/**
	 * Stores the current mCover value into iconPath for this id; other columns are untouched.
	 */
	public static void UpdateBookCover(Activity c, Book book) {
		ContentValues cv = new ContentValues();
		cv.put("iconPath", book.mCover);
		DataUtils.update(c, "table_book", cv, "bookid=?",
				new String[] { book.mBookID });
	}

	/**
	 * Rebuilds the cache from the table. books gets a new list here, and every row is added both
	 * to it and to the returned list, so the two lists are distinct but hold the same Book
	 * objects. Changing a returned Book changes the cached one, while removing an entry from the
	 * returned list does not touch the cache.
	 */
	public static ArrayList<Book> initBookList(Activity c) {

		ArrayList<Book> bookslist = new ArrayList<Book>();
		books = new ArrayList<Book>();

		Cursor cc = DataUtils.rawQuery(c, NReader_List_SQL);
		// If reading fails part way, the exception is swallowed and the rows read so far are
		// returned; the cursor is closed in every case.
		try {
			while (cc.moveToNext()) {
				Book book = new Book();
				book.mOrder = cc.getInt(0);
				book.mCover = cc.getString(1);
				book.mPath = cc.getString(2);
				book.mBookID = cc.getString(3);
				book.state = cc.getInt(4);
				book.mCoverurl = cc.getString(5);
				book.mDownurl = cc.getString(6);
				book.mDesc = cc.getString(7);
				book.mName = cc.getString(8);
				// booktype is read as a string and parsed; a null or non-numeric value leaves
				// mBookType at Book's default instead of dropping the row.
				try {
					book.mBookType = Integer.valueOf(cc.getString(9));
				} catch (Exception e) { 
					
				}
				book.bookProgress = cc.getString(10);
				book.mProbationRate = cc.getInt(11);
				book.mLastReadTime = cc.getString(12);
				book.isLocal = cc.getString(13);
				book.mBookauthors = cc.getString(14);
				book.mDownloadProgress = cc.getInt(15);
				bookslist.add(book);

				books.add(book);
			}
		} catch (Exception e) {
		} finally {
			if (cc != null)
				cc.close();
		}
		return bookslist;
	}

	/**
	 * Reads the recently read rows into a fresh list that is independent of the cache, so these
	 * Book objects are separate from the ones getBookByID returns.
	 */
	public static ArrayList<Book> getTimeBookList(Activity c) {
		ArrayList<Book> books = new ArrayList<Book>();

		Cursor cc = DataUtils.rawQuery(c, NReader_TimeList_SQL);
		try {
			while (cc.moveToNext()) {
				Book book = new Book();
				book.mOrder = cc.getInt(0);
				book.mCover = cc.getString(1);
				book.mPath = cc.getString(2);
				book.mBookID = cc.getString(3);
				book.state = cc.getInt(4);
				book.mCoverurl = cc.getString(5);
				book.mDownurl = cc.getString(6);
				book.mDesc = cc.getString(7);
				book.mName = cc.getString(8);
				try {
					book.mBookType = Integer.valueOf(cc.getString(9));
				} catch (Exception e) { 
					
				}
				book.bookProgress = cc.getString(10);
				book.mProbationRate = cc.getInt(11);
				book.mLastReadTime = cc.getString(12);
				book.isLocal = cc.getString(13);
				book.mBookauthors = cc.getString(14);
				book.mDownloadProgress = cc.getInt(15);
				books.add(book);
			}
		} catch (Exception e) {
		} finally {
			if (cc != null)
				cc.close();
		}

		return books;
	}

	/**
	 * Loads one row by id into a new Book, which is returned even when no row matches. In that
	 * case its fields keep Book's defaults, so callers cannot test for null to detect a missing
	 * book. Only the first matching row is read.
	 */
	public static Book getBookProgress(Activity c, String bookid) {
		Book book = new Book();

		Cursor cc = DataUtils.rawQuery(c, NReader_Progress_SQL, bookid);
		try {
			if (cc.moveToNext()) {
				book.mOrder = cc.getInt(0);
				book.mCover = cc.getString(1);
				book.mPath = cc.getString(2);
				book.mBookID = cc.getString(3);
				book.state = cc.getInt(4);
				book.mCoverurl = cc.getString(5);
				book.mDownurl = cc.getString(6);
				book.mDesc = cc.getString(7);
				book.mName = cc.getString(8);

				try {
					book.mBookType = Integer.valueOf(cc.getString(9));
				} catch (Exception e) { 
					
				}
				book.bookProgress = cc.getString(10);
				book.mProbationRate = cc.getInt(11);
				book.mLastReadTime = cc.getString(12);
				book.isLocal = cc.getString(13);
				book.mBookauthors = cc.getString(14);
				book.mDownloadProgress = cc.getInt(15);
			}
		} catch (Exception e) {
		} finally {
			if (cc != null)
				cc.close();
		}

		return book;
	}

	/**
	 * Returns true when at least one row has this bookPath; a failed read leaves the result false.
	 */
	public static boolean getBookIsExist(Activity c, String path) {
		boolean b = false;
		Cursor cc = DataUtils.rawQuery(c, NReader_Exist_SQL, path);
		try {
			if (cc.moveToNext()) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
		} finally {
			if (cc != null)
				cc.close();
		}

		return b;
	}

	/**
	 * Assigns the next order and the path derived from the id before anything is stored, so the
	 * row and the cache get the final values. Removing the book first keeps a single cache entry
	 * when the same Book is added again.
	 */
	public static void createNewBook(Activity c, Book book) {
		book.mOrder = getNextOrder(c);
		// Must come after mBookID is set, because the path is built from it.
		setBookPath(c, book);
		synchronized (books) {
			books.remove(book);
			Log.d("wellavo", "add new book");
			books.add(book);
			// Values are in the same order as the column list of NReader_Insert_SQL and are bound
			// as they are, with no conversion.
			Object[] obj = { book.mOrder, book.mCover, book.mPath,
					book.mBookID, book.state, book.mCoverurl, book.mDownurl,
					book.mDesc, book.mName, book.mBookType, book.bookProgress,
					book.mProbationRate, book.mLastReadTime, book.isLocal,book.mBookauthors,book.mDownloadProgress };
			DataUtils.execSQL(c, NReader_Insert_SQL, obj);
		}
	}

	/**
	 * Differs from createNewBook in two ways. The caller's mPath is kept instead of being rebuilt
	 * from the id. The book is also not removed first, so adding the same object twice leaves two
	 * cache entries.
	 */
	public static void createNewLocalBook(Activity c, Book book) {
		book.mOrder = getNextOrder(c);
		synchronized (books) {
			Log.d("wellavo", "add new book");
			books.add(book);
			Object[] obj = { book.mOrder, book.mCover, book.mPath,
					book.mBookID, book.state, book.mCoverurl, book.mDownurl,
					book.mDesc, book.mName, book.mBookType, book.bookProgress,
					book.mProbationRate, book.mLastReadTime, book.isLocal,book.mBookauthors,book.mDownloadProgress };
			DataUtils.execSQL(c, NReader_Insert_SQL, obj);
		}
	}

	/**
	 * Returns one more than the highest stored bookorder: with orders 3, 5 and 7 in the table it
	 * returns 8. Unlike the other readers there is no catch here, so a query failure reaches the
	 * caller, though the cursor is still closed.
	 */
	public static int getNextOrder(Activity c) {
		Cursor cc = DataUtils.rawQuery(c, NReader_MaxOrder_SQL);
		int order = 0;
		try {
			while (cc.moveToNext()) {
				// The loop sees the single MAX row; if the cursor has no rows, order stays 0.
				order = cc.getInt(0) + 1;
			}
		} finally {
			if (cc != null)
				cc.close();
		}
		return order;
	}

	/**
	 * 插入新文件之前调用这个方法 调用之后，在插入新的书籍以后，path会发生变更
	 * 
	 * @param c
	 */

	public static void setBookPath(Activity c, Book book) {
		// Joins the base folder, the id and a fixed book subfolder; for id "a1" the path is the
		// base followed by "a1/book". This sits inside the folder that startDownBook unzips into,
		// and deleteBook later deletes exactly this folder. c is not used.
		book.mPath = Constants.localbookbasepath + book.mBookID + "/book";
	}

	/**
	 * Scans the cached list in order and returns the first entry with this id whose state is not
	 * -1. Null entries, entries with a null id and deleted entries are passed over, so a deleted
	 * entry does not hide a live one with the same id further on. An empty id, or no match, gives
	 * null. Only books present in the cache are found.
	 */
	public static Book getBookByID(Activity c, String bookID) {
		if (!StringUtils.isEmpty(bookID)) {
			ArrayList<Book> books = getBookList(c);
			for (Book b : books) {
				if (null!=b&&null!=b.mBookID) {
					if (b.mBookID.equals(bookID)) {
						if (b.state == -1) {
							continue;
						} else {
							return b;	
						}
					}
				} 
			}
		}
		return null;
	}

	/**
	 * Starts a new thread on each call and returns at once. The id and download url come from
	 * downbook, while the message carries book, so the two arguments may be different objects.
	 */
	public static void startDownBook(final Book book, final Book downbook,final Handler handler,final Button v) {
		final String zipPath = Constants.localbookbasepath + downbook.mBookID+"/book.zip";
		new Thread(){
			@Override
			public void run() {
				// The full url is the fixed download prefix followed by the book's relative
				// mDownurl.
				String downPath = Constants.DOWNURL+downbook.mDownurl;
				// Whatever the download call returns is passed on unchanged as the first element
				// of the message; the unzip below runs either way.
				String path = HttpManager.downLoadResource(downPath, zipPath);
				// The book is unzipped before the message, so the handler finds its files.
				try {
					// Extracts into the folder named by the base path and the id, which also holds
					// the zip and the path built by setBookPath. An extraction error is only
					// logged, and the message is still sent.
					ZipUtil.UnZipFolder(zipPath,
							Constants.localbookbasepath+
							downbook.mBookID);
				} catch (Exception e) {
					 Log.d("This is ZipUtil Exception : ",e.toString());
				}
				// The handler receives an Object[] of download result, book and button, in that
				// order, with what set to 0. It runs on the handler's own thread, which is where
				// the button can be updated.
				Object[] objs = {path,book,v};
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = objs;
				handler.sendMessage(msg);
			} 

		}.start();
	}

	/**
	 * Posts the search and parses the XML reply into Book objects; start carries page as given,
	 * and each page asks for nine results. Returns null when the reply is empty or converting it
	 * fails; otherwise it returns the list filled by BookListXMLHandler, which may be empty.
	 */
	public static ArrayList<Book> getSearchContent(String bookName, int page,String userId) {
		String strUrl = "http://books.example:8080/alliance/front/book/search?officeId=1";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookShelfId", bookShelfId);
		params.put("userId", userId);
		params.put("start", page+"");
		params.put("pageSize", "9");
		params.put("key", bookName);
		value = HttpManager.postDataToUrl(strUrl, params);
		
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				// decodeModel catches parse errors itself and only logs them. A malformed reply
				// therefore returns the list with whatever entries were parsed before the error,
				// not null.
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}

	/**
	 * Fetches the hot words with a fixed query and parses them with HotWordXMLHandler; an empty
	 * reply gives null.
	 */
	public static ArrayList<HotWord> getHotWords() {
		String strUrl = "http://books.example:8080/alliance/front/hotword/getHotWordList?shelfId=3&officeId=42";
		ArrayList<HotWord> hotWordList = new ArrayList<HotWord>();
		String value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			hotWordList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				HotWordXMLHandler handler = new HotWordXMLHandler(hotWordList);
				decodeModel(is, handler);
			} catch (Exception e) {
				hotWordList = null;
				e.printStackTrace();
			}
		}
		return hotWordList;
	}

	/**
	 * Searches the local table by name substring; for "cat" the bound pattern is %cat%. Percent
	 * and underscore in the input act as wildcards, and an empty string matches every row whose
	 * name is not null. The result holds new Book objects, separate from the cache.
	 */
	public static ArrayList<Book> getSearchLocalContent(Activity c,
			String content) {

		ArrayList<Book> books = new ArrayList<Book>();

		Cursor cc = DataUtils.rawQuery(c, NReader_Search_SQL, "%" + content
				+ "%");
		try {
			while (cc.moveToNext()) {
				Book book = new Book();
				book.mOrder = cc.getInt(0);
				book.mCover = cc.getString(1);
				book.mPath = cc.getString(2);
				book.mBookID = cc.getString(3);
				book.state = cc.getInt(4);
				book.mCoverurl = cc.getString(5);
				book.mDownurl = cc.getString(6);
				book.mDesc = cc.getString(7);
				book.mName = cc.getString(8);
				try {
					book.mBookType = Integer.valueOf(cc.getString(9));
				} catch (Exception e) { 
					
				}
				book.bookProgress = cc.getString(10);
				book.mProbationRate = cc.getInt(11);
				book.mLastReadTime = cc.getString(12);
				book.isLocal = cc.getString(13);
				book.mBookauthors = cc.getString(14);
				book.mDownloadProgress = cc.getInt(15);
				books.add(book);
			}
		} catch (Exception e) {
		} finally {
			if (cc != null)
				cc.close();
		}
		return books;
	}

	/**
	 * Requests nine books from position start, filtered with the nullPrice value of pronullprice.
	 * Unlike getSearchContent, a conversion failure is swallowed and the list is returned as
	 * filled so far; only an empty reply gives null.
	 */
	public static ArrayList<Book> getFreeList(int start) {

		String bookShelfId = Constants.shelfId;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;

		value = HttpManager
				.getUrlContent(
						"http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId="
								+ bookShelfId + "&pronullprice=nullPrice&officeId=42"
								+ "&start="
								+ start + "&pageSize=9", "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}

	/**
	 * Same request as getFreeList but with a page size of one, asking for the single entry at
	 * position start.
	 */
	public static ArrayList<Book> getSingleFreeList(int start) {

		String bookShelfId = Constants.shelfId;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;

		value = HttpManager
				.getUrlContent(
						"http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId="
								+ bookShelfId + "&pronullprice=nullPrice&officeId=42"
								+ "&start="
								+ start + "&pageSize=1", "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}

	/**
	 * Runs a SAX parse of the stream and sends every event to the given handler, which collects
	 * results into the object it was built with. A null stream does nothing. A new factory and
	 * parser are created on each call, so calls share no parser state.
	 */
	public static void decodeModel(InputStream inputStream, ContentHandler handler) {
		if (inputStream != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				try {
					// Switches off loading of external general and parameter entities named inside
					// the reply. A parser that rejects these features still parses, using its
					// defaults.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// parser does not support switching off external entities
				}
				reader.setContentHandler(handler);
				// Any failure here is logged and not rethrown, so callers can only judge a failed
				// parse by what the handler collected.
				reader.parse(new InputSource(inputStream));
			} catch (Exception ex) {
				Log.e("wellavo", ex.getMessage(), ex);
			} finally {
				try {
					// The stream is closed in every case, including after a parse error.
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The argument, despite its name, goes into pageSize while start is fixed at 0: passing "6"
	 * asks for the first six books of columnId 62. pronullprice is sent empty.
	 */
	public static ArrayList<Book> getRecommendList(String start) {

		String bookShelfId = Constants.shelfId;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;

		value = HttpManager
				.getUrlContent(
						"http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId="
								+ bookShelfId +"&officeId=42"
								 +"&pronullprice=" + "&columnId="
								+ "62" + "&start="
								+ 0 + "&pageSize=" + start, "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}

	/**
	 * Parses book-list XML the caller already holds, without any request; an empty or null string
	 * gives null.
	 */
	public static ArrayList<Book> getBookList(String content){
		ArrayList<Book> bookList = new ArrayList<Book>();
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * As in getRecommendList, the argument sets pageSize from position 0; here the list is
	 * filtered by the promotionPrice value and no columnId is sent.
	 */
	public static ArrayList<Book> getSpecialList(String start) {

		String bookShelfId = Constants.shelfId;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;

		value = HttpManager
				.getUrlContent(
						"http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId="
								+ bookShelfId + "&officeId=42"
								 +"&pronullprice=promotionPrice"
								+ "&start=" + 0 + "&pageSize=" + start, "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}

	/**
	 * Same request shape as getRecommendList, with columnId 64 in place of 62.
	 */
	public static ArrayList<Book> getNewestList(String start) {

		String bookShelfId = Constants.shelfId;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;

		value = HttpManager
				.getUrlContent(
						"http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId="
								+ bookShelfId +"&officeId=42"
								+ "&pronullprice=" + "&columnId="
								+ "64" + "&start="
								+ 0 + "&pageSize=" + start, "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * Fetches the ads for one fixed adCode; getRecommendAdList, getCatagoryAdList and
	 * getLatestAdList are the same except for the code they send. The list named bookList holds AD
	 * objects filled by AdXMLHandler.
	 */
	public static ArrayList<AD> getAdList(){
		ArrayList<AD> bookList = new ArrayList<AD>();
		String value = HttpManager.getUrlContent("http://books.example:8080/alliance/front/ad/getADListByCode?adCode=1121&officeId=42", "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				AdXMLHandler handler = new AdXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * Parses ad XML the caller already holds; empty or null content gives null.
	 */
	public static ArrayList<AD> getAdList(String content){
		ArrayList<AD> bookList = new ArrayList<AD>();
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				AdXMLHandler handler = new AdXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	public static ArrayList<AD> getRecommendAdList(){
		ArrayList<AD> bookList = new ArrayList<AD>();
		String value = HttpManager.getUrlContent("http://books.example:8080/alliance/front/ad/getADListByCode?adCode=1122&officeId=42", "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				AdXMLHandler handler = new AdXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	public static ArrayList<AD> getCatagoryAdList(){
		ArrayList<AD> bookList = new ArrayList<AD>();
		String value = HttpManager.getUrlContent("http://books.example:8080/alliance/front/ad/getADListByCode?adCode=1124&officeId=42", "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				AdXMLHandler handler = new AdXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	public static ArrayList<AD> getLatestAdList(){
		ArrayList<AD> bookList = new ArrayList<AD>();
		String value = HttpManager.getUrlContent("http://books.example:8080/alliance/front/ad/getADListByCode?adCode=1123&officeId=42", "utf-8");

		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				AdXMLHandler handler = new AdXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * The code is appended after code= without URL encoding, so it must already be URL-safe; a
	 * value containing & would start a new parameter.
	 */
	public static ArrayList<Book> getCheckBook(String customId){
		String strUrl = "http://books.example:8080/alliance/front/userBook/selectCardBookList";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?shelfId="+
				bookShelfId+"&code="+customId, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Requests one book's details for the user id held by VipUserCache, which is read on every
	 * call. bookShelfId is fixed at 3 here instead of coming from Constants.shelfId. The result is
	 * the Book filled by BookDetailXMLHandler, or null on an empty reply or conversion failure.
	 */
	public static Book getBookDetail(String bookid, Context con) {
		String strUrl = "http://books.example:8080/alliance/front/book/getBookInforByBookIdAndUserId";
		Book b = new Book();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId=3"+
				"&special="+"true"+"&bookId="+
				bookid+"&userId="+new VipUserCache(con).getUserId(), "utf-8");
		if (StringUtils.isEmpty(value)) {
			b = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookDetailXMLHandler handler = new BookDetailXMLHandler(b);
				decodeModel(is, handler);
			} catch (Exception e) {
				b = null;
				e.printStackTrace();
			}
		}
		return b;
	}
	
	/**
	 * Parses detail XML the caller already holds into a new Book; empty content or a conversion
	 * failure gives null.
	 */
	public static Book getBookDetail(String content) {
		Book b = new Book();
		if (StringUtils.isEmpty(content)) {
			b = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				BookDetailXMLHandler handler = new BookDetailXMLHandler(b);
				decodeModel(is, handler);
			} catch (Exception e) {
				b = null;
				e.printStackTrace();
			}
		}
		return b;
	}
	
	/**
	 * Fetches books related to bookid on the current shelf, parsed with the same handler as the
	 * other book lists.
	 */
	public static ArrayList<Book> getRelBookDetail(String bookid) {
		String strUrl = "http://books.example:8080/alliance/front/book/getRelBooks";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&bookId="+bookid, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * One page of comments for a book, nine per page from position page. The BookCommentsList is
	 * filled by BookCommentsXMLHandler and is null on an empty reply or conversion failure.
	 */
	public static BookCommentsList getBookDetailComment(int page,String bookId){
		String strUrl = "http://books.example:8080/alliance/front/comments/getCommentsBySIdAndBId?shelfId=3"+
				 "&start="+page+"&pageSize=9"+"&bookId="+bookId;
		BookCommentsList bookList = new BookCommentsList();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookCommentsXMLHandler handler = new BookCommentsXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Same request as getBookDetailComment, with a page size of three instead of nine.
	 */
	public static BookCommentsList getBookDetailShowComment(int page,String bookId){
		String strUrl = "http://books.example:8080/alliance/front/comments/getCommentsBySIdAndBId?shelfId=3"+
				 "&start="+page+"&pageSize=3"+"&bookId="+bookId;
		BookCommentsList bookList = new BookCommentsList();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookCommentsXMLHandler handler = new BookCommentsXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Parses comment XML the caller already holds; empty content gives null.
	 */
	public static BookCommentsList getBookDetailShowComment(String content){
		BookCommentsList bookList = new BookCommentsList();
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				BookCommentsXMLHandler handler = new BookCommentsXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Books of one column, nine per page; the shelf is fixed at 3 and id is sent as columnId
	 * without encoding.
	 */
	public static ArrayList<Book> getBookList(int page,String id){
		String strUrl = "http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3"+
				 "&start="+page+"&pageSize=9"+"&columnId="+id;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * The four ranking methods send the same request and differ only in rankType, from 1 to 4.
	 * Each returns nine books from position page, or null on an empty reply or conversion failure.
	 */
	public static ArrayList<Book> getRankingBestsellerList(int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBooksByRanking";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&rankType="+"1"+"&start="+page+"&pageSize=9", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	public static ArrayList<Book> getRankingPraisedList(int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBooksByRanking";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&rankType="+"2"+"&start="+page+"&pageSize=9", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	public static ArrayList<Book> getRankingLatestList(int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBooksByRanking";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&rankType="+"3"+"&start="+page+"&pageSize=9", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
		
	}
	public static ArrayList<Book> getRankingFreeList(int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBooksByRanking";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&rankType="+"4"+"&start="+page+"&pageSize=9", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Fetches categories with twoLevel false into BookCategory objects. Errors after a non-empty
	 * reply are swallowed, so the result may be empty but is null only for an empty reply.
	 */
	public static ArrayList<BookCategory> getCategoryList(){
		String strUrl = "http://books.example:8080/alliance/front/book/getCatagoryList";
		ArrayList<BookCategory> bookList = new ArrayList<BookCategory>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&twoLevel="+"false"+"&officeId=42", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				CategoryXMLHandler handler = new CategoryXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * Same endpoint with twoLevel true, parsed by CategoryMainXMLHandler into BookMainCatagory
	 * objects.
	 */
	public static ArrayList<BookMainCatagory> getCategoryMainList(){
		String strUrl = "http://books.example:8080/alliance/front/book/getCatagoryList";
		ArrayList<BookMainCatagory> bookList = new ArrayList<BookMainCatagory>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?bookShelfId="+
				bookShelfId+"&twoLevel="+"true"+"&officeId=42", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				CategoryMainXMLHandler handler = new CategoryMainXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
		
	}
	
	/**
	 * Parses a two-level category reply the caller already holds; empty input gives null.
	 */
	public static ArrayList<BookMainCatagory> getCategoryMainList(String value){
		ArrayList<BookMainCatagory> bookList = new ArrayList<BookMainCatagory>();
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				CategoryMainXMLHandler handler = new CategoryMainXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
		
	}
	
	/**
	 * Subjects for the current shelf, filtered by type as given; conversion errors are swallowed.
	 */
	public static ArrayList<Subject> getLeftSubjectList(String type){
		String strUrl = "http://books.example:8080/alliance/front/subjectbook/shelfSubject";
		ArrayList<Subject> bookList = new ArrayList<Subject>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?shelfId="+
				bookShelfId+"&officeId=42"+"&type="+type, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				SubjectXMLHandler handler = new SubjectXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * Parses subject XML the caller already holds; empty input gives null.
	 */
	public static ArrayList<Subject> getLeftSubjectContentList(String value){
		ArrayList<Subject> bookList = new ArrayList<Subject>();
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				SubjectXMLHandler handler = new SubjectXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
			}
		}
		return bookList;
	}
	
	/**
	 * Fetches the user's cart on the current shelf as a book list.
	 */
	public static ArrayList<Book> getPurchaseBookList(String userId){
		String strUrl = "http://books.example:8080/alliance/front/userBook/getUserCartByUserId";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?shelfId="+
				bookShelfId+"&userId="+userId, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Purchased books for a user with orderType and nine-per-page paging. BookHasBuyListXMLHandler
	 * fills a BookSum rather than a plain list.
	 */
	public static BookSum getHasPurchaseBookList(String userId,String type, int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBuyBooksByuserId";
		BookSum bookSum = new BookSum();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?shelfId="+
				bookShelfId+"&userId="+userId+"&orderType="+type+"&start="+page+"&pageSize=9", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookSum = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookHasBuyListXMLHandler handler = new BookHasBuyListXMLHandler(bookSum);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookSum = null;
				e.printStackTrace();
			}
		}
		return bookSum;
	}
	
	/**
	 * Parses purchased-book XML the caller already holds into a new BookSum.
	 */
	public static BookSum getHasPurchaseBookList(String value){
		BookSum bookSum = new BookSum();
		if (StringUtils.isEmpty(value)) {
			bookSum = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookHasBuyListXMLHandler handler = new BookHasBuyListXMLHandler(bookSum);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookSum = null;
				e.printStackTrace();
			}
		}
		return bookSum;
	}
	
	/**
	 * One page of the user's favourites, nine per page from position page.
	 */
	public static ArrayList<Book> getCollectionBookList(String userId,int page){
		String strUrl = "http://books.example:8080/alliance/front/userBook/getUserFavoriteBooks";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String bookShelfId = Constants.shelfId;
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl+"?shelfId="+
				bookShelfId+"&userId="+userId+"&start="+page+"&officeId=42"+"&pageSize=9", "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Books of one category, sent with no start or pageSize, so the server's default range
	 * applies.
	 */
	public static ArrayList<Book> getBookCatagoryList(String id){
		String strUrl = "http://books.example:8080/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3"+
				 "&officeId=42"+"&cataId="+id;
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Same endpoint as getBookCatagoryList, adding orderType, start and nine-per-page paging.
	 */
	public static ArrayList<Book> getBookCatagoryByOrderList(String id,String type,int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3"+
				 "&officeId=42"+"&cataId="+id+"&orderType="+type+"&start="+page+"&pageSize=9";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Sends the same parameters as getBookCatagoryByOrderList to the getBookListBySeCatagoryCode
	 * endpoint.
	 */
	public static ArrayList<Book> getBookChildCatagoryByOrderList(String id,String type,int page){
		String strUrl = "http://books.example:8080/alliance/front/book/getBookListBySeCatagoryCode?bookShelfId=3"+
				 "&officeId=42"+"&cataId="+id+"&orderType="+type+"&start="+page+"&pageSize=9";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Books of one subject, nine per page, with the shelf fixed at 3.
	 */
	public static ArrayList<Book> getThemeSubjectBookList(int page,String id){
		String strUrl = "http://books.example:8080/alliance/front/subjectbook/getBooksBySubject?subjectId="+
				 id+"&start="+page+"&pageSize=9"+"&shelfId=3";
		ArrayList<Book> bookList = new ArrayList<Book>();
		String value = null;
		
		value = HttpManager.getUrlContent(strUrl, "utf-8");
		if (StringUtils.isEmpty(value)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				BookListXMLHandler handler = new BookListXMLHandler(bookList);
				decodeModel(is, handler);
			} catch (Exception e) {
				bookList = null;
				e.printStackTrace();
			}
		}
		return bookList;
	}
	
	/**
	 * Parses column XML into a SparseArray whose int keys are chosen by ColumnListXMLHandler;
	 * empty input or a conversion failure gives null.
	 */
	public static SparseArray<Column> getColumnList(String value){
		SparseArray<Column> columnList = new SparseArray<Column>();
		if (StringUtils.isEmpty(value)) {
			columnList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						value.getBytes("utf-8"));
				ColumnListXMLHandler handler = new ColumnListXMLHandler(columnList);
				decodeModel(is, handler);
			} catch (Exception e) {
				columnList = null;
				e.printStackTrace();
			}
		}
		return columnList;
	}

}
