/*
 * Loads the locally stored books on a worker thread, which posts message 0 so handleMessage can
 * attach the grid adapter on the UI thread. Messages 1 and 2 remove or add a book id, and every
 * message rewrites the selected-count button. Confirm opens a dialog whose delete button removes
 * each selected book from storage and from the in-memory list. When the screen is left through
 * cancel or the back key and the list has shrunk since loading, the remaining books are returned
 * with result code 300.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.ScreenAdapter;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookManagerAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid for deleting local books. The adapter reports selections through handler messages, and
 * selected book ids are kept in selectedBookIds.
 */
public class BookManagerActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private GridView gridView;
	private BookManagerAdapter mbAdapter;
	private Handler handler;
	private List<String> selectedBookIds = new ArrayList<String>();
	private Button btn_select_num;
	private Dialog dialog;
	/**
	 * Written by the loader thread and read on the UI thread once message 0 arrives.
	 */
	private ArrayList<Book> books;
	/**
	 * Book count at load time; a later books.size() that differs means something was deleted. It
	 * stays 0 when nothing loaded, which also turns off returning a result.
	 */
	private int size;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmanager_layout);
		if (selectedBookIds != null && selectedBookIds.size() != 0) {
			selectedBookIds.clear();
		}
		handler = new Handler(this);
		initView();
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

	private void initView(){
		View top_layout = (View) findViewById(R.id.relativeLayout1);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Button cancel_btn=(Button) findViewById(R.id.cancel_btn);
		Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
		cancel_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(cancel_btn, 98, 52);
		CalculateUtil.calculateViewSize(confirm_btn, 98, 52);
		CalculateUtil.calculateTextSize(cancel_btn, 28);
		CalculateUtil.calculateTextSize(confirm_btn, 28);
		btn_select_num = (Button) findViewById(R.id.btn_select_num);
		gridView=(GridView)findViewById(R.id.gridView1);
		int dip2px = ConversionUtil.dip2px(this, 30.0F);
		// Each gap is half of the scaled 136-unit width minus 30dp in pixels. For example, if
		// those come to 272 px and 60 px, the spacing is 106 px.
		int horizontalSpacing = (ScreenAdapter.calcWidth(136)-dip2px)/2;
		gridView.setHorizontalSpacing(horizontalSpacing);
		new Thread() {
			public void run() {
				books = BookDataManager.initBookList(BookManagerActivity.this);
				// Message 0 is sent only when at least one book exists, so with none the grid
				// never gets an adapter.
				if (books != null && books.size()>0) {
					size = books.size();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A result is set only after deletions; in every case the key still goes on to the
			// default handling.
			if (size!=0 && books != null && books.size()!=size) {
				Intent intent = new Intent();
				intent.putExtra("books", books);
				setResult(300, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_btn:
			if (size!=0 && books != null && books.size()!=size) {
				Intent intent = new Intent();
				intent.putExtra("books", books);
				setResult(300, intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.confirm_btn:
			if (selectedBookIds != null && selectedBookIds.size() > 0) {
				// Any dialog that is still showing is dismissed before a new one is built.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				showDelDialog();
			} else {
				Toast.makeText(BookManagerActivity.this, "请选中书籍", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private void showDelDialog() {
		dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bookshopping_layout, null);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		button_del.setText("确定");
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		
		dialog.setContentView(view);
		dialog.show();
		button_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The count is reset up front because selectedBookIds is cleared once the deletion
				// loop ends.
				btn_select_num.setText("0");
				if (books != null) {
					// For each selected id, scans the books and, on a match, deletes it from
					// storage, removes it from the list and sets the shared MSG_DOWN_STATE_CHANGE
					// flag.
					for(int i=0;i<selectedBookIds.size();i++){
						String pid = selectedBookIds.get(i);
						for(int j=0;j<books.size();j++){
							Book book = books.get(j);
							String id = book.mBookID;
							if(pid.equals(id)){
								BookDataManager.deleteBook(BookManagerActivity.this, book);
								books.remove(book);
								Constants.MSG_DOWN_STATE_CHANGE = true;
							}
						}
					}
					mbAdapter.notifyDataSetChanged();
					selectedBookIds.clear();
				}
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// For message 0, obj is null, so bookId is null and unused.
		String bookId = (String) msg.obj;
		switch(msg.what){
		case 0:
			mbAdapter = new BookManagerAdapter(this, books, handler);
			gridView.setAdapter(mbAdapter);
			break;
		case 1:
			/*移除数据*/
			selectedBookIds.remove(bookId);
			break;
		case 2:
			selectedBookIds.add(bookId);
			break;
		}
		// Runs for every message, including 0, so the button shows 0 once the grid appears.
		btn_select_num.setText(String.valueOf(selectedBookIds.size()));
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}
}
