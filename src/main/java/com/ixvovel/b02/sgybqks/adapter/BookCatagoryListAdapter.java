/*
 * Lists the books of a category as rows showing a cover image, name, "作者:"-prefixed author and
 * description, binding each position of the given list into a recycled row. The constructor fixes
 * the cover layout and font sizes once. getView applies them only when a row is first inflated,
 * then fills the texts and loads the cover through the shared ImageLoader with the application's
 * display options.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookCatagoryListAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Book> mList;

	/**
	 * Shared by every row's cover; its 50/50/15 margins are raw pixels, not converted from dip.
	 */
	private RelativeLayout.LayoutParams iconLp;

	private int fontSize_name;

	private int fontSize;

	private int fontSize_des;

	private MyApplication myapp;

	public BookCatagoryListAdapter(Context context, ArrayList<Book> result) {
		mContext = context;
		this.mList = result;

		iconLp = CalculateUtil.calculateParams(168, 224);
		iconLp.topMargin = 50;
		iconLp.bottomMargin = 50;
		iconLp.leftMargin = 15;
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Sizes are scaled by ScreenAdapter from design values and later applied with
		// COMPLEX_UNIT_PX, so they are treated as pixels.
		fontSize_name = ScreenAdapter.calcWidth(30);
		fontSize = ScreenAdapter.calcWidth(25);
		fontSize_des = ScreenAdapter.calcWidth(20);

		myapp = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row stores its views in a ViewHolder tag, so recycled rows skip the findViewById
		// calls and the resizing.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_catagory_booklist_layout, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);

			holder.imageView.setLayoutParams(iconLp);

			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null list item skips all binding, and the row keeps whatever it showed before.
		Book bookDetail = mList.get(position);
		if (bookDetail != null) {
			String coverurl = bookDetail.mCoverurl;
			String bookName = bookDetail.mName;
			String bookauthors = bookDetail.mBookauthors;
			String description = bookDetail.mDescription;

			// The cover path is trimmed and appended to the server address prefix; an empty path
			// falls back to a placeholder chosen by OFFICEID.
			if (!StringUtils.isEmpty(coverurl)) {
				ImageLoader.getInstance()
						.displayImage("http://203.0.113.10/" + coverurl.trim(), holder.imageView, myapp.options);
			} else {
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView.setImageResource(R.drawable.temp_default_free);
				}
			}

			// Each text is set only when its value is non-empty.
			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText("作者:" + bookauthors);
			}

			if (!StringUtils.isEmpty(description)) {

				holder.textView_content.setText(description);
			}
		}
		return convertView;
	}

	private class ViewHolder {

		private TextView textView_name;

		private TextView textView_author;

		private TextView textView_content;

		private ImageView imageView;
	}
}
