/*
 * Runs the book store's main screen: a four-page ViewPager (recommend, ranking, category, subject)
 * with a RadioGroup tab bar and a sliding cursor kept in step with it. The recommend page fires
 * eight independent HTTP requests on create and on pull-to-refresh, and each callback fills or
 * hides its own section. The ranking, category and subject pages load lazily the first time they
 * are shown, and a null adapter field marks a list that has not loaded yet. Ranking and search
 * lists page nine items at a time through page counters and in-flight flags. A full-screen search
 * dialog offers hot words and autocomplete, and onResume acts on a scan result kept in a static
 * field.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookGridAdapter;
import com.ixvovel.b02.sgybqks.adapter.BookListAdapter;
import com.ixvovel.b02.sgybqks.adapter.CatagoryGridAdapter;
import com.ixvovel.b02.sgybqks.adapter.CatagoryTextAdapter;
import com.ixvovel.b02.sgybqks.adapter.HotWordAdapter;
import com.ixvovel.b02.sgybqks.adapter.PagerViewAdapter;
import com.ixvovel.b02.sgybqks.adapter.SeacherDropdowmAdapter;
import com.ixvovel.b02.sgybqks.adapter.SingleFreeAdapter;
import com.ixvovel.b02.sgybqks.adapter.SubjectAdapter;
import com.ixvovel.b02.sgybqks.bean.AD;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;
import com.ixvovel.b02.sgybqks.bean.HotWord;
import com.ixvovel.b02.sgybqks.bean.Subject;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.ChildViewPager;
import com.ixvovel.b02.sgybqks.customview.CustomGridView;
import com.ixvovel.b02.sgybqks.customview.FlowIndicator;
import com.ixvovel.b02.sgybqks.customview.PullRefreshLayout;
import com.ixvovel.b02.sgybqks.customview.PullRefreshLayout.OnPullListener;
import com.ixvovel.b02.sgybqks.customview.PullRefreshLayout.OnPullStateListener;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.customview.XListView.IXListViewListener;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.ExitUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.SoftInputUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.horner.wifi.util.ToastUtil;

/**
 * This class implements the pager, item-click, click and pull listener interfaces itself. The ad
 * carousel, the book grids and lists, the section containers, the search field and the recommend
 * page's PullRefreshLayout all report back to this one object, so each shared callback tells its
 * source apart by view id.
 */
