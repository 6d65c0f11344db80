/*
 * Binds a list of related Book records to grid cells, each with a horizontally centered cover and
 * a name. The constructor builds one shared layout-params object and one scaled font size. getView
 * inflates a cell only when none is recycled and caches its two children in a ViewHolder tag, then
 * fills them from the Book at that position.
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
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelatedBooksGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<Book> list;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize;
	public RelatedBooksGridAdapter(Context mContext, List<Book> subList) {
		this.mContext = mContext;
		this.list = subList;
		
		// Width 168 and height 224 are scaled to the screen by CalculateUtil; the one object is
		// shared by every cell's image.
		iconLp = CalculateUtil.calculateParams(168, 224);
		//让一个控件 处于父控件的水平居中位置
		iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fontSize = ScreenAdapter.calcWidth(25);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Book at that position, and getItemId uses the position itself as the id;
		// both expect a valid index.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relatedbooks_layout, null);
			holder.center_book_name = (TextView) convertView.findViewById(R.id.center_book_name);
			holder.book_icon = (ImageView) convertView.findViewById(R.id.book_icon);
			holder.book_icon.setLayoutParams(iconLp);
			holder.center_book_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Book bookDetail = list.get(position);
		if(bookDetail != null) {
			String bookName = bookDetail.mName;
			String coverurl = bookDetail.mCoverurl;
			// An empty name skips the set, so the cell keeps its current text.
			if(!StringUtils.isEmpty(bookName)) {
				holder.center_book_name.setText(bookName);
			}
			if(!StringUtils.isEmpty(coverurl)) {
				// Loads with ImageLoader's default options; with no cover path, the image view is
				// left as it is.
				ImageLoader.getInstance().displayImage("http://203.0.113.10/" + coverurl, holder.book_icon);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the two children found at inflation.
	 */
	private class ViewHolder {
		private TextView center_book_name;
		private ImageView book_icon;
	}

}
