/*
 * Shows a list of BookChildCategory rows, each with an icon, a name, a description and a book
 * count. The constructor works out the icon params and pixel font sizes once. getView inflates a
 * row the first time and caches its views on the tag, then on every bind it alternates the
 * background and fills the fields. Rows have no listeners, so taps are handled outside this
 * adapter.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookSubCatagoryListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BookChildCategory> mList;
	/**
	 * Built once from 168 by 224 through CalculateUtil and shared by every row's icon. Its margins
	 * are set directly as 50, 50 and 15, with no dp conversion.
	 */
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize_name;
	/**
	 * Size for the description line. fontSize_name is for the title and fontSize_des for the book
	 * count.
	 */
	private int fontSize;
	private int fontSize_des;
	private MyApplication myapp;
	private int item_gray_bg;
	
	public BookSubCatagoryListAdapter(Context context, ArrayList<BookChildCategory> result) {
		mContext = context;
		mList = result;
		
		iconLp = CalculateUtil.calculateParams(168, 224);
		iconLp.topMargin = 50;
		iconLp.bottomMargin = 50;
		iconLp.leftMargin = 15;
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		fontSize_name = ScreenAdapter.calcWidth(30);
		fontSize = ScreenAdapter.calcWidth(25);
		fontSize_des = ScreenAdapter.calcWidth(20);
		// The cast needs the application context to be a MyApplication. Its options are used for
		// every icon load.
		myapp = (MyApplication)context.getApplicationContext();
		
		item_gray_bg = context.getResources().getColor(R.color.item_gray_bg);
	}
	@Override
	public int getCount() {
		// A null list shows as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_catagory_booklist_layout,null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			
			// Sizes and text sizes are applied only when a row is inflated. Reused rows keep them.
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		// The colour goes on the whole row view: even positions white, odd positions gray.
		if(position%2==0){
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(item_gray_bg);
		}
		
		BookChildCategory category = mList.get(position);
		if(category != null)
		{
			// The description ends up in the view named textView_author, and the count in
			// textView_content.
			String icon = category.mChildIcon;
			String name = category.mChildCatagoryName;
			String des = category.mChildDes;
			String sum = category.mChildSum;
			
			if (!StringUtils.isEmpty(icon))// 图片
			{
				// The icon path is trimmed and added to a fixed image server prefix, then loaded
				// in the background.
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10/"
								+ icon.trim(), holder.imageView,
						myapp.options);
			} else {// 默认
				// With no icon, the placeholder depends on whether Constants.OFFICEID equals "38".
				if(Constants.OFFICEID.equals("38")){
					holder.imageView
							.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free);
				}
			}
			
			// Empty fields are cleared, so a recycled row keeps no earlier text for them.
			if(!StringUtils.isEmpty(name))
			{
				holder.textView_name.setText(name);
			} else {
				holder.textView_name.setText("");
			}
			if(!StringUtils.isEmpty(des))
			{
				holder.textView_author.setText(des);
			} else {
				holder.textView_author.setText("");
			}
			if(!StringUtils.isEmpty(sum))
			{
				// For example, sum "12" shows as 共12本.
				holder.textView_content.setText( "共"+sum+"本");
			} else {
				holder.textView_content.setText("");
			}
		}
		
		return convertView;
	}
	
	/**
	 * Views found at inflation and kept on the row's tag for reuse.
	 */
	private class ViewHolder{
		private ImageView imageView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_content;
		
	}
}
