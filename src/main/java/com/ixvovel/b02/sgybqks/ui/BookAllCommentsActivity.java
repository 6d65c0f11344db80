/*
 * Lists a book's comments page by page and lets the user open a screen to post one. The book id,
 * version and button label come from the launching intent. initData fetches nine-comment pages at
 * offset page*9 for that id and appends them to commentList, which backs the adapter. Refresh, and
 * a result code of 200 from the posting screen, both clear the list and reload from page 0.
 * Load-more advances current_page, and isLoading ensures that only one load-more request runs at a
 * time.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookCommentsAdapter;
import com.ixvovel.b02.sgybqks.bean.BookComments;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookAllCommentsActivity extends Activity implements View.OnClickListener {
	
	private XListView listView_comment;
	
	protected BookCommentsAdapter bookCommentsAdapter;
	private ArrayList<BookComments> commentList = new ArrayList<BookComments>();
	
	protected int current_page;
	protected boolean isLoading = false;
	
	/**
	 * id selects whose comments are fetched, and is passed on with version to the posting screen.
	 */
	private String id;
	private String version;
	/**
	 * Label text that decides whether the comment button is shown.
	 */
	private String text_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcomments_layout);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		version = intent.getStringExtra("version");
		text_btn = intent.getStringExtra("text_btn");
		
		initView();
		LoadingDialog.isLoading(BookAllCommentsActivity.this);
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
		AsyncTask<String, String, BookCommentsList> loadCommentDataTask = new AsyncTask<String, String, BookCommentsList>() {
			@Override
			protected BookCommentsList doInBackground(String... params) {
				// Offset is nine comments per page, e.g. page 1 starts at comment 9.
				BookCommentsList bookDetailComment = BookDataManager.getBookDetailComment(page*9, id);
				return bookDetailComment;
			}
			
			@Override
			protected void onPostExecute(BookCommentsList result) {
				super.onPostExecute(result);
				// The loading dialog is dismissed only for the first page; load-more pages never
				// open it.
				if (page == 0) {
					LoadingDialog.finishLoading();
				}
				Loading.loadFinish(listView_comment, BookAllCommentsActivity.this);
				isLoading = false;
				
				// A null result changes nothing in the list, and pull-load keeps its previous
				// state.
				if (result != null) {
					ArrayList<BookComments> bookComments = result.getBookComments();
					if (bookComments != null && bookComments.size() != 0) {
						commentList.addAll(bookComments);
						// Page 0 creates a fresh adapter over commentList, so a refresh does not
						// need to notify the old one.
						if (page == 0) {
							bookCommentsAdapter = new BookCommentsAdapter(BookAllCommentsActivity.this, commentList);
							listView_comment.setAdapter(bookCommentsAdapter);
						} else {
							if (bookCommentsAdapter != null) {
								bookCommentsAdapter.notifyDataSetChanged();
							}
						}
						
						// Fewer than nine comments means the last page was reached, so load-more
						// is turned off; a full page keeps it on.
						if(bookComments.size() < 9) {
							listView_comment.setPullLoadEnable(false);
						} else {
							listView_comment.setPullLoadEnable(true);
						}
					} else {
						// An empty first page removes the adapter; on later pages the comments
						// already loaded stay visible.
						if (page == 0) {
							listView_comment.setAdapter(null);
						}
						listView_comment.setPullLoadEnable(false);
					}
				}
			}
		};
		loadCommentDataTask.execute("");
	}
	
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.book_allcomments));
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		listView_comment = (XListView) findViewById(R.id.listView);
		listView_comment.setFooterDividersEnabled(false);
		listView_comment.setHeaderDividersEnabled(false);
		listView_comment.setPullRefreshEnable(true);
		listView_comment.setPullLoadEnable(false);
		listView_comment.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				current_page = 0;
				// Cleared before the reload so that page 0 replaces, rather than appends to, the
				// old comments.
				commentList.clear();
				listView_comment.setPullLoadEnable(false);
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
		
		Button comment_btn = (Button) findViewById(R.id.comment_btn);
		// Sized with fixed 574 by 72 values rather than constants.
		CalculateUtil.calculateViewSize(comment_btn, 574, 72);
		comment_btn.setOnClickListener(this);
		// The button stays at its layout visibility unless the label equals the exact Chinese text
		// checked here.
		if(!StringUtils.isEmpty(text_btn) && text_btn.equals("我要评论")) {
			comment_btn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.comment_btn:
			Intent intent = new Intent(BookAllCommentsActivity.this, PulishiCommentActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("version", version);
			// The result comes back to onActivityResult, which checks only the result code, not
			// this 100.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is taken to mean that a comment was posted: the list is reset and refetched from
		// page 0 with the dialog shown.
		if (resultCode == 200) {
			current_page = 0;
			commentList.clear();
			listView_comment.setPullLoadEnable(false);
			LoadingDialog.isLoading(BookAllCommentsActivity.this);
			initData(current_page);
		}
	}

}
