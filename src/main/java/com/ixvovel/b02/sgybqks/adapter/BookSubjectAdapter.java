/*
 * Shows BookSubject rows as banners, each with a background block, a full-width image and a title.
 * Sizes are computed once in the constructor and applied only when a row is first inflated. Later
 * binds set just the title and image. Unlike the other list adapters here, the icon value is
 * loaded as a complete image address with no prefix.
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
import com.ixvovel.b02.sgybqks.bean.BookSubject;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookSubjectAdapter extends BaseAdapter {
	private ArrayList<BookSubject> mList;
	private Context mContext;
	private RelativeLayout.LayoutParams bgLp;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize;
	private MyApplication myapp;
	
	public BookSubjectAdapter(Context context, ArrayList<BookSubject> result) {
		mContext = context;
		mList = result;
		
		
		// Both heights pass through ScreenAdapter.calcWidth, from 364 and 220. The background
		// block and the image span the parent's width.
		int bg_height = ScreenAdapter.calcWidth(364);
		int icon_height = ScreenAdapter.calcWidth(220);
		bgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,bg_height);
		iconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,icon_height);
		
		// Title size, applied in pixels with COMPLEX_UNIT_PX.
		fontSize = ScreenAdapter.calcWidth(30);
		
		// The cast needs the application context to be a MyApplication, whose options are used for
		// every image load.
		myapp = (MyApplication)context.getApplicationContext();
	}
	@Override
	public int getCount() {
		// A null list shows as empty.
		return mList == null? 0 : mList.size();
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_layout, null);
			holder.bg_layout =convertView.findViewById(R.id.bg_layout);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.tv_name = (TextView)convertView.findViewById(R.id.textView_name);
			
			// The shared bgLp and iconLp objects are given to every inflated row.
			holder.bg_layout.setLayoutParams(bgLp);
			holder.imageView.setLayoutParams(iconLp);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		BookSubject bookSubject = mList.get(position);
		if(bookSubject != null)
		{
			String mColname = bookSubject.mColname;
			String mIcon = bookSubject.mIcon;
			
			if(!StringUtils.isEmpty(mColname))
			{
				holder.tv_name.setText(mColname);
			}
			if(!StringUtils.isEmpty(mIcon))//图片非空，加载该图片
			{
				// mIcon is trimmed and used as the full image address. ImageLoader fetches it in
				// the background.
				ImageLoader.getInstance().displayImage(mIcon.trim(),
						holder.imageView, myapp.options);
			}else	{ //显示默认的
				// With no icon, a placeholder background is chosen by whether Constants.OFFICEID
				// equals "38".
				if(Constants.OFFICEID.equals("38")){//济南
					holder.imageView.setImageResource(R.drawable.temp_default_subject_bg_jinan);
				}else{
					holder.imageView.setImageResource(R.drawable.temp_default_subject_bg);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Views found at inflation and kept on the row's tag, so reused rows skip findViewById.
	 */
	private class ViewHolder{
		private View bg_layout;
		private ImageView imageView;
		private TextView tv_time,tv_name;
		
	}
}
