/*
 * Shows a paged list of books for the subject whose id arrives in the "id" extra, with the "tv"
 * extra as the title. initData fetches one page of 9 books per request and appends it to bookList.
 * Page 0 builds the adapter and closes the loading dialog, while later pages only notify the
 * existing adapter. Pull-to-refresh clears the list and restarts at page 0, and load-more advances
 * current_page under the isLoading guard, rolling the page back if the request fails. Tapping a
 * row opens BookDetailActivity with that book's id.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookListAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookSubjectListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds every page fetched since the last refresh, in order. The adapter is built from it and
	 * notified after each append or clear, and row clicks index into it.
	 */
	private ArrayList<Book> bookList = new ArrayList<Book>();
	private XListView listView;
	/**
	 * Zero-based page index, and the request offset is current_page * 9. After a failed later page
	 * it is decremented back, so the next load-more asks for the same page again.
	 */
	protected int current_page;// 当前页数
	protected BookListAdapter bookListAdapter;
	private AsyncHttpClient client;
	/**
	 * Set by onLoadMore before a request and cleared in both callbacks, so a second load-more
	 * cannot start while one is in flight.
	 */
	protected boolean isLoading = false;
	private String id;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjectlist_layout);
		client = new AsyncHttpClient(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("tv");
		initView();
		// Opens the blocking loading dialog before the first page; the callbacks close it only
		// when page is 0.
		LoadingDialog.isLoading(this);
		initData(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData(final int page) {
		// The offset is page times the page size of 9, e.g. page 2 requests start=18 with
		// pageSize=9.
		String url = "http://books.example:8080/alliance/front/subjectbook/getBooksBySubject?subjectId=" + id + "&start="
				+ page * 9 + "&pageSize=9&shelfId=3";
		client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Loading.loadFinish(listView, BookSubjectListActivity.this);
				isLoading = false;
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if (result != null && result.size() > 0) {
					bookList.addAll(result);
					// The first page creates the adapter and attaches it. Later pages only notify
					// the adapter, because the new books were already added to bookList above.
					if (page == 0) {
						LoadingDialog.finishLoading();
						bookListAdapter = new BookListAdapter(BookSubjectListActivity.this, bookList);
						listView.setAdapter(bookListAdapter);
					} else {
						if (bookListAdapter != null) {
							bookListAdapter.notifyDataSetChanged();
						}
					}

					// A short page ends paging: 5 books disables load-more, while exactly 9 keeps
					// it on. A final page of exactly 9 therefore needs one more request, which
					// returns empty and turns load-more off in the else branch.
					if (result.size() < 9) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// A null or empty first page detaches the adapter, so the empty view set in
					// initView is displayed.
					if (page == 0) {
						LoadingDialog.finishLoading();
						listView.setAdapter(null);
					}
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Loading.loadFinish(listView, BookSubjectListActivity.this);
				isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				} else {
					current_page--;
				}
			}

		});

	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		
		//动态计算泛专题名称大小
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		//动态计算返回按钮大小
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		listView = (XListView) findViewById(R.id.listView1);
		listView.setEmptyView(findViewById(R.id.emptyView));
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a page with 9 books arrives.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh discards all loaded books and restarts from page 0, so onSuccess
				// rebuilds the adapter.
				current_page = 0;
				bookList.clear();
				if (bookListAdapter != null) {
					bookListAdapter.notifyDataSetChanged();
				}
				listView.setPullLoadEnable(false);
				initData(current_page);
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					current_page = current_page + 1;
					initData(current_page);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The click position is shifted down by one, so position 1 maps to bookList index 0.
		Book book = bookList.get(position - 1);
		if (book != null) {
			String id = book.mBookID;
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
