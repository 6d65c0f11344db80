/*
 * Shows the signed-in user's shopping cart: each time the screen resumes it fetches the cart from
 * the server, lists the books through BookShoppingAdapter, and sums their prices into the bottom
 * bar. The adapter is given mHandler, and messages to it keep selectList and the totals current.
 * The right title button switches between a delete mode and a confirm step; confirming posts the
 * selected book ids to the server and then removes those books locally. The pay button hands the
 * whole list to PaymentActivity.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookShoppingAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.DeletingDialog;
import com.ixvovel.b02.sgybqks.utils.ExitUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车界面
 *
 */
public class BookShoppingActivity extends Activity implements View.OnClickListener {
	
	private ListView listView;
	private ArrayList<Book> bookList;
	/**
	 * Books picked for deletion. Handler messages 1 and 2 add and remove entries, and
	 * showDelDialog rebuilds it from each book's isSeleted flag before deleting.
	 */
	private ArrayList<Book> selectList=new ArrayList<Book>();
	private BookShoppingAdapter shoppingAdapter;
	private AsyncHttpClient client;
	private VipUserCache userCache;
	private TextView tv_book_num,tv_total_price,tv_pay,postage,tv_preferential;
	/**
	 * Sum of every book's mNowPrice, recomputed from zero by the success callback and by
	 * resetPrice.
	 */
	private double totalPrice = 0.00;
	/**
	 * Sum of every book's mPrice; when it exceeds totalPrice, the difference is shown as the total
	 * discount.
	 */
	private double preferential = 0.00;
	
	private ProgressDialog mProgress;
	private Dialog dialog;
	
	private View empty_layout,bottom_layout;
	
	private Button delete_btn;
	
