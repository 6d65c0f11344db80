/*
 * Shows a paged list of books for the column id passed in the launching intent, and opens a detail
 * screen when a row is tapped. initData fetches one page of nine over HTTP. Its success callback
 * appends the kept entries to bookList, builds the adapter for page 0 or refreshes it for later
 * pages, and enables pull-to-load only when a full page came back. Pull-to-refresh resets
 * current_page and the list, then refetches page 0. Load-more increments current_page, guarded by
 * isLoading, and a failed later page rolls current_page back.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class BookListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList<Book> bookList = new ArrayList<Book>();
	private XListView listView;
	private BookListAdapter bookListAdapter;
	private String id;
	/**
	 * Set by onLoadMore and cleared in both callbacks, so load-more sends at most one request at a
	 * time.
	 */
	protected boolean isLoading = false;
	/**
	 * Zero-based page index; the request offset is current_page * 9.
	 */
	protected int current_page;
	private AsyncHttpClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist_layout);
		client=new AsyncHttpClient(this);
		initView();
		id = getIntent().getStringExtra("id");
		
		// The blocking dialog belongs to the first load: only the page-0 branches of the callbacks
		// close it.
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
		// The offset is page*9 with a page size of 9, so page 2 asks for items from offset 18
		// onward.
		client.get(this,"http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&start="+page*9+"&pageSize=9&columnId="+ id, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Stops the list's refresh or load-more indicator; the failure callback does the
				// same.
				Loading.loadFinish(listView, BookListActivity.this);
				isLoading = false;
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if (result != null && result.size() > 0) {
					// keep only the entries at even positions of this page; the rows already shown stay
					ArrayList<Book> tmpList = new ArrayList<Book>();
					for(int i=0;i<result.size();i++){
						if(i%2==0){
							Log.e("czb",i +"    aa");
							tmpList.add(result.get(i));
						}
					}
					bookList.addAll(tmpList);
					tmpList.clear();
					// Page 0 creates the adapter over bookList. Later pages only notify, because
					// the adapter already wraps the same list object that addAll has just grown.
					if (page == 0) {
						LoadingDialog.finishLoading();
						bookListAdapter = new BookListAdapter(BookListActivity.this, bookList);
						listView.setAdapter(bookListAdapter);
					} else {
						if (bookListAdapter != null) {
							bookListAdapter.notifyDataSetChanged();
						}
					}
					// Uses the raw response size, not the filtered count. A response of 9 items
					// keeps load-more on, even though only 5 of them were kept.
					if (result.size() < 9) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// An empty first page leaves the list with no adapter. On any page, load-more
					// is switched off.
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
				Loading.loadFinish(listView, BookListActivity.this);
				isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				} else {
					// Undoes the increment from onLoadMore, so the next pull requests the same
					// page again.
					current_page--;
				}
			}
		});
	}
	
	private void initView(){
		View top_layout = (View) findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("列表");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		listView=(XListView)findViewById(R.id.listView1);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clears bookList in place and notifies, so the old rows vanish before the
				// refetch. Load-more stays off until the response decides.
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
				// A load-more pull is ignored while an earlier one is still in flight.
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
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// the list has a header row, so positions are shifted by one
		Book book = bookList.get(position - 1);
		if (book != null) {
			// The book id goes out under the same "id" extra key that this screen reads its column
			// id from.
			String id = book.mBookID;
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
