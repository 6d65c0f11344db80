/*
 * Feeds a list of Subject items into an AdapterView, one row per element, showing each item's
 * description and an icon. The constructor computes screen-scaled sizes once and shares them with
 * every row. getView inflates a row only when no recycled view is passed in, applies those sizes,
 * and caches the row's child views in a ViewHolder stored as the view's tag. Later calls that
 * receive a recycled view read the holder back from the tag instead of searching for the views
 * again.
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
import com.ixvovel.b02.sgybqks.bean.Subject;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Subject> mList;
	private RelativeLayout.LayoutParams bgLp;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize;
	private MyApplication myapp;
	public SubjectAdapter(Context context,ArrayList<Subject> result) {
		mContext = context;
		mList = result;
		// Both heights scale with screen width through ScreenAdapter.calcWidth. The same two
		// LayoutParams objects are then reused by every inflated row.
		int bg_height = ScreenAdapter.calcWidth(364);
		int icon_height = ScreenAdapter.calcWidth(220);
		this.bgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				bg_height);
		iconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				icon_height);
		// The text size is in pixels, so getView applies it with COMPLEX_UNIT_PX so that it is
		// used as-is.
		fontSize = ScreenAdapter.calcWidth(30);
		// This is kept for its options field, which is passed to each ImageLoader display call.
		myapp = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Sizes and the holder are set up only on a fresh inflation, because a recycled view
		// already carries both through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_subject_layout, null);
			
			holder.bg_layout = convertView.findViewById(R.id.bg_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.bg_layout.setLayoutParams(bgLp);
			holder.imageView.setLayoutParams(iconLp);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fields are read only when the element is non-null. A null element leaves the row as it
		// was inflated or recycled.
		Subject subject = mList.get(position);
		if (subject != null) {
			String mDes = subject.mDes;
			String mIcon = subject.mIcon;
			// Text is set only for a non-empty description; otherwise the TextView is left
			// untouched.
			if (!StringUtils.isEmpty(mDes)) {
				holder.tv_name.setText(mDes);
			}
			// A non-empty icon path is appended to a fixed server prefix and loaded by the shared
			// ImageLoader. Without a path, a bundled default drawable is chosen from
			// Constants.OFFICEID.
			if (!StringUtils.isEmpty(mIcon)) {
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10/" + mIcon, holder.imageView,
						myapp.options);
			} else {
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView
							.setImageResource(R.drawable.temp_default_subject_bg_jinan);
				} else {
					holder.imageView
							.setImageResource(R.drawable.temp_default_subject_bg);
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private View bg_layout;
		private TextView tv_time;
		private TextView tv_name;
		private ImageView imageView;
	}
}
