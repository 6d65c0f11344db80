/*
 * Shows the subcategories of one main category and opens the listing screen for a tapped
 * subcategory. onCreate reads a BookMainCatagory from the "book" extra, looks up its children in
 * the category map by the parent's code, sets the title and binds them to a list with pull actions
 * disabled. A tap wraps the child's code and name in a new BookMainCatagory and sends it under the
 * same "book" extra to BookSubCatagoryActivity. If the extra, its category or its child list is
 * missing, the screen stays with no list adapter.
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

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookSubCatagoryListAdapter;
import com.ixvovel.b02.sgybqks.bean.BookCategory;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.wellavo.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BookCatagoryListActivity extends Activity implements View.OnClickListener {
	
	private XListView listView;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist_layout);
		// Must run before the intent is handled, because tv_title and listView are looked up here.
		initView();
		
		Intent intent = getIntent();
		// Null when the launcher did not supply a serialized BookMainCatagory under "book".
		final BookMainCatagory bookCategory = (BookMainCatagory) intent.getSerializableExtra("book");
		if (bookCategory != null) {
			BookCategory catagory = bookCategory.getmCatagory();
			if (catagory != null) {
				HashMap<String, ArrayList<BookChildCategory>> map = bookCategory.getMap();
				String catagoryCode = catagory.mCatagoryCode;
				// Children are keyed by the parent's category code; a key that is not present
				// yields null and no adapter is set.
				final ArrayList<BookChildCategory> list = map.get(catagoryCode);
				String catagoryName = catagory.mCatagoryName;
				// An empty name keeps the title from the layout.
				if (!StringUtils.isEmpty(catagoryName)) {
					tv_title.setText(catagoryName);
				}
				if (list != null && list.size() != 0) {
					listView.setAdapter(new BookSubCatagoryListAdapter(BookCatagoryListActivity.this,list));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Positions are one ahead of the child list, so position 1 maps to
							// list index 0.
							BookChildCategory childCategory = list.get(position-1);
							if (childCategory != null) {
								// BookSubCatagoryActivity reads the category from extra "book"
								BookCategory child = new BookCategory();
								// Only the child's code and name are carried over; setmCatagory is
								// the only setter called on the wrapper.
								child.mCatagoryCode = childCategory.mChildCatagoryCode;
								child.mCatagoryName = childCategory.mChildCatagoryName;
								BookMainCatagory main = new BookMainCatagory();
								main.setmCatagory(child);
								Intent intent = new Intent(BookCatagoryListActivity.this, BookSubCatagoryActivity.class);
								intent.putExtra("book", main);
								startActivity(intent);
							}
						}
					});
				}
			}
		}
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
	
	private void initData(final BookMainCatagory bookCategory) {
		AsyncTask<String, String, ArrayList<BookMainCatagory>> loadData = new AsyncTask<String , String, ArrayList<BookMainCatagory>>() {
			@Override
			protected ArrayList<BookMainCatagory> doInBackground(String... params) {
				ArrayList<BookMainCatagory> bookList = BookDataManager.getCategoryMainList();
				return bookList;
			}
			
			@Override
			protected void onPostExecute(ArrayList<BookMainCatagory> result) {
				super.onPostExecute(result);
				if (result != null) {
					int size = result.size();
				}
			}
		};
		loadData.execute("");
	}
	
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		listView = (XListView) findViewById(R.id.listView1);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// Both pull actions are off because the list comes entirely from the intent, not from
		// paged fetches.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// Opens the search screen; the case then continues into default, which only breaks.
		case R.id.right_btn:
			Intent intent = new Intent(BookCatagoryListActivity.this, SearchActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
}
