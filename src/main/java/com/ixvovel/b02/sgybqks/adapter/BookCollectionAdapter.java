/*
 * Binds books to list rows that show a cover, name, authors, description, current price and
 * struck-through original price, on alternating white and gray backgrounds. In delete mode each
 * row shows a checkbox. Changing it sets the book's isSeleted flag and sends a Message to the
 * Handler given at construction: what 1 with the book when checked, what 2 when unchecked.
 * setDeleteMode only flips a flag, and the new mode appears as getView rebinds rows. Cover layout
 * params, row height, font sizes and the gray color are computed once in the constructor and
 * shared by every row.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class BookCollectionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Book> mList;
	/**
	 * Read both while binding and inside every checkbox listener, so listeners left on recycled
	 * rows stay silent once delete mode is off.
	 */
	private boolean mIsDel = false;
	private Handler mHandler;
	private int fontSize_name;
	private int fontSize_author;
	private int fontSize_des;
	private int fontSize_price;
	private int fontSize_ori_price;

	private MyApplication myapp;
	/**
	 * A single LayoutParams instance is set on every row's cover image, so rules added to it
	 * affect all rows at once.
	 */
	private RelativeLayout.LayoutParams iconLp;
	private int calcHeight;
	private int item_gray_bg;

	public BookCollectionAdapter(Context mContext, ArrayList<Book> result,
			Handler handler) {
		this.mContext = mContext;
		this.mList = result;
		this.mHandler = handler;
		// Cover size comes from Constants.COVER_WIDTH and COVER_HEIGHT, with a 15dp left margin
		// converted to pixels and vertical centering.
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);
		fontSize_name = ScreenAdapter.calcWidth(36);
		fontSize_author = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(20);
		fontSize_price = ScreenAdapter.calcWidth(25);
		fontSize_ori_price = ScreenAdapter.calcWidth(19);
		// The cast fails unless the application object is a MyApplication; its options field
		// supplies the display options for cover loading.
		myapp = (MyApplication) mContext.getApplicationContext();
		item_gray_bg = mContext.getResources().getColor(R.color.item_gray_bg);
	}

	/**
	 * Visible rows change only when the caller refreshes the list, for example with
	 * notifyDataSetChanged, because getView is where the flag is read.
	 */
	public void setDeleteMode(boolean isDel) {
		mIsDel = isDel;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the book itself and throws for an index outside the list; getItemId always
		// returns 0, so ids cannot identify rows.
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_booklist_layout, null);
			holder.item_layout = convertView.findViewById(R.id.item_layout);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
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
			holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_ori_price);
			// Row height is fixed to the precomputed calcHeight, and the row fills the parent's
			// width.
			holder.item_layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, calcHeight));
			// Places the cover to the right of the checkbox inside the row's RelativeLayout.
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_author);
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_price);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_des);
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_ori_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get white and odd positions gray; for example, rows 0, 1 and 2 come out
		// white, gray and white.
		if (position % 2 == 0) {
			holder.item_layout.setBackgroundColor(Color.WHITE);
		} else {
			holder.item_layout.setBackgroundColor(item_gray_bg);
		}
		if (mIsDel) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind so that it captures this row's position, not
			// the position the recycled view was first built for.
			holder.checkBox
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checks the flag again because the listener stays attached after
							// delete mode ends; without this check, the setChecked(false) below
							// would send a remove message.
							if (mIsDel) {
								try {
									// notify the handler to add (1) or remove (2) the book from the delete set
									Book mbooktemp = mList.get(position);
									if (isChecked) {
										mbooktemp.isSeleted = true;
										Message msg = new Message();
										msg.what = 1;
										msg.obj = mbooktemp;
										mHandler.sendMessage(msg);
									} else {
										mbooktemp.isSeleted = false;
										Message msg = new Message();
										msg.what = 2;
										msg.obj = mbooktemp;
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {

								}

							}
						}
					});
			// This runs after the listener is installed. Restoring a stored state that differs
			// from the recycled checkbox therefore fires the listener, which sends the message for
			// that same state.
			Book book = mList.get(position);
			if (book != null) {
				holder.checkBox.setChecked(book.isSeleted);
			}
		} else {
			// Unchecks before hiding so a recycled row does not carry a tick into the next delete
			// session; the listener ignores this because mIsDel is false.
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}

		Book bookDetail = mList.get(position);
		if (bookDetail != null) {

			String coverurl = bookDetail.mCoverurl;
			String bookName = bookDetail.mName;
			String bookauthors = bookDetail.mBookauthors;
			String description = bookDetail.mDescription;

			String mFree = bookDetail.mFree;

			String promotionPrice = bookDetail.mPromotionPrice;
			String oriPrice = bookDetail.mPrice;
			if (!StringUtils.isEmpty(coverurl)) {
				// A cover path is trimmed and prefixed with a fixed server base before it is
				// handed to the ImageLoader singleton.
				coverurl = "http://203.0.113.10/" + coverurl.trim();

				ImageLoader.getInstance().displayImage(coverurl,
						holder.imageView, myapp.options);
			} else {
				// With no cover path, the placeholder drawable is chosen by comparing
				// Constants.OFFICEID with a fixed code.
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free_jinan);
				} else
					holder.imageView
							.setImageResource(R.drawable.temp_default_free);
			}
			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			}
			if (!StringUtils.isEmpty(description)) {
				// The description is shown after a fixed Chinese prefix label.
				holder.textView_content.setText("简介：" + description);
			}

			// A price that is empty or trims to exactly "0.0" counts as free. Values such as "0"
			// or "0.00" do not match and go through the priced branch.
			if (!StringUtils.isEmpty(promotionPrice)
					&& !promotionPrice.trim().equals("0.0")) {
				String moneyStr = ConversionUtil.getNumber(promotionPrice);
				SpannableString spanStr = new SpannableString("￥ " + moneyStr);
				spanStr.setSpan(null, 0, spanStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_price.setText(spanStr);
				holder.tv_price.setTextColor(mContext.getResources().getColor(
						R.color.red_money_color));
			} else {

				// The free label is shown in the blue color resource instead of the money red.
				holder.tv_price.setText("免费");
				holder.tv_price.setTextColor(mContext.getResources().getColor(
						R.color.blue));
			}
			// The original price follows the same zero rule and is struck through across the whole
			// string. Otherwise the field is cleared so a recycled row shows no old price.
			if(!StringUtils.isEmpty(oriPrice)&&!oriPrice.trim().equals("0.0")){
				String moneyStr = ConversionUtil.getNumber(oriPrice);
				SpannableString spanStr = new SpannableString("￥" + moneyStr);
				spanStr.setSpan(new StrikethroughSpan(), 0, spanStr
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_ori_price.setText(spanStr);
			}else{
				holder.tv_ori_price.setText("");
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private CheckBox checkBox;
		private ImageView imageView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_content;
		private TextView tv_ori_price;
		private TextView tv_price;
		private View item_layout;
	}
}
