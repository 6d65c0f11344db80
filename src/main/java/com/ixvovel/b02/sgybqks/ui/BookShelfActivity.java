/*
 * Shows the user's book shelf as a grid or a list, with a paged strip of recently read books above
 * it and an empty-shelf panel when there are no books. Book lists are loaded on plain background
 * threads, which then post numbered messages to mHandler so that all view changes happen on the UI
 * thread. The same handler also takes the reports of the scan that imports local TXT and EPUB
 * files. Two broadcast receivers, registered in onCreate and unregistered in onDestroy, push
 * download and reading progress into the grid adapter, and a finished download sets isRefresh so
 * that the next onResume reloads the shelf. The books list is shared by both adapters and by item
 * clicks, which find a book by its position.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookReadListAdapter;
import com.ixvovel.b02.sgybqks.adapter.CenterGridViewAdapter;
import com.ixvovel.b02.sgybqks.adapter.PagerViewAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.ChildViewPager;
import com.ixvovel.b02.sgybqks.customview.CustomGridView;
import com.ixvovel.b02.sgybqks.customview.ElasticScrollView;
import com.ixvovel.b02.sgybqks.customview.FlowIndicator;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.ImageUtils;
import com.ixvovel.b02.sgybqks.utils.ListViewUtil;
import com.ixvovel.b02.sgybqks.utils.ReadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.horner.wifi.util.ToastUtil;
import org.horner.wifi.util.Utils;

/**
 * The activity is its own click, item-click and page-change listener; onClick tells its buttons
 * apart by view id.
 */
public class BookShelfActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{
	
