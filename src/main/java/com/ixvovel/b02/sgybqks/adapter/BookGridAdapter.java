/*
 * Binds books to grid cells that show a cover, name, authors, current price and a struck-through
 * original price. getView inflates a cell once, applies the shared cover LayoutParams and the
 * pixel font sizes from the constructor, and caches the views in a ViewHolder tag. It then fills
 * the cell from the list entry. Covers load asynchronously through the ImageLoader singleton from
 * a fixed server base plus the book's trimmed relative path. Prices that are empty or exactly
 * "0.0" are treated as free or absent.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookGridAdapter extends BaseAdapter {

	private int fontSize;
	private ArrayList<Book> mList;
	private Context mContext;
    /**
     * One LayoutParams instance is built from CalculateUtil and set on every cell's cover image.
     */
    private RelativeLayout.LayoutParams iconLp;
    private int fontSize_16;
	public BookGridAdapter(Context mContext, ArrayList<Book> result) {
		this.mContext = mContext;
		this.mList = result;
		iconLp = CalculateUtil.calculateParams(168,224);
		// fontSize drives the name and author text, and fontSize_16 drives both price fields.
		fontSize = ScreenAdapter.calcWidth(24);	
		fontSize_16 = ScreenAdapter.calcWidth(16);
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so click handlers must look the book up in their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		// Unlike the other book adapters, which return 0, this returns the position as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bookgrid_layout, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.center_book_name);
			holder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			holder.book_icon = (ImageView) convertView
					.findViewById(R.id.book_icon);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_oriprice);
			holder.book_icon.setLayoutParams(iconLp);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize -4 );
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_16);	
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_16);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Book book = mList.get(position);
		if(book!=null){
			String name = book.mName;
			String bookauthors = book.mBookauthors;
			String coverurl = book.mCoverurl;
			String nowPrice = book.mNowPrice;
			String oriPrice = book.mPrice;
			if(!StringUtils.isEmpty(name)){
				holder.tv_name.setText(name);
			}
			if(!StringUtils.isEmpty(bookauthors)){
				holder.tv_author.setText(bookauthors);
			}
			if(!StringUtils.isEmpty(coverurl)){
				// The relative cover path is trimmed and joined to a fixed server base.
				coverurl = "http://203.0.113.10/" +coverurl.trim();
				// No display options are passed, so the ImageLoader's configured defaults apply.
				ImageLoader.getInstance().displayImage(coverurl, holder.book_icon);
			}
			// An empty price or exactly "0.0" shows as free.
			if(!StringUtils.isEmpty(nowPrice)&&!nowPrice.trim().equals("0.0")){
				// The current price comes from mNowPrice, while the original price below comes
				// from mPrice. Each is passed through ConversionUtil.getNumber before the currency
				// sign is added.
				String moneyStr =ConversionUtil.getNumber(nowPrice);
				holder.tv_price.setText("￥"+moneyStr);
				holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red_money_color));
			}else{
				holder.tv_price.setText("免费");
				holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.blue));
			}
			// The original price uses the same zero rule and is struck through across its full
			// length. Otherwise the text is cleared so a recycled cell shows no old price.
			if(!StringUtils.isEmpty(oriPrice)&&!oriPrice.trim().equals("0.0")){
				String moneyStr = ConversionUtil.getNumber(oriPrice);
				SpannableString spanStr = new SpannableString("￥"+moneyStr);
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
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_ori_price;
		private TextView tv_author;
		private ImageView book_icon;
	}
}
