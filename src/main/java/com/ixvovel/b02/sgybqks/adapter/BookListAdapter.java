/*
 * Binds a list of Book records to the rows of a list view, reusing inflated rows through a holder
 * stored in each row's tag. The constructor computes every screen-scaled size once: the cover
 * layout params, the row height and five font sizes. getView applies these sizes only when it
 * inflates a new row, and recycled rows keep them. On every call getView then sets the alternating
 * background, the cover (a remote image or a bundled default), the text fields, and the current
 * and struck-through original prices.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 *         类描述：书籍列表界面的listView数据配置器
 */
public class BookListAdapter extends BaseAdapter {

	/**
	 * The list passed to the constructor is kept by reference, so getCount and getView read it as
	 * it is at call time.
	 */
	private Context mContext;
	private ArrayList<Book> mList;
	/**
	 * One LayoutParams instance, built once, is shared by the cover image of every inflated row.
	 */
	private RelativeLayout.LayoutParams iconLp;// 图片

	/**
	 * Row height in pixels, derived from Constants.ITEM_HEIGHT scaled to the screen width.
	 */
	private int calcHeight;// item的高度

	// bookname
	private int fontSize_name;

	// writterName
	private int fontSize_author;

	// content
	private int fontSize_des;

	// currentPrice
	private int fontSize_price;

	// originalPrice
	private int fontSize_ori_price;

	/**
	 * Supplies the display options that ImageLoader uses for remote covers.
	 */
	private MyApplication myapp;

	private int item_gray_bg;

	/**
	 * All sizes are computed here rather than per row, because getView applies them only when it
	 * inflates a new view.
	 */
	public BookListAdapter(Context context, ArrayList<Book> result) {
		mContext = context;
		mList = result;

		// 小图
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		// 左边距
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		// 垂直居中
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);

		calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);

		// Font sizes are design values scaled to the screen width. They are applied with
		// COMPLEX_UNIT_PX, so they are used as exact pixels.
		fontSize_name = ScreenAdapter.calcWidth(36);
		fontSize_author = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(20);
		fontSize_price = ScreenAdapter.calcWidth(25);
		fontSize_ori_price = ScreenAdapter.calcWidth(19);

		myapp = (MyApplication) context.getApplicationContext();

		item_gray_bg = mContext.getResources().getColor(R.color.item_gray_bg);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// No item object is exposed; a row's Book is only reachable through the list given to the
		// constructor.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Row size, cover params and font sizes are set only on this inflation branch; a recycled
		// view arrives with them already applied.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_booklist_layout, null);
			holder.item_layout = convertView.findViewById(R.id.item_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView
					.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_ori_price = (TextView) convertView
					.findViewById(R.id.tv_ori_price);

			holder.item_layout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, calcHeight));
			holder.imageView.setLayoutParams(iconLp);

			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_author);
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_price);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_des);
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_ori_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 奇偶行不同的颜色
		if (position % 2 == 0) {
			holder.item_layout.setBackgroundColor(Color.WHITE);
		} else {
			holder.item_layout.setBackgroundColor(item_gray_bg);
		}

		Book bookDetail;
		bookDetail = mList.get(position);
		// When the entry is null, binding is skipped and a recycled view keeps whatever it showed
		// last.
		if (bookDetail != null) {

			// coverurl
			String coverurl = bookDetail.mCoverurl;
			// bookname
			String bookName = bookDetail.mName;
			// bookauthors
			String bookauthors = bookDetail.mBookauthors;
			// content
			String description = bookDetail.mDescription;

			// price
			String nowPrice = bookDetail.mNowPrice;
			// oriPrice
			String oriPrice = bookDetail.mPrice;

			// The trimmed cover path is appended to a fixed server base. An empty path selects a
			// bundled default drawable, chosen by Constants.OFFICEID.
			if (!StringUtils.isEmpty(coverurl)) {
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.36/" + coverurl.trim(),
						holder.imageView, myapp.options);
			} else {
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free);
				}
			}

			// Each text is explicitly cleared when empty, so a recycled row does not keep the
			// previous book's text.
			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			} else {
				holder.textView_name.setText("");
			}

			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			} else {
				holder.textView_author.setText("");
			}

			if (!StringUtils.isEmpty(description)) {
				holder.textView_content
						.setText("简介：" + description);
			} else {
				holder.textView_content.setText("");
			}

			String number;
			// 现价
			if (!StringUtils.isEmpty(nowPrice)
					&& !nowPrice.trim().equals("0.0")) {
				number = ConversionUtil.getNumber(nowPrice);
				holder.tv_price.setText("￥" + number);
				holder.tv_price.setTextColor(mContext.getResources().getColor(
						R.color.red_money_color));
			} else {
				holder.tv_price.setText("免费");
				holder.tv_price.setTextColor(mContext.getResources().getColor(
						R.color.blue));
			}

			// 原价
			if (!StringUtils.isEmpty(oriPrice)
					&& !oriPrice.trim().equals("0.0")) {
				number = ConversionUtil.getNumber(oriPrice);
				SpannableString ss = new SpannableString("￥" + number);
				ss.setSpan(new StrikethroughSpan(), 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.tv_ori_price.setText(ss);
			} else {
				holder.tv_ori_price.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		private View item_layout;
		private ImageView imageView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_content;
		private TextView tv_price;
		private TextView tv_ori_price;

	}

}
