/*
 * Adapter that lists five fixed lock-time labels, each row built from item_lock_layout with a
 * label and a check box.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;

public class LockAdapter extends BaseAdapter {

	private final String[] lockTimes = { "1分钟", "5分钟",
			"10分钟", "15分钟", "永不" };
	private Context mContext;

	public LockAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return lockTimes.length;
	}

	/**
	 * No item objects exist; callers get null here and id 0 below, so a row can be identified only
	 * by its position.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row is inflated on every call and convertView is not reused, so the label always
		// matches the position.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_lock_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		CheckBox checkBox=(CheckBox) view.findViewById(R.id.imageView1);
		tv.setText(lockTimes[position]);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				
			}
		});
		return view;
	}
}
