package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;

import java.util.ArrayList;

/**
 * Rows of the scanned books, each a name and a check box. A tap on a row toggles book.isSeleted
 * and tells the handler: what 1 = selected, 2 = deselected, obj = the book.
 */
public class ImportResultBaseAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Book> mList;
	private Handler mHandler;
	private int fontSize;

	public ImportResultBaseAdapter(Context context, ArrayList<Book> books, Handler handler) {
		this.mContext = context;
		this.mList = books;
		this.mHandler = handler;
		fontSize = ScreenAdapter.calcWidth(30);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_importresult_layout, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Book book = mList.get(position);
		final CheckBox checkBox = holder.checkBox;
		holder.tv_name.setText(book.mName);
		checkBox.setChecked(book.isSeleted);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book.isSeleted = !book.isSeleted;
				checkBox.setChecked(book.isSeleted);
				mHandler.obtainMessage(book.isSeleted ? 1 : 2, book).sendToTarget();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private CheckBox checkBox;
		private TextView tv_name;
	}
}