public class BookStoreActivity extends Activity implements
        OnPageChangeListener, OnItemClickListener, OnClickListener, OnPullListener, OnPullStateListener {
	private ImageView cursor;
	/**
	 * Pixel width of the indicate drawable. It is read once in InitImageView to centre the tab
	 * cursor within a quarter of the screen.
	 */
	private int bmpW;// 动画图片宽度
	private RadioGroup bookstore_nav_content;
	private ViewPager mainViewPager;
	private PullRefreshLayout mPullLayout;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private View mProgress;
	private View mActionImage;
	private TextView mActionText;
	private TextView mTimeText;
	private ListView listView;
	private XListView listView_content;
	private AsyncHttpClient client;
	private ChildViewPager ad_viewPager;
	private CustomGridView audiobooks_grid;
	private FlowIndicator flowIndicator;
	/**
	 * Zero-based page of the search results. It is passed to SearchData, reset to 0 for every new
	 * query, and increased by load-more.
	 */
	protected int current_page;
	private Button btScan;
	private ListView listView_free;
	private CustomGridView recommend_bottom_grid;
	private GridView recommend_grid;
	private CustomGridView special_grid;
	private CustomGridView latest_grid;
    private MyApplication myapp;
	private CatagoryTextAdapter catagoryTextAdapter;
	private GridView catagory_text_grid;
	private CatagoryGridAdapter catagoryGridAdapter;
	private GridView catagory_grid;
	private CustomGridView latest_bottom_grid;
	private PullRefreshLayout mCatagoryPullLayout;
	private View mCatagoryProgress;
	private View mCatagoryActionImage;
	private TextView mCatagoryActionText;
	private TextView mCatagoryTimeText;
	/**
	 * These lists back the recommend page's grids and free list. onItemClick reads them by
	 * position, so each must stay the same list its adapter was built from.
	 */
	private ArrayList<Book> specialList;
	private ArrayList<Book> audiobooksList;
	private ArrayList<Book> latestList;
	private ArrayList<Book> recommendList;
	private ArrayList<Book> freeList;
	/**
	 * Section containers on the recommend page. The loaders hide them when a request fails or
	 * returns nothing, and onClick opens the full listing when one is tapped.
	 */
	private View recommend_layout;
	private View free_layout;
	private View audiobooks_layout;
	private View latest_layout;
	private View special_area_layout;
	/**
	 * content_layout and hotword_layout belong to the search dialog. They are reassigned each time
	 * showSearchDialog inflates a new dialog.
	 */
	private View content_layout;
	private View hotword_layout;
	/**
	 * Subject page adapters. A null value means that tab has not loaded yet, which
	 * changeSubjectClick and the main page listener check before fetching.
	 */
	private SubjectAdapter subjectActivityAdapter;
	private SubjectAdapter subjectThemeAdapter;
	private ImageView img_subject_navigation_1;
	private ImageView img_subject_navigation_2;
	private XListView subject_theme_listView;
	private XListView subject_activity_listView;

	/**
	 * Builds the views first, because every loader callback below writes into fields that initView
	 * and InitImageView set, and then starts the recommend page's requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookstore_layout);
		// The application object is cast to MyApplication to reach the shared image display
		// options that the ad carousel uses.
		myapp = (MyApplication) getApplicationContext();
		// One AsyncHttpClient, bound to this activity, issues every network request in this class.
		client = new AsyncHttpClient(this);
		// This must run before any loader, since their callbacks use the layouts, grids and lists
		// looked up here.
		initView();
		// Places the cursor under the first tab before any tab change animates it.
		InitImageView();
		// 加载广告数据
		loadAdData();
		// These calls and loadAdData above start eight requests that run side by side, and each
		// fills its own section as its answer arrives, in no fixed order. onSnapToTop re-issues
		// the same set on refresh.
		loadFreeData();
		loadRecommendData();
		loadRecommendSubjectData();
		loadSpecialData();
		loadNewestData();
		loadAudiobooksData();
		loadNewestSubjectData();
	}
	
	/**
	 * Handles a scan result held in the static MyApplication.result. A text that contains the
	 * store host is parsed for a book id and may open BookDetailActivity. Any other text only
	 * shows a toast, and only when scan() started the scan. The static field is cleared afterwards
	 * so the same text is not handled again on a later resume.
	 */
	@Override
	public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time this
        // screen.
        MobclickAgent.onResume(this);
        String result = MyApplication.result;
        Log.d("info", "result1:"+result);
        if(!TextUtils.isEmpty(result)){
        	if(result.contains("store.example")){
        		Log.d("info", "result2:"+result);
				String bookId;
				// The id is the text after the first '=' up to the next '&' after it, or up to the
				// end. For "…?id=AB12&t=1" the id is "AB12", and for "…?id=AB12" it is also
				// "AB12". With neither '=' nor '&' present, indexOf gives -1 and the whole result
				// becomes the id.
				if(result.indexOf("&", result.indexOf("=")) != -1){
					bookId = result.substring(result.indexOf("=")+1, result.indexOf("&", result.indexOf("=")));
				}
				else{
					bookId = result.substring(result.indexOf("=")+1, result.length());
				}
				Log.d("info", "result3:"+bookId);

				Log.e("info", bookId+"  "+bookId.length());
				// A result containing "t=1" opens the detail screen with TypeCode 1 and the parsed
				// id. The static result is cleared here because the return skips the clearing at
				// the end of the method.
				if(result.contains("t=1")){
					 Intent intent = new Intent(this, BookDetailActivity.class);
					 intent.putExtra("IsScanQrCode", true);
					 intent.putExtra("TypeCode", 1);
					 intent.putExtra("id", bookId);
					 startActivity(intent);
			        MyApplication.result = null;
			        return;
				}else{
					// A result with this other host string is treated as having no book behind it
					// and only shows a toast.
					if(result.indexOf("baidu.com")!=-1){
				        Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
				      }else {
				        // TypeCode 0 needs three things: a 32-character id, an id that differs
				        // from the whole result, and an "a=" parameter. Every other case ends in
				        // the same "no details" toast.
				        if (bookId.length() == 32) {
				         if((!bookId.equals(result))&&result.contains("a=")){
				          Intent intent = new Intent(this, BookDetailActivity.class);
				          intent.putExtra("IsScanQrCode", true);
				          intent.putExtra("TypeCode", 0);
				          intent.putExtra("id", bookId);
				          startActivity(intent);
				         }else{
				          Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
				         }
				        } else {
				         Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
				        }
				      }
				}
        	}else{
        		// A text without the store host shows a toast only when isFromScan was set by
        		// scan(). Otherwise it is dropped without a message.
        		if(isFromScan){
        			Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
        		}
        	}
        	// Both the flag and the static result are reset here, so one result is handled once.
        	isFromScan = false;
        	MyApplication.result = null;
        }
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	/**
	 * Back is consumed and handed to ExitUtil.Exit instead of finishing this activity directly.
	 * Every other key keeps its default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.Exit(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 加载最新的 所有专题数据
	private void loadNewestSubjectData() {
		// Fetches one ad list into the grid below the latest section. An empty or failed answer
		// returns early and leaves the grid as it was. A tap resolves the ad at that position
		// through chooseAdIntent.
		client.get(
				this,
				"http://store.example:8080/alliance/front/ad/getADListByCode?adCode=1123&officeId=42",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						
						// The list is final so the click listener below indexes the same list the
						// adapter displays.
						final ArrayList<AD> result = BookDataManager.getAdList(content);
						if(result == null || result.size() == 0){
							return ;
						}
						latest_bottom_grid.setAdapter(new CatagoryGridAdapter(BookStoreActivity.this,result));
						
						latest_bottom_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								AD ad = result.get(position);
								if(ad != null){
									chooseAdIntent(ad);
								}
							}
						});
						
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}

				});

	}
	// 加载推荐专题数据
	private void loadRecommendSubjectData() {
		// Fills the grid under the recommend section and sets recommend_layout's visibility:
		// hidden on failure or an empty answer, shown otherwise. At most the first six ads are
		// kept.
		client.get(this, "http://store.example:8080/alliance/front/ad/getADListByCode?adCode=1122&officeId=42",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				final ArrayList<AD> result = BookDataManager.getAdList(content);
				if(result == null || result.size()==0){
					recommend_layout.setVisibility(View.GONE);
					return;

				}
				// Copies the entries with index below 6 and then refills result in place, so the
				// list captured by the listener matches the adapter. For 9 ads, entries 0 to 5
				// remain; for 4 ads, all 4 remain.
				ArrayList<AD> resultTmp = new ArrayList<AD>();
				for (int i = 0; i < result.size(); i++) {
					if(i < 6){
						resultTmp.add(result.get(i));
					}
				}
				result.clear();
				result.addAll(resultTmp);
				resultTmp.clear();

				recommend_layout.setVisibility(View.VISIBLE);
				recommend_bottom_grid.setAdapter(new CatagoryGridAdapter(BookStoreActivity.this, result));
				recommend_bottom_grid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								AD ad = result.get(position);
								if (ad != null) {
									chooseAdIntent(ad);
								}
							}
						});
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				recommend_layout.setVisibility(View.GONE);
			}
		});

	}

	// 广告
	private void loadAdData() {
		// Builds one full-size ImageView per ad for the carousel, loads each image asynchronously
		// through ImageLoader, and sets the FlowIndicator to the ad count. A single tap resolves
		// the ad at the pager's current item, so the view list and adList must stay in the same
		// order.
		client.get(this,
				"http://store.example:8080/alliance/front/ad/getADListByCode?adCode=1121&officeId=42",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						final ArrayList<AD> adList = BookDataManager
								.getAdList(content);

						// An empty or failed answer leaves any earlier carousel in place.
						if (adList == null || adList.size() == 0) {
							return;
						}
						ArrayList<View> viewList = new ArrayList<View>();

						for (int i = 0; i < adList.size(); i++) {
							ImageView child_image = new ImageView(
									BookStoreActivity.this);
							child_image.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
							child_image.setScaleType(ImageView.ScaleType.FIT_XY);

							// Images load asynchronously with the application's shared rounded
							// display options, and each URL is trimmed first.
							ImageLoader.getInstance().displayImage(
									adList.get(i).URL.trim(), child_image,
									myapp.rouned_options);
							viewList.add(child_image);
						}
						// Index 0 exists here because the empty case has already returned.
						Log.i("image URL---", adList.get(0).URL.trim());
						ad_viewPager.setAdapter(new PagerViewAdapter(viewList));
						ad_viewPager
								.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
									@Override
									public void onSingleTouch() {
										int index = ad_viewPager
												.getCurrentItem();
										// getCurrentItem indexes both the pager views and adList,
										// because both were built in the same loop order.
										final AD titleAD = adList.get(index);
										if (titleAD != null) {
											chooseAdIntent(titleAD);
										}
									}
								});
						// The indicator shows one dot per ad, and onPageSelected moves its
						// selection as the carousel turns.
						flowIndicator.setCount(adList.size());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}

				});

	}
	/**
	 * Routes an ad tap by its trimmed TYPE. "2" or "4" opens BookWebViewActivity with BOOKID as
	 * the url (a fixed fallback page when it is empty) and colName as the title. "1" opens
	 * BookDetailActivity with BOOKID as the book id, and "3" opens BookSubjectListActivity with it
	 * as the subject id. An empty type or any other value does nothing; a TYPE of " 1 " counts as
	 * "1".
	 */
	private void chooseAdIntent(AD titleAD) {
		Log.e("info", "广告: "+titleAD);
		if (titleAD != null) {
			String type = titleAD.TYPE;
			if (!StringUtils.isEmpty(type)) {
				if (type.trim().equals("2") || type.trim().equals("4")) {
					String adURL = titleAD.BOOKID;
					if (TextUtils.isEmpty(adURL)) {
						adURL = "http://mp.weixin.qq.com/s?__biz=YOUR_ACCOUNT_ID&mid=0&idx=1&sn=YOUR_ARTICLE_ID#rd";
					}
					String name = titleAD.colName;
					Intent intent = new Intent(BookStoreActivity.this,
							BookWebViewActivity.class);
					intent.putExtra("url", adURL);
					intent.putExtra("name", name);
					startActivity(intent);
				} else {
					if (type.trim().equals("1")) {
						String bookId = titleAD.BOOKID;
						Intent intent = new Intent(BookStoreActivity.this,
								BookDetailActivity.class);
						intent.putExtra("id", bookId);
						startActivity(intent);
					} else if (type.trim().equals("3")) {
						String id = titleAD.BOOKID;
						Intent intent = new Intent(BookStoreActivity.this,
								BookSubjectListActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
					}
				}
			}
		}
	}

	// 最新上架 数据
	private void loadNewestData() {
		// Latest section: requests the first six books (start=0, pageSize=6) of its column. The
		// layout is shown first and hidden again on an empty or failed answer. Otherwise the grid
		// gets a new adapter over latestList, which onItemClick also reads.
		client.get(
				this,
				"http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=64&start=0&pageSize=6",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						latestList = BookDataManager.getBookList(content);
						latest_layout.setVisibility(View.VISIBLE);
						if (latestList == null || latestList.size() == 0) {
							latest_layout.setVisibility(View.GONE);
							return;
						}
						latest_grid.setAdapter(new BookGridAdapter(
								BookStoreActivity.this, latestList));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						latest_layout.setVisibility(View.GONE);

					}

				});

	}
	// 最新上架 数据
	private void getAllBookData() {
		// Sends the same request as loadNewestData but does not parse the body. On success it runs
		// BookDataManager.initBookList and logs the size of latestList as loadNewestData set it.
		// On failure it hides the latest section.
		client.get(
				this,
				"http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=64&start=0&pageSize=6",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						BookDataManager.initBookList(BookStoreActivity.this);
						Log.i("allBookList all  allBookList", latestList.size()+"");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						latest_layout.setVisibility(View.GONE);

					}

				});

	}

	// 所有精品 特权区
	private void loadSpecialData() {
		// Special section: fetched with the promotionPrice filter and no column id. Its layout
		// follows the same pattern of showing first and hiding on an empty or failed answer.
		client.get(
				this,
				"http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=promotionPrice&start=0&pageSize=6",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						specialList = BookDataManager.getBookList(content);
						special_area_layout.setVisibility(View.VISIBLE);
						if (specialList == null || specialList.size() == 0) {
							special_area_layout.setVisibility(View.GONE);
							return;
						}
						special_grid.setAdapter(new BookGridAdapter(
								BookStoreActivity.this, specialList));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						special_area_layout.setVisibility(View.GONE);

					}

				});
	}

	// 加载推荐
	private void loadRecommendData() {
		// Unlike the other sections, only the grid itself is shown or hidden here.
		// recommend_layout is handled by loadRecommendSubjectData.
		client.get(
				this,
				"http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=62&start=0&pageSize=6",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// recommendList is replaced on each answer, and the new adapter below is
						// built over the new list so that onItemClick's lookups match.
						recommendList = BookDataManager.getBookList(content);
						if (recommendList == null || recommendList.size() == 0) {
							recommend_grid.setVisibility(View.GONE);
							return;
						}
						recommend_grid.setAdapter(new BookGridAdapter(
								BookStoreActivity.this, recommendList));
						recommend_grid.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						recommend_grid.setVisibility(View.GONE);
					}

				});
	}

	// 加载有声读物
	private void loadAudiobooksData() {
		// Audiobook section, with the same show-then-hide pattern for its own column. onItemClick
		// also tags taps on this grid with a name extra.
		client.get(
				this,
				"http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=110&start=0&pageSize=6",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						audiobooksList = BookDataManager.getBookList(content);
						audiobooks_layout.setVisibility(View.VISIBLE);
						if (audiobooksList == null
								|| audiobooksList.size() == 0) {
							audiobooks_layout.setVisibility(View.GONE);
							return;
						}
						audiobooks_grid.setAdapter(new BookGridAdapter(
								BookStoreActivity.this, audiobooksList));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						audiobooks_layout.setVisibility(View.GONE);

					}

				});
	}

	// 加载每日限免书籍
	private void loadFreeData() {

		// Daily free section: asks for one book (pageSize=1) with the nullPrice filter, caps the
		// list at six, and feeds the free list view. On failure it is the only section loader that
		// also tells the user, and it picks the message by whether the device has a connection.
		client.get(
				this,
				"http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&pronullprice=nullPrice&officeId=42&start=0&pageSize=1",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						freeList = BookDataManager.getBookList(content);
						if (freeList == null || freeList.size() == 0) {
							free_layout.setVisibility(View.GONE);
							return;
						}
						final ArrayList<Book> resultTmp = new ArrayList<Book>();
						for (int i = 0; i < freeList.size(); i++) {
							if (i < 6) {
								resultTmp.add(freeList.get(i));
							}
						}
						// freeList is refilled in place so the adapter and onItemClick share the
						// capped list.
						freeList.clear();
						freeList.addAll(resultTmp);
						resultTmp.clear();
						free_layout.setVisibility(View.VISIBLE);
						listView_free.setAdapter(new SingleFreeAdapter(
								BookStoreActivity.this, freeList));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						free_layout.setVisibility(View.GONE);
						
						boolean isConnectingToInternet = HttpManager.isConnectingToInternet(BookStoreActivity.this);
						if(!isConnectingToInternet){
							Toast.makeText(BookStoreActivity.this, "获取数据失败, 请检查您的网络是否可用!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(BookStoreActivity.this, "获取数据失败, 请重试!", Toast.LENGTH_SHORT).show();
						}

					}

				});
	}

	/**
	 * Looks up and sizes the header widgets and inflates the four pager pages in tab order:
	 * recommend, ranking, category, subject. It wires each page's lists, pull layouts and click
	 * targets, then gives the pager its adapter. Fields set here are read by every loader
	 * callback.
	 */
	private void initView() {
		bookstore_nav_content = (RadioGroup) findViewById(R.id.bookstore_nav_content);
		bookstore_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkedId) {
						// Maps the checked radio id to page 0 to 3. It slides the cursor in 100 ms
						// from its last left edge to the chosen button's left edge, then switches
						// the pager. An unknown id falls back to index 0.
						int index = 0;
						switch (checkedId) {
						case R.id.img_recommend:
							index = 0;
							break;
						case R.id.img_ranking:
							index = 1;
							break;
						case R.id.img_catagory:
							index = 2;
							break;
						case R.id.img_subject:
							index = 3;
							break;
						}
						// fillAfter keeps the cursor at its end position. currentIndicatorLeft is
						// then updated so the next slide starts where this one ended. Going from a
						// tab at x=0 to one whose left edge is 540 animates from 0 to 540 and
						// stores 540.
						TranslateAnimation animation = new TranslateAnimation(
								currentIndicatorLeft,
								((RadioButton) bookstore_nav_content
										.getChildAt(index)).getLeft(), 0f,
								0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						cursor.startAnimation(animation);
						// setCurrentItem fires onChangeMainPageListener, which performClicks this
						// same radio button. That button is already checked, so no second change
						// event follows. A swipe takes the opposite path and ends here with the
						// pager already on that page.
						mainViewPager.setCurrentItem(index);
						currentIndicatorLeft = ((RadioButton) bookstore_nav_content
								.getChildAt(index)).getLeft();
					}
				});
		CalculateUtil.setTitleParams(findViewById(R.id.top_layout));
		View sub_layout = findViewById(R.id.sub_layout);
		// The sub layout under the title bar gets a height scaled from 80 by
		// ScreenAdapter.calcWidth, and is kept below top_layout.
		int sub_layout_height = ScreenAdapter.calcWidth(80);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, sub_layout_height);
		topParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
		sub_layout.setLayoutParams(topParams);
		RadioButton radio_recommend = (RadioButton) findViewById(R.id.img_recommend);
		RadioButton radio_ranking = (RadioButton) findViewById(R.id.img_ranking);
		RadioButton radio_catagory = (RadioButton) findViewById(R.id.img_catagory);
		RadioButton radio_subject = (RadioButton) findViewById(R.id.img_subject);
		// All four tab labels share one computed size, set in px units so the system does not
		// scale it again.
		int fontSize = ScreenAdapter.calcWidth(34);
		radio_recommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		radio_ranking.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		radio_catagory.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		radio_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		EditText editText = (EditText) findViewById(R.id.bookstore_search);
		CalculateUtil.calculateViewSize(editText, 588, 64);
		// TYPE_NULL keeps the field from taking typed input here. A tap reaches onClick, which
		// opens the search dialog instead.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setOnClickListener(this);

		mainViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// The main pager has its own listener. This activity's onPageSelected serves the ad
		// carousel.
		mainViewPager.setOnPageChangeListener(new onChangeMainPageListener());
		ArrayList<View> mainviewList = new ArrayList<View>();
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View recommend_view = inflater.inflate(
				R.layout.bookstore_recomment_layout, null);
		mainviewList.add(recommend_view);
		// The up and down rotate animations are shared by the arrow icons of both pull layouts.
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		// The recommend page's pull layout reports to this activity's onSnapToTop, onPullOut and
		// onPullIn.
		mPullLayout = (PullRefreshLayout)recommend_view.findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mPullLayout.setEnableStopInActionView(true);

		mProgress = recommend_view.findViewById(R.id.progress);
        mActionImage = recommend_view.findViewById(R.id.icon);
        mActionImage.setVisibility(View.VISIBLE);
        mActionText = (TextView)recommend_view.findViewById(R.id.pull_note);
        mActionText.setText("下拉刷新");

        mTimeText = (TextView)recommend_view.findViewById(R.id.refresh_time);

		// BookStore 其他页面控件
		free_layout = recommend_view.findViewById(R.id.free_layout);
		ImageView free_arrow = (ImageView)recommend_view.findViewById(R.id.free_arrow);
		TextView tv_free = (TextView)recommend_view.findViewById(R.id.tv_free);
		TextView tv_free_all = (TextView)recommend_view.findViewById(R.id.tv_free_all);

		TextView tv_recommend = (TextView)recommend_view.findViewById(R.id.tv_recommend);
		TextView tv_recommend_all = (TextView)recommend_view.findViewById(R.id.tv_recommend_all);
		ImageView recommend_arrow = (ImageView)recommend_view.findViewById(R.id.recommend_arrow);

		TextView tv_special = (TextView)recommend_view.findViewById(R.id.tv_special);
		TextView tv_special_all = (TextView)recommend_view.findViewById(R.id.tv_special_all);
		ImageView special_arrow = (ImageView)recommend_view.findViewById(R.id.special_arrow);

		TextView tv_latest = (TextView)recommend_view.findViewById(R.id.tv_latest);
		TextView tv_latest_all = (TextView)recommend_view.findViewById(R.id.tv_latest_all);
		ImageView latest_arrow = (ImageView)recommend_view.findViewById(R.id.latest_arrow);

		TextView tv_audiobooks = (TextView)recommend_view.findViewById(R.id.tv_audiobooks);
		TextView tv_audiobooks_all = (TextView)recommend_view.findViewById(R.id.tv_audiobooks_all);
		ImageView audiobooks_arrow = (ImageView)recommend_view.findViewById(R.id.audiobooks_arrow);

		// Section titles use 26 and their "all" links 24, both scaled by ScreenAdapter and set in
		// px. The arrows are sized 18 by 18 through CalculateUtil.
		int font_26 = ScreenAdapter.calcWidth(26);
		int font_24 = ScreenAdapter.calcWidth(24);
		tv_free.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_26);
		tv_free_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(free_arrow, 18, 18);

		tv_recommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_26);
		tv_recommend_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(recommend_arrow, 18, 18);

		tv_special.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_26);
		tv_special_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(special_arrow, 18, 18);

		tv_latest.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_26);
		tv_latest_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(latest_arrow, 18, 18);

		tv_audiobooks.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_26);
		tv_audiobooks_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(audiobooks_arrow, 18, 18);

		recommend_layout = recommend_view.findViewById(R.id.recommend_layout);
		special_area_layout = recommend_view.findViewById(R.id.special_area_layout);
		latest_layout = recommend_view.findViewById(R.id.latest_layout);
		audiobooks_layout = recommend_view.findViewById(R.id.audiobooks_layout);

		// Tapping a section's container opens its full listing through onClick.
		free_layout.setOnClickListener(this);
		recommend_layout.setOnClickListener(this);
		special_area_layout.setOnClickListener(this);
		latest_layout.setOnClickListener(this);
		audiobooks_layout.setOnClickListener(this);

		// 广告轮播控件
		View ad_layout = recommend_view.findViewById(R.id.ad_layout);
		ad_viewPager = (ChildViewPager) recommend_view.findViewById(R.id.viewPager);
		// The ad area and the pager inside it get heights scaled from 326 and 264. setMargins
		// takes pixels, so the side margins are converted from 15dp while the top margin is a raw
		// 25 px.
		int calcHeight = ScreenAdapter.calcWidth(326);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, calcHeight);
		ad_layout.setLayoutParams(params);

		int viewPagerHeight = ScreenAdapter.calcWidth(264);
		RelativeLayout.LayoutParams params_viewpager = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewPagerHeight);
		int dip2px = ConversionUtil.dip2px(this, 15);
		params_viewpager.setMargins(dip2px, 25, dip2px, 0);
		params_viewpager.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ad_viewPager.setLayoutParams(params_viewpager);

		flowIndicator = (FlowIndicator) recommend_view.findViewById(R.id.flowView);
		// The carousel reports page changes to this activity so onPageSelected can move the
		// FlowIndicator.
		ad_viewPager.setOnPageChangeListener(this);

		// 填充当日限免 listView
		listView_free = (ListView) recommend_view.findViewById(R.id.listView_free);
		listView_free.setOnItemClickListener(this);

		// 填充推荐书籍 grid
		recommend_grid = (GridView)recommend_view.findViewById(R.id.recommend_grid);
		int dip2px_grid = ConversionUtil.dip2px(this, 30);
		// Spacing is half the gap between a scaled 136 and 30dp. If calcWidth(136) gives 204 px
		// and 30dp is 90 px, each grid gets (204 - 90) / 2 = 57 px between columns. Four grids
		// share this value.
		int horizontalSpacing = (ScreenAdapter.calcWidth(136) - dip2px_grid)/2;
        recommend_grid.setHorizontalSpacing(horizontalSpacing);
		recommend_grid.setOnItemClickListener(this);

		// The two bottom grids get their adapters and click listeners from the ad loaders, not
		// here.
		recommend_bottom_grid = (CustomGridView)recommend_view.findViewById(R.id.recommend_bottom_grid);

		// 填充所有精品特权区 grid
		special_grid = (CustomGridView)recommend_view.findViewById(R.id.special_grid);
		special_grid.setHorizontalSpacing(horizontalSpacing);
		special_grid.setOnItemClickListener(this);

		// 填充有声读物 grid
		audiobooks_grid = (CustomGridView)recommend_view.findViewById(R.id.audiobooks_grid);
		audiobooks_grid.setHorizontalSpacing(horizontalSpacing);
		audiobooks_grid.setOnItemClickListener(this);

		// 填充最新上架 grid
		latest_grid = (CustomGridView)recommend_view.findViewById(R.id.latest_grid);
		latest_grid.setHorizontalSpacing(horizontalSpacing);
		latest_bottom_grid = (CustomGridView)recommend_view.findViewById(R.id.latest_bottom_grid);
		latest_grid.setOnItemClickListener(this);

		/******************************* 排行榜控件 *******************************/
		View ranking_view = inflater.inflate(R.layout.bookstore_ranking_layout, null);
		mainviewList.add(ranking_view);

		View ranking_navigation_1_layout = ranking_view.findViewById(R.id.ranking_navigation_1_layout);
		View ranking_navigation_2_layout = ranking_view.findViewById(R.id.ranking_navigation_2_layout);
		View ranking_navigation_3_layout = ranking_view.findViewById(R.id.ranking_navigation_3_layout);
		View ranking_navigation_4_layout = ranking_view.findViewById(R.id.ranking_navigation_4_layout);

		// Each tab gets its own rankingNavigationClick. It reads only the clicked view's id, so
		// the separate instances behave alike.
		ranking_navigation_1_layout.setOnClickListener(new rankingNavigationClick());
		ranking_navigation_2_layout.setOnClickListener(new rankingNavigationClick());
		ranking_navigation_3_layout.setOnClickListener(new rankingNavigationClick());
		ranking_navigation_4_layout.setOnClickListener(new rankingNavigationClick());

		img_ranking_navigation_1 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_1);
		img_ranking_navigation_2 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_2);
		img_ranking_navigation_3 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_3);
		img_ranking_navigation_4 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_4);

		TextView tv_ranking_navigation_1 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_1);
		TextView tv_ranking_navigation_2 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_2);
		TextView tv_ranking_navigation_3 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_3);
		TextView tv_ranking_navigation_4 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_4);

		CalculateUtil.calculateTextSize(tv_ranking_navigation_1, 30);
		CalculateUtil.calculateTextSize(tv_ranking_navigation_2, 30);
		CalculateUtil.calculateTextSize(tv_ranking_navigation_3, 30);
		CalculateUtil.calculateTextSize(tv_ranking_navigation_4, 30);

		// Each ranking list follows one pattern: pull-to-refresh on, load-more off until a full
		// page of nine arrives, and taps routed to onItemClick by list id.
		ranking_bestseller_listView = (XListView)ranking_view.findViewById(R.id.ranking_bestseller_listView);
		ranking_bestseller_listView.setFooterDividersEnabled(false);
		ranking_bestseller_listView.setHeaderDividersEnabled(false);
		ranking_bestseller_listView.setPullRefreshEnable(true);
		ranking_bestseller_listView.setPullLoadEnable(false);
		ranking_bestseller_listView.setOnItemClickListener(this);
		ranking_bestseller_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh resets to page 0 and empties the shared list. The adapter is notified at
				// once so it does not draw rows from the emptied list. Load-more stays off until
				// the new first page shows whether more exist.
				ranking_bestseller_page = 0;
				ranking_bestseller_List.clear();
				if(bestSellerAdapter != null){
					bestSellerAdapter.notifyDataSetChanged();
				}
				ranking_bestseller_listView.setPullLoadEnable(false);
				loadBestSellerData(ranking_bestseller_page);
			}

			@Override
			public void onLoadMore() {
				// The flag drops repeated load-more calls until the callback clears it. The page
				// is raised before the request and stepped back on failure.
				if (!ranking_bestseller_isLoading) {
					ranking_bestseller_isLoading = true;
					ranking_bestseller_page++;
					loadBestSellerData(ranking_bestseller_page);
				}
			}
		});

		// Praised list, set up like the best-seller list but with its own list, page, flag and
		// adapter.
		ranking_praised_listView = (XListView)ranking_view.findViewById(R.id.ranking_praised_listView);
		ranking_praised_listView.setFooterDividersEnabled(false);
		ranking_praised_listView.setHeaderDividersEnabled(false);
		ranking_praised_listView.setPullRefreshEnable(true);
		ranking_praised_listView.setPullLoadEnable(false);
		ranking_praised_listView.setOnItemClickListener(this);
		ranking_praised_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				ranking_praised_page = 0;
				ranking_praised_List.clear();
				if(praisedAdapter != null){
					praisedAdapter.notifyDataSetChanged();
				}
				ranking_praised_listView.setPullLoadEnable(false);
				loadPraisedData(ranking_praised_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_praised_isLoading) {
					ranking_praised_isLoading = true;
					ranking_praised_page++;
					loadPraisedData(ranking_praised_page);
				}
			}
		});

		// Newest-ranking list, with the same setup backed by ranking_latest_list and
		// latestAdapter.
		ranking_new_listView = (XListView)ranking_view.findViewById(R.id.ranking_new_listView);
		ranking_new_listView.setFooterDividersEnabled(false);
		ranking_new_listView.setHeaderDividersEnabled(false);
		ranking_new_listView.setPullRefreshEnable(true);
		ranking_new_listView.setPullLoadEnable(false);
		ranking_new_listView.setOnItemClickListener(this);
		ranking_new_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				ranking_new_page = 0;
				ranking_latest_list.clear();
				if(latestAdapter != null){
					latestAdapter.notifyDataSetChanged();
				}
				ranking_new_listView.setPullLoadEnable(false);
				loadNewRankingData(ranking_new_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_new_isLoading) {
					ranking_new_isLoading = true;
					ranking_new_page++;
					loadNewRankingData(ranking_new_page);
				}
			}
		});

		// Free-ranking list, with the same setup backed by ranking_free_list and
		// ranking_freeAdapter.
		ranking_free_listView = (XListView)ranking_view.findViewById(R.id.ranking_free_listView);
		ranking_free_listView.setFooterDividersEnabled(false);
		ranking_free_listView.setHeaderDividersEnabled(false);
		ranking_free_listView.setPullRefreshEnable(true);
		ranking_free_listView.setPullLoadEnable(false);
		ranking_free_listView.setOnItemClickListener(this);
		ranking_free_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				ranking_free_page = 0;
				ranking_free_list.clear();
				if(ranking_freeAdapter != null){
					ranking_freeAdapter.notifyDataSetChanged();
				}
				ranking_free_listView.setPullLoadEnable(false);
				loadrankingFreeData(ranking_free_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_free_isLoading) {
					ranking_free_isLoading = true;
					ranking_free_page++;
					loadrankingFreeData(ranking_free_page);
				}
			}
		});

		/********************** 分类页面 ***********************/
		View catagory_view = inflater.inflate(R.layout.bookstore_catagory_layout, null);
		mainviewList.add(catagory_view);

		// The category page's pull layout has its own listeners and loading flag, so its refresh
		// runs apart from the recommend page's.
		mCatagoryPullLayout = (PullRefreshLayout)catagory_view.findViewById(R.id.pull_container);

		mCatagoryPullLayout.setEnableStopInActionView(true);

		mCatagoryProgress = catagory_view.findViewById(R.id.progress);
		mCatagoryActionImage = catagory_view.findViewById(R.id.icon);
		mCatagoryActionImage.setVisibility(View.VISIBLE);
		mCatagoryActionText = (TextView)catagory_view.findViewById(R.id.pull_note);
		mCatagoryActionText.setText("下拉刷新");

		mCatagoryTimeText = (TextView)catagory_view.findViewById(R.id.refresh_time);

		mCatagoryPullLayout.setOnActionPullListener(new OnPullListener() {

			@Override
			public void onSnapToTop() {
				// mCatagoryInLoading blocks a second refresh while one is running.
				// dataCatagoryLoadFinished resets the header one second later through mHandler,
				// without waiting for the two requests.
				if(!mCatagoryInLoading){
					mCatagoryInLoading = true;
					mCatagoryPullLayout.setEnableStopInActionView(true);

					mCatagoryActionImage.clearAnimation();
					mCatagoryActionImage.setVisibility(View.GONE);
					mCatagoryProgress.setVisibility(View.VISIBLE);
					mCatagoryActionText.setText(R.string.note_pull_loading);
					loadCategoryData();
					loadCategorySubjectData();
					mHandler.sendEmptyMessageDelayed(MESSAGE_ID_CATAGORY_LOAD_FINISHED, 1000);
				}
			}

			@Override
			public void onShow() {

			}

			@Override
			public void onHide() {
			}
		});

		mCatagoryPullLayout.setOnPullStateChangeListener(new OnPullStateListener() {

			@Override
			public void onPullOut() {
				// The arrow and hint change only while idle; during a refresh the progress view
				// stays shown.
				if(!mCatagoryInLoading){

					mCatagoryActionText.setText(R.string.note_pull_refresh);
					mCatagoryActionImage.clearAnimation();
					mCatagoryActionImage.startAnimation(mRotateUpAnimation);
				}
			}

			@Override
			public void onPullIn() {
				if(!mCatagoryInLoading){
					mCatagoryActionText.setText(R.string.note_pull_down);
					mCatagoryActionImage.clearAnimation();
					mCatagoryActionImage.startAnimation(mRotateDownAnimation);
				}
			}
		});

		// Both category grids get their adapters from loadCategorySubjectData and
		// loadCategoryData.
		catagory_grid = (GridView) catagory_view.findViewById(R.id.catagory_grid);

		catagory_text_grid = (GridView) catagory_view.findViewById(R.id.catagory_text_grid);

		/******************************主题页面***************************/
		View subject_view = inflater.inflate(R.layout.bookstore_subject_layout, null);
		mainviewList.add(subject_view);

		View subject_navigation_1_layout = subject_view.findViewById(R.id.subject_navigation_1_layout);
		View subject_navigation_2_layout = subject_view.findViewById(R.id.subject_navigation_2_layout);

		// The two subject tabs switch between the theme and activity lists through
		// changeSubjectClick.
		subject_navigation_1_layout.setOnClickListener(new changeSubjectClick());
		subject_navigation_2_layout.setOnClickListener(new changeSubjectClick());

		img_subject_navigation_1 = (ImageView) subject_view.findViewById(R.id.img_subject_navigation_1);
		img_subject_navigation_2 = (ImageView) subject_view.findViewById(R.id.img_subject_navigation_2);

		subject_theme_listView = (XListView)subject_view.findViewById(R.id.subject_theme_listView);
		subject_activity_listView = (XListView)subject_view.findViewById(R.id.subject_activity_listView);
		subject_theme_listView.setFooterDividersEnabled(false);
		subject_theme_listView.setHeaderDividersEnabled(false);
		subject_theme_listView.setPullRefreshEnable(true);
		subject_theme_listView.setPullLoadEnable(false);
		subject_theme_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads the whole theme list in one request. There is no paging, so
				// load-more does nothing and the page counter is only reset.
				subject_theme_page = 0;
				loadSubjectThemeData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		subject_activity_listView.setFooterDividersEnabled(false);
		subject_activity_listView.setHeaderDividersEnabled(false);
		subject_activity_listView.setPullRefreshEnable(true);
		subject_activity_listView.setPullLoadEnable(false);
		subject_activity_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// The activity list also reloads whole on refresh and has no load-more.
				loadSubjectActivityData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		/********************* 数据填充 ******************************/
		mainViewPager.setAdapter(new PagerViewAdapter(mainviewList));
	}

	/**
	 * Ends both the refresh and load-more states of an XListView and stamps its header with the
	 * current time. DateUtils formats the time only, in the device locale.
	 */
	protected void loadFinish(XListView listView){
		listView.stopRefresh();
		listView.stopLoadMore();
		String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
		listView.setRefreshTime(time);
	}

	/**
	 * Places the tab cursor image. Each tab spans a quarter of the screen, and the bitmap is
	 * centred within the first quarter. On a 1080 px screen with a 120 px bitmap, the quarter is
	 * 270 px and offset is (270 - 120) / 2 = 75 px.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The drawable is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.indicate).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		indicatorWidth = dm.widthPixels/4;
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// The matrix shifts the drawable inside the ImageView. The tab animations in initView move
		// the whole view.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Only the ad carousel uses this listener, and it keeps the indicator dot on the visible ad.
	 */
	@Override
	public void onPageSelected(int position) {
		flowIndicator.setSeletion(position);
	}

	// 载入最佳畅销数据
	private void loadBestSellerData(final int page) {
		// Fetches one page of nine best-sellers with start = page * 9, so page 2 asks from item
		// 18. Page 0 builds a new adapter over ranking_bestseller_List and dismisses the loading
		// dialog. Later pages append to the list and notify the adapter. A page shorter than nine
		// turns load-more off.
		client.get(this,"http://store.example:8080/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=1&start="+(page*9)+"&pageSize=9",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				loadFinish(ranking_bestseller_listView);
				// The flag is cleared before the branches below so another load-more can start
				// whatever the answer was.
				ranking_bestseller_isLoading  = false;
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				if (result != null&&result.size()!=0) {

					ranking_bestseller_List.addAll(result);
					if(page == 0){
						bestSellerAdapter = new BookListAdapter(BookStoreActivity.this, ranking_bestseller_List);
						ranking_bestseller_listView.setAdapter(bestSellerAdapter);
					}
					else{
						if(bestSellerAdapter != null){
							bestSellerAdapter.notifyDataSetChanged();
						}
					}
					if(result.size() < 9){
						ranking_bestseller_listView.setPullLoadEnable(false);
					}else{
						ranking_bestseller_listView.setPullLoadEnable(true);
					}
				} else {
					// An empty first page detaches the adapter, so the list shows nothing rather
					// than rows from before the refresh.
					if(page == 0){
						ranking_bestseller_listView.setAdapter(null);
					}
					ranking_bestseller_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_bestseller_listView);
				ranking_bestseller_isLoading  = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				else{
					// Steps back the increment made in onLoadMore, so the next load-more asks for
					// the same page again.
					ranking_bestseller_page--;
				}
			}

		});
	}


	// 加载书籍主题
	public void loadSubjectActivityData(){
		// Loads the activity subjects (type=2) into a new adapter on each call. A tap opens the
		// subject's mUrl in BookWebViewActivity with mDes as the title. position - 1 skips the
		// XListView header row, so a tap on position 0 does nothing.
		client.get(this,"http://store.example:8080/alliance/front/subjectbook/shelfSubject?shelfId=3&type=2&officeId=42",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

						LoadingDialog.finishLoading();
						loadFinish(subject_activity_listView);

						final ArrayList<Subject> result = BookDataManager.getLeftSubjectContentList(content);
						if(result!= null && result.size()!=0){
							subjectActivityAdapter = new SubjectAdapter(BookStoreActivity.this, result);
							subject_activity_listView.setAdapter(subjectActivityAdapter);
							subject_activity_listView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									final int pos = position-1;
									Subject bookSubject = null;
									if(pos >= 0){
										bookSubject = result.get(pos);
									}
									Log.i("result", position+result.toString());
									if(bookSubject != null){
										String url = bookSubject.mUrl;
										String name = bookSubject.mDes;

										Intent intent = new Intent(BookStoreActivity.this ,BookWebViewActivity.class);
										intent.putExtra("url", url);
										intent.putExtra("name", name);
										startActivity(intent);
									}
								}

							});


						}else{
							subject_activity_listView.setAdapter(null);
						}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				loadFinish(subject_activity_listView);

			}

		});
	}
	// 加载书籍主题
	public void loadSubjectThemeData(){
		// Loads the theme subjects (type=1). A tap opens BookSubjectListActivity with the subject
		// id and mDes as the tv extra. Both success and failure stop the list's refresh header and
		// dismiss the loading dialog the caller may have shown.
		client.get(
				this,
				"http://store.example:8080/alliance/front/subjectbook/shelfSubject?shelfId=3&type=1&officeId=42",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

								LoadingDialog.finishLoading();
								loadFinish(subject_theme_listView);

								final ArrayList<Subject> result = BookDataManager.getLeftSubjectContentList(content);
								if(result!= null && result.size()!=0){
									subjectThemeAdapter = new SubjectAdapter(BookStoreActivity.this, result);
									subject_theme_listView.setAdapter(subjectThemeAdapter);
									subject_theme_listView.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> arg0,
												View arg1, int position, long arg3) {
											final int pos = position-1;
											Subject bookSubject = null;
											if(pos >= 0){
												bookSubject = result.get(pos);
											}
											if(bookSubject != null){
												String id = bookSubject.mSubjectId;
												String tv = bookSubject.mDes;

												Intent intent = new Intent(BookStoreActivity.this ,BookSubjectListActivity.class);
												intent.putExtra("id", id);
												intent.putExtra("tv", tv);
												Log.i("result--", result.toString());
												startActivity(intent);
											}
										}

									});


								}else{
									subject_theme_listView.setAdapter(null);
								}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						loadFinish(subject_theme_listView);

					}

				});
	}


	// 加载分类主题数据
	public void loadCategorySubjectData(){
		// Fills catagory_grid with ads and routes taps through chooseAdIntent. After an empty or
		// failed answer the adapter field stays null, so the next visit to the category page asks
		// again.
		client.get(this,"http://store.example:8080/alliance/front/ad/getADListByCode?adCode=1124&officeId=42",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

						LoadingDialog.finishLoading();

						final ArrayList<AD> result = BookDataManager.getAdList(content);
						if(result != null && result.size()!=0){
							catagoryGridAdapter = new CatagoryGridAdapter(BookStoreActivity.this,result);

							catagory_grid.setAdapter(catagoryGridAdapter);

							catagory_grid.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									AD ad = result.get(position);

									if(ad != null){
										chooseAdIntent(ad);
									}
								}

							});

						}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();

			}

		});
	}

	// 加载分类数据
	public void loadCategoryData(){
		// Loads the two-level category list. A tap passes the whole BookMainCatagory as the book
		// extra, so that type must be Serializable or Parcelable for putExtra to accept it.
		client.get(this,"http://store.example:8080/alliance/front/book/getCatagoryList?bookShelfId=3&twoLevel=true&officeId=42",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

						LoadingDialog.finishLoading();

						final ArrayList<BookMainCatagory> result = BookDataManager.getCategoryMainList(content);
						Log.i("category --------category", (result == null ? 0 : result.size())+"");
						if(result != null && result.size()!=0){
							catagoryTextAdapter = new CatagoryTextAdapter(BookStoreActivity.this,result);

							catagory_text_grid.setAdapter(catagoryTextAdapter);

							catagory_text_grid.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									BookMainCatagory category = result.get(position);
									if(category != null){
										Intent intent = new Intent(BookStoreActivity.this, BookSubCatagoryActivity.class);
										intent.putExtra("book", category);
										startActivity(intent);
									}
								}

							});

						}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

			}

		});
	}

	// 加载限免数据
	public void loadrankingFreeData(final int page) {
		// Free ranking (rankType=4) with the same paging as loadBestSellerData: nine per page,
		// start = page * 9, a short page ends load-more, and a failed later page steps its counter
		// back.
		client.get(this,"http://store.example:8080/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=4&start="+(page*9)+"&pageSize=9",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				final ArrayList<Book> result = BookDataManager.getBookList(content);
				loadFinish(ranking_free_listView);
				ranking_free_isLoading = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				if (result != null&&result.size()!=0) {

					ranking_free_list.addAll(result);
					if(page == 0){
						ranking_freeAdapter = new BookListAdapter(BookStoreActivity.this, ranking_free_list);
						ranking_free_listView.setAdapter(ranking_freeAdapter);
					}
					else{
						if(ranking_freeAdapter != null){
							ranking_freeAdapter.notifyDataSetChanged();
						}
					}
					if(result.size()<9){
						ranking_free_listView.setPullLoadEnable(false);
					}
					else{
						ranking_free_listView.setPullLoadEnable(true);
					}
				} else {
					if(page == 0){
						ranking_free_listView.setAdapter(null);
					}
					ranking_free_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_free_listView);
				ranking_free_isLoading = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				else{
					ranking_free_page--;
				}
			}

		});
	}
	// 加载最新数据
	public void loadNewRankingData(final int page) {
		// Newest ranking (rankType=3), paged the same way into ranking_latest_list, with
		// latestAdapter created on page 0.
		client.get(this,"http://store.example:8080/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=3&start="+(page*9)+"&pageSize=9",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ArrayList<Book> result = BookDataManager.getBookList(content);
				loadFinish(ranking_new_listView);
				ranking_new_isLoading = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				if (result != null&&result.size()!=0) {

					ranking_latest_list.addAll(result);
					if(page == 0){
						latestAdapter = new BookListAdapter(BookStoreActivity.this, ranking_latest_list);
						ranking_new_listView.setAdapter(latestAdapter);
					}
					else{
						if(latestAdapter != null){
							latestAdapter.notifyDataSetChanged();
						}
					}
					if(result.size()<9){
						ranking_new_listView.setPullLoadEnable(false);
					}
					else{
						ranking_new_listView.setPullLoadEnable(true);
					}
				} else {
					if(page == 0){
						ranking_new_listView.setAdapter(null);
					}
					ranking_new_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_new_listView);
				ranking_new_isLoading = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				else{
					ranking_new_page--;
				}
			}

		});
	}

	// 加载赞数据
	public void loadPraisedData(final int page) {
		// Praised ranking (rankType=2), paged the same way into ranking_praised_List, with
		// praisedAdapter created on page 0.
		client.get(this,"http://store.example:8080/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=2&start="+(page*9)+"&pageSize=9",new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ArrayList<Book> result = BookDataManager.getBookList(content);
				loadFinish(ranking_praised_listView);
				ranking_praised_isLoading = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				if (result != null&&result.size()!=0) {

					ranking_praised_List.addAll(result);
					if(page == 0){
						praisedAdapter = new BookListAdapter(BookStoreActivity.this, ranking_praised_List);
						ranking_praised_listView.setAdapter(praisedAdapter);
					}
					else{
						if(praisedAdapter != null){
							praisedAdapter.notifyDataSetChanged();
						}
					}
					if(result.size()<9){
						ranking_praised_listView.setPullLoadEnable(false);
					}
					else{
						ranking_praised_listView.setPullLoadEnable(true);
					}
				} else {
					if(page == 0){
						ranking_praised_listView.setAdapter(null);
					}
					ranking_praised_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_praised_listView);
				ranking_praised_isLoading = false;
				if(page == 0){
					LoadingDialog.finishLoading();
				}
				else{
					ranking_praised_page--;
				}
			}

		});
	}

	/**
	 * Finds the tapped book in the list behind the clicked view and opens BookDetailActivity with
	 * its id. XListView rows are offset by the header, so position 3 maps to index 2 and position
	 * 0 gives no book. The recommend-page grids and the free list use the position directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		final int pos = position-1;
		Book book = null;
		switch (arg0.getId()) {
		case R.id.ranking_free_listView:
			if(pos >= 0){
				book = ranking_free_list.get(pos);
			}
			break;
		case R.id.ranking_new_listView:
			if(pos >= 0){
				book = ranking_latest_list.get(pos);
			}
			break;
		case R.id.ranking_praised_listView:
			if(pos >= 0){
				book = ranking_praised_List.get(pos);
			}
			break;
		case R.id.ranking_bestseller_listView:
			if(pos >= 0){
				book = ranking_bestseller_List.get(pos);
			}
			break;
		case R.id.listView_free:
			book = freeList.get(position);
			Log.i("info", "今日限免的书籍是:"+book.toString());
			break;
		case R.id.recommend_grid:
			book = recommendList.get(position);
			Log.i("info", "重磅推荐的书籍是:"+book.toString());
			break;
		case R.id.special_grid:
			book = specialList.get(position);
			break;
		case R.id.latest_grid:
			book = latestList.get(position);
			break;
		case R.id.audiobooks_grid:
			book = audiobooksList.get(position);
			// flag is a field and is assigned only in this case. The name extra below carries
			// whatever value it holds.
			flag = "有声读物";
			break;
		}
		if (book != null) {
			String bookID = book.mBookID;
			Log.i("info", "书本的boolId为:"+bookID);
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("name", flag);
			intent.putExtra("id", bookID);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * The search field opens the dialog. Each section container opens its full listing:
	 * AllFreeBooksActivity for the free section, and BookGridActivity with the section's title
	 * string for the others.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookstore_search:
			showSearchDialog();
			break;
		case R.id.free_layout:
			Intent intent = new Intent(this, AllFreeBooksActivity.class);
			startActivity(intent);
			break;
		case R.id.recommend_layout:
			Intent intent2 = new Intent(this, BookGridActivity.class);
			intent2.putExtra("title", getString(R.string.all_recommend));
			startActivity(intent2);
			break;
		case R.id.special_area_layout:
			Intent intent3 = new Intent(this, BookGridActivity.class);
			intent3.putExtra("title", getString(R.string.all_special));
			startActivity(intent3);
			break;
		case R.id.latest_layout:
			Intent intent4 = new Intent(this, BookGridActivity.class);
			intent4.putExtra("title", getString(R.string.all_latest));
			startActivity(intent4);
			break;
		case R.id.audiobooks_layout:
			Intent intent5 = new Intent(this, BookGridActivity.class);
			intent5.putExtra("title", getString(R.string.all_audiobooks));
			startActivity(intent5);
			break;
		}
	}

	/**
	 * Search state shared by the dialog's listeners and SearchData. text holds the query used for
	 * paging, mList collects results across pages, and isLoading blocks overlapping load-more
	 * calls.
	 */
	private String text;
	protected ArrayList<HotWord> hotWords;
	private String userId;
	private ArrayList<Book> mList = new ArrayList<Book>();
	protected boolean isLoading = false;
	private BookListAdapter bookSearchListAdapter;

	/**
	 * Builds a full-screen dialog with the search box, the hot-word list and the result list. It
	 * starts the hot-word task and four name requests for autocomplete, then wires four ways to
	 * start a search: picking a suggestion, tapping a hot word, the cancel button, or Enter. Each
	 * one resets current_page to 0, empties mList and calls SearchData.
	 */
	private void showSearchDialog() {
		final Dialog dialog = new Dialog(this,R.style.Transparent);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_search_layout, null);
		// ADJUST_NOTHING keeps the layout still when the keyboard opens, and STATE_VISIBLE asks
		// for the keyboard to show with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		View top_layout = view.findViewById(R.id.relativeLayout1);
		View edit_layout = view.findViewById(R.id.edit_layout);
		CalculateUtil.setTitleParams(top_layout);
		ImageView imageView_clear = (ImageView) view.findViewById(R.id.imageView_clear);
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		hotword_layout = view.findViewById(R.id.hotword_layout);
		CalculateUtil.calculateViewSize(hotword_layout, 480, 242);
		CalculateUtil.calculateViewSize(edit_layout, 514, 62);
		CalculateUtil.calculateViewSize(button_cancel, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(button_cancel, Constants.RIGHT_TITLE_SIZE);
		// listView holds hot words, and listView_content below holds search results.
		listView =  (ListView)view.findViewById(R.id.listView1);

		final AutoCompleteTextView editText = (AutoCompleteTextView)view.findViewById(R.id.editText1);
		editText.requestFocus();
		getHotData();

		/*加载搜索联想的书名*/
		List<String> bookNames=new ArrayList<String>();
		// The four requests add names to bookNames as their answers arrive, which is after the
		// adapter below has been created with that list.
		loadRecommendNames(bookNames);
		loadSpecialNames(bookNames);
		loadLatestNames(bookNames);
		loadAudiobooksNames(bookNames);
		Log.i("lllist", mList.size()+"-"+bookNames.size()+bookNames.toString());
		SeacherDropdowmAdapter adapter=new SeacherDropdowmAdapter(this, R.layout.drop_dowm_item,bookNames);	
		editText.setAdapter(adapter); 
		// A threshold of 1 offers suggestions from the first typed character. The drop-down size
		// is set in raw pixels.
		editText.setThreshold(1);
		editText.setDropDownHeight(800);
		editText.setDropDownWidth(1000);
		editText.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// By the time this listener runs, the field holds the chosen suggestion. The field
				// is cleared once the search has started.
				text = editText.getText().toString();
				SoftInputUtils.closeSoftInput(BookStoreActivity.this);
				if(text != null && !text.trim().equals("")){

					listView_content.setVisibility(View.VISIBLE);
					current_page=0;
					mList.clear();
					LoadingDialog.isLoading(BookStoreActivity.this);
					hotword_layout.setVisibility(View.GONE);
					SearchData(text, current_page);
					editText.setText("");
				}else{
					ToastUtil.showShortToast(BookStoreActivity.this, "请输入搜索内容");
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				// arg2 indexes hotWords directly, because this plain ListView's adapter is built
				// over that list with no header.
				HotWord hotWord = hotWords.get(arg2);
				String mWord = hotWord.mWord;
				if(!StringUtils.isEmpty(mWord)){
					editText.setText(mWord);
					text = mWord;
					hotword_layout.setVisibility(View.GONE);
					LoadingDialog.isLoading(BookStoreActivity.this);
					current_page=0;
					mList.clear();
					listView_content.setVisibility(View.VISIBLE);
					// Load-more stays off until SearchData receives a full page.
					listView_content.setPullLoadEnable(false);
					SearchData(mWord, current_page);
				}

			}

		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Log.i("bookStoreActivity00", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
				// Before each edit, the hot-word adapter is rebuilt and the hot-word panel hidden,
				// when hot words have loaded.
				if (hotWords != null && hotWords.size() != 0) {
					hotword_layout.setVisibility(View.GONE);
					listView.setAdapter(new HotWordAdapter(BookStoreActivity.this, hotWords));
					Log.i("hotWords--hotWords", hotWords.toString());

					Log.i("bookStoreActivity11", "beforeTextChanged");
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.i("bookStoreActivity22", "afterTextChanged");

			}

		});

		content_layout = view.findViewById(R.id.content_layout);

		listView_content = (XListView)view.findViewById(R.id.listView2);
		listView_content.setFooterDividersEnabled(false);
		listView_content.setHeaderDividersEnabled(false);
		listView_content.setPullRefreshEnable(true);
		listView_content.setPullLoadEnable(false);
		listView_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions are offset by the XListView's header count, and taps on a header row
				// are ignored.
				int headerCount = listView_content.getHeaderViewsCount();
				if (position >= headerCount) {
				Book bookDetail = mList.get(position - headerCount);
	
				if(bookDetail!= null){
					Intent intent = new Intent(BookStoreActivity.this ,
							BookDetailActivity.class);
					intent.putExtra("id", bookDetail.mBookID);
					startActivity(intent);
				}
			}}
		});
		// Touching the results hides the hot-word panel. Returning false lets the list still
		// handle scrolling and clicks.
		listView_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(hotword_layout != null && hotword_layout.getVisibility() == View.VISIBLE){
					hotword_layout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		listView_content.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				current_page = 0;
				mList.clear();
				if(bookSearchListAdapter != null){
					bookSearchListAdapter.notifyDataSetChanged();
				}
				// Refresh reads the trimmed field text as the query and starts again from page 0.
				text = editText.getText().toString().trim();
				listView_content.setPullLoadEnable(false);

				SearchData(text, current_page);
			}

			@Override
			public void onLoadMore() {

				// Load-more uses the stored text rather than the field, so editing the field does
				// not change the query being paged.
				if (!isLoading) {
					isLoading = true;
					current_page++;

					SearchData(text, current_page);
				}

			}
		});

		imageView_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editText.getText().clear();
			}
		});

		// The cancel button starts a search with the field text when it is not blank. It does not
		// close the dialog.
		button_cancel.setOnClickListener(new OnClickListener() {
			private String text2;

			@Override
			public void onClick(View arg0) {
				text2 = editText.getText().toString();
				if(text2 != null && !text2.trim().equals("")){

					listView_content.setVisibility(View.VISIBLE);
					current_page=0;
					mList.clear();
					SoftInputUtils.closeSoftInput(BookStoreActivity.this);
					LoadingDialog.isLoading(BookStoreActivity.this);
					hotword_layout.setVisibility(View.GONE);
					text = text2;
					SearchData(text2, current_page);
				}else{
					ToastUtil.showShortToast(BookStoreActivity.this, "请输入搜索内容");
				}
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keycode, KeyEvent event) {

				// Only an Enter key-down starts a search. Returning false leaves the key to the
				// field's default handling.
				if (KeyEvent.KEYCODE_ENTER == keycode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					text = editText.getText().toString().trim();

					if (!TextUtils.isEmpty(text)) {

						listView_content.setVisibility(View.VISIBLE);
						current_page=0;
						mList.clear();
						SoftInputUtils.closeSoftInput(BookStoreActivity.this);
						LoadingDialog.isLoading(BookStoreActivity.this);
						hotword_layout.setVisibility(View.GONE);
						SearchData(text, current_page);

					} else {
						editText.setText("");
						Toast.makeText(BookStoreActivity.this,
								"请输入要搜索的书籍名称,作者!", Toast.LENGTH_LONG)
								.show();
					}
				}
				return false;
			}
		});
	}


	// 加载热门搜索词
	private void getHotData() {
		// Fetches hot words off the main thread and stores them in hotWords, which the hot-word
		// click listener indexes. On a non-empty answer the panel is shown with a new adapter.
		AsyncTask<String, String, ArrayList<HotWord>> loadHotWordsTask = new AsyncTask<String, String, ArrayList<HotWord>>() {

			@Override
			protected ArrayList<HotWord> doInBackground(String... params) {
				hotWords = BookDataManager.getHotWords();

				Log.i("hot hot ", String.valueOf(hotWords));
				return hotWords;
			}

			@Override
			protected void onPostExecute(ArrayList<HotWord> result) {
				super.onPostExecute(result);


				if (result != null && result.size() != 0) {
					hotword_layout.setVisibility(View.VISIBLE);
					listView.setAdapter(new HotWordAdapter(BookStoreActivity.this, hotWords));
					Log.i("hot hot ", hotWords.toString());
				}

			}

		};
		loadHotWordsTask.execute();
	}

	private void SearchData(final String text, final int page) {

		// Runs BookDataManager.getSearchContent off the main thread with the cached user id, then
		// merges the answer on the main thread. Page 0 builds an adapter over mList and hides
		// content_layout; later pages append and notify. A page under nine ends load-more. An
		// empty answer shows a toast and, on page 0, clears the list and shows content_layout
		// again.
		AsyncTask<String, String, ArrayList<Book>> searchTask=new AsyncTask<String, String, ArrayList<Book>>() {
			@Override
			protected ArrayList<Book> doInBackground(String... arg0) {
				userId = new VipUserCache(BookStoreActivity.this).getUserId();
				ArrayList<Book> searchContent = BookDataManager.getSearchContent(text, page, userId);
				return searchContent;
			}
			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				super.onPostExecute(result);

				LoadingDialog.finishLoading();
				Loading.loadFinish(listView_content,BookStoreActivity.this);
				// The flag is cleared for both results and empty answers, so load-more can run
				// again.
				isLoading = false;
				if(result != null&&result.size()>0){
					mList.addAll(result);
					List<String> lis = new ArrayList<String>();
					// The name list is built only for the log line below.
					for (int i = 0; i < mList.size(); i++) {
						lis.add(mList.get(i).getmName());
					}

					Log.i("mList de size", mList.size()+lis.toString());
					if(page == 0){
						content_layout.setVisibility(View.GONE);
						bookSearchListAdapter = new BookListAdapter(BookStoreActivity.this, mList);
						listView_content.setAdapter(bookSearchListAdapter);
					}else{
						if(bookSearchListAdapter != null){
							bookSearchListAdapter.notifyDataSetChanged();
						}
					}
					if(result.size() < 9){
						listView_content.setPullLoadEnable(false);
					}else{
						listView_content.setPullLoadEnable(true);
					}
				}else{
					Toast.makeText(BookStoreActivity.this, "没有您想要的, 换一个试试!", Toast.LENGTH_LONG).show();
					if(page == 0){
						mList.clear();
						listView_content.setAdapter(null);
						content_layout.setVisibility(View.VISIBLE);
					}
					listView_content.setPullLoadEnable(false);

				}
			}

		};
		// content_layout is hidden as soon as a search starts, before the answer arrives.
		content_layout.setVisibility(View.GONE);
		searchTask.execute(text);
	}

	// 下拉刷新
	private Handler mHandler = new Handler(){
		// The Handler is created with the activity on its main thread, so the delayed messages run
		// view code there. MESSAGE_ID_LOAD_FINISHED closes the recommend page's header, and
		// MESSAGE_ID_CATAGORY_LOAD_FINISHED closes the category page's.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_ID_LOAD_FINISHED:
					dataLoadFinished();
					break;
				case MESSAGE_ID_CATAGORY_LOAD_FINISHED:
					dataCatagoryLoadFinished();
					break;
			}
		}
	};

	/**
	 * Starts a refresh of the recommend page when its header snaps into view. It switches the
	 * header to progress, re-issues all eight section requests, and schedules
	 * MESSAGE_ID_LOAD_FINISHED one second later. mInLoading blocks a second refresh in between,
	 * and the header closes on that timer, not when the answers arrive.
	 */
	@Override
	public void onSnapToTop() {
		if(!mInLoading){
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);

			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			loadAdData();
			loadFreeData();
			loadRecommendData();
			loadRecommendSubjectData();
			loadSpecialData();
			loadNewestData();
			loadAudiobooksData();
			loadNewestSubjectData();
			mHandler.sendEmptyMessageDelayed(MESSAGE_ID_LOAD_FINISHED, 1000);
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
	}

	/**
	 * While idle, sets the note_pull_refresh hint and turns the arrow with the up animation once
	 * the header is pulled out.
	 */
	@Override
	public void onPullOut() {
		if(!mInLoading){

			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	/**
	 * While idle, sets the note_pull_down hint and turns the arrow back with the down animation
	 * when the pull goes back in.
	 */
	@Override
	public void onPullIn() {
		if(!mInLoading){
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	/**
	 * Ends a refresh: clears the flag, lets the header hide, and brings back the arrow in place of
	 * the progress view. If the header is still pulled out, the hint and arrow return to their
	 * pulled-out state. The time line is set from formatDate.
	 */
	private void dataLoadFinished() {
		if (mInLoading) {
			mInLoading = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);

			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}

			mTimeText.setText(getString(R.string.note_update_at, formatDate(new Date(System.currentTimeMillis()))));
		}
	}

	/**
	 * Applies the same reset to the category page's pull header, using its own flag and views.
	 */
	private void dataCatagoryLoadFinished() {
		if (mCatagoryInLoading) {
			mCatagoryInLoading = false;
			mCatagoryPullLayout.setEnableStopInActionView(false);
			mCatagoryPullLayout.hideActionView();
			mCatagoryActionImage.setVisibility(View.VISIBLE);
			mCatagoryProgress.setVisibility(View.GONE);

			if (mCatagoryPullLayout.isPullOut()) {
				mCatagoryActionText.setText(R.string.note_pull_refresh);
				mCatagoryActionImage.clearAnimation();
				mCatagoryActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mCatagoryActionText.setText(R.string.note_pull_down);
			}

			mCatagoryTimeText.setText(getString(R.string.note_update_at, formatDate(new Date(System.currentTimeMillis()))));
		}
	}


	/**
	 * Message codes read by mHandler's switch. Each is sent once per refresh, one second after the
	 * refresh starts.
	 */
	private static final int MESSAGE_ID_LOAD_FINISHED = 0;
	private static final int MESSAGE_ID_CATAGORY_LOAD_FINISHED = 1;


	/**
	 * A static SimpleDateFormat with the pattern year-month-day hour:minute:second, shared by
	 * formatDate and parseDate. In this class only the refresh handlers on the main thread format
	 * with it.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Parses text in that pattern. Any ParseException from the formatter reaches the caller
	 * unchanged.
	 */
	public static Date parseDate(String dateStr) throws ParseException {
		try {
			return dateFormat.parse(dateStr);
		} catch (ParseException e) {
			throw e;
		}

	}

	/**
	 * Formats a date in the shared pattern, for the "updated at" lines of both pull headers.
	 */
	public static String formatDate(Date d) {
		return dateFormat.format(d);
	}

	//扫描跳转Activity RequestCode
	private static final int SCANNIN_GREQUEST_CODE = 1;

	// 滑动条目动画参数
	private int offset = 0;// 动画图片偏移量
	/**
	 * Left edge, in pixels, where the next cursor slide starts. It begins at 0 and is updated
	 * after each tab change.
	 */
	protected int currentIndicatorLeft;// 当前指示器的左侧位置
	private int indicatorWidth; // 偏移宽度

	private int currIndex = 0;// 当前页卡编号
	private XListView ranking_bestseller_listView;
	private XListView ranking_praised_listView;
	private XListView ranking_new_listView;
	private XListView ranking_free_listView;
	/**
	 * Backing lists for the four ranking lists. They are only cleared and appended to, never
	 * reassigned, so adapters built over them see every change.
	 */
	private ArrayList<Book> ranking_bestseller_List = new ArrayList<Book>();
	private ArrayList<Book> ranking_praised_List = new ArrayList<Book>();
	private ArrayList<Book> ranking_latest_list = new ArrayList<Book>();
	private ArrayList<Book> ranking_free_list = new ArrayList<Book>();
	/*********************分页*******************/
	private int ranking_bestseller_page = 0;
	/**
	 * Zero-based page counters and in-flight flags, one per list. onLoadMore raises the page and
	 * sets the flag; the callback clears the flag and steps the page back on failure.
	 */
	private int ranking_praised_page = 0;
	private int ranking_new_page = 0;
	private int ranking_free_page = 0;
	private int subject_theme_page = 0;
	protected boolean ranking_bestseller_isLoading;
	protected boolean ranking_praised_isLoading;
	protected boolean ranking_new_isLoading;
	protected boolean ranking_free_isLoading;
	protected boolean subject_theme_isLoading;

	/***********************适配器*******************/
	private BookListAdapter bestSellerAdapter = null;
	/**
	 * Ranking adapters. Null means that list has not received a non-empty first page, which the
	 * tab handlers check before fetching.
	 */
	protected BookListAdapter latestAdapter;
	protected BookListAdapter praisedAdapter = null ;
	protected BookListAdapter ranking_freeAdapter;

	private ImageView img_ranking_navigation_1;
	private ImageView img_ranking_navigation_2;
	private ImageView img_ranking_navigation_3;
	private ImageView img_ranking_navigation_4;

	// 书籍的用途标记
	private String flag = "";

	/*********数据处理*****************/
	private boolean isFromScan = false;
	/**
	 * Pull-refresh flags for the recommend and category pages. Each is set when a refresh starts
	 * and cleared by the handler one second later.
	 */
	private boolean mInLoading = false;
	private boolean mCatagoryInLoading = false;

	//二维码扫描
	public void scan(View view) {
		// Opens the capture screen and notes that the scan started here, so onResume may show a
		// toast when the result has no book. FLAG_ACTIVITY_CLEAR_TOP closes any activities above
		// an existing capture instance in the task.
		Intent intent = new Intent();  
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		isFromScan = true;
	}

    /**
     * Appends each book's name to list, in order.
     */
    public void addToList(final ArrayList<Book> array,final List<String> list ){
    	for (int i = 0; i < array.size(); i++) {
			list.add(array.get(i).getmName());
		}
    }

	private ArrayList<Book> bookInfo;

	/**
	 * Runs BookDataManager.initBookList in the background, keeps the result in bookInfo, and
	 * dismisses the loading dialog when it finishes.
	 */
	private void getBooks() {
		AsyncTask<String, String, ArrayList<Book>> loadBooksTask=new AsyncTask<String, String, ArrayList<Book>>() {
			@Override
			protected ArrayList<Book> doInBackground(String... params) {
				userId = new VipUserCache(BookStoreActivity.this).getUserId();
				bookInfo = BookDataManager.initBookList(BookStoreActivity.this);
				return bookInfo;
			}
			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
			}
		};
		loadBooksTask.execute(text);
	}

    /**
     * Requests up to 100 books from the recommend column and appends their names to names, the
     * list the autocomplete adapter was built on. On success or failure it also dismisses the
     * loading dialog.
     */
    private void loadRecommendNames(final List<String> names){
		String url = "http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=62&start=0&pageSize=100";

		client.get(this,url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LoadingDialog.finishLoading();

				final ArrayList<Book> books = BookDataManager.getBookList(content);
				if(books != null&&books.size()>0){

					for (int i = 0; i < books.size(); i++) {
						names.add(books.get(i).getmName());
					}
				} 

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();

			}

		});

	}
	/**
	 * Appends up to 100 promotion-priced book names to the autocomplete list, in the same way.
	 */
	private void loadSpecialNames(final List<String> names) {
		String url = "http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=promotionPrice&start=0&pageSize=100";

		client.get(this,url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LoadingDialog.finishLoading();

				final ArrayList<Book> books = BookDataManager.getBookList(content);
				if(books != null&&books.size()>0){

					for (int i = 0; i < books.size(); i++) {
						names.add(books.get(i).getmName());
					}
				} 

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();

			}

		});

	}
    /**
     * Appends up to 100 names from the latest column to the autocomplete list.
     */
    private void loadLatestNames(final List<String> names) {
	    	String url = "http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=64&start=0&pageSize=100";

			client.get(this,url,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					LoadingDialog.finishLoading();

					final ArrayList<Book> books = BookDataManager.getBookList(content);
					if(books != null&&books.size()>0){

						for (int i = 0; i < books.size(); i++) {
							names.add(books.get(i).getmName());
						}
					} 

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.finishLoading();

				}

			});

	}
    /**
     * Appends up to 100 names from the audiobook column to the autocomplete list.
     */
    private void loadAudiobooksNames(final List<String> names) {
			String url = "http://store.example:8080/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=42&pronullprice=&columnId=110&start=0&pageSize=100";

			client.get(this,url,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					LoadingDialog.finishLoading();

					final ArrayList<Book> books = BookDataManager.getBookList(content);
					if(books != null&&books.size()>0){

						for (int i = 0; i < books.size(); i++) {
							names.add(books.get(i).getmName());
						}
					} 

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.finishLoading();

				}

			});

	}


	/**
	 * Hides both tab markers and both lists, then shows the pair for the tapped tab. That tab's
	 * list loads the first time, while its adapter is still null.
	 */
	private class changeSubjectClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			img_subject_navigation_1.setVisibility(View.INVISIBLE);
			img_subject_navigation_2.setVisibility(View.INVISIBLE);
			subject_theme_listView.setVisibility(View.GONE);
			subject_activity_listView.setVisibility(View.GONE);

			switch (v.getId()) {
			case R.id.subject_navigation_1_layout:
				img_subject_navigation_1.setVisibility(View.VISIBLE);
				subject_theme_listView.setVisibility(View.VISIBLE);
				if(subjectThemeAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadSubjectThemeData();
				}
				break;
			case R.id.subject_navigation_2_layout:
				img_subject_navigation_2.setVisibility(View.VISIBLE);
				subject_activity_listView.setVisibility(View.VISIBLE);
				if(subjectActivityAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadSubjectActivityData();
				}
				break;
			}

		}

	}



	/**
	 * Keeps the tab bar in step with swipes by clicking the matching radio button, then loads the
	 * ranking, category or subject page on its first visit. Page 0 is loaded in onCreate.
	 */
	private class onChangeMainPageListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) { 
			// 标题选择
			if(bookstore_nav_content != null && bookstore_nav_content.getChildCount() > position){
				((RadioButton)bookstore_nav_content.getChildAt(position)).performClick();
			}

			// Each lazy load checks that an adapter is still null. The category page checks its
			// two adapters separately, so a half that failed is retried alone.
			switch (position) {
			case 1:
				// 排行榜
				if(bestSellerAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_bestseller_page = 0;
					loadBestSellerData(ranking_bestseller_page);
				}
				break;
			case 2:
				// 分类
				if(catagoryGridAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadCategorySubjectData();
				}
				if(catagoryTextAdapter == null){
					loadCategoryData();
				}
				break;
			case 3:
				if(subjectThemeAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadSubjectThemeData();
				}
				break;
			}
		}

	}
	/**
	 * Maps each tab button to its page index, in the same order as the radio-group listener in
	 * initView.
	 */
	private class onChangePagerClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.img_recommend:
				// 推荐
				mainViewPager.setCurrentItem(0);
				break;
			case R.id.img_ranking:
				// 排行榜
				mainViewPager.setCurrentItem(1);
				break;
			case R.id.img_catagory:
				// 分类
				mainViewPager.setCurrentItem(2);
				break;
			case R.id.img_subject:
				// 主题
				mainViewPager.setCurrentItem(3);
				break;
			}
		}

	}

	/**
	 * Hides all four markers and lists, shows the tapped tab's pair, and loads its first page if
	 * that list's adapter is still null. The lists are made INVISIBLE rather than GONE, so they
	 * keep their layout space.
	 */
	private class rankingNavigationClick implements OnClickListener{

		@Override
		public void onClick(View v) {

			img_ranking_navigation_1.setVisibility(View.INVISIBLE);
			img_ranking_navigation_2.setVisibility(View.INVISIBLE);
			img_ranking_navigation_3.setVisibility(View.INVISIBLE);
			img_ranking_navigation_4.setVisibility(View.INVISIBLE);

			ranking_bestseller_listView.setVisibility(View.INVISIBLE);
			ranking_praised_listView.setVisibility(View.INVISIBLE);
			ranking_new_listView.setVisibility(View.INVISIBLE);
			ranking_free_listView.setVisibility(View.INVISIBLE);
			switch (v.getId()) {
			case R.id.ranking_navigation_1_layout:
				img_ranking_navigation_1.setVisibility(View.VISIBLE);
				ranking_bestseller_listView.setVisibility(View.VISIBLE);
				if(bestSellerAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_bestseller_page = 0;
					loadBestSellerData(ranking_bestseller_page);
				}
				break;
			case R.id.ranking_navigation_2_layout:
				img_ranking_navigation_2.setVisibility(View.VISIBLE);
				ranking_praised_listView.setVisibility(View.VISIBLE);
				if(praisedAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_praised_page = 0;
					loadPraisedData(ranking_praised_page);
				}
				break;
			case R.id.ranking_navigation_3_layout:
				img_ranking_navigation_3.setVisibility(View.VISIBLE);
				ranking_new_listView.setVisibility(View.VISIBLE);
				if(latestAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_new_page = 0;
					loadNewRankingData(ranking_new_page);
				}
				break;
			case R.id.ranking_navigation_4_layout:
				img_ranking_navigation_4.setVisibility(View.VISIBLE);
				ranking_free_listView.setVisibility(View.VISIBLE);
				if(ranking_freeAdapter == null){
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_free_page = 0;
					loadrankingFreeData(ranking_free_page);
				}
				break;
			}
		}
	}
}
