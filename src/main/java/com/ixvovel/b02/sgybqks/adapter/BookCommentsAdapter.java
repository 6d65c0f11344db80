/*
 * Binds user comments to rows that show a nickname, the comment text, a month-day date and a star
 * rating. getView inflates the row once and keeps its views in a ViewHolder tag. For each comment
 * it reformats the stored timestamp and halves the numeric level for the rating bar. A timestamp
 * that fails to parse is logged, and a level that fails to convert is ignored.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.BookComments;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookCommentsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BookComments> mList;
	private int fontSize;
	private int fontSize_30;
	public BookCommentsAdapter(Context mContext, ArrayList<BookComments> result) {
		this.mContext = mContext;
		this.mList = result;
		// Name text uses the smaller size and comment text the larger one; the time view keeps
		// whatever size its layout gives it.
		fontSize = ScreenAdapter.calcWidth(25);
		fontSize_30 = ScreenAdapter.calcWidth(30);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null, so callers must read comments from their own list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bookcomments_layout, null);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.ratingBar1 = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_30);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookComments bookComments = mList.get(position);
		if (bookComments != null) {
			String starcount = bookComments.mCommentlevel;
			String commentdt = bookComments.mCommentdt;
			String nickName = bookComments.mUserNickName;
			String comment = bookComments.mContent;

			if (!StringUtils.isEmpty(nickName)) {
				holder.textView_name.setText(nickName);
			} else {
				// A missing nickname falls back to a fixed anonymous label.
				holder.textView_name.setText("匿名");
			}
			
			if (!StringUtils.isEmpty(comment)) {
				holder.textView_content.setText(comment);
			}
			
			if (!StringUtils.isEmpty(commentdt)) {
				// The expected timestamp has no separator between the day and the hour. A parsed
				// date is reformatted to month and day only, dropping the year and time.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-ddHH:mm:ss");
				Date sourceDate;
				try {
					sourceDate = simpleDateFormat.parse(commentdt);
					SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
							"MM-dd");
					String outStr=simpleDateFormat2.format(sourceDate);
					holder.textView_time.setText(outStr);
				} catch (ParseException e) {
					// A ParseException is only logged, so the time view keeps whatever text it
					// already had.
					e.printStackTrace();
				}
				
			}
			// comment level is on a 10-point scale, the rating bar shows half of it
			if (!StringUtils.isEmpty(starcount)) {
				try {
					// For example, a level of "7" shows as 3.5 stars. A non-numeric level throws
					// NumberFormatException, which is caught and dropped.
					holder.ratingBar1.setRating(Float.valueOf(starcount) / 2);
				} catch (Exception e) {

				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView textView_name;
		private TextView textView_time;
		private TextView textView_content;
		private RatingBar ratingBar1;
	}
}