	/**
	 * Runs on the main thread. what 0 recomputes the totals, 1 adds msg.obj to selectList only if
	 * it is not already there, and 2 removes it if present. Both checks rely on Book.equals, and
	 * any exception is printed and swallowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// 重新更新金额联系
					resetPrice();
					break;
				case 1:
					Book book_add=(Book)msg.obj;
					if(!selectList.contains(book_add))
						selectList.add(book_add);
					break;
				case 2:
					Book book=(Book)msg.obj;
					if(selectList.contains(book))
						selectList.remove(book);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshopping_layout);
		client = new AsyncHttpClient(this);
		userCache=new VipUserCache(this);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// On every resume the list and bottom bar are cleared and the button is reset to "删除"
		// before a fresh load, so a half-finished delete mode never survives leaving the screen.
		String userId=userCache.getUserId();
		delete_btn.setText("删除");
		listView.setAdapter(null);
		bottom_layout.setVisibility(View.GONE);
		// With no cached user id no request is made and only the empty view shows.
		if(!StringUtils.isEmpty(userId)){
			LoadingDialog.isLoading(this);
			initData(userId);
		}else{
			empty_layout.setVisibility(View.VISIBLE);
		}
		
		// The login flag is checked separately from the user id: a logged-out state toasts and
		// shows the empty view even when a load was started above. The load's success callback may
		// later hide that view again.
		boolean isLogin=userCache.getIsLogin();
		if (!isLogin) {
			Toast.makeText(this, "您还没有登录, 请先登录!", Toast.LENGTH_SHORT)
					.show();
			empty_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData(String userId) {
		String url="http://shop.example:8080/alliance/front/userBook/getUserCartByUserId?shelfId=3&userId="+userId;
		// The response handler's callbacks touch views directly, so they rely on being delivered
		// on the main thread.
		client.get(this, url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				bookList=BookDataManager.getBookList(content);
				// A null or empty parsed list takes the same path as a request failure.
				if(bookList!=null&&bookList.size()>0){
					empty_layout.setVisibility(View.GONE);
					// A new adapter is built on each successful load, so delete mode always starts
					// off after a reload.
					shoppingAdapter=new BookShoppingAdapter(BookShoppingActivity.this,bookList,mHandler);
					listView.setAdapter(shoppingAdapter);
					bottom_layout.setVisibility(View.VISIBLE);
					tv_book_num.setText("共" + bookList.size() + "本书可购买");
					
					totalPrice = 0.00;
					preferential = 0.00;
					try{
						
						// Null entries are skipped. Example: now-prices 8.5 and 10 with prices 12
						// and 15 give totalPrice 18.5, preferential 27 and a shown discount of
						// 8.5.
						for (int i = 0; i < bookList.size(); i++) {
							Book book = bookList.get(i);
							if (book == null)
								continue;
							
							BigDecimal bd1 = new BigDecimal(book.mNowPrice);
							BigDecimal bd2 = new BigDecimal(Double.toString(totalPrice));
							totalPrice = bd1.add(bd2).doubleValue();
							
							BigDecimal bd_price = new BigDecimal(book.mPrice);
							BigDecimal bd2_price = new BigDecimal(Double.toString(preferential));
							preferential = bd_price.add(bd2_price).doubleValue();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Postage is fixed at zero, so the amount payable always equals totalPrice.
					Double douPostAge = Double.valueOf("0.00");
					double finalPrice = totalPrice + douPostAge;
					tv_total_price.setText("金额合计:￥" + totalPrice);
					tv_pay.setText("应付金额:￥" + finalPrice);
					if(preferential>totalPrice){
						BigDecimal total=BigDecimal.valueOf(preferential).subtract(BigDecimal.valueOf(totalPrice));
						tv_preferential.setText("总计优惠:￥ "+total);
					}else{
						tv_preferential.setText("总计优惠:￥ 0");
					}
				}else{
					// Without connectivity only a toast appears; with connectivity the empty view
					// is shown instead.
					boolean toInternet=HttpManager.isConnectingToInternet(BookShoppingActivity.this);
					if(!toInternet){
						Toast.makeText(BookShoppingActivity.this, "请检查网络之后再重试！",Toast.LENGTH_SHORT).show();
					}else{
						empty_layout.setVisibility(View.VISIBLE);
					}
					listView.setAdapter(null);
					bottom_layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				boolean toInternet=HttpManager.isConnectingToInternet(BookShoppingActivity.this);
				if(!toInternet){
					Toast.makeText(BookShoppingActivity.this, "请检查网络之后再重试！",Toast.LENGTH_SHORT).show();
				}else{
					empty_layout.setVisibility(View.VISIBLE);
				}
				listView.setAdapter(null);
				bottom_layout.setVisibility(View.GONE);
			}
			
		});
		// The listener is set again on every load, replacing the previous one. It reads bookList
		// by position, so it opens whichever book is currently at the tapped row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					Book book=bookList.get(position);
					System.out.println("书籍id为:"+book.mBookID);
					Intent intent=new Intent(BookShoppingActivity.this,BookDetailActivity.class);
					intent.putExtra("id", book.mBookID);
					startActivity(intent);
				}catch(Exception e){}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed and handed to ExitUtil.Exit instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.Exit(this);
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void initView(){
		View top_layout=findViewById(R.id.top_layout);
		// The title bar and the button sizes are scaled through CalculateUtil from the design
		// sizes in Constants.
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		delete_btn=(Button) findViewById(R.id.button1);
		delete_btn.setVisibility(View.VISIBLE);
		listView=(ListView) findViewById(R.id.listView);
		
		delete_btn.setOnClickListener(this);
		
		CalculateUtil.calculateTextSize(tv_title,Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(delete_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(delete_btn, Constants.RIGHT_TITLE_SIZE);
		
		empty_layout=findViewById(R.id.empty_layout);
		
		bottom_layout = findViewById(R.id.bottom_layout);

		tv_book_num = (TextView) findViewById(R.id.tv_book_num);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_preferential=(TextView) findViewById(R.id.tv_preferential);
		Button button_pay = (Button) findViewById(R.id.button_pay);
		postage = (TextView) findViewById(R.id.postage);

		button_pay.setOnClickListener(this);
		
		TextView empty_tv_shop=(TextView) findViewById(R.id.empty_tv_shop);
		CalculateUtil.calculateTextSize(empty_tv_shop,30);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Two presses make up one deletion, keyed on the button's text. The first press, while it
		// reads "删除", hides the bottom bar and turns on the adapter's delete mode. The second
		// press either asks for confirmation or, when nothing is selected, leaves delete mode.
		case R.id.button1:
			// Nothing happens while the cart is empty or not yet loaded.
			if(bookList==null||bookList.size()==0){
				return;	
			}
			String text_Del=delete_btn.getText().toString().trim();
			if(shoppingAdapter!=null&&!StringUtils.isEmpty(text_Del)){
				if(text_Del.equals("删除")){
					bottom_layout.setVisibility(View.GONE);
					delete_btn.setText("确定");
					shoppingAdapter.setDeleteMode(true);
					shoppingAdapter.notifyDataSetChanged();
					break;
				}
			}
			if(selectList!=null&&selectList.size()!=0){
				showDelDialog();
			}else{
				bottom_layout.setVisibility(View.VISIBLE);
				delete_btn.setText("删除");
				shoppingAdapter.setDeleteMode(false);
				shoppingAdapter.notifyDataSetChanged();
			}
			
			break;
		// The full list is passed as an extra under "bookList", not just the selected books.
		// onActivityResult only calls super, so the result for request code 100 changes nothing
		// here.
		case R.id.button_pay:
			intent=new Intent(this,PaymentActivity.class);
			intent.putExtra("bookList", bookList);
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 显示取消对话框
	 */
	private void showCancelDialog() {
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_bookshopping_cancel_layout, null);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog.setContentView(view);
		
		CalculateUtil.calculateViewSize(button_cancel, 572, 86);
		CalculateUtil.calculateViewSize(view, 640, 198);
		
		
		// 这个功能用来调整 dialog 显示的位置
		Window window = dialog.getWindow();
		// Gravity.BOTTOM anchors the dialog to the bottom edge of the screen.
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		
		dialog.show();
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private boolean checkInfo() {
		return true;
	}

