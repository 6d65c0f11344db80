/*
 * Binds a list of Book records to rows with a cover, name, author and description, inflated from
 * item_single_free_layout. The constructor computes scaled font sizes and two layout-params
 * objects once, and every row shares them. getView inflates and configures a row only when no
 * recycled view is given, keeping its children in a ViewHolder tag. Each bind fills the text from
 * the Book. It loads the trimmed cover path through the shared ImageLoader with the application's
 * options, or sets a bundled default drawable when there is no path.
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

public class SingleFreeAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference, so changes to the caller's list show once the view rebinds.
	 */
	private ArrayList<Book> mList;
	/**
	 * Shared by every inflated row; changing either object affects all rows.
	 */
	private RelativeLayout.LayoutParams iconLp,right_params;
	private int fontSize,fontSize_30,fontSize_25;
	private MyApplication myapp;
	public SingleFreeAdapter(Context context, ArrayList<Book> result) {
		mContext = context;
		mList = result;
		fontSize = ScreenAdapter.calcWidth(36);
		fontSize_30 = ScreenAdapter.calcWidth(30);
		fontSize_25 = ScreenAdapter.calcWidth(25);
		
		 iconLp = CalculateUtil.calculateParams(168, 224);
		 //右侧部分占得宽度 
		 right_params = CalculateUtil.calculateParams(140, 224);
		 //相对布局 对齐parent右边=ALIGN_PARENT_RIGHT
		 right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 myapp = (MyApplication)context.getApplicationContext();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so getItemAtPosition yields no Book.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation, child lookup and sizing happen only for new rows; recycled rows reuse the
		// holder from their tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_free_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.right_layout = convertView.findViewById(R.id.right_layout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.imageView.setLayoutParams(iconLp);
			holder.right_layout.setLayoutParams(right_params);
			
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_30);
			holder.tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_25);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Throws if position is out of range; a null entry leaves the row as it was.
		Book book = mList.get(position);
		if(book != null) {
			String name = book.mName;
			String coverurl = book.mCoverurl;
			String author = book.mBookauthors;
			String desc = book.mDescription;
			
			// An empty field skips the set and leaves the view's current text in place.
			if(!StringUtils.isEmpty(name)) {
				holder.tv_name.setText(name);
			}
			
			if(!StringUtils.isEmpty(author)) {
				holder.tv_author.setText(author);
			}
			
			if(!StringUtils.isEmpty(desc)) {
				holder.tv_des.setText(desc);
			}
			
			if(!StringUtils.isEmpty(coverurl)) {
				// The cover path is trimmed before it is joined to the fixed server prefix.
				ImageLoader.getInstance().displayImage("http://203.0.113.10/" + coverurl.trim(), holder.imageView,myapp.options);
			}else {
				// With no cover path, the default drawable is chosen by the build's OFFICEID
				// constant.
				if(Constants.OFFICEID.equals("38")) {
					holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
				}else {
					holder.imageView.setImageResource(R.drawable.temp_default_free);
				}
				
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the children found at inflation, so later binds skip findViewById.
	 */
	private class ViewHolder {
		private ImageView imageView;
		private View right_layout;
		private TextView tv_name,tv_author,tv_des;
	}
	

}
