/*
 * Shows a paged list of free books and opens a book's detail screen on tap. initData fetches the
 * page at offset page*9 from BookDataManager off the UI thread and appends it to freeList, which
 * the adapter displays; a result with fewer than nine books is treated as the end. Pull-to-refresh
 * clears the list and restarts at page 0, and load-more advances current_page. The first load also
 * shows a loading dialog, which each finished fetch dismisses.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.FreeAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AllFreeBooksActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private XListView listView;
	private FreeAdapter freeAdapter;
	/**
	 * Shared with FreeAdapter: pages are appended here and the adapter is only notified, so this
	 * list must stay the same instance.
	 */
	private ArrayList<Book> freeList = new ArrayList<Book>();

	protected int current_page = 0;
	/**
	 * Set by onLoadMore and cleared when a fetch finishes, so a second load-more during a fetch
	 * does not skip a page.
	 */
	protected boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allfree_layout);
		initView();
		LoadingDialog.isLoading(AllFreeBooksActivity.this);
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
		AsyncTask<String, String, ArrayList<Book>> loadFreeData = new AsyncTask<String, String, ArrayList<Book>>() {
			@Override
			protected ArrayList<Book> doInBackground(String... params) {
				// The page number becomes an item offset of nine per page, e.g. page 2 starts at
				// item 18.
				return BookDataManager.getFreeList(page * 9);
			}

			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView, AllFreeBooksActivity.this);
				isLoading = false;
				if (result != null && result.size() != 0) {
					freeList.addAll(result);
					// Page 0 builds a new adapter, for both the first load and a refresh; later
					// pages only notify the existing one.
					if (page == 0) {
						freeAdapter = new FreeAdapter(AllFreeBooksActivity.this, freeList);
						listView.setAdapter(freeAdapter);
					} else {
						if (freeAdapter != null) {
							freeAdapter.notifyDataSetChanged();
						}
					}

					// A short page means nothing remains, e.g. 4 results on page 3 disable
					// load-more and show the "no more" toast.
					if (result.size() < 9) {
						listView.setPullLoadEnable(false);
						Toast.makeText(AllFreeBooksActivity.this, "就这么多了!",
								Toast.LENGTH_SHORT).show();
					} else {
						listView.setPullLoadEnable(true);
					}

				} else {
					// An empty first page removes the adapter, so the list shows nothing; on later
					// pages the rows already loaded stay visible.
					if (page == 0) {
						listView.setAdapter(null);
					}
					listView.setPullLoadEnable(false);
				}
			}
		};
		loadFreeData.execute("");
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.all_free));
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		listView = (XListView) findViewById(R.id.listView1);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				current_page = 0;
				// The list is cleared and the adapter notified before refetching, so stale rows
				// disappear right away.
				freeList.clear();
				if (freeAdapter != null) {
					freeAdapter.notifyDataSetChanged();
				}
				listView.setPullLoadEnable(false);
				initData(current_page);
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					current_page++;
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
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// List positions are one ahead of freeList, so position 1 maps to index 0.
		Book book = freeList.get(position - 1);
		if (book != null) {
			String id = book.mBookID;
			Intent intent = new Intent(AllFreeBooksActivity.this,
					BookDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

}
