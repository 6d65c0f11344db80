/*
 * Downloads a book's zip archive over HTTP on a background thread and unpacks it into the book's
 * folder. A partial file already on disk is resumed with a Range header. doInBackground reports
 * progress through publishProgress, and onProgressUpdate turns each report into a broadcast
 * carrying the book id and rate. During the copy, the shared static flag
 * Constants.MSG_DOWN_STATE_CHANGE makes the task reread the stored book list and take the book's
 * state from it. When a Handler was given, pause and success are also posted to it as a message
 * holding a result string, the book and the button.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.wellavo.common.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BookDownLoadTask extends AsyncTask<Book, Integer, Boolean> {
	private static final String TAG = BookDownLoadTask.class.getSimpleName();
	private Activity mActivity;
	/**
	 * Set from the first execute argument in doInBackground and read on the UI thread by
	 * onProgressUpdate; its state and mCurrentRate fields carry the download's status.
	 */
	Book mBook;
	private Handler mHandler;
	private Button mButton;
	/**
	 * Book given to the four-argument constructor and passed back in Handler messages; it is null
	 * when the one-argument constructor is used.
	 */
	private Book mDownloadBook;

	public BookDownLoadTask(Activity context, Handler mActivityHandler,
			Button btn, Book book) {
		this.mActivity = context;
		this.mHandler = mActivityHandler;
		mButton = btn;
		mDownloadBook = book;

	}

	/**
	 * Leaves the Handler, button and mDownloadBook null, so every Handler message is skipped and
	 * only broadcasts report progress.
	 */
	public BookDownLoadTask(Activity context) {
		this.mActivity = context;
	}

	@Override
	protected Boolean doInBackground(Book... params) {
		FileOutputStream fout = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		boolean isFinal = true;
		RandomAccessFile output = null;
		// Only the first argument is used.
		mBook = params[0];
		Log.d("wellavo12222", "BookDownLoadTask  book id is " + mBook.mBookID);

		String filePath = null;
		try {
			if (!new File(mBook.mPath).exists()) {
				new File(mBook.mPath).mkdirs();
			}
			filePath = Constants.localbookbasepath + mBook.mBookID
					+ "/book.zip";
			File destFile = new File(filePath);
			// An existing file is kept, not truncated, because its length is the offset the
			// download resumes from.
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
			long fileRealSize = destFile.length();
			URL url = new URL("http://203.0.113.36/" + mBook.mDownurl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)");
			// Asks only for the bytes after those already on disk; for a file holding 300 bytes
			// this sends "bytes=300-".
			conn.setRequestProperty("RANGE", "bytes=" + fileRealSize + "-");
			output = new RandomAccessFile(destFile, "rwd");

			output.seek(fileRealSize);
			double curTemp = 0;
			// 计算加载百分比
			int fileTotalSize = conn.getContentLength();
			// For a ranged reply the content length counts only the remaining bytes, so the total
			// is remaining plus present: 300 on disk and 700 remaining gives 300 / 1000 = 0.3.
			mBook.mCurrentRate = (double) destFile.length()
					/ (fileTotalSize + fileRealSize);
			this.publishProgress(Constants.MSG_PROGRESS);

			// Reading the response code is what actually sends the request.
			conn.getResponseCode();
			// Copies only while the book is in state 0, and only for a full (200) or partial (206)
			// reply.
			if (mBook.state == 0
					&& (conn.getResponseCode() == 200 || conn.getResponseCode() == 206)) {
				in = conn.getInputStream();
				byte[] bs = new byte[512];
				int readCount;
				while ((readCount = in.read(bs, 0, 512)) != -1) {
					output.write(bs, 0, readCount);
					double currentRate = (double) destFile.length()
							/ (fileTotalSize + fileRealSize);
					// Throttles broadcasts to rises of more than 0.0001 in the rate; without this
					// every 512-byte chunk would send one.
					if (currentRate > curTemp + 0.0001) {
						mBook.mCurrentRate = currentRate;
						this.publishProgress(Constants.MSG_PROGRESS);
						curTemp = currentRate;
					}

					// 判断状态是否更改
					if (Constants.MSG_DOWN_STATE_CHANGE) {
						// If the book is no longer in the stored list it is marked -1; otherwise
						// it takes the state of the stored entry with the same id.
						ArrayList<Book> initBookList = BookDataManager
								.initBookList(mActivity);
						if (initBookList != null) {
							if (!initBookList.contains(mBook)) {
								mBook.state = -1;
							} else {
								for (int i = 0; i < initBookList.size(); i++) {
									Book bookTemp = initBookList.get(i);
									if (bookTemp != null) {
										String temp = bookTemp.mBookID;
										if (!StringUtils.isEmpty(temp)
												&& mBook.mBookID
														.equals(temp)) {
											mBook.state = bookTemp.state;
											break;
										}
									}
								}

							}

						} else {
							mBook.state = -1;
						}
						// Cleared once consumed, so the list is reread only after the next change
						// is signalled.
						Constants.MSG_DOWN_STATE_CHANGE = false;
					}

					// 如果删除成功
					if (mBook.state == -1) {
						// State -1 deletes the book's data and stops without any Handler message.
						isFinal = false;
						BookDataManager.deleteBook(mActivity, mBook);
						break;
					} else if (mBook.state != 0) {
						isFinal = false;
						if (mHandler != null) {
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = new Object[] { "", mDownloadBook, mButton };
							mHandler.sendMessage(msg);
						}
						this.publishProgress(Constants.MSG_BOOK_PAUSE);
						break;
					}

				}
				// A body that ends short of its length is a failed download, to resume later.
				if (isFinal && destFile.length() < fileTotalSize + fileRealSize) {
					// The catch block below turns this into state -2 and a pause broadcast, and
					// the partial file stays for the next resume.
					throw new IOException("download ended at " + destFile.length());
				}
				if (isFinal) {
					if (mHandler != null) {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = new Object[] { "success", mDownloadBook,
								mButton };
						mHandler.sendMessage(msg);
					}
					// Forcing the rate to 1.0 makes onProgressUpdate mark the book as state 1
					// before the archive is unzipped.
					mBook.mCurrentRate = 1.0;
					this.publishProgress(Constants.MSG_PROGRESS);
					ZipUtil.UnZipFolder(filePath, Constants.localbookbasepath
							+ mBook.mBookID);
					this.publishProgress(Constants.MSG_DOWN_OVER);
					return true;
				}
				// Reached when the loop was left by a delete or a pause.
				return false;
			} else {// 失败重置按钮
				isFinal = false;
				// Only a running download becomes -2, so a pause or delete state set elsewhere is
				// kept.
				if (mBook.state == 0) {
					mBook.state = -2;
				}
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = new Object[] { "", mDownloadBook, mButton };
					mHandler.sendMessage(msg);
				}
				this.publishProgress(Constants.MSG_BOOK_PAUSE);
				return false;
			}
		} catch (Exception e) {
			Log.e("wellavo", "下载失敗。", e);
			// Any failure, including the short-body check, marks a running download -2, and the
			// method falls through to return false.
			if (mBook.state == 0) {
				mBook.state = -2;
				this.publishProgress(Constants.MSG_BOOK_PAUSE);
			}

		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The value is one of the Constants message types passed to publishProgress.
		Integer state = values[0];
		Intent it = new Intent(Constants.ACTION_PROGRESS);
		it.putExtra(Constants.EXTRA_TYPE, state);
		it.putExtra(Constants.EXTRA_BOOK_ID, mBook.mBookID);
		it.putExtra("currentRate", mBook.mCurrentRate);
		mActivity.sendBroadcast(it);
		// State 1 is stored when the download is over, or when any update arrives with the rate at
		// or above 1.
		if (Constants.MSG_DOWN_OVER == state || mBook.mCurrentRate >= 1) {
			BookDataManager.updateBookState(mActivity, mBook.mBookID, 1);
		}
	}

	/**
	 * Parses an XML stream and feeds its SAX events to the given handler, closing the stream
	 * afterwards. Parse errors are only logged, and a null stream is ignored.
	 */
	public void decodeModel(InputStream in, ContentHandler handler) {
		if (in != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				try {
					// Turns off external entity resolution when the parser supports these standard
					// SAX features.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// the parser may not support these features
				}
				xr.setContentHandler(handler);
				xr.parse(new InputSource(in));

			} catch (Exception e) {
				Log.e("moueebookdownloadtask", e.getMessage(), e);
			} finally {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Names each thread "AsyncTask #" plus a counter that starts at 5.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(5);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Runs submitted tasks one at a time in submission order, each on AsyncTask's
	 * THREAD_POOL_EXECUTOR.
	 */
	@TargetApi(11)
	static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		private SerialExecutor() {
		}

		/**
		 * Wraps the task so that its end, normal or by exception, starts the next one; a task
		 * starts at once only when none is active.
		 */
		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}

		/**
		 * Leaves mActive null once the queue is empty, so the next execute call restarts the
		 * chain.
		 */
		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}
}
