/*
 * Shows the books the logged-in user has bought, loaded from a server nine at a time and sorted by
 * purchase date (type "1") or title (type "2"). onCreate reads userId and loads page 0 only when
 * userId is non-empty. Load-more increments current_page, and initData appends each reply to the
 * shared bookList, which the adapter holds, so notifyDataSetChanged shows the new rows. Changing
 * the order or refreshing clears bookList and reloads page 0, which builds a new adapter. Tapping
 * a row opens BookDetailActivity for a result, and result 200 reloads initBookList.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookBuyListAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookSum;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我买的图书
 */
public class HasBuyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private XListView listView;
	private AsyncHttpClient client;
	/**
	 * Loaded from BookDataManager and handed to the adapter together with bookList.
	 */
	private ArrayList<Book> initBookList;
	
	//查询条件：1.按时间 2.按书名
	private String type="1";
	/**
	 * Keeps the latest popup, so a repeat tap on the order bar can dismiss the one showing before
	 * a new one is built.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Zero-based page index; the request offset is page*9, so page 2 asks for start=18.
	 */
	private int current_page = 0;
	private View option_layout;
	private View empty_layout;
	
	private TextView tv_order;
	private TextView tv_count;
	
	//是否正在加载
	protected boolean isLoading=false;

	/**
	 * Built only when page 0 returns rows; later pages only notify it.
	 */
	protected BookBuyListAdapter buyListAdapter;

	/**
	 * Holds the rows of every loaded page. The adapter shares this list, so it is cleared before
	 * any reload from page 0.
	 */
	private ArrayList<Book> bookList=new ArrayList<Book>();
	
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hasbuy_layout);
		initView();
		client=new AsyncHttpClient(this);
		VipUserCache userCache = new VipUserCache(this);
		userId=userCache.getUserId();
		// With no userId there is no request and no loading dialog, and the list stays empty.
		if (!StringUtils.isEmpty(userId)) {
			LoadingDialog.isLoading(this);
			// initBookList is loaded before the first request, because the page-0 reply passes it
			// into the adapter.
			initBookList = BookDataManager.initBookList(this);
			initData(0);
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
	
	/**
	 * @param page 页码
	 */
	private void initData(final int page) {
		// shelfId is fixed at 3 and orderType follows type. start=page*9 with pageSize=9, so page
		// 1 sends start=9.
		StringBuffer bf=new StringBuffer();
		bf.append("http://service.example:8080/alliance/front/book/getBuyBooksByuserId?");
		bf.append("shelfId=");bf.append("3");
		bf.append("&userId=");bf.append(userId);
		bf.append("&orderType=");bf.append(type);
		bf.append("&start="); bf.append(page * 9);
		bf.append("&pageSize="); bf.append(9);
		String url=bf.toString();
		client.get(this,url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String bodyContent) {
				super.onSuccess(bodyContent);
				// Every reply dismisses the dialog, ends the footer loading state and clears
				// isLoading, so the next load-more can run.
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView, HasBuyActivity.this);
				isLoading=false;
				// A null result means the reply yielded no BookSum and is handled in the else
				// branch below.
				BookSum result = BookDataManager.getHasPurchaseBookList(bodyContent);
				if (result!=null) {
					ArrayList<Book> temp_bookList = result.getBookList();
					empty_layout.setVisibility(View.GONE);
					option_layout.setVisibility(View.VISIBLE);
					String bookSum = result.getBookSum();
					// A count that is non-empty and not "0" means books came back, so the rows are
					// appended and the total count is shown.
					if(!StringUtils.isEmpty(bookSum)&&!bookSum.equals("0")){
						tv_count.setText("共"+bookSum+"本");
						bookList.addAll(temp_bookList);
						if (page == 0) {
							buyListAdapter=new BookBuyListAdapter(HasBuyActivity.this,bookList,initBookList);
							listView.setAdapter(buyListAdapter);
						} else {
							if(buyListAdapter!=null){
								buyListAdapter.notifyDataSetChanged();
							}
						}
						// Fewer than 9 rows marks the last page: a reply of 4 disables pull-load,
						// while a reply of 9 keeps it enabled.
						if (temp_bookList.size() < 9) {
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
					}else{
						// An empty or "0" count changes the screen only on page 0. The empty view
						// appears when the network is up; otherwise a toast asks the user to check
						// the network.
						if (page == 0) {
							listView.setAdapter(null);
							boolean network = HttpManager.isConnectingToInternet(HasBuyActivity.this);
							if (!network) {
								Toast.makeText(HasBuyActivity.this, "请检查网络之后再重试！", Toast.LENGTH_SHORT).show();
							} else {
								option_layout.setVisibility(View.GONE);
								empty_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					if (page==0) {
						listView.setAdapter(null);
						boolean network = HttpManager.isConnectingToInternet(HasBuyActivity.this);
						if (!network) {
							Toast.makeText(HasBuyActivity.this, "请检查网络之后再重试！", Toast.LENGTH_SHORT).show();
						} else {
							option_layout.setVisibility(View.GONE);
							empty_layout.setVisibility(View.VISIBLE);
						}
					}
					// With no parsed result, further pull-loads are turned off.
					listView.setPullLoadEnable(false);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView, HasBuyActivity.this);
				isLoading=false;
				if (page==0) {
					listView.setAdapter(null);
					boolean network = HttpManager.isConnectingToInternet(HasBuyActivity.this);
					if (!network) {
						Toast.makeText(HasBuyActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
					}else{
						option_layout.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
					}
				}else{
					// A failed later page rolls current_page back, so the next load-more asks for
					// the same page again.
					current_page--;
				}
				listView.setPullLoadEnable(false);
			}
		});
	}
	
	private void initView() {
		View top_layout=findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("已购图书");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh resets to page 0 and clears the rows; the page-0 reply then builds a new
				// adapter.
				current_page = 0;
				bookList.clear();
				listView.setPullLoadEnable(false);
				initData(current_page);
			}
			@Override
			public void onLoadMore() {
				// The isLoading guard stops repeated load-more events from skipping pages while a
				// request is in flight.
				if (!isLoading) {
					isLoading=true;
					current_page++;
					initData(current_page);
				}
			}
		});
		option_layout = findViewById(R.id.option_layout);
		empty_layout = findViewById(R.id.empty_layout);
		View order_layout = findViewById(R.id.order_layout);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// A base size of 25 is scaled by screen width and applied in pixels to both labels.
		int fontSize=ScreenAdapter.calcWidth(25);
		tv_order.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		order_layout.setOnClickListener(this);
		CalculateUtil.calculateTextSize((TextView)findViewById(R.id.empty_tv), 30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_layout:
			if(popupWindow!=null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			showMenuDialog(v);
			break;
			
		case R.id.left_btn:
			finish();
			break;
		}
		
	}
	
	private void showMenuDialog(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_hasbuy_layout, null);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		View data_layout = view.findViewById(R.id.data_layout);
		View name_layout = view.findViewById(R.id.name_layout);
		ImageView img_data = (ImageView) view.findViewById(R.id.img_data);
		ImageView img_name = (ImageView) view.findViewById(R.id.img_name);
		// The option matching the current sort type is shown as selected.
		if (type.equals("1")) {
			img_data.setSelected(true);
		}else if(type.equals("2")){
			img_name.setSelected(true);
		}
		
		data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Picking the current order does nothing. Otherwise the type switches, the rows
				// are cleared and page 0 reloads behind the loading dialog.
				if(!type.equals("1")){
					tv_order.setText("购买日期");
					type="1";
					bookList.clear();
					LoadingDialog.isLoading(HasBuyActivity.this);
					current_page = 0;
					initData(current_page);
				}
			}
		});
		name_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if(!type.equals("2")){
					tv_order.setText("书名");
					type="2";
					bookList.clear();
					LoadingDialog.isLoading(HasBuyActivity.this);
					current_page = 0;
					initData(current_page);
				}
			}
		});
		
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置菜单显示的位置
		popupWindow.showAsDropDown(v, 0, 20);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 from a detail screen reloads initBookList and redraws the list.
		if (resultCode==200) {
			initBookList=BookDataManager.initBookList(this);
			if (buyListAdapter!=null) {
				buyListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the list's header row, so position-1 indexes bookList; the detail screen
		// is started with request code 100.
		Book book = bookList.get(position-1);
		if (book != null) {
			String bookId = book.mBookID;
			Intent intent = new Intent(this,BookDetailActivity.class);
			intent.putExtra("id", bookId);
			startActivityForResult(intent, 100);
		}
	}
	

}
