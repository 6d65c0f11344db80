/*
 * Fills a grid with one image cell per AD entry. Each cell's ImageView is sized once from
 * CalculateUtil for 304 by 160 and starts with a default drawable. ImageLoader then loads the
 * entry's trimmed URL using the application's options2 display options. The list passed to the
 * constructor is kept by reference and read on every getView.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.AD;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CatagoryGridAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AD> mList;
	private RelativeLayout.LayoutParams params;
	private MyApplication myapp;
	
 
	/**
	 * Computes the layout params once and shares them among all cells. The application context
	 * must be a MyApplication, or the cast throws ClassCastException.
	 */
	public CatagoryGridAdapter(Context context,ArrayList<AD> result) {
		mContext=context;
		params = CalculateUtil.calculateParams(304,160);
		mList = result;
		myapp = (MyApplication)context.getApplicationContext();
	}

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of throwing.
        return mList==null?0:mList.size();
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
		// Inflates only when there is nothing to recycle, storing the holder in the view's tag so
		// recycled cells skip the view lookup.
		if (convertView == null) {
			 holder=new ViewHolder();
			 convertView=LayoutInflater.from(mContext).inflate(R.layout.item_catagorygrid_layout, null);
			 holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
			 holder.imageView.setLayoutParams(params);
			 // The default drawable is chosen by comparing OFFICEID with "38" and is set only when
			 // the cell is first inflated.
			 if(Constants.OFFICEID.equals("38")) {
					holder.imageView.setImageResource(R.drawable.temp_default_catagory_jinan);
			 } else {
					holder.imageView.setImageResource(R.drawable.temp_default_catagory);
			 }
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getCount bounds the position. A null entry loads nothing and leaves the cell's current
		// image in place.
		AD ad = mList.get(position);
		if(ad != null) {
			String mCover = ad.URL;
	    	// Null or blank URLs skip loading. The URL is trimmed before it is handed to
	    	// ImageLoader.
	    	if (!StringUtils.isEmpty(mCover)) {
	    		ImageLoader.getInstance().displayImage(mCover.trim(), holder.imageView, myapp.options2); 
	    	}
		}
    	return convertView;
    }
	private class ViewHolder{
		private ImageView imageView;
	}
 
	
	
}
