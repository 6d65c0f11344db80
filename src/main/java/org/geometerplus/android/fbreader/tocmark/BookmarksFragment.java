/*
 * Shows the open book's bookmarks in a swipe list where each row offers open and delete actions,
 * and a tap also opens the bookmark. Each refresh reads the current book from the app and creates
 * a bookmark for the current reading position on the calling thread. A background task then saves
 * that bookmark if it is new and loads the book's bookmarks. Results are copied into one list that
 * the fragment owns and shares with the adapter, so loads and deletions edit that list in place
 * before the adapter redraws. Opening a bookmark moves the reader and signals the hosting FBReader
 * activity.
 */
package org.geometerplus.android.fbreader.tocmark;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.wellavo.fbreader.interfaces.Refresh;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.view.swipe.SwipeMenu;
import org.geometerplus.android.fbreader.view.swipe.SwipeMenuCreator;
import org.geometerplus.android.fbreader.view.swipe.SwipeMenuItem;
import org.geometerplus.android.fbreader.view.swipe.SwipeMenuListView;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;

public class BookmarksFragment extends Fragment implements Refresh, AdapterView.OnItemClickListener {
	private BookmarksAdapter adapter;// 书签列表适配器
	/**
	 * The same list object lasts for the fragment's life. The adapter holds it by reference, so it
	 * is cleared and refilled rather than replaced.
	 */
	private List<Bookmark> myThisBookBookmarks = new ArrayList<Bookmark>();// 当前书本书签列表
	private SwipeMenuListView bookmarkListView;// 滑动列表
	/**
	 * Volatile because refresh writes it on the main thread and the background task reads it.
	 */
	private volatile Book myBook;
	
	@Override
	public void onStart() {
		super.onStart();
		// Loads on every start, so the list includes the reading position each time this screen
		// comes back.
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_bookmarks, container, false);
		
