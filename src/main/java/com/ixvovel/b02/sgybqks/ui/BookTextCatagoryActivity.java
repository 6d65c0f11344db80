/*
 * Lets the user pick a sub-category. It builds a list whose first row is a made-up "全部" entry,
 * followed by the children sent in extra "list", and shows it through BookCatagoryTextAdapter. The
 * tapped row index and its entry go back to the caller with result code 200.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookCatagoryTextAdapter;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Sub-category picker: row 0 "全部" (the whole main category), then the children of extra "list".
 * Returns result code 200 with "position" and "category".
 */
public class BookTextCatagoryActivity extends Activity implements OnClickListener, OnItemClickListener {

	/**
	 * Index 0 always holds the "全部" entry, so child i of the extra sits at index i + 1.
	 */
	private ArrayList<BookChildCategory> mList = new ArrayList<BookChildCategory>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textcatagory_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分类");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		Intent intent = getIntent();
		// Handed to the adapter unchanged; it defaults to 0, the "全部" row, when the extra is
		// absent.
		int position = intent.getIntExtra("position", 0);
		// the caller sends a null list when the main category has no children
		BookChildCategory all = new BookChildCategory();
		// Only the name is set on this entry; its other fields keep their defaults.
		all.mChildCatagoryName = "全部";
		mList.add(all);
		ArrayList<BookChildCategory> children = (ArrayList<BookChildCategory>) intent.getSerializableExtra("list");
		if (children != null) {
			mList.addAll(children);
		}
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setAdapter(new BookCatagoryTextAdapter(this, mList, position));
		listView1.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Returns the index in mList, where "全部" is 0, so tapping the second child returns 2.
		data.putExtra("position", position);
		data.putExtra("category", mList.get(position));
		// 200 is the only result code set here; leaving through the back button sets none, so the
		// caller sees Activity.RESULT_CANCELED.
		setResult(200, data);
		finish();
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
