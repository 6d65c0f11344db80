/*
 * Binds a list of Myorder records to order rows showing recipient, sent status, order number,
 * cover, book name, author, price, quantity and logistics details, plus a check box used in delete
 * mode. The constructor precomputes the cover layout params and keeps the caller's list and
 * Handler. getView inflates a row only when none is recycled, applies scaled text sizes, and
 * caches the children in a ViewHolder tag. setDeleteMode only flips mIsDel, so visible rows change
 * when they are next bound, for example after notifyDataSetChanged. While delete mode is on, each
 * check box mirrors its order's isSeleted flag and posts every toggle to the Handler.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Myorder;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyorderAdapterBAk extends BaseAdapter {
	private Context mContext;
	private List<Myorder> mList;
	/**
	 * Receives one Message per check toggle, carrying the toggled Myorder as obj.
	 */
	private Handler mHandler;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize_name, fontSize_author, fontSize_des;
	private MyApplication myapp;
	
	/**
	 * Read by getView on every bind, and again inside each check listener when it fires.
	 */
	private boolean mIsDel = false;

	public MyorderAdapterBAk(Context context, List<Myorder> result,
			Handler handler) {
		mContext = context;
		mList = result;
		mHandler = handler;

		// The cover size comes from shared constants scaled by CalculateUtil; this one params
		// object is set on every row's image view.
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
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
					R.layout.item_myorder_layout, null);
			
			holder.textView_press = (TextView)convertView.findViewById(R.id.textView_press);
			holder.tv_send = (TextView)convertView.findViewById(R.id.tv_send);
			holder.tvOrderNo = (TextView)convertView.findViewById(R.id.tvOrderNo);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox1);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.textView_name = (TextView)convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView)convertView.findViewById(R.id.textView_author);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			holder.tvLogistics = (TextView)convertView.findViewById(R.id.tvLogistics);
			holder.tvLogisticsNo = (TextView)convertView.findViewById(R.id.tvLogisticsNo);

			// Changes the shared iconLp, so the rule applies to the cover in every row that uses
			// it.
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			holder.textView_press.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(30));
			holder.tv_send.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(30));
			holder.tvOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(30));
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(30));
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			holder.tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			holder.tvLogistics.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			holder.tvLogisticsNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Delete mode shows the box and ties it to the order at this position.
		if(mIsDel){
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind, so a recycled box reports for the order it
			// now shows, not for the one it showed before.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checked) {
					try {
						// Checked again when the event fires, so a toggle after delete mode is
						// switched off posts nothing and leaves isSeleted alone.
						if(mIsDel){
							final Myorder order = mList.get(position);
							// Stored on the order itself, so the state survives scrolling and is
							// read back by setChecked on the next bind.
							order.isSeleted = checked;
							// 1: 选中, 2: 取消选中
							if(checked){
								// A fresh Message is built for each toggle, with the order in obj
								// so the receiver knows which one changed.
								final Message msg = new Message();
								msg.what = 1;
								msg.obj = order;
								mHandler.sendMessage(msg);
								
							}else{
								final Message msg = new Message();
								msg.what = 2;
								msg.obj = order;
								mHandler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
					}
				}
			});
			final Myorder mMyorderDel = mList.get(position);
			// Set after the listener, so a recycled row shows (and reports) this order's own state.
			holder.checkBox.setChecked(mMyorderDel.isSeleted);
			
		}else{
			// Unchecking fires any listener left from an earlier delete-mode bind, but that
			// listener tests mIsDel first, so nothing is posted and no isSeleted is changed.
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		// The same entry, read again for the row's text and image fields.
		final Myorder myorder = mList.get(position);

		if (myorder != null) {
			String addresSee = myorder.addresSee;
			String isreceipt = myorder.isreceipt;
			String orderNo = myorder.booktradId;
			String coverurl = myorder.coverUrl;
			String bookName = myorder.bookName;
			String pirce = myorder.tradPaperPrice;
			String bookauthors = myorder.bookAuthors;
			String count = myorder.number;

			if (!StringUtils.isEmpty(addresSee)) {
				holder.textView_press.setText(addresSee);
			}

			// isreceipt is a string; only the exact value "true" shows the sent label, and any
			// other or empty value shows the unsent label in grey (131, 131, 131).
			if (!StringUtils.isEmpty(isreceipt)) {
				if(isreceipt.equals("true")){
					holder.tv_send.setText("已发送");
				}else{
					holder.tv_send.setTextColor(Color.argb(255, 131, 131, 131));
					holder.tv_send.setText("未发送");
				}
			}else{
				holder.tv_send.setTextColor(Color.argb(255, 131, 131, 131));
				holder.tv_send.setText("未发送");
			}
			if (!StringUtils.isEmpty(orderNo)) {
				// Prefixes the order id with an "order number" label.
				holder.tvOrderNo.setText("订单编号：" + orderNo);
			}

			if (!StringUtils.isEmpty(coverurl)) {
				// The cover path is trimmed before it is joined to the fixed server prefix, so
				// stray spaces in the data do not end up in the URL.
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10/" + coverurl.trim(),
						holder.imageView, myapp.options);
			} else {
				// With no cover path, the default drawable is chosen by the build's OFFICEID
				// constant.
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free);
				}
			}

			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}

			if (!StringUtils.isEmpty(pirce)) {
				// The price is shown as given with a currency sign in front; "12.50" becomes
				// "¥12.50", with no number formatting.
				holder.tv_price.setText("¥" + pirce);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			}

			if (!StringUtils.isEmpty(count)) {
				// The quantity is shown as "x" plus the value, so "3" becomes "x3".
				holder.tv_count.setText("x" + count);
			}
			// Each logistics field gets its label only when present; an empty value leaves the
			// view's current text.
			if (!StringUtils.isEmpty(myorder.logisticsName)) {
				holder.tvLogistics.setText("物流：" + myorder.logisticsName);
			}
			if (!StringUtils.isEmpty(myorder.logisticsId)) {
				holder.tvLogisticsNo.setText("运单号：" + myorder.logisticsId);
			}

		}

		return convertView;
	}

	/**
	 * Holds the eleven children found at inflation, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView textView_press,tv_send,tvOrderNo,textView_name,textView_author,tv_price,tv_count,tvLogistics,tvLogisticsNo;
		private CheckBox checkBox;
		private ImageView imageView;
	}
	
	/**
	 * 设置当前是否可以删除
	 * @param isDelete
	 */
	public void setDeleteMode(boolean isDelete){
		// Only stores the flag; rows pick it up on their next getView.
		this.mIsDel = isDelete;
	}

}
