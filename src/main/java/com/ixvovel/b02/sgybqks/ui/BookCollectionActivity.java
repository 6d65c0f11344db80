/*
 * Shows the signed-in user's favourite books in a paged pull-to-refresh list and lets them be
 * deleted in batches. onCreate reads the user id from VipUserCache. Only when that id is non-empty
 * does it fetch page 0 and register a receiver that adds or removes books sent under
 * Constants.COLLECTION. Pages of nine are appended to mBookList, which the adapter reads directly,
 * and the adapter reports each tick or untick through mHandler into selectList. The delete button
 * first switches the list into delete mode. A second press opens a confirm dialog that posts the
 * ticked ids and removes those books locally when the server replies "1".
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookCollectionAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.DeletingDialog;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏 Activity
 */
public class BookCollectionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	private Button del_btn;
	private XListView listView;
	private BookCollectionAdapter collectionAdapter;
	private AsyncHttpClient client;
	/**
	 * Zero-based page index. onLoadMore increments it before requesting, and a failed later page
	 * decrements it again so the next pull asks for the same page.
	 */
	private int current_page;
	private View content_layout;
	private CollectionReceiver receiver;
	/**
	 * Lets onLoadMore start only one next-page request at a time. Both response callbacks clear
	 * it.
	 */
	private boolean isLoading=false;
	private VipUserCache userCache;

	/**
	 * 集合用于存储已选中的书
	 */
	private ArrayList<Book> selectList = new ArrayList<Book>();
	private Dialog dialog;
	private String userId;
	/**
	 * Handed to the adapter as the same object, so additions and removals made here appear after
	 * notifyDataSetChanged without rebuilding the adapter.
	 */
	private ArrayList<Book> mBookList=new ArrayList<Book>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcollection_layout);
		initView();
		client = new AsyncHttpClient(this);
		
		userCache = new VipUserCache(this);
		userId = userCache.getUserId();
		
		
		// With no user id nothing is requested and no receiver is registered, which is why
		// onDestroy checks receiver for null before unregistering.
		if (!StringUtils.isEmpty(userId)) {
			LoadingDialog.isLoading(this);
			initData(0);
			initReceiver();
			Log.i("info", "广播注册成功");
		}

		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initReceiver() {

		receiver= new CollectionReceiver();
		registerReceiver(receiver, new IntentFilter(Constants.COLLECTION));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(receiver!=null){
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
		
	}
	
	
	private void initData(final int page) {
		// The offset is page*9, so page 2 asks for start=18 with pageSize=9. The size of 9 must
		// match the result.size()<9 test further down.
		String url = "http://books.example:8080/alliance/front/userBook/getUserFavoriteBooks?shelfId=3&userId="+userId+"&start="+page*9+"&pageSize=9";
		client.get(this, url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("czb", content);
				Loading.loadFinish(listView, BookCollectionActivity.this);
				
				isLoading=false;
				
				
				ArrayList<Book> result = BookDataManager.getBookList(content);
				
				if (result != null&&result.size()>0) {
					// New results are always appended. A refresh clears mBookList first, so page 0
					// effectively rebuilds the list.
					mBookList.addAll(result);
					if (page==0) {//第一页
						LoadingDialog.finishLoading();//取消动态获取等待框
						// Page 0 builds a fresh adapter over mBookList. Later pages only notify
						// the existing one.
						collectionAdapter = new BookCollectionAdapter(BookCollectionActivity.this, mBookList,mHandler);
						listView.setAdapter(collectionAdapter);
					}else{
						if (collectionAdapter!=null) {
							collectionAdapter.notifyDataSetChanged();
						}
					}
					// A page shorter than nine marks the end. For example, 23 favourites arrive as
					// pages of 9, 9 and 5, and the third page disables load-more. A full final
					// page leaves load-more on until the next empty reply turns it off.
					if (result.size()<9) {
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
				}else{
					
					if (page==0) {//第一页
						LoadingDialog.finishLoading();//取消动态获取等待框
						// Empty first page: offline shows a toast, while online shows the
						// empty-state layout and hides the delete button.
						listView.setAdapter(null);//清空列表
						boolean toInternet = HttpManager.isConnectingToInternet(BookCollectionActivity.this);
						if (!toInternet) {
							Toast.makeText(BookCollectionActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
						} else {
							content_layout.setVisibility(View.VISIBLE);
							del_btn.setVisibility(View.GONE);
						}
					}
					listView.setPullLoadEnable(false);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Loading.loadFinish(listView, BookCollectionActivity.this);
				
				isLoading=false;
				
				if (page==0) {//第一页
					LoadingDialog.finishLoading();//取消动态获取等待框
					listView.setAdapter(null);//清空列表
					boolean toInternet = HttpManager.isConnectingToInternet(BookCollectionActivity.this);
					if (!toInternet) {
						Toast.makeText(BookCollectionActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
					} else {
						content_layout.setVisibility(View.VISIBLE);
						del_btn.setVisibility(View.GONE);
					}
				}else{
					// Undoes the increment made in onLoadMore, so the failed page is requested
					// again next time.
					current_page--;
				}
				listView.setPullLoadEnable(false);
			}
		});
		
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		del_btn = (Button) findViewById(R.id.right_btn);
		del_btn.setVisibility(View.VISIBLE);
		del_btn.setBackgroundResource(R.drawable.shopping_delete_btn_bg);
		del_btn.setText("删除");
		
		del_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);

		// 计算尺寸
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		CalculateUtil.calculateViewSize(del_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(del_btn,Constants.RIGHT_TITLE_SIZE);

		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				current_page = 0;
				// A refresh drops all selections along with the books, because the reloaded list
				// holds new Book objects.
				selectList.clear();
				mBookList.clear();//清除数据，重新加载
				initData(current_page);//刷新数据
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading=true;
					current_page++;
					initData(current_page);
				}
			}
		});
		content_layout = findViewById(R.id.content_layout);
		TextView empty_tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateTextSize(empty_tv, 30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn://点击删除按钮
				if (mBookList!=null&&mBookList.size()!=0) {
					String text = del_btn.getText().toString().trim();
					
					// First press while the label reads "删除": relabel to "确定" and turn on delete
					// mode. On the next press, ticked books open the confirm dialog, and with none
					// ticked delete mode is simply switched off.
					if (collectionAdapter != null && !StringUtils.isEmpty(text) && text.equals("删除")) {
						del_btn.setText("确定");
						collectionAdapter.setDeleteMode(true);
						collectionAdapter.notifyDataSetChanged();
						break;
					}
					//点击确定按钮
					if (selectList!=null&&selectList.size()!=0) {
						showDelDialog();
						break;
					}
					del_btn.setText("删除");
					collectionAdapter.setDeleteMode(false);
					collectionAdapter.notifyDataSetChanged();
				}
			break;
		}
	}

	/**
	 * 弹出对话框
	 */
	private void showDelDialog() {
		dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bookshopping_singledel_layout, null);
		TextView dialog_title_content = (TextView) view.findViewById(R.id.dialog_title_content);
		ImageView img_tip = (ImageView) view.findViewById(R.id.img_tip);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		// The count comes from selectList as maintained by mHandler.
		dialog_title_content.setText("是否确定删除所选的"+selectList.size()+"本书？");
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
		
		/**
		 * 删除书籍
		 */
		button_del.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				del_btn.setText("删除");
				// On confirm, selectList is rebuilt from each book's isSeleted flag and the ids
				// are joined with a trailing comma, giving for example "12,57,".
				selectList.clear();
				StringBuilder sb=new StringBuilder();
				//判断选中
				for (int i = 0; i < mBookList.size(); i++) {
					Book book = mBookList.get(i);
					if (book!=null) {
						boolean item_selected = book.isSeleted;
						if(item_selected){
							String bookId=book.mBookID;
							selectList.add(book);
							sb.append(bookId+",");
						}
					}
					
				}
				// If no book is flagged the builder stays empty and no request is sent.
				if (!StringUtils.isEmpty(sb.toString())) {
					DeletingDialog.isLoading(BookCollectionActivity.this);
					
					String userId=userCache.getUserId();
					// The list passed is selectList itself, which delData later removes from
					// mBookList.
					delData(sb.toString(),userId,selectList);
					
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

	/**
	 * Posts the deletion on a background thread through HttpManager. onPostExecute then updates
	 * the list and shows toasts on the main thread.
	 */
	protected void delData(final String bookIds,final String userId,final ArrayList<Book> list) {
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			protected String doInBackground(String... params) {
				String mUrl = "http://books.example:8080/alliance/front/userBook/deletFavorite";
				HashMap<String,String> param=new HashMap<String,String>();
				param.put("userId", userId);
				param.put("bookIds", bookIds);
				param.put("shelfId", "3");
				String postDataToUrl = HttpManager.postDataToUrl(mUrl,param);
				return postDataToUrl;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DeletingDialog.finishLoading();
				if (!StringUtils.isEmpty(result)) {
					try {
						
						// 1：删除成功 2：删除失败
						if (!StringUtils.isEmpty(result) && result.trim().equals("1")) {
							// removeAll must run before selectList.clear(), because list and
							// selectList are the same object. Clearing first would remove nothing.
							mBookList.removeAll(list);
							selectList.clear();
							collectionAdapter.notifyDataSetChanged();
							collectionAdapter.setDeleteMode(false);
							collectionAdapter.notifyDataSetChanged();
							
							Toast.makeText(BookCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							// Deleting the last book switches to the empty-state layout.
							if(mBookList!=null&&mBookList.size()==0){
								content_layout.setVisibility(View.VISIBLE);
								del_btn.setVisibility(View.GONE);
							}
							
						} else {
							if (!StringUtils.isEmpty(result) && result.trim().equals("2")) {
								Toast.makeText(BookCollectionActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BookCollectionActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						
					}
				} else {// 判断网络问题
					// An empty reply while a network is available produces no message.
					boolean internet = HttpManager.isConnectingToInternet(BookCollectionActivity.this);
					if (!internet) {
						Toast.makeText(BookCollectionActivity.this, "删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// 开始执行
		loadDataTask.execute("");
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (collectionAdapter!=null&&listView!=null) {
			// The position counts XListView header views, so with one header a tap at position 1
			// maps to adapter item 0.
			int headerCount = listView.getHeaderViewsCount();//头部View的数量
			if (position>=headerCount) {//点击的位置在头部View之后
				Book book = (Book) collectionAdapter.getItem(position-headerCount);
				if (book!=null) {
					String bookID = book.mBookID;
					Intent intent = new Intent(BookCollectionActivity.this,BookDetailActivity.class);
					intent.putExtra("id", bookID);
					startActivity(intent);
				}
			}
		}
	}
	
	
	/**
	 * isAdd=true appends the broadcast book. Otherwise, every entry with the same mBookID is
	 * removed, scanning backwards so a removal does not shift the next index to be checked.
	 */
	private class CollectionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent data) {
			Log.i("info", "正在执行广播接收器的方法");
			
			if(data!=null){
				boolean isAdd=data.getBooleanExtra("isAdd", false);
				Book book = (Book)data.getSerializableExtra("book");
				if(isAdd){//刷新添加
					if(book!=null){
						mBookList.add(book);
						collectionAdapter.notifyDataSetChanged();
					}
				}else{//刷新删除
					if(book!=null){
						// the detail sends its own copy: remove by id
						for (int i = mBookList.size() - 1; i >= 0; i--) {
							if (book.mBookID.equals(mBookList.get(i).mBookID)) {
								mBookList.remove(i);
							}
						}
						collectionAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}
	
	/**
	 * what=1 adds the book to selectList and what=2 removes it. contains and remove rely on Book
	 * equality.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			Book book=(Book)msg.obj;
			switch (msg.what) {
			case 1://选中
				// The contains check keeps the same book from being added twice when it is ticked
				// again.
				if (!selectList.contains(book)) {
					
					selectList.add(book);
					
				}
				break;
			case 2://未选中
				if (selectList.contains(book)) {
					selectList.remove(book);
				}
				break;
			}
		};
	};

}
