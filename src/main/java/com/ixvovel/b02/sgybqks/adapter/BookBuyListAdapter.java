/*
 * Shows a list of purchased books as rows with a cover, name, author and purchase date, plus a
 * button whose label and action follow each Book's mIsRead state: 0 not downloaded, 1 downloading,
 * 2 readable. getView checks state 0 against BookDataManager's local records. A click on a state-0
 * row registers a new local Book, broadcasts ACTION_PROGRESS and starts a BookDownLoadTask.
 * mHandler then moves the state to 2 or back to 0 from the task's result message. The state lives
 * on the list items, so it survives row recycling and is read again on each bind.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.BookDownLoadTask;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.ReadUtil;
import com.ixvovel.b02.sgybqks.utils.WifiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookBuyListAdapter extends BaseAdapter {

	private Activity mContext;

	private ArrayList<Book> mList;

	/**
	 * Row height in pixels, scaled by ScreenAdapter from Constants.ITEM_HEIGHT and applied as a
	 * LinearLayout height when a row is inflated.
	 */
	private int calcHeight;

	/**
	 * A single LayoutParams instance shared by every row's cover image, so changing it later
	 * alters all rows at once.
	 */
	private RelativeLayout.LayoutParams iconLp;

	private int fontSize_name;

	private int fontSize;

	private int fontSize_des;

	/**
	 * Resolved once here rather than per bind; used as the background of odd rows.
	 */
	private int item_gray_bg;

	private MyApplication myapp;

	/**
	 * The result list is held by reference, not copied, and getView and the click listener index
	 * into it directly.
	 */
	public BookBuyListAdapter(Activity context, ArrayList<Book> result, ArrayList<Book> myArray) {
		mContext = context;
		this.mList = result;

		calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		// Only the left margin is converted from 15 dip to pixels; the cover size itself comes
		// from CalculateUtil.
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		fontSize_name = ScreenAdapter.calcWidth(36);
		fontSize = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(20);

		myapp = (MyApplication) context.getApplicationContext();

		item_gray_bg = context.getResources().getColor(R.color.item_gray_bg);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Views are looked up and sized only when a row is first inflated; recycled rows get the
		// same holder back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bookbuylist_layout, null);

			holder.item_layout = convertView.findViewById(R.id.item_layout);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			holder.btn = (Button) convertView.findViewById(R.id.button1);

			// The parent must be a LinearLayout for these params to apply.
			holder.item_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calcHeight));
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Alternates row backgrounds by position, e.g. position 3 gives 3 % 2 == 1 and so the gray
		// colour.
		if (position % 2 == 0) {
			holder.item_layout.setBackgroundColor(Color.WHITE);
		} else {
			holder.item_layout.setBackgroundColor(item_gray_bg);
		}

		// The listener is replaced on every bind so it reads the position the row currently shows,
		// not the one it was inflated for.
		holder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Book bookDetail = mList.get(position);
				final int isRead = bookDetail.mIsRead;
				// State 2 reloads the book list and opens the local copy through ReadUtil; if no
				// local record matches the ID, the click does nothing.
				if (isRead == 2) {
					BookDataManager.initBookList(mContext);
					Book book = BookDataManager.getBookByID(mContext, bookDetail.mBookID);
					if (book != null) {
						ReadUtil.read(mContext, book, true);
					}
				} else if (isRead == 0) {

					VipUserCache userCache = new VipUserCache(mContext);
					boolean wifiIsOpen = userCache.getWifiIsOpen();
					// When the wifi-only setting is on and wifi is not connected, the download is
					// refused with a toast and no state changes.
					if (wifiIsOpen) {
						boolean wifiConnected = WifiUtils.isWifiConnected(mContext);
						if (!wifiConnected) {
							Toast.makeText(mContext, "wifi没有连接，已设置只有在wifi情况下下载。", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Marking the item as downloading first means a rebind shows "下载中", and a
					// second click matches neither branch.
					bookDetail.mIsRead = 1;
					((Button) v).setText("下载中");
					// Builds a separate local record: the cover gets the server address prefix and
					// the path is localbookbasepath + ID + "/book.zip", e.g. ID "123" gives
					// localbookbasepath + "123/book.zip".
					final Book mBook = new Book();
					mBook.mName = bookDetail.mName;

					mBook.mBookauthors = bookDetail.mBookauthors;

					mBook.mBookID = bookDetail.mBookID;

					mBook.mCoverurl = "http://203.0.113.10/" + bookDetail.mCoverurl;

					mBook.mPath = Constants.localbookbasepath + bookDetail.mBookID + "/book.zip";

					mBook.mDownurl = bookDetail.mBookurl;

					mBook.mDesc = bookDetail.mDescription;

					try {
						mBook.mBookType = Integer.valueOf(bookDetail.mBookType);
						mBook.mProbationRate = 0;
					} catch (Exception e) {
					}

					// Deleting before creating replaces any stored record with the same ID by a
					// fresh one in state 0.
					BookDataManager.deleteBook(mContext, mBook);
					mBook.state = 0;

					BookDataManager.createNewBook(mContext, mBook);

					Intent intent = new Intent();
					intent.putExtra("book", mBook);
					intent.setAction(Constants.ACTION_PROGRESS);
					mContext.sendBroadcast(intent);

					// Build.VERSION.SDK is a string parsed as a number: "10" gives 10.0 and plain
					// execute(), while "19" uses the shared thread pool so downloads can run in
					// parallel.
					String sdk = Build.VERSION.SDK;

					// The task gets the list item and the clicked button, and these come back to
					// mHandler in its result message.
					BookDownLoadTask task = new BookDownLoadTask(mContext, mHandler, (Button) v, bookDetail);
					// 版本不低于3.0时使用线程池执行
					if (!StringUtils.isEmpty(sdk) && Double.valueOf(sdk) >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBook);
					} else {
						task.execute(mBook);
					}
				}
			}
		});

		Book bookDetail = mList.get(position);
		if (bookDetail != null) {
			String coverurl = bookDetail.mCoverurl;
			String bookName = bookDetail.mName;
			String bookauthors = bookDetail.mBookauthors;
			String purchaseTime = bookDetail.mPurchaseTime;
			String bookID = bookDetail.mBookID;
			int mIsRead = bookDetail.mIsRead;
			// States 2 and 1 are trusted as stored; any other value is checked against the local
			// records and rewritten to 2 or 0.
			if (mIsRead == 2) {
				holder.btn.setText("阅读");
			} else if (mIsRead == 1) {
				holder.btn.setText("下载中");
			} else {
				Book book = BookDataManager.getBookByID(mContext, bookID);
				if (book != null) {
					holder.btn.setText("阅读");
					bookDetail.mIsRead = 2;
				} else {
					holder.btn.setText("下载");
					bookDetail.mIsRead = 0;
				}
			}

			if (!StringUtils.isEmpty(coverurl)) {
				ImageLoader.getInstance()
						.displayImage("http://203.0.113.10/" + coverurl.trim(), holder.imageView, myapp.options);
			} else {
				// Without a cover URL a bundled placeholder is shown, and the drawable depends on
				// whether OFFICEID equals "38".
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView.setImageResource(R.drawable.temp_default_free);
				}
			}
			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			}
			if (!StringUtils.isEmpty(purchaseTime)) {
				holder.textView_content.setText("购买日期：" + purchaseTime);
			}
		}
		return convertView;
	}

	/**
	 * Expects msg.obj to be an Object[] holding the result string, the Book and the Button in that
	 * order; a null or empty result counts as a failed download.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Object[] objects = (Object[]) msg.obj;
			String result = (String) objects[0];
			Book book = (Book) objects[1];
			Button view = (Button) objects[2];
			if (result == null || result.equals("")) {
				book.mIsRead = 0;
				view.setText("下载");
				Toast.makeText(mContext, book.mName + "下载失败，请重新下载。", Toast.LENGTH_LONG).show();
			} else {
				book.mIsRead = 2;
				view.setText("阅读");
				// On success the stored record's state is also updated to 1, separately from the
				// list item's mIsRead of 2.
				BookDataManager.updateBookState(mContext, book.mBookID, 1);
			}
		};
	};

	private class ViewHolder {
		private Button btn;

		private TextView textView_name;

		private TextView textView_author;

		private TextView textView_content;

		private ImageView imageView;

		private View item_layout;

	}
}
