/*
 * Binds a list of Myaddress records to rows showing the recipient name, the phone, and the city
 * joined with the street address, plus an optional selection image. The constructor stores the
 * caller's list, a Handler and a selection flag, and precomputes cover params and font sizes.
 * getView inflates a row only when none is recycled and caches its children in a ViewHolder tag.
 * On each bind, a flag of 1 shows the image and picks checked or unchecked from the entry's
 * addressStatus. Any other value hides the image.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.ixvovel.b02.sgybqks.bean.Myaddress;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;

import java.util.List;

public class MyaddressAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; getView reads entries from it directly by position.
	 */
	private List<Myaddress> mList;
	private Handler mHandler;
	private RelativeLayout.LayoutParams iconLp;
	/**
	 * isSelect is fixed at construction, and only the value 1 makes the selection image visible.
	 */
	private int fontSize_name, fontSize_author, fontSize_des,isSelect;
	private MyApplication myapp;
	
	/**
	 * Set through setDeleteMode.
	 */
	private boolean mIsDel = false;

	public MyaddressAdapter(Context context, List<Myaddress> result,
			Handler handler, int isSelects) {
		
		this.isSelect = isSelects;
		
		mContext = context;
		mList = result;
		mHandler = handler;

		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		// dip2px turns 15 dp into pixels for the current density, so the margin looks the same on
		// every screen.
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);// 垂直居中

		fontSize_name = ScreenAdapter.calcWidth(36);
		fontSize_author = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(20);

		myapp = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_address_layout, null);
			
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView)convertView.findViewById(R.id.tvPhone);
			holder.tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
			holder.imgSelect = (ImageView)convertView.findViewById(R.id.imgSelect);
			
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			// Sizes are scaled to screen width and applied as raw pixels.
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(30));
			holder.tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(30));
			holder.tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Chosen on every bind, so a recycled row shows the selection of the address it now holds.
		if(isSelect == 1){
			holder.imgSelect.setVisibility(View.VISIBLE);
			holder.imgSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			// addressStatus must be non-null here, or equals throws; "1" shows the checked box and
			// any other value the empty one.
			String sFilter = mList.get(position).addressStatus;
			if(sFilter.equals("1")){
				holder.imgSelect.setImageResource(R.drawable.psd_box_checked);
			}else{
				holder.imgSelect.setImageResource(R.drawable.psd_box_normal);
			}
		}else{
			holder.imgSelect.setVisibility(View.INVISIBLE);
		}
		// The same entry as above, read again for the text fields.
		final Myaddress myaddress = mList.get(position);

		if (myaddress != null) {
			String sName = myaddress.userAddsee;
			String sPhone = myaddress.userPhone;
			// Joins the city and street with one space; for example, city "A" and address "B" give
			// "A B".
			String sAddress = myaddress.userCities + " " + myaddress.userAddress ;

			// A null or empty value skips the set and leaves the view's current text in place.
			if (!StringUtils.isEmpty(sName)) {
				holder.tvName.setText(sName);
			}
			if (!StringUtils.isEmpty(sPhone)) {
				holder.tvPhone.setText(sPhone);
			}
			if (!StringUtils.isEmpty(sAddress)) {
				holder.tvAddress.setText(sAddress);
			}

		}

		return convertView;
	}

	/**
	 * Holds the children found at inflation, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		  private TextView tvName,tvPhone,tvAddress;
		  private ImageView imgSelect;
	}
	
	/**
	 * 设置当前是否可以删除
	 * @param isDelete
	 */
	public void setDeleteMode(boolean isDelete){
		this.mIsDel = isDelete;
	}

}
