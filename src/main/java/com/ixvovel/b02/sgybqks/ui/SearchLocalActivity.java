/*
 * Runs a book search through BookDataManager.getSearchLocalContent with this Activity as context,
 * and keeps past queries in DataBase. Pressing Enter on a non-blank query saves it to that
 * history, hides the history list and calls SearchData. SearchData escapes the LIKE wildcards off
 * the main thread and then swaps in a fresh adapter over the result, or shows the footer button
 * when nothing is found. Editing the text reloads the history into the upper list. Tapping a
 * history entry re-runs it without saving it again, and touching the results hides the history.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookReadListAdapter;
import com.ixvovel.b02.sgybqks.adapter.SearchRecordAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.SearchRecord;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.SoftInputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchLocalActivity extends Activity implements OnClickListener, OnKeyListener, TextWatcher,
	OnItemClickListener, OnTouchListener
{
	private ListView listView;
	private ListView listView_content;
	/**
	 * Reloaded on each text change; history taps index into it, so it must match the adapter
	 * currently on listView.
	 */
	private ArrayList<SearchRecord> searchRecord; 
	private EditText editText;
	private ImageView imageView_clear;
	/**
	 * Replaced, not appended to, by each finished search, and becomes null when a search returns
	 * null.
	 */
	private ArrayList<Book> mList = new ArrayList<Book>();
	/**
	 * Button inside the footer; visible only when the last search found nothing.
	 */
	private Button defaultView;
	private TextView tv_no_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_local_layout);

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

	private void initView()
	{

		View top_layout = findViewById(R.id.relativeLayout1);
		CalculateUtil.setTitleParams(top_layout);

		View edit_layout = findViewById(R.id.edit_layout);
		imageView_clear = (ImageView) findViewById(R.id.imageView_clear);
		Button button_cancel = (Button) findViewById(R.id.button_cancel);
		editText = (EditText) findViewById(R.id.editText1);
		tv_no_content = (TextView) findViewById(R.id.tv_no_content);
		imageView_clear.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		editText.setOnKeyListener(this);
		editText.addTextChangedListener(this);

		CalculateUtil.calculateViewSize(edit_layout, 510, 62);
		CalculateUtil.calculateViewSize(button_cancel, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(button_cancel, Constants.RIGHT_TITLE_SIZE);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		listView_content = (ListView) findViewById(R.id.listView2);
		listView_content.setOnItemClickListener(this);
		listView_content.setOnTouchListener(this);
		
		// The footer is added before any adapter is set and stays through later setAdapter calls,
		// including setAdapter(null), so the button can still appear on an empty result.
		View footView = LayoutInflater.from(this).inflate(R.layout.footerview_layout, null);
		defaultView = (Button)footView.findViewById(R.id.go_btn);
		listView_content.addFooterView(footView);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_cancel:
				SoftInputUtils.closeSoftInput(this);
				finish();
				break;
			case R.id.imageView_clear:
				editText.getText().clear();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKey(View view, int keycode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_ENTER == keycode && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			String text = editText.getText().toString();
			if (text != null && !text.trim().equals(""))
			{
				listView.setVisibility(View.GONE);
				SoftInputUtils.closeSoftInput(this);
				// Saved as typed, untrimmed, before the search starts.
				DataBase.insertSearchRecord(this, text);
				SearchData(text);
			}
		}
		return false;
	}

	private void SearchData(final String text)
	{
		AsyncTask<String, String, ArrayList<Book>> task = new AsyncTask<String, String, ArrayList<Book>>()
		{

			@Override
			protected ArrayList<Book> doInBackground(String... params)
			{
				String content = params[0];
				// Trims the query and then backslash-escapes the LIKE wildcards, so that "50%_off
				// " becomes "50\%\_off" and the two characters are matched literally.
				content = content.trim().replace("%", "\\%").replace("_", "\\_");
				ArrayList<Book> searchContent = BookDataManager.getSearchLocalContent(SearchLocalActivity.this, content);
				return searchContent;

			}

			@Override
			protected void onPostExecute(ArrayList<Book> result)
			{
				super.onPostExecute(result);
				
				// The old list is cleared before being dropped; the previous adapter still holds
				// it, so its rows empty as well.
				if(mList != null && mList.size() != 0){
					mList.clear();
				}
				mList = result;
				
				// A null or empty result shows the footer button and removes the adapter.
				if (mList != null && mList.size() != 0)
				{
					defaultView.setVisibility(View.GONE);
					listView_content.setAdapter(new BookReadListAdapter(SearchLocalActivity.this, mList));
				}else{
					defaultView.setVisibility(View.VISIBLE);
					listView_content.setAdapter(null);
				}
			}
		};		
		task.execute(text);
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// History is read from DataBase on the main thread before every edit, including the
		// setText made by a history tap.
		searchRecord = DataBase.getSearchRecord(this);

		if (searchRecord != null && searchRecord.size() != 0)
		{
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new SearchRecordAdapter(this, searchRecord));
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (s != null && !s.toString().trim().equals(""))
		{
			imageView_clear.setVisibility(View.VISIBLE);
		} else
		{
			imageView_clear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id)
	{
		SoftInputUtils.closeSoftInput(this);
		
		// Header count is taken from listView_content for both lists; no header is added here, so
		// positions pass through unchanged.
		int headViewCount = listView_content.getHeaderViewsCount();
		if(position >= headViewCount){
			position -= headViewCount;
			switch (parentView.getId())
			{
				case R.id.listView1:
					if (listView != null && listView.getVisibility() == View.VISIBLE)
					{
						SearchRecord record = searchRecord.get(position);
						String text = record.getRecord();
						editText.setText(text);
						// Hidden after setText, because setText fires beforeTextChanged, which
						// shows the history list again.
						listView.setVisibility(View.GONE);
						SearchData(text);
						
					}
					break;
				case R.id.listView2:
					
					Book book = mList.get(position);
					if(book != null){
						Intent intent = new Intent(this, BookDetailActivity.class);
						intent.putExtra("id", book.mBookID);
						startActivity(intent);
					}
					break;
					
				default:
					break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Any touch on the result list hides the history; returning false keeps normal scrolling
		// and clicks.
		if(listView != null && listView.getVisibility() == View.VISIBLE){
			listView.setVisibility(View.GONE);
		}
		return false;
	}
}
