/*
 * Shows the books in a cart-style list and handles the actions on each row. getView inflates or
 * reuses a row, sizes it from values set up in the constructor, fills in the book data and
 * attaches listeners that read mList at the captured position when tapped. setDeleteMode turns
 * checkbox rows on or off, and each checkbox change posts what=1 or what=2 to the caller's
 * Handler. The delete link opens showDelDialog, which calls delData. The collect link calls
 * collectionData. Both send a request on an AsyncTask and reply with toasts.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.ui.PaymentActivity;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class BookShoppingAdapter extends BaseAdapter {
	/**
	 * Backing list owned by the caller and changed here only when a server delete succeeds. Every
	 * listener reads it by position at click time, so its order must match what the list shows.
	 */
	private ArrayList<Book> mList;
	private Activity mContext;
	/**
	 * Caller's Handler. It gets what=1 when a book is checked, what=2 when one is unchecked, and
	 * an empty what=0 after a successful delete.
	 */
	private Handler mHandler;
	/**
	 * One LayoutParams object built once and given to the cover image of every inflated row, so
	 * any change to it affects all rows.
	 */
	private RelativeLayout.LayoutParams iconLp;
	/**
	 * Text sizes are computed once through ScreenAdapter.calcWidth and applied with
	 * COMPLEX_UNIT_PX. The delete and collect links share fontSize_des.
	 */
	private int fontSize_name;
	private int fontSize_author;
	private int fontSize_des;
	private int fontSize_price;
	private int fontSize_ori_price;
	private MyApplication myapp;
	/**
	 * Row height, applied to item_layout only when a row is first inflated.
	 */
	private int calcHeight;
	/**
	 * Colour resolved once and used for the background of odd rows.
	 */
	private int item_gray_bg;
	
	private boolean mIsDel = false;//是否为删除模式
	
	/**
	 * Gives the user id. The delete and collect taps do nothing while that id is empty.
	 */
	private VipUserCache userCache;
	
	/**
	 * context must be an Activity because the price link calls startActivityForResult. Its
	 * application context must be a MyApplication or the cast fails.
	 */
	public BookShoppingAdapter(Activity context, ArrayList<Book> result, Handler handler) {
		mContext = context;
		mList = result;
		mHandler = handler;
		
		calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		// The left margin goes through dip2px, so 15 is in dp.
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);//放在左边
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		fontSize_name = ScreenAdapter.calcWidth(36);
		fontSize_author = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(24);
		fontSize_price = ScreenAdapter.calcWidth(25);
		fontSize_ori_price = ScreenAdapter.calcWidth(19);
		
		userCache = new VipUserCache(mContext);
		
		myapp = (MyApplication)context.getApplicationContext();
		
		item_gray_bg = mContext.getResources().getColor(R.color.item_gray_bg);
	}
	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Rows read mList directly, so the adapter returns no item object and a constant id.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Only sets the flag. Visible rows show or hide their checkboxes only when getView binds them
	 * again.
	 */
	public void setDeleteMode(boolean isDelete)
	{
		mIsDel = isDelete;// boolean to know is it delete modle
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first time, the row is inflated, sized and its views cached in a ViewHolder on the
		// tag. A reused row skips all of this and is only bound below.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bookshopping_layout,null);
			
			holder.item_layout = convertView.findViewById(R.id.item_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_del = (TextView) convertView.findViewById(R.id.textView_del);
			holder.tv_collection = (TextView) convertView.findViewById(R.id.tv_collection);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_ori_price);
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calcHeight);
			holder.item_layout.setLayoutParams(itemParams);
			// Keeps the cover to the right of the checkbox. Adding the rule again on the shared
			// params for each new row overwrites the same rule.
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);//checkbox在左边
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_author);
			holder.textView_del.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);
			holder.tv_collection.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_price);
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_ori_price);
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
			if (mIsDel)// 是删除模式
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				// 设置监听和事件
				holder.checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// This check makes the listener do nothing outside delete mode. So
								// the setChecked(false) in the else branch posts no message, even
								// if a listener from an earlier bind is still attached.
								if (mIsDel) {
									try {
										// position is the one captured at this bind. Each bind
										// replaces the checkbox's listener, so it always points at
										// the row now shown.
										Book book = mList.get(position);
										if (isChecked) {
											book.isSeleted = true;
											Message msg = new Message();
											msg.what = 1;
											msg.obj = book;
											mHandler.sendMessage(msg);
										} else {
											book.isSeleted = false;
											Message msg = new Message();
											msg.what = 2;
											msg.obj = book;
											mHandler.sendMessage(msg);
										}
									} catch (Exception e) {
									}
								}
							}
						});
                 // The saved selection is restored after the listener is set. If a reused checkbox
                 // had the other state, onCheckedChanged fires and posts what=1 or what=2 again
                 // for this book.
                 Book book = mList.get(position);
				 if(book != null)
				 {
				  holder.checkBox.setChecked(book.isSeleted);
				 }
			} else {// 非删除模式下，对checkbox进行隐藏not delete modle
				holder.checkBox.setChecked(false);
				holder.checkBox.setVisibility(View.GONE);
			}

		// Rows alternate by position: 0 white, 1 gray, 2 white.
		if(position%2==0){
			holder.item_layout.setBackgroundColor(Color.WHITE);
		} else {
			holder.item_layout.setBackgroundColor(item_gray_bg);
		}
		
		// Tapping the price starts PaymentActivity with this Book as the "book" extra and request
		// code 100. The hosting Activity gets the result in onActivityResult.
		holder.tv_price.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Book book = mList.get(position);
				if(book != null)
				{
					Intent intent = new Intent(mContext,PaymentActivity.class);
					intent.putExtra("book", book);
					mContext.startActivityForResult(intent, 100);
				}
			}
		});
		// Needs a non-empty book id and user id, otherwise the tap does nothing. The confirm
		// dialog then decides whether delData runs.
		holder.textView_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Book book = mList.get(position);
				if(book != null)
				{
					String bookID = book.mBookID;
					if(!StringUtils.isEmpty(bookID))
					{
						String userId = userCache.getUserId();
						if (!StringUtils.isEmpty(userId)) {
							showDelDialog(book,bookID,userId);
						}
					}
				}
			}
		});
		
		// Uses the same checks as the delete link, but sends the favourite request at once with no
		// dialog.
		holder.tv_collection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Book book = mList.get(position);
				if(book != null)
				{
					String bookID = book.mBookID; 
					if(!StringUtils.isEmpty(bookID))
					{
						String userId = userCache.getUserId();
						if (!StringUtils.isEmpty(userId)) {
							collectionData(userId,bookID);
						}
					}
				}
			}
		});
		
		Book book = mList.get(position);
		if(book != null)
		{
			String bookName = book.mName;
			String bookauthors = book.mBookauthors;
			String coverurl = book.mCoverurl;
			String oriPrice = book.mPrice;
			String mFree = book.mFree;
			String promotionPrice = book.mNowPrice;
			
			if(!StringUtils.isEmpty(bookName))
			{
				holder.textView_name.setText(bookName);
			}
			if(!StringUtils.isEmpty(bookauthors))
			{
				holder.textView_author.setText(bookauthors);
			}
			
			if (!StringUtils.isEmpty(coverurl))// 图片
			{
				// The cover path is trimmed and added to a fixed image server prefix. ImageLoader
				// loads it in the background with MyApplication's shared options.
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10/"
								+ coverurl.trim(), holder.imageView,
						myapp.options);
			} else {// 默认
				// With no cover path, the placeholder image depends on whether Constants.OFFICEID
				// equals "38".
				if(Constants.OFFICEID.equals("38")){
					holder.imageView
							.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free);
				}
			}
			
			//价格
			if (!StringUtils.isEmpty(promotionPrice)
					&& !promotionPrice.trim().equals("0.0")) {// 现价只要不为0，那么就是现价
				// 小数点位数
				String number = ConversionUtil.getNumber(promotionPrice);
				// Only the trimmed text "0.0" counts as zero. "0.0" or an empty value shows 免费 in
				// blue, while for example "12.5" shows ￥ plus ConversionUtil.getNumber's result in
				// red.
				holder.tv_price.setText("￥" + number);
				holder.tv_price.setTextColor(mContext.getResources()
						.getColor(R.color.red_money_color));
			} else {// 免费
				 holder.tv_price.setText("免费");
				 holder.tv_price.setTextColor(mContext.getResources()
						 .getColor(R.color.blue));
			}
			
			// 原价
			if (!StringUtils.isEmpty(oriPrice)
					&& !oriPrice.trim().equals("0.0")) {// 原价非空，非0
				//小数点位数
				String number = ConversionUtil.getNumber(oriPrice);
				// The strikethrough covers the whole string from 0 to its length, including the ￥
				// sign.
				SpannableString ss = new SpannableString(
						"￥" + number);
				StrikethroughSpan span = new StrikethroughSpan();
				ss.setSpan(span, 0, ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_ori_price.setText(ss);
			} else {// 原价为空或0
				// Cleared so a reused row does not keep another book's original price.
				holder.tv_ori_price.setText("");
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views on its tag so reused rows skip findViewById.
	 */
	private class ViewHolder{
		private View item_layout;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_del;
		private TextView tv_collection;
		private TextView tv_price;
		private TextView tv_ori_price;
		
		private CheckBox checkBox;
		private ImageView imageView;
		
	}

	/**
	 * Builds a translucent dialog with no title at the bottom of the window. After setContentView,
	 * CalculateUtil sizes each button to 290 by 86, the icon to 76 by 82 and the panel to 640 by
	 * 300.
	 */
	protected void showDelDialog(final Book book,final String bookID, final String userId) {
		final Dialog dialog = new Dialog(mContext,
				R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_bookshopping_singledel_layout, null);
		
		ImageView img_tip = (ImageView) view.findViewById(R.id.img_tip);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		dialog.setContentView(view);
		CalculateUtil.calculateViewSize(button_del, 290, 86);
		CalculateUtil.calculateViewSize(button_cancel, 290, 86);
		CalculateUtil.calculateViewSize(img_tip, 76, 82);
		CalculateUtil.calculateViewSize(view, 640, 300);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.show();

		// Both buttons close the dialog first, and only the delete button goes on to delData with
		// the values captured when the dialog opened.
		button_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delData(book, bookID, userId);
			}
		});
		
		button_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the removal in the background and handles the trimmed reply on the UI thread as a
	 * status code.
	 */
	protected void delData(final Book book,final String bookID, final String userId) {
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookIds", bookID);
				// bookIds carries a single id here. shelfId is the fixed value "3", the same one
				// collectionData sends.
				param.put("shelfId", "3");
				String result = HttpManager
						.postDataToUrl(
								"http://books.example:8080/alliance/front/userBook/deletUserCart", param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty reply shows a toast only when the device reports no connection. An
				// empty reply while online gets no feedback.
				if (StringUtils.isEmpty(result)) {
					boolean connect = HttpManager.isConnectingToInternet(mContext);
					if(!connect)
					{
						Toast.makeText(mContext, "删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						// Replies other than "1" and "2" get no feedback.
						if (!StringUtils.isEmpty(result) && result.trim().equals("1")) {// 删除成功
							// remove(Object) drops the first element equal to this book. The list
							// is then redrawn, and message 0 tells the caller a delete finished.
							mList.remove(book);//更新数据
							BookShoppingAdapter.this.notifyDataSetChanged();
							mHandler.sendEmptyMessage(0);
						} else if (!StringUtils.isEmpty(result) && result.trim().equals("2")) {// 删除失败
							Toast.makeText(mContext, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
						} 
					} catch (Exception e) {
					}
				}
			}
		};
		// doInBackground ignores the execute argument. The request data come from the captured
		// parameters.
		loadDataTask.execute("");
	}
	
	/**
	 * 2.用戶加收藏(加入我的收藏)
URL:/userBook/addUserFavorite
	 * @param bookID 
	 * @param userId 
	 */
	protected void collectionData(final String userId, final String bookID) {
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				// The key here is bookId, singular, while delData sends bookIds.
				param.put("bookId", bookID);
				param.put("shelfId", "3");
				String result = HttpManager
						.postDataToUrl(
								"http://books.example:8080/alliance/front/userBook/addUserFavorite", param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Unlike delData, an empty reply always shows a toast: a network hint when
				// offline, otherwise a retry message.
				if (StringUtils.isEmpty(result)) {
					boolean connect = HttpManager.isConnectingToInternet(mContext);
					if(!connect)
					{
						Toast.makeText(mContext, "收藏失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "收藏失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						// Any reply other than "1" or "2", not only "3", ends in the retry toast.
						if (result.trim().equals("1")) {// 添加成功
							Toast.makeText(mContext, "成功加入用户中心收藏", Toast.LENGTH_SHORT).show();
						} else if (result.trim().equals("2")) {// 已添加
							Toast.makeText(mContext, "已加入用户中心收藏", Toast.LENGTH_SHORT).show();
						} else if (result.trim().equals("3")) {// 添加失败
							Toast.makeText(mContext, "收藏失败，请重试。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "收藏失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
			}
		};
		loadDataTask.execute("");
	}
	
}
