/*
 * Shows the books passed in under the "importList" extra and lets the user choose which ones to
 * import. Selection reaches the activity as Handler messages: what 1 adds a book to selectList and
 * what 2 removes it. After each message, the bottom bar shows the selected count, or hides when
 * nothing is selected. The import button writes each selected book through BookDataManager on a
 * worker thread, then posts what 3 to return selectList with result code 200.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.ImportResultBaseAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;

import java.util.ArrayList;

public class ImportResultActivity extends Activity implements
		View.OnClickListener {

	private Button rightBtn;
	private View bottom_layout;
	private Button importBtn;
	ArrayList<Book> mList;

	private ImportResultBaseAdapter importResultBaseAdapter;
	private ArrayList<Book> selectList=new ArrayList<Book>();
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread, so the worker thread in onClick reaches the UI only by sending message 3.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Book book = (Book) msg.obj;
			switch (msg.what) {
			case 1:
				// The contains checks, which rely on Book's equals, keep repeated select or
				// deselect messages from changing the count twice.
				if (!selectList.contains(book)) {
					selectList.add(book);
				}
				break;
			case 2:
				if (selectList.contains(book)) {
					selectList.remove(book);
				}
				break;
			case 3:
				LoadingDialog.finishLoading();
				Intent intent = new Intent();
				intent.putExtra("importList", selectList);
				setResult(200, intent);
				finish();
				break;
			default:
				break;
			}
			// Runs after every message: with three books selected, the bar is visible and the
			// button label ends in "(3)".
			if (selectList != null && selectList.size() != 0) {
				bottom_layout.setVisibility(View.VISIBLE);
				importBtn.setText("导入书架(" + selectList.size() + ")");
			} else {
				bottom_layout.setVisibility(View.GONE);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importresult_layout);
		mList=(ArrayList<Book>) getIntent().getSerializableExtra("importList");
		View top_layout = (View) findViewById(R.id.top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("扫描结果(" + mList.size() + ")");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("全选");
		left_btn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView1);
		bottom_layout = (View) findViewById(R.id.bottom_layout);
		importBtn=(Button) findViewById(R.id.import_btn);
		importBtn.setOnClickListener(this);
		// 计算控件大小
		CalculateUtil.setTitleParams(top_layout);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		CalculateUtil.calculateViewSize(rightBtn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(rightBtn, Constants.RIGHT_TITLE_SIZE);
		importResultBaseAdapter = new ImportResultBaseAdapter(this,
				mList, mHandler);
		listView.setAdapter(importResultBaseAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.import_btn:
			LoadingDialog.isLoading(ImportResultActivity.this);
			new Thread() {

				public void run() {
					// Books are written in order off the main thread, and message 3 is sent only
					// after the loop, so the result goes back once every write has returned.
					for (int i = 0; i < selectList.size(); i++) {
						BookDataManager.createNewLocalBook(
								ImportResultActivity.this, selectList.get(i));
					}
					mHandler.sendEmptyMessage(3);
				};
			}.start();
			break;
		case R.id.right_btn:
			// The button label doubles as the select-all state, so its text decides whether this
			// click selects or clears every book.
			if (rightBtn.getText().toString().equals("全选")) {
				rightBtn.setText("取消");
				selectList.clear();
				for (int i = 0; i < mList.size(); i++) {
					Book book = mList.get(i);
					if (!book.isSeleted)
						book.isSeleted = true;
				}
				// Clearing before addAll keeps each book in selectList once; notifyDataSetChanged
				// then redraws the rows from the new isSeleted flags.
				selectList.addAll(mList);
				importResultBaseAdapter.notifyDataSetChanged();
			} else {
				rightBtn.setText("全选");
				selectList.clear();
				for (int i = 0; i < mList.size(); i++) {
					Book book = mList.get(i);
					if (book.isSeleted)
						book.isSeleted = false;
				}
				importResultBaseAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