	/**
	 * * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	
	private void showDelDialog() {
		// Kept in the field so that the button listeners below can dismiss it.
		dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_bookshopping_layout, null);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog.setContentView(view);
		dialog.show();
		button_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The selection is rebuilt from each book's isSeleted flag, so delData works on
				// the adapter's flags rather than on the handler-built list.
				selectList.clear();
				StringBuilder sb=new StringBuilder();
				for(int i=0;i<bookList.size();i++){
					Book book=bookList.get(i);
					if(book==null){
						continue;
					}
					boolean isSeleted=book.isSeleted;
					if(isSeleted){
						String bookID=book.mBookID;
						selectList.add(book);
						// Ids are joined with a trailing comma, e.g. selected ids 12 and 15 give
						// "12,15,".
						sb.append(bookID+",");
					}
				}
				// If no book is flagged the dialog simply closes and no request is sent.
				if(!StringUtils.isEmpty(sb.toString())){
					String userId=userCache.getUserId();
					DeletingDialog.isLoading(BookShoppingActivity.this);
					delData(sb.toString(),userId);
				}
				
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//重置金额
	protected void resetPrice(){
		// An empty cart hides the bottom bar and shows the empty view, which is what happens after
		// the last book is deleted.
		if(bookList==null||bookList.size()==0){
			bottom_layout.setVisibility(View.GONE);
			empty_layout.setVisibility(View.VISIBLE);
			return;
		}
		bottom_layout.setVisibility(View.VISIBLE);
		// Unlike the initial load, the label here drops "可购买".
		tv_book_num.setText("共" + bookList.size() + "本书");
		
		totalPrice = 0.00;
		preferential = 0.00;
		for(int i=0;i<bookList.size();i++){
			Book book=bookList.get(i);
			if(book==null)
				continue;
			
			BigDecimal bd1 = new BigDecimal(book.mNowPrice);
			BigDecimal bd2 = new BigDecimal(Double.toString(totalPrice));
			totalPrice = bd1.add(bd2).doubleValue();
			
			BigDecimal bd_price = new BigDecimal(book.mPrice);
			BigDecimal bd2_price = new BigDecimal(Double.toString(preferential));
			preferential = bd_price.add(bd2_price).doubleValue();
		}
		
		tv_total_price.setText("金额合计:￥" + totalPrice);
		Double douPostAge = Double.valueOf("0.00");
		double finalPrice = totalPrice + douPostAge;
		tv_pay.setText("应付金额:￥" + finalPrice);
		
		if(preferential>totalPrice){
			BigDecimal total=BigDecimal.valueOf(preferential).subtract(BigDecimal.valueOf(totalPrice));
			tv_preferential.setText("总计优惠:￥ "+total);
		}else{
			tv_preferential.setText("总计优惠:￥ 0");
		}
	}
	
	
	
	protected void delData(final String ids,final String userId) {
		// The POST runs in doInBackground off the main thread, and onPostExecute updates the views
		// back on the main thread. The string passed to execute is not read.
		AsyncTask<String, String, String> loadDataTask=new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param=new HashMap<String, String>();
				 param.put("userId", userId);
		         param.put("bookIds", ids);
		         param.put("shelfId","3");
				// The form fields are userId, the comma-joined bookIds, and the same shelfId 3
				// that the cart query uses.
				String result=HttpManager.postDataToUrl("http://shop.example:8080/alliance/front/userBook/deletUserCart", param);
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DeletingDialog.finishLoading();
				// An empty result is treated as a network or server failure. A non-empty result
				// counts as success only when, after trimming, it is exactly "1".
				if(!StringUtils.isEmpty(result)){
					try{
						if (StringUtils.isEmpty(result)||!result.trim().equals("1")) {
							Toast.makeText(BookShoppingActivity.this, "操作失败，请重试。", Toast.LENGTH_SHORT).show();
							return;
						}
						// With books selected, only those are removed and the totals are
						// recomputed through resetPrice, which also switches to the empty view if
						// none remain.
						if(selectList!=null&&selectList.size()!=0){
							delete_btn.setText("删除");
							bookList.removeAll(selectList);
							selectList.clear();
							shoppingAdapter.setDeleteMode(false);
							shoppingAdapter.notifyDataSetChanged();
							bottom_layout.setVisibility(View.VISIBLE);
							resetPrice();
							Toast.makeText(BookShoppingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						}else{
							// With an empty selection the whole local list is cleared and a
							// purchase-success toast is shown.
							if(bookList!=null)
								bookList.clear();
							shoppingAdapter.notifyDataSetChanged();
							bottom_layout.setVisibility(View.GONE);
							empty_layout.setVisibility(View.VISIBLE);
							Toast.makeText(BookShoppingActivity.this, "已经成功购买图书", Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){}
				}else{
					boolean internet=HttpManager.isConnectingToInternet(BookShoppingActivity.this);
					if(!internet){
						Toast.makeText(BookShoppingActivity.this, "删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(BookShoppingActivity.this, "操作失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		loadDataTask.execute("");
	}

	/**
	 * Turns a dialog cancel into a back-key press with a null event on the given activity. For
	 * this activity that press goes to ExitUtil.Exit.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	

}