	private CustomGridView bookshelf_grid;
	private BookShelfActivity activity;
	private CenterGridViewAdapter center_adapter;
	private ArrayList<Book> timeBookList;
	private ArrayList<Book> books;
	private View empty_layout;
	private ElasticScrollView scrollView;
	private ListView listView ;
	/**
	 * Set by the download receiver when a book finishes; onResume then reloads books once and
	 * clears the flag.
	 */
	private boolean isRefresh=false;
	/**
	 * Stays true until mHandler has handled its first message of any kind, and reaches
	 * CenterGridViewAdapter only when that adapter is created.
	 */
	private boolean isInit=true;
	private RelativeLayout.LayoutParams icon_params;
	private RelativeLayout.LayoutParams icon_Lp;
	private int icon_width;
	private int icon_height;
	private FlowIndicator flowIndicator;
	private View ad_layout;
	private View view1;
	private ChildViewPager viewPager;
	private BookDownloadProgressReceiver receiver_download;
	private BookReadProgressReceiver receiver;
	private BookReadListAdapter bookReadListAdapter;
	/**
	 * Count of files seen by the current import scan; showImportDialog resets it and message 0
	 * raises it by one.
	 */
	private int total=0;
	private int icon_fontSize;
	private int icon_fontSize_30;
	/**
	 * Next numbers shown for TXT and EPUB finds in the scan dialog; showImportDialog sets both to
	 * 1 before each scan.
	 */
	private int txt_num=0;
	private int epub_num=1;
	private Dialog importDialog;
	private int screenHeight;
	/**
	 * Offset that scrollView2height scrolls to; it equals the scaled height given to
	 * top_option_layout in initView, so scrolling there moves that top block out of view.
	 */
	private int calcTop_height;
	/**
	 * Same scaled size as the height of ad_layout; resetscrollView subtracts it when a short shelf
	 * shares the screen with the recently read strip.
	 */
	private int calcRead_height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_layout);
		activity=BookShelfActivity.this;
		// Creates the local book folder when the SD card can be used; the import scan reads this
		// same path.
		if(Utils.IsCanUseSdCard()){
			File f=new File(Constants.LOCAL_PATH);
			if(!f.exists()){
				f.mkdirs();
			}
		}
		// Cover sizes for the recently read pages, scaled from design units by
		// ScreenAdapter.calcWidth; icon_width and icon_height are the decode size for cover
		// bitmaps in message 6.
		icon_width = ScreenAdapter.calcWidth(168);
		icon_height = ScreenAdapter.calcWidth(224);
		
		this.icon_params = CalculateUtil.calculateParams(70, 70);
		this.icon_Lp = CalculateUtil.calculateParams(168, 224);
		icon_fontSize = ScreenAdapter.calcWidth(36);
		icon_fontSize_30 = ScreenAdapter.calcWidth(30);
		// Views are looked up before the receivers are registered and before loading starts,
		// because receivers and handler messages write to these views and adapters.
		initView();
		initBookReadProgressReceiver();
		initBookDownloadProgressReceiver();
		//初始化数据
		initBookSelf();
	}
	
	/**
	 * Loads the shelf off the UI thread; message 4 then shows either the books or the empty panel.
	 */
	private void initBookSelf() {
		new Thread(){
			public void run() {
				books=BookDataManager.initBookList(activity);
				
				mHandler.sendEmptyMessage(4);
			};
		}.start();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate; nulling the fields keeps a later pass from
		// unregistering them a second time.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		if(receiver_download!=null){
			unregisterReceiver(receiver_download);
			receiver_download=null;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	//弹出框初始化
	private  PopupWindow popupWindow_shelf;
	private void initBookReadProgressReceiver() {
		this.receiver=new BookReadProgressReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constants.book_filter);
		registerReceiver(receiver, filter);
		
	}
	private void initBookDownloadProgressReceiver() {
		this.receiver_download=new BookDownloadProgressReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constants.ACTION_PROGRESS);
		registerReceiver(receiver_download, filter);
	}
	/**
	 * Runs when a download broadcast carries a whole Book: the book goes to the front of the shelf
	 * and the empty panel is hidden. Only the grid adapter is refreshed here.
	 */
	private void onNotifyBooksDate(Book book) {
		books.add(0, book);
		empty_layout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		freshenCenterListAdapter();
	}
	
	private void initView() {
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); 
		// 标题栏
		View top_layout = this.findViewById(R.id.top_layout);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		CalculateUtil.setTitleParams(top_layout);
		
		ImageButton bookshelf_menu = (ImageButton) this.findViewById(R.id.bookshelf_menu);
		ImageButton cloud_btn = (ImageButton) this.findViewById(R.id.cloud_btn);
		bookshelf_menu.setOnClickListener(this);
		cloud_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(bookshelf_menu, 60, 54);
		CalculateUtil.calculateViewSize(cloud_btn, 58, 28);
		
		//书架
		scrollView= (ElasticScrollView)this.findViewById(R.id.scrollView1);
		bookshelf_grid = (CustomGridView) this.findViewById(R.id.bookshelf_grid);
		// Gap between grid columns is half of the scaled 136-unit width minus 30dp; for example,
		// if calcWidth(136) gave 204 px and 30dp were 60 px, each gap would be 72 px.
		int dip2px= ConversionUtil.dip2px(this, 30);
		int horizontalSpacing = (ScreenAdapter.calcWidth(136)-dip2px)/2;
		bookshelf_grid.setHorizontalSpacing(horizontalSpacing);
		bookshelf_grid.setFocusable(false);
		bookshelf_grid.setOnItemClickListener(this);
		
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setFocusable(false);
		listView.setOnItemClickListener(this);
		
		// 空书架
		empty_layout =  this.findViewById(R.id.empty_layout);
		TextView textView1 = (TextView) this.findViewById(R.id.textView1);
		TextView textView2 = (TextView) this.findViewById(R.id.textView2);
		Button go_button = (Button) this.findViewById(R.id.go_button);
		Button buy_button = (Button) this.findViewById(R.id.buy_button);
		Button wifi_button = (Button) this.findViewById(R.id.wifi_button);
		CalculateUtil.calculateViewSize(go_button, 290, 86);
		CalculateUtil.calculateViewSize(buy_button, 290, 86);
		CalculateUtil.calculateViewSize(wifi_button, 290, 86);
		CalculateUtil.calculateTextSize(textView1, 36);
		CalculateUtil.calculateTextSize(textView2, 28);
		CalculateUtil.calculateTextSize(go_button, 28);
		CalculateUtil.calculateTextSize(buy_button, 28);
		CalculateUtil.calculateTextSize(wifi_button, 28);
		go_button.setOnClickListener(this);
		buy_button.setOnClickListener(this);
		wifi_button.setOnClickListener(this);
		
		// 书籍布局 
		View top_option_layout = this.findViewById(R.id.top_option_layout);
		View top_empty_layout = this.findViewById(R.id.top_empty_layout);
		TextView tv_top_empty = (TextView) this.findViewById(R.id.tv_top_empty);
		view1 = this.findViewById(R.id.view1);
		//起始高度视为ScrollView计算的ScrollTo距离
		calcTop_height = ScreenAdapter.calcWidth(326);
		
		calcRead_height =ScreenAdapter.calcWidth(280);
		
		CalculateUtil.calculateViewSize(top_option_layout, 640, 326);
		CalculateUtil.calculateViewSize(top_empty_layout, 640, 326);
		CalculateUtil.calculateTextSize(tv_top_empty, 40);
		ImageView img_logo = (ImageView) this.findViewById(R.id.img_logo);
		//Logo样式
		int calcWidth_logo = ScreenAdapter.calcWidth(210);
		int calcheight_logo = ScreenAdapter.calcWidth(104);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(calcWidth_logo, calcheight_logo);
		lp.topMargin = ConversionUtil.dip2px(this, 44);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img_logo.setLayoutParams(lp);
		// The logo is swapped only when Constants.OFFICEID equals "38"; otherwise the image from
		// the layout stays.
		if(Constants.OFFICEID.equals("38")){
			img_logo.setImageResource(R.drawable.bookshelf_logo_text_jinan);
		}
		EditText search_edit = (EditText) this.findViewById(R.id.search_edit);
		search_edit.setOnClickListener(this);
		CalculateUtil.calculateViewSize(search_edit, 490, 62);
		View see_layout = this.findViewById(R.id.see_layout);
		CalculateUtil.calculateViewSize(see_layout, 138, 62);
		img_grid = (ImageView) this.findViewById(R.id.img_grid);
		img_list = (ImageView) this.findViewById(R.id.img_list);
		CalculateUtil.calculateViewSize(img_grid, 38, 38);
		CalculateUtil.calculateViewSize(img_list, 38, 38);
		img_grid.setOnClickListener(this);
		img_list.setOnClickListener(this);
		// Ad Layout 初始化
		ad_layout = this.findViewById(R.id.ad_layout);
		int ad_width = ScreenAdapter.calcWidth(280);
		// ad_layout is calcWidth(280) high while the pager inside is calcWidth(224) and centred,
		// which leaves vertical room around the pages.
		LinearLayout.LayoutParams ad_pager_lp_ad = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ad_width);
		ad_layout.setLayoutParams(ad_pager_lp_ad);
		viewPager = (ChildViewPager) this.findViewById(R.id.viewPager);
		flowIndicator = (FlowIndicator) this.findViewById(R.id.flowView);
		int viewPagerHeight = ScreenAdapter.calcWidth(224);
		
		RelativeLayout.LayoutParams lp_viewpager = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewPagerHeight);
		lp_viewpager.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewPager.setLayoutParams(lp_viewpager);
		// Page changes reach onPageSelected, which moves flowIndicator.
		viewPager.setOnPageChangeListener(this);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including the one right after onCreate. Books are reloaded only
		// when a download has finished since the last load, while the recently read list is always
		// reloaded and shown through message 6.
		new Thread(){
			public void run() {
				if(isRefresh){
					books=BookDataManager.initBookList(activity);
					mHandler.sendEmptyMessage(4);
					isRefresh=false;
				}
				timeBookList=BookDataManager.getTimeBookList(activity);
				mHandler.sendEmptyMessage(6);
			}	
		}.start();
		
	}
	
	private ImageView img_grid;
	private ImageView img_list;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookshelf_menu:
			// Only one menu popup is kept: an open one is dismissed before showMenuDialog builds a
			// new one.
			if (popupWindow_shelf != null && popupWindow_shelf.isShowing()) {
					popupWindow_shelf.dismiss();
			}
			showMenuDialog(v);
			
			break;
		case R.id.cloud_btn:
			// Login is judged by the stored user id: a non-empty id opens the purchase screen,
			// otherwise the login screen opens.
			VipUserCache user = new VipUserCache(this);
			String user_id = user.getUserId();
			if(!StringUtils.isEmpty(user_id)){
				Intent intent_buy = new Intent(this,HasBuyActivity.class);
				startActivity(intent_buy);
			}else{
				Intent intent_login=new Intent(this,LoginActivity.class);
				startActivity(intent_login);
			}
			
			break;
		case R.id.search_edit:
			Intent intent_search = new Intent(this,SearchLocalActivity.class);
			startActivity(intent_search);
			
			break;
		case R.id.img_grid:
			listView.setVisibility(View.GONE);
			bookshelf_grid.setVisibility(View.VISIBLE);
			img_grid.setImageResource(R.drawable.bookshelf_see_grid_checked);
			img_list.setImageResource(R.drawable.bookshelf_see_list);
			// After switching views, the spacer is resized for the new content height without
			// scrolling.
			resetscrollView(false);
			break;
		case R.id.img_list:
			bookshelf_grid.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The list sits inside the scroll view, so its height is set from its children once it
			// is visible; freshenReadListAdapter does this only while the list is visible.
			ListViewUtil.setListViewHeightBasedOnChildren(listView);
			img_grid.setImageResource(R.drawable.bookshelf_see_grid);
			img_list.setImageResource(R.drawable.bookshelf_see_list_checked);
			resetscrollView(false);
			break;
		case R.id.go_button:
			// 发送切换页面广播
			Intent intent = new Intent();
			intent.setAction(Constants.CHANGE);
			this.sendBroadcast(intent);
			break;
		case R.id.buy_button:
			//查看购书历史必须登陆
			VipUserCache userCache = new VipUserCache(this);
			String userId = userCache.getUserId();
			if(!StringUtils.isEmpty(userId)){
				Intent intent_buy = new Intent(this,HasBuyActivity.class);
				startActivity(intent_buy);
			}else{
				Toast.makeText(this, "请先登录再查看", Toast.LENGTH_SHORT).show();
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.wifi_button:
			Intent intent2 = new Intent(this,WifiActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
		
	}

	private void showMenuDialog(View v) {
		// A new popup and view are inflated on each call, so the three click handlers below always
		// dismiss the popup they belong to.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_bookshelf_layout, null);
		popupWindow_shelf = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		View wifi_layout = view.findViewById(R.id.wifi_layout);
		View book_manager_layout = view.findViewById(R.id.book_manager_layout);
		View book_import_layout = view.findViewById(R.id.book_import_layout);
		//WIFI网络共享
		wifi_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow_shelf.dismiss();
				Intent intent = new Intent(BookShelfActivity.this,WifiActivity.class);
				startActivity(intent);
			}
		});
		// 书籍管理
		book_manager_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow_shelf.dismiss();
				Intent intent = new Intent(BookShelfActivity.this,BookManagerActivity.class);
				// The current shelf goes out as a serializable extra with request code 100;
				// onActivityResult reads result code 300 with a "books" extra as the edited shelf.
				intent.putExtra("book", books);
				startActivityForResult(intent,100);
			}
		});
		// 书籍导入
		book_import_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow_shelf.dismiss();
				Toast toast = Toast.makeText(BookShelfActivity.this, "请把需要导入的txt或epub格式的书放到cdszbook目录下", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// 弹出进度对话框
				showImportDialog();
			}
		});
		
		popupWindow_shelf.setFocusable(true);
		popupWindow_shelf.setOutsideTouchable(true);
		// The background drawable is set together with setOutsideTouchable so that taps outside
		// the popup dismiss it.
		popupWindow_shelf.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_shelf.showAsDropDown(v, 0, 10);
	}
	
	protected void showImportDialog() {
		// Constants.isRunning stays true until the cancel button clears it; message 3 imports only
		// while it is still true, so cancelling drops everything the scan found.
		Constants.isRunning = true;
		total = 0;
		epub_num = 1;
		txt_num = 1;
		// importList is emptied so each scan collects only its own finds.
		importList.clear();
		importDialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_import_layout, null);
		this.importDialog.setContentView(view);
		this.importDialog.setCanceledOnTouchOutside(false);
		Window window = importDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		// The dialog sits at the bottom of the screen, full width, with a scaled height of 233
		// units.
		params.height = ScreenAdapter.calcWidth(233);
		window.setAttributes(params);
		importDialog.show();
		Button cancelBtn = (Button) view.findViewById(R.id.button1);
		CalculateUtil.calculateTextSize(cancelBtn, 25);
		CalculateUtil.calculateViewSize(cancelBtn, 578, 64);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_scan_result = (TextView) view.findViewById(R.id.tv_scan_num);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BookShelfActivity.this.importDialog.dismiss();
				Constants.isRunning = false;
			}
		});
		// 开始查找
		new Thread() {
			public void run() {
				// ReadUtil.getFiles is handed mHandler, so its reports are handled as messages 0
				// to 3 on the UI thread.
				ReadUtil.getFiles(Constants.LOCAL_PATH, mHandler);
			}
		}.start();
	}

	private void freshenReadListAdapter(){
		if(listView!=null){
			// The list adapter is created on first use and is given the shared books list on every
			// call.
			if(bookReadListAdapter==null){
				bookReadListAdapter=new BookReadListAdapter(this);
				listView.setAdapter(bookReadListAdapter);
			}
			bookReadListAdapter.setDataSet(books);
			if (listView.getVisibility() == View.VISIBLE) {
				ListViewUtil.setListViewHeightBasedOnChildren(listView);
			}
		}
	}
	private void freshenCenterListAdapter(){
		if(bookshelf_grid!=null){
			// The grid adapter receives isInit only here, when it is first created.
			if(center_adapter==null){
				center_adapter = new CenterGridViewAdapter(activity,isInit);
				bookshelf_grid.setAdapter(center_adapter);
			}
			center_adapter.setDataSet(books);
		}
	}
	//删除/导入书籍返回books
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; only the result code and a non-null Intent decide the
		// branch.
		if((resultCode==200)&&(data!=null)){
			ArrayList<Book> list = (ArrayList<Book>) data.getSerializableExtra("importList");
			Toast.makeText(this, "已成功导入" + list.size() + "本书", Toast.LENGTH_LONG).show();
		}else if((resultCode==300)&&(data!=null)){
			ArrayList<Book> book = (ArrayList<Book>) data.getSerializableExtra("books");
			// The books list is cleared and refilled rather than replaced, then both adapters are
			// handed it again; an emptied shelf switches to the empty panel instead.
			books.clear();
			books.addAll(book);
			if((books != null && books.size()>0)){
				freshenCenterListAdapter();
				freshenReadListAdapter();
			}else{
				empty_layout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			}
		}
	}
	
	protected void resetscrollView(final boolean isScroll) {
		// Posting defers the measuring to a later turn of the UI loop, after the visibility and
		// adapter changes made just before this call.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				int measureheight = scrollView.getHeight();
				int gridheight=bookshelf_grid.getHeight();
				int listHeight=listView.getHeight();
				int height;
				// With more than three books and no recently read strip, the spacer view1 shrinks
				// to 1 design unit; with the strip, it fills whatever the scroll view height
				// leaves below the visible grid or list.
				if(books!=null&&books.size()>3){
					if(timeBookList==null||timeBookList.size()==0){
						CalculateUtil.calculateViewSize(view1, 640, 1);
						scrollView2height(isScroll);
					}else{
						if(bookshelf_grid.getVisibility()==View.VISIBLE){
							height = measureheight-gridheight;
						}else {
							height = measureheight-listHeight;
						}
						if(height>0){
							view1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
						}else {
							CalculateUtil.calculateViewSize(view1, 640, 1);
						}
						scrollView2height(isScroll);
					}
				}else{
					// With three books or fewer and a strip, calcRead_height is also taken off: a
					// scroll view of 1000 px, a grid of 400 px and a strip of 280 px give a 320 px
					// spacer, and a result of 0 or less falls back to 1 unit.
					if(timeBookList!=null&&timeBookList.size()!=0){
						if(bookshelf_grid.getVisibility()==View.VISIBLE){
							height = measureheight-gridheight-calcRead_height;
						}else {
							height = measureheight-listHeight-calcRead_height;
						}
						if(height>0){
							view1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
						}else {
							CalculateUtil.calculateViewSize(view1, 640, 1);
						}
						scrollView2height(isScroll);
					}else{
						if(bookshelf_grid.getVisibility()==View.VISIBLE){
							height = measureheight-gridheight;
						}else {
							height = measureheight-listHeight;
						}
						if(height>0){
							view1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
						}else {
							CalculateUtil.calculateViewSize(view1, 640, 1);
						}
						scrollView2height(isScroll);
					}
				}
			}
		});
		
	}
	
	protected void scrollView2height(final boolean isScroll) {
		// Scrolls only when asked to; the scroll is posted again so it runs after the spacer's new
		// layout params have been applied.
		if(isScroll){
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, calcTop_height);
				}
			});
		}
	}
	/**
	 * Created on the thread that builds the activity, so every message, whether sent by the loader
	 * threads, the scan or the import thread, is handled on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 正在扫描
				total++;
				tv_total.setText("已扫描" + String.valueOf(total) + "个文件");
				break;
			// 扫描到EPUB
			case 1:
				// This text is updated for every EPUB the scan reports, before the existence
				// check; epub_num is shown and then incremented.
				tv_scan_result.setText("找到：" + "EPUB(" + String.valueOf(epub_num++) + ")TXT(" + String.valueOf(txt_num) + ")");
				String[] obj = (String[]) msg.obj;
				String file_name = obj[0];
				String file_path = obj[1];
				// Files whose path already belongs to a shelf book are skipped. The ID joins the
				// name with the current time in ms, so two files with the same name still get
				// different IDs.
				boolean epubIsExist = BookDataManager.getBookIsExist(activity,file_path);
				if(!epubIsExist){
					Book book = new Book();
					book.mBookID = file_name + new Date().getTime();
					// Type 12 is given to EPUB finds and 13 to TXT finds; isLocal "true" is what
					// lets onItemClick open a book whose download never finished.
					book.mBookType = 12;
					book.state = 2;
					book.isLocal = "true";
					book.mName = file_name;
					book.mPath = file_path;
					importList.add(book);
				}
				
				break;
			// 扫描到TXT
			case 2:
				String[] obj_txt = (String[]) msg.obj;
				String txt_name = obj_txt[0];
				String txt_path = obj_txt[1];
				boolean txtIsExist = BookDataManager.getBookIsExist(activity,txt_path);
				if(!txtIsExist){
					// Unlike the EPUB case, the TXT count moves only for files that are not
					// already on the shelf.
					tv_scan_result.setText("已找到：" + "EPUB(" + String.valueOf(epub_num) + ")TXT(" + txt_num++ + ")");
					Book book = new Book();
					book.mBookID = txt_name + new Date().getTime();
					book.mBookType = 13;
					book.state = 2;
					book.mName = txt_name;
					book.mPath = txt_path;
					book.isLocal = "true";
					importList.add(book);
				}
				break;

			// 扫描完成,写入数据库, 并刷新书架
			case 3:
				if(importDialog != null && importDialog.isShowing()){
					importDialog.dismiss();
				}
				// A cancelled scan leaves isRunning false, so nothing is written and no message
				// follows.
				if(Constants.isRunning){
					if((importList == null) || (importList.size() == 0)){
						Toast.makeText(BookShelfActivity.this, "没有本地书籍可以导入", Toast.LENGTH_SHORT).show();
						break;
					}
					// Database writes happen off the UI thread; message 5 then adds the same Book
					// objects to the shelf.
					new Thread(){
						public void run() {
							for (int i = 0; i < importList.size(); i++) {
								Book book = importList.get(i);
								BookDataManager.createNewLocalBook(BookShelfActivity.this, book);
								
							}
							mHandler.sendEmptyMessage(5);
						};
					}.start();
				}
			
				break;
				
			case 4:// 书架数据加载完成
				if(timeBookList!=null&&timeBookList.size()>0){
				}
				if(books!=null&&books.size()>0){
					empty_layout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					freshenReadListAdapter();
					freshenCenterListAdapter();
				}else{
					// Adapters are dropped together with the shelf, so the next non-empty load
					// builds new ones.
					bookshelf_grid.setAdapter(null);
					listView.setAdapter(null);
					center_adapter=null;
					bookReadListAdapter=null;
					empty_layout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				}
				break;
			case 5:
				// The imported books join the list that the adapters read here, on the UI thread.
				for (int i = 0; i < importList.size(); i++) {
					// Each import is inserted at index 0 in turn, so they end up in reverse order:
					// imports [A, B] give a shelf starting B, A.
					books.add(0,importList.get(i));
				}
				empty_layout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				freshenCenterListAdapter();
				freshenReadListAdapter();
				// Scrolls past the top block so the newly imported books come into view.
				resetscrollView(true);
				break;
			case 6:						
				if(timeBookList!=null&&timeBookList.size()!=0){
					ad_layout.setVisibility(View.VISIBLE);
					ArrayList<View> viewList = new ArrayList<View>();
					View view=null;
		    		LayoutInflater inflater = LayoutInflater.from(BookShelfActivity.this);
					// At most four pages are built: a list of 6 books gives 4 pages, a list of 3
					// gives 3.
					int pageCount = 4;
					if(timeBookList.size() <= 4)
						pageCount = timeBookList.size();
					for (int i = 0; i < pageCount; i++) {
						view = inflater.inflate(R.layout.item_shelf_readtime_layout, null);
						ImageView img=(ImageView) view.findViewById(R.id.imageView1);
						ImageView book_probation = (ImageView) view.findViewById(R.id.book_probation);
						img.setLayoutParams(icon_Lp);
						book_probation.setLayoutParams(icon_params);
						TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
						tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, icon_fontSize);
						TextView tv_author=(TextView) view.findViewById(R.id.tv_author);
						TextView tv_des=(TextView) view.findViewById(R.id.tv_des);
						tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, icon_fontSize_30);
						tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, icon_fontSize_30);
						Book book = timeBookList.get(i);
						if(book != null){
							String name = book.mName;
							String progress = book.bookProgress;
							Log.e("info", "progress: " + progress);
							String mCover = book.mCover;
							String cover_url = book.mCoverurl;
							int probationRate = book.mProbationRate;
							if(probationRate != 0){
								book_probation.setVisibility(View.VISIBLE);
							}else{
								book_probation.setVisibility(View.GONE);
							}
							// Types 10 and 13 hide the author line; any progress text is still
							// appended to it below.
							if(book.mBookType == 10 || book.mBookType == 13){
								tv_author.setVisibility(View.GONE);
							}
							//设置封面
							if(!StringUtils.isEmpty(mCover)){
								try {
									Bitmap coverBitmap = ImageUtils.getBitmap(mCover, icon_width, icon_height);
									if (coverBitmap != null){
										img.setImageBitmap(coverBitmap);
									}else {
										if(!StringUtils.isEmpty(cover_url)){
											ImageLoader.getInstance().displayImage(cover_url, img);
										}
									}
								} catch (Exception e) {
								}
								
							}else{
								if(!StringUtils.isEmpty(cover_url)){
									ImageLoader.getInstance().displayImage(cover_url, img);
								}
							}
							
							tv_name.setText(name);
							//setText进度
							if(!StringUtils.isEmpty(progress)){
								SpannableString ss = new SpannableString(progress);
								// The 50 px size span stops one character short of the end: for
								// "45%" only "45" is enlarged.
								ss.setSpan(new AbsoluteSizeSpan(50), 0,ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_author.append(ss);
							}
						}
						
						
						viewList.add(view);
					}
					
					viewPager.setAdapter(new PagerViewAdapter(viewList));
					// A single tap opens the book at the current page index; pages were built from
					// index 0 of timeBookList, so the indices match.
					viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener () {
						
						@Override
						public void onSingleTouch() {
							int currentItem = viewPager.getCurrentItem();
							Book book = timeBookList.get(currentItem);
							if(book != null){
								ReadUtil.read(BookShelfActivity.this, book, true);
							}
						}
					});
					flowIndicator.setCount(pageCount);
					flowIndicator.setSeletion(0);
				}else{
					ad_layout.setVisibility(View.GONE);
				}
				// The spacer is recomputed and the scroll applied after every message 6, whether
				// or not the strip is shown.
				resetscrollView(true);
				break;
			case 7:
				// Message 7 carries a Book in obj; each adapter that exists updates its own entry
				// for it.
				Book tempBook = (Book) msg.obj;
				if(bookReadListAdapter!=null)bookReadListAdapter.updateBook(tempBook);
				if(center_adapter!=null)center_adapter.updateBook(tempBook);
				break;

			default:
				break;
			}
			// Cleared after whatever message comes first, so only an adapter created while
			// handling that first message gets isInit as true.
			if(isInit){
				isInit=false;
			}
		}
	};	
	
	//书籍状态刷新
	private class BookDownloadProgressReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent data) {
			if(data!=null){
				// A whole Book in the intent means a new book for the shelf; otherwise the book
				// ID, message type and a fractional rate describe a change to an existing one.
				Book book = (Book) data.getSerializableExtra("book");
				if(book!=null){
					onNotifyBooksDate(book);
				}else{
					String bookID = data.getStringExtra(Constants.EXTRA_BOOK_ID);
					int type = data.getIntExtra(Constants.EXTRA_TYPE, 0);
					double progress = data.getDoubleExtra("currentRate", 0.0);
					if(!StringUtils.isEmpty(bookID)){
						switch (type) {
							case Constants.MSG_PROGRESS:
								// The rate is scaled to 0 to 1000 and truncated: 0.4567 gives 456.
								// A value of 1000 or more counts as done, which hides the bar and
								// action icon and stores state 1.
								int progressValue = (int)(progress*1000);
								if(center_adapter!=null){
									ProgressBar pb = center_adapter.getPb(bookID);
									if(progressValue>=1000){
										ImageView action_img = center_adapter.getActionImg(bookID);
										if(pb!=null)pb.setVisibility(View.GONE);
										if(action_img!=null)action_img.setVisibility(View.GONE);
										BookDataManager.updateBookState(BookShelfActivity.this, bookID, 1);
									}else{
										if(pb!=null){
											if(pb.getVisibility()==View.GONE){
												pb.setVisibility(View.VISIBLE);
											}
											pb.setProgress(progressValue);
										}
									}
								}
								break;
							case Constants.MSG_DOWN_OVER:
								if(center_adapter != null){
									center_adapter.refreshBookDownloadStatus(bookID);
									// isRefresh is set only when the grid adapter exists, so the
									// reload in onResume depends on the shelf having been shown.
									isRefresh = true;
								}
								break;
							case Constants.MSG_BOOK_PAUSE:
								// A pause at exactly 1000 is treated as finished; below that, the
								// continue icon and the bar are shown and state -2 is stored. The
								// progress value is saved in either case, even without an adapter.
								int pro = (int) (progress*1000);
								if(center_adapter!=null){
									if(pro == 1000){
										BookDataManager.updateBookState(BookShelfActivity.this, bookID, 1);
										center_adapter.refreshBookDownloadStatus(bookID);
										isRefresh = true;
									}else{
										ProgressBar pb = center_adapter.getPb(bookID);
										ImageView action_img = center_adapter.getActionImg(bookID);
										if(action_img!=null){
											action_img.setImageResource(R.drawable.download_continue);
										}
										if(pb!=null){
											if(pb.getVisibility()==View.GONE){
												pb.setVisibility(View.VISIBLE);
											}
											pb.setProgress(pro);
										}
										BookDataManager.updateBookState(BookShelfActivity.this, bookID, -2);
									}
								}
								BookDataManager.updateBookDownloadProgress(BookShelfActivity.this, bookID, pro);
								break;
							case Constants.MSG_BOOK_START:
								if(center_adapter!=null){
									ImageView action = center_adapter.getActionImg(bookID);
									if(action!=null){
										action.setImageResource(R.drawable.download_pause);
									}
								}
								break;
							
							default:
								break;
						}
					}
				}
			}
		}
		
	}
	private TextView tv_scan_result;
	private TextView tv_total;
	private ArrayList<Book> importList = new ArrayList<Book>();
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The shelf is reloaded on the UI thread before the lookup, so position must match the
		// order initBookList returns; the grid and the list both route clicks here.
		books=BookDataManager.initBookList(BookShelfActivity.this);
		Book book=books.get(position);
		Log.i("info", "bookde的数值为:"+book.toString());
		if(book!=null){
			int downloadProgress = book.mDownloadProgress;
			int state = book.state;
			String isLocal = book.isLocal;
			Log.e("czb", downloadProgress+" "+state+" "+isLocal);
			// A book opens when its download progress is 1000, its state is 1, or isLocal reads as
			// "true" (Boolean.valueOf ignores case and treats null as false); otherwise a toast
			// says it is not yet downloaded.
			if(downloadProgress!=1000&&state!=1&&(StringUtils.isEmpty(isLocal)||!Boolean.valueOf(isLocal))){
				if(Boolean.valueOf(isLocal)){
					ReadUtil.read(this, book,true);
				}else{
					ToastUtil.showShortToast(this, "当前书籍尚未下载完成! 暂不能阅读");
				}
			}else{
				ReadUtil.read(this, book,true);
			}
		}
		
	}
	private class BookReadProgressReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent data) {
			if(data!=null){
				//更新当前正在阅读的书籍进度条
				SimpleDateFormat formatter=new SimpleDateFormat("hh:mm:ss");
				Date curDate=new Date();
				String date=formatter.format(curDate);
				Log.i("swt", date);
				
				String bookid = data.getStringExtra("bookid");
				Log.i("swt", "接收到的id为:"+bookid);
				if(!StringUtils.isEmpty(bookid)){
					Log.i("swt", "BookReadProgressReceiver==============");
					// The saved progress for that ID is pushed into the grid adapter, and the data
					// set is handed over again so the grid redraws.
					Book bookProgress = BookDataManager.getBookProgress(BookShelfActivity.this, bookid);
					if(center_adapter!=null){
						center_adapter.setReadProgress(bookid,bookProgress);
						freshenCenterListAdapter();
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator dots in step with the page shown in the recently read strip.
		flowIndicator.setSeletion(position);
	}
}