		bookmarkListView = (SwipeMenuListView)view.findViewById(R.id.bookmarkListView);
		ImageView back_read_btn = (ImageView) view.findViewById(R.id.back_read_btn);
		bookmarkListView.setMenuCreator(creator);
		bookmarkListView.setEmptyView(view.findViewById(R.id.emptyView));
		bookmarkListView.setOnItemClickListener(this);
		bookmarkListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The adapter exists only after the first load completes, so menu taps before then
				// do nothing.
				if(adapter != null){
					Bookmark bookmark = adapter.getItem(position);
					// index follows the order of items added in creator
					switch (index) {
					case 0:
						gotoBookmark(bookmark);
						break;
					case 1:
						deleteBookmark(bookmark);
						break;
					}
				}
			}
		});
		back_read_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Toggles the activity's static menu only when one is set.
				if(FBReader.menu != null){
					FBReader.menu.toggle();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Builds two 90dp items per row, open then delete. The menu click handler maps index 0 and 1
	 * to them in that order, so reordering here changes which action runs. It calls getActivity,
	 * so it works only while the fragment is attached.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "open" item
			SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
			openItem.setWidth(dp2px(90));
			openItem.setTitle("打开");
			openItem.setTitleColor(Color.WHITE);
			openItem.setTitleSize(18);
			menu.addMenuItem(openItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			deleteItem.setWidth(dp2px(90));
			deleteItem.setIcon(R.drawable.ic_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	private void getCurrentBook() {
		// Leaves myBook unchanged when the app or its model is null, so an earlier book stays in
		// use.
		FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
		if ((fbReader != null) && (fbReader.Model != null)) {
			myBook = fbReader.Model.Book;
		}
	}

	@Override
	public void refresh() {
		getCurrentBook();

		// With no open book nothing is loaded and the list keeps its old contents. The bookmark of
		// the current reading position is made here, on the main thread that moves the reader.
		if (myBook != null)
			new LoadBookmarkTask().execute(addBookmarkOutside());
	}

	public void refreshAdapter() {
		// Before onCreateView the list view is null, and loaded data stays only in the list. The
		// adapter is made once and bound to the list view the first time.
		if (bookmarkListView != null) {
			if (adapter == null) {
				adapter = new BookmarksAdapter();
				bookmarkListView.setAdapter(adapter);
			}
			adapter.setFragment(this);
			adapter.setDataSet(myThisBookBookmarks);
		}
	}

	class LoadBookmarkTask extends AsyncTask<Bookmark, Void, List<Bookmark>> {

		@Override
		protected List<Bookmark> doInBackground(Bookmark... params) {
			// Saves the bookmark of the current reading position after querying, unless the book
			// already has one there, so every load also stores the present position once.
			if (myBook == null) {
				return null;
			}
			
			BookmarkQuery query = new BookmarkQuery(myBook, true, 50);
			// 获取当前书本全部书签列表
			List<Bookmark>  thisBookBookmarks = FBReader.getBookmarks(getActivity(), query);
			// contains uses Bookmark equality, so an equal stored bookmark is not saved again.
			// After a save the query runs again, so the result includes the new entry.
			if (params[0] != null && !thisBookBookmarks.contains(params[0])) {
				FBReader.saveBookmark(getActivity(), params[0]);
				thisBookBookmarks = FBReader.getBookmarks(getActivity(), query);
			}
			
			return thisBookBookmarks;
		}

		@Override
		protected void onPostExecute(List<Bookmark> result) {
			super.onPostExecute(result);
			Log.e("info", "Bookmarks-size: " + (result != null ? result.size() : -1));
			// A null result, when no book is set, leaves the current rows untouched.
			if (result != null) {
				myThisBookBookmarks.clear();
				myThisBookBookmarks.addAll(result);// 填充listview数据
				refreshAdapter();
			}
		}
	}

	// 选择事件
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			final Bookmark bookmark = adapter.getItem(position);
			// Rows without an item are ignored.
			if (bookmark != null) {
				gotoBookmark(bookmark);
			}
		}
	}

	private void invalidateView() {
		bookmarkListView.invalidateViews();
		bookmarkListView.requestLayout();
	}

	// 跳转指定书签
	public void gotoBookmark(Bookmark bookmark) {
		// Updates the bookmark's open time before jumping, then posts a message to the activity's
		// handler. The cast requires the host activity to be FBReader.
		bookmark.onOpen();// 更新书签日期
		FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
		fbreader.gotoBookmark(bookmark);// 跳转书签章节的指定文字位置

		FBReader activity = (FBReader) getActivity();
		activity.getHandler().obtainMessage(10).sendToTarget();
	}

	public void deleteBookmark(Bookmark bookmark) {
		// Removes the bookmark from storage, then from the shared list by equality, and redraws.
		// refreshAdapter then notifies the adapter again with the same list.
		bookmark.delete();// 删除数据库中指定书签
		myThisBookBookmarks.remove(bookmark);// 删除指定书签
		invalidateView();// 显示
		refreshAdapter();
	}

	private void addBookmark() {
		FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
		Bookmark bookmark = fbReader.addBookmark(50, true);// 增加书签处理

		// Inserts at index 0 so the newest shows first, and saves it. A bookmark equal to one
		// already listed is neither added nor saved.
		if ((bookmark != null) && (!myThisBookBookmarks.contains(bookmark))) {
			myThisBookBookmarks.add(0, bookmark);// 把书签添加到列表
			FBReader.saveBookmark(getActivity(), bookmark);
			invalidateView();
		}
	}
	
	/**
	 * Static so a bookmark at the current position can be made without a fragment; may return
	 * null.
	 */
	public static Bookmark addBookmarkOutside() {
		FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
		Bookmark bookmark = fbReader.addBookmark(50, true);// 增加书签处理
		
		return bookmark;
	}
	
	/**
	 * Converts density-independent pixels to pixels with the screen density, truncating to int.
	 * For example, 90dp on a 2.0-density screen gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
