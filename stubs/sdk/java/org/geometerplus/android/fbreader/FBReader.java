// Stand-in for the fork of FBReader's reader screen that the app drives: the caller sets the static
// fields and starts it. It opens the epub or text file at bookPath and pages through its
// paragraphs; menu.toggle() shows the app's contents and bookmarks panel (tocmark); reading stops
// at the end of the first probationRate chapters with purchase.tipPurchase; on leaving, the
// reading progress goes to the app's book table and shelf; the screen stays on for locktime ms
// after the last touch (always when 0).
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.wellavo.fbreader.interfaces.Purchase;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.geometerplus.android.fbreader.tocmark.ChapterMarkFragment;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class FBReader extends FragmentActivity {

	public static Purchase purchase;
	public static String mainApplicationName, mainApplicationLinkURL, bookID, userId, bookPath, coverPath, bookName;
	public static int mainApplicationLauncherId, locktime, probationRate, chapterMarkTab;
	/** The contents and bookmarks panel of the open reader; null when no reader is open. */
	public static Menu menu;

	/** Characters on a page; a longer paragraph gets a page of its own. */
	private static final int PAGE_CHARS = 600;
	/** Handler message: a bookmark was opened, show its page. */
	private static final int MSG_BOOKMARK_OPENED = 10;
	/** Id of the panel's frame: fixed, so a restored panel finds it, and far from generated ids. */
	private static final int MENU_FRAME_ID = 0x00fb0001;

	private FBReaderApp app;
	private Menu myMenu;
	private TextView pageView, progressView;
	private FrameLayout menuFrame;
	/** One past the last paragraph shown. */
	private int pageEnd;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_BOOKMARK_OPENED) {
				menuFrame.setVisibility(View.GONE);
				showPage();
			}
		}
	};

	private final Runnable lock = new Runnable() {
		@Override
		public void run() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};

	public class Menu {
		public void toggle() {
			if (menuFrame.getVisibility() == View.VISIBLE) {
				menuFrame.setVisibility(View.GONE);
			} else {
				// A new panel each time, so its bookmark list includes the page shown.
				getSupportFragmentManager().beginTransaction().replace(MENU_FRAME_ID, new ChapterMarkFragment()).commit();
				menuFrame.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void saveBookmark(android.content.Context context, Bookmark bookmark) {
		// Callers pass the bookmark of an empty book (null) too.
		if (bookmark != null) {
			Bookmark.save(context, bookmark);
		}
	}

	public static List<Bookmark> getBookmarks(android.content.Context context, BookmarkQuery query) {
		return Bookmark.query(context, query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			app = new FBReaderApp(FBReaderApp.BookModel.open(bookPath, bookName), probationRate);
		} catch (IOException e) {
			Toast.makeText(this, "打开" + bookName + "出错", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		TextView title = new TextView(this);
		title.setText(bookName);
		title.setTextSize(18);
		title.setPadding(24, 16, 24, 8);
		pageView = new TextView(this);
		pageView.setTextSize(18);
		pageView.setLineSpacing(0, 1.3f);
		pageView.setPadding(24, 8, 24, 8);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(pageView);
		progressView = new TextView(this);
		progressView.setGravity(Gravity.CENTER);

		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("目录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myMenu.toggle();
			}
		}));
		bar.addView(button("上一页", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage();
			}
		}));
		bar.addView(progressView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(button("下一页", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		}));

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(title);
		page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		page.addView(bar);
		menuFrame = new FrameLayout(this);
		menuFrame.setId(MENU_FRAME_ID);
		menuFrame.setBackgroundColor(Color.WHITE);
		menuFrame.setClickable(true);
		menuFrame.setVisibility(View.GONE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.addView(page);
		root.addView(menuFrame);
		setContentView(root);

		myMenu = new Menu();
		menu = myMenu;
		if (purchase != null) {
			purchase.registerReceiver(this);
		}
		showPage();
	}

	private Button button(String text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * A page here is whole paragraphs up to PAGE_CHARS characters, whereas FBReader lays each page
	 * out to fit the screen and font.
	 */
	private void showPage() {
		FBReaderApp.TextModel text = app.Model.getTextModel();
		StringBuilder sb = new StringBuilder();
		int end = app.position;
		while (end < app.trialEnd && (end == app.position || sb.length() + text.getText(end).length() <= PAGE_CHARS)) {
			if (sb.length() > 0) {
				sb.append("\n\n");
			}
			sb.append(text.getText(end++));
		}
		pageEnd = end;
		pageView.setText(sb);
		progressView.setText(progress());
	}

	/** Share of the book read, as the shelf shows it: "25.00%". */
	private String progress() {
		int count = app.Model.getTextModel().getParagraphsNumber();
		return new DecimalFormat("#0.00").format(count == 0 ? 100 : pageEnd * 100.0 / count) + "%";
	}

	private void nextPage() {
		if (pageEnd >= app.Model.getTextModel().getParagraphsNumber()) {
			Toast.makeText(this, "已是最后一页", Toast.LENGTH_SHORT).show();
		} else if (pageEnd >= app.trialEnd) {
			tipPurchase();
		} else {
			app.position = pageEnd;
			showPage();
		}
	}

	private void previousPage() {
		if (app.position == 0) {
			Toast.makeText(this, "已是第一页", Toast.LENGTH_SHORT).show();
			return;
		}
		FBReaderApp.TextModel text = app.Model.getTextModel();
		int start = app.position - 1;
		int length = text.getText(start).length();
		while (start > 0 && length + text.getText(start - 1).length() <= PAGE_CHARS) {
			length += text.getText(--start).length();
		}
		app.position = start;
		showPage();
	}

	/** Opens a chapter of the contents, unless it lies past the trial. */
	void gotoParagraph(int index) {
		if (index >= app.trialEnd) {
			tipPurchase();
		} else {
			app.position = index;
			menuFrame.setVisibility(View.GONE);
			showPage();
		}
	}

	private void tipPurchase() {
		if (purchase != null) {
			purchase.tipPurchase(this, probationRate, bookID);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		keepScreenOn();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		keepScreenOn();
	}

	private void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler.removeCallbacks(lock);
		if (locktime > 0) {
			handler.postDelayed(lock, locktime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(lock);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (app != null) {
			// The shelf reads the progress from the book table when this broadcast names the book.
			BookDataManager.updateBookProgress(this, bookID, progress());
			sendBroadcast(new Intent(Constants.book_filter).putExtra("bookid", bookID));
		}
	}

	@Override
	public void onBackPressed() {
		if (menuFrame != null && menuFrame.getVisibility() == View.VISIBLE) {
			menuFrame.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (app != null && purchase != null) {
			purchase.unregisterReceiver(this);
		}
		if (menu == myMenu) {
			menu = null;
		}
		super.onDestroy();
	}
}
