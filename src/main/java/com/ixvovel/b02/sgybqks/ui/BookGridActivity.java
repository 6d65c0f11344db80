/*
 * Shows one of four fixed book columns in a grid, chosen by the "title" extra, which also becomes
 * the header text. initView sets up the header and column spacing. initData then matches the title
 * against four string resources to pick a URL, requesting up to 100 books from offset 0 in a
 * single call. On success it binds a BookGridAdapter and an item click that opens
 * BookDetailActivity with the book id. The loading dialog shown in onCreate is closed in both the
 * success and failure callbacks.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookGridAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookGridActivity extends Activity implements View.OnClickListener  {
	private AsyncHttpClient client;
	private GridView gridView;
	/**
	 * Set in onSuccess. The click listener indexes it by grid position, because the adapter is
	 * built from this same list.
	 */
	private ArrayList<Book> bookList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookgrid_layout);
		client = new AsyncHttpClient(this);
		String title=getIntent().getStringExtra("title");
		initView(title);
		LoadingDialog.isLoading(this);
		initData(title);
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

	private void initData(String title) {
		// With a null or empty title no request is made.
		if (!StringUtils.isEmpty(title) ) {
			String url=null;
			if(title.equals(getString(R.string.all_recommend))){
				url = "http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=62&start=0&pageSize=100";
			}else if(title.equals(getString(R.string.all_special))){
				url = "http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=promotionPrice&start=0&pageSize=100";
			}else if(title.equals(getString(R.string.all_latest))){
				url = "http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=64&start=0&pageSize=100";
			}else if(title.equals(getString(R.string.all_audiobooks))){
				url = "http://books.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=110&start=0&pageSize=100";
			}
			client.get(this, url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					LoadingDialog.finishLoading();
					bookList = BookDataManager.getBookList(content);
					// A null or empty result leaves the grid without an adapter or click listener.
					if (bookList != null && bookList.size() > 0) {
						gridView.setAdapter(new BookGridAdapter(BookGridActivity.this, bookList));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Book book=bookList.get(position);
								if(book!=null){
									String bookId=book.mBookID;
									Intent intent=new Intent(BookGridActivity.this,BookDetailActivity.class);
									intent.putExtra("id", bookId);
									startActivity(intent);
								}
							}
						});
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.finishLoading();
				}
			});
		}
		
	}

	/**
	 * Applies the title only when one was passed, leaving the layout's own text otherwise.
	 */
	private void initView(String title) {
		
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if(!StringUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		// 计算尺寸
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		gridView = (GridView) findViewById(R.id.gridView1);
		
		//根据书的宽度计算列间距
		int dip2px_grid=ConversionUtil.dip2px(this, 30.0F);
		// Spacing is half of the screen-scaled width from ScreenAdapter.calcWidth(136) minus 30dp
		// in pixels, using integer division. For example, (204 - 45) / 2 = 79 px.
		int horizontalSpacing=(ScreenAdapter.calcWidth(136)-dip2px_grid)/2;
		gridView.setHorizontalSpacing(horizontalSpacing);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
		
	}

}
