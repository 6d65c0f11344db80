/*
 * Shows the books of one category in four paged lists, one per sort order, with radio buttons
 * choosing which list is visible. Pages of nine books are fetched over HTTP and appended to that
 * list's backing ArrayList. Each tab has its own list, adapter, page counter and loading flag, and
 * the response handlers pick which set to update from the order type captured when the request was
 * sent. mPosition chooses the request: 0 uses initData with the main category id, and any other
 * value uses initChildData with the child category code picked in BookTextCatagoryActivity and
 * returned through onActivityResult. Pull-to-refresh resets a tab to page 0, load-more advances
 * it, and a category change clears all four tabs.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookListAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookCategory;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.wellavo.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the click listener for the two title-bar buttons and as the item listener shared
 * by all four lists.
 */
public class BookSubCatagoryActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Main category code from the launching intent; initData sends it and onCreate uses it as the
	 * key into the category map.
	 */
	private String id;
	private TextView tv_title;
	private AsyncHttpClient client;
	/**
	 * Child categories of the main category, handed to the picker screen; it is null if the map
	 * has no entry for id.
	 */
	private ArrayList<BookChildCategory> categorylist;
	private XListView listView1;
	private XListView listView2;
	private XListView listView3;
	private XListView listView4;
	/**
	 * A null adapter means the tab has not been loaded for the current category, and the tab
	 * switch uses that to decide whether to fetch.
	 */
	private BookListAdapter adapter1;
	private BookListAdapter adapter2;
	private BookListAdapter adapter3;
	private BookListAdapter adapter4;
	/**
	 * Backing lists given to the adapters; responses append to them, so notifyDataSetChanged is
	 * enough to show a later page.
	 */
	private ArrayList<Book> mList1 = new ArrayList<Book>();
	private ArrayList<Book> mList2 = new ArrayList<Book>();
	private ArrayList<Book> mList3 = new ArrayList<Book>();
	private ArrayList<Book> mList4 = new ArrayList<Book>();
	/**
	 * Each flag is set by onLoadMore and cleared by both response handlers, so a tab's page
	 * counter is advanced only once per request in flight.
	 */
	private boolean isLoading1 = false;
	private boolean isLoading2 = false;
	private boolean isLoading3 = false;
	private boolean isLoading4 = false;
	/**
	 * Zero-based page index per tab; the request offset is page * 9, so page 2 asks for start=18.
	 */
	private int current_page1;
	private int current_page2;
	private int current_page3;
	private int current_page4;
	/**
	 * Index of the chosen entry in the picker; 0 means the main category and routes requests
	 * through initData.
	 */
	private int mPosition = 0;
	// Sort order: "11" newest, "22" sales, "33" praise, "44" price
	private String mType = "11";
	/**
	 * Child category code from the picker result, used by initChildData when mPosition is not 0.
	 */
	private String catagoryCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcatagory_layout);
		client = new AsyncHttpClient(this);
		// initView must run first because the handlers and listeners touch the list views it looks
		// up.
		initView();
		Serializable serializable =  getIntent().getSerializableExtra("book");
		// Without a "book" extra or a main category nothing is requested and id stays null.
		if (serializable != null) {
			BookMainCatagory bookCatagory = (BookMainCatagory) serializable;
			BookCategory catagory = bookCatagory.getmCatagory();
			if (catagory != null) {
				HashMap<String, ArrayList<BookChildCategory>> map = bookCatagory.getMap();
				id = catagory.mCatagoryCode;
				categorylist = map.get(id);
				LoadingDialog.isLoading(this);
				// Requests page 0 of order "11", which fills listView1.
				initData(id,"11",current_page1);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Fetches one page of the main category in the given order; example: page 1 sends start=9 with
	 * pageSize=9. type is final so the handler routes the result to the tab that sent the request,
	 * not to the tab showing now.
	 */
	private void initData(String id,final String type,final int page) {
		client.get(this, "http://api.bookstore.example:8080/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3&officeId=42&cataId="
				+ id.trim() + "&orderType=" + type + "&start=" + page * 9 + "&pageSize=9", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				// result may be null or empty, which the branches below treat as no more data.
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						Loading.loadFinish(listView1,BookSubCatagoryActivity.this);
						// Clearing the flag lets the next load-more through.
						isLoading1 = false;
						if (result != null && result.size() > 0) {
							mList1.addAll(result);
							// The tab's counter decides whether to build a fresh adapter on page 0
							// (after refresh cleared the list) or only notify the existing one.
							if (current_page1  == 0) {
								adapter1 = new BookListAdapter(BookSubCatagoryActivity.this, mList1);
								listView1.setAdapter(adapter1);
							} else {
								if (adapter1 != null) {
									adapter1.notifyDataSetChanged();
								}
							}
							// A short page means the end was reached, so load-more is turned off;
							// a full page of 9 keeps it on, and an empty next page turns it off in
							// the else branch.
							if (result.size() < 9) {
								listView1.setPullLoadEnable(false);
							} else {
								listView1.setPullLoadEnable(true);
							}
						} else {
							// An empty first page detaches the adapter so the list shows no rows.
							if (page == 0) listView1.setAdapter(null);
							listView1.setPullLoadEnable(false);
						}
					} else if(type.equals("22")) {
						isLoading2 = false;
						Loading.loadFinish(listView2,BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList2.addAll(result);
							if (current_page2  == 0) {
								adapter2 = new BookListAdapter(BookSubCatagoryActivity.this, mList2);
								listView2.setAdapter(adapter2);
							} else {
								if (adapter2 != null) {
									adapter2.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView2.setPullLoadEnable(false);
							} else {
								listView2.setPullLoadEnable(true);
							}
						} else {
							if (page == 0) listView2.setAdapter(null);
							listView2.setPullLoadEnable(false);
						}
					} else if(type.equals("33")) {
						isLoading3 = false;
						Loading.loadFinish(listView3,BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList3.addAll(result);
							if (current_page3 == 0) {
								adapter3 = new BookListAdapter(BookSubCatagoryActivity.this, mList3);
								listView3.setAdapter(adapter3);
							} else {
								if (adapter3 != null) {
									adapter3.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView3.setPullLoadEnable(false);
							} else {
								listView3.setPullLoadEnable(true);
							}
						} else {
							if (page == 0) listView3.setAdapter(null);
							listView3.setPullLoadEnable(false);
						}
					} else if (type.equals("44")) {
						isLoading4 = false;
						Loading.loadFinish(listView4,BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList4.addAll(result);
							if (current_page4 == 0) {
								adapter4 = new BookListAdapter(BookSubCatagoryActivity.this, mList4);
								listView4.setAdapter(adapter4);
							} else {
								if (adapter4 != null) {
									adapter4.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView4.setPullLoadEnable(false);
							} else {
								listView4.setPullLoadEnable(true);
							}
						} else {
							if (page == 0) listView4.setAdapter(null);
							listView4.setPullLoadEnable(false);
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				// An unknown type updates nothing beyond closing the dialog.
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
						isLoading1 = false;
						// Steps the counter back after a failed load-more so the same page is
						// asked for next time; it never goes below 0.
						if (current_page1 > 0) current_page1 = current_page1 - 1;
					} else if (type.equals("22")) {
						Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
						isLoading2 = false;
						if (current_page2 > 0) current_page2 = current_page2 - 1;
					} else if (type.equals("33")) {
						Loading.loadFinish(listView3, BookSubCatagoryActivity.this);
						isLoading3 = false;
						if (current_page3 > 0) current_page3 = current_page3 - 1;
					} else if (type.equals("44")) {
						Loading.loadFinish(listView4, BookSubCatagoryActivity.this);
						isLoading4 = false;
						if (current_page4 > 0) current_page4 = current_page4 - 1;
					}
				}
			}
		});
	}
	
	/**
	 * Loads one page of the chosen child category. The order and page come from the current tab,
	 * through mType. The type is captured when the request is sent, so the response fills that
	 * type's tab even if the user has switched tabs since.
	 */
	private void initChildData(String id){
		final String type = mType;
		// The page comes from the counter of the tab named by mType; an unrecognised type leaves
		// it at 0.
		int page = 0;
		if (!StringUtils.isEmpty(mType)) {
			if(mType.equals("11")) {
				page = current_page1;
			}else if(mType.equals("22")){
				page = current_page2;
			}else if(mType.equals("33")){
				page = current_page3;
			}else if(mType.equals("44")) {
				page = current_page4;
			}
		}
		// Same paging as initData (start = page * 9, nine per page) but against the child category
		// path; id is sent without trimming.
		client.get(this, "http://api.bookstore.example:8080/alliance/front/book/getBookListBySeCatagoryCode?bookShelfId=3&officeId=42&cataId="
				+ id + "&orderType=" + mType + "&start=" + page * 9 + "&pageSize=9",new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						isLoading1 = false;
						Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList1.addAll(result);
							// As in initData, page 0 gets a new adapter over the cleared list and
							// later pages only notify.
							if (current_page1 == 0) {
								adapter1 = new BookListAdapter(BookSubCatagoryActivity.this, mList1);
								listView1.setAdapter(adapter1);
								
							} else {
								if (adapter1 != null) {
									adapter1.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView1.setPullLoadEnable(false);
							} else {
								listView1.setPullLoadEnable(true);
							}
						} else {
							// Uses the tab's counter, not a page argument, to decide whether the
							// empty result was the first page.
							if (current_page1 == 0) listView1.setAdapter(null);
							listView1.setPullLoadEnable(false);
						}
					} else if (type.equals("22")) {
						isLoading2 = false;
						Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList2.addAll(result);
							if (current_page2 == 0) {
								adapter2 = new BookListAdapter(BookSubCatagoryActivity.this, mList2);
								listView2.setAdapter(adapter2);
							} else {
								if (adapter2 != null) {
									adapter2.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView2.setPullLoadEnable(false);
							} else {
								listView2.setPullLoadEnable(true);
							}
						} else {
							if (current_page2 == 0)listView2.setAdapter(null);
							listView2.setPullLoadEnable(false);
						}
					} else if(type.equals("33")) {
						isLoading3 = false;
						Loading.loadFinish(listView3,BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList3.addAll(result);
							if (current_page3 == 0) {
								adapter3 = new BookListAdapter(BookSubCatagoryActivity.this, mList3);
								listView3.setAdapter(adapter3);
							} else {
								if (adapter3 != null) {
									adapter3.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView3.setPullLoadEnable(false);
							} else {
								listView3.setPullLoadEnable(true);
							}
						} else {
							if(current_page3 == 0) listView3.setAdapter(null);
							listView3.setPullLoadEnable(false);
						}
					} else if(type.equals("44")) {
						isLoading4 = false;
						Loading.loadFinish(listView4,BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList4.addAll(result);
							if (current_page4 == 0) {
								adapter4 = new BookListAdapter(BookSubCatagoryActivity.this, mList4);
								listView4.setAdapter(adapter4);
							} else {
								if (adapter4 != null) {
									adapter4.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView4.setPullLoadEnable(false);
							} else {
								listView4.setPullLoadEnable(true);
							}
						} else {
							if (current_page4 == 0) listView4.setAdapter(null);
							listView4.setPullLoadEnable(false);
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
						isLoading1 = false;
						// Undoes the increment made in onLoadMore, so the next load-more asks for
						// the same page again. A failed page-0 request leaves the counter at 0.
						if (current_page1 > 0) current_page1 = current_page1 - 1;
					} else if (type.equals("22")) {
						Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
						isLoading2 = false;
						if (current_page2 > 0) current_page2 = current_page2 - 1;
					} else if (type.equals("33")) {
						Loading.loadFinish(listView3, BookSubCatagoryActivity.this);
						isLoading3 = false;
						if (current_page3 > 0) current_page3 = current_page3 - 1;
					} else if (type.equals("44")) {
						Loading.loadFinish(listView4, BookSubCatagoryActivity.this);
						isLoading4 = false;
						if (current_page4 > 0) current_page4 = current_page4 - 1;
					}
				}
			}
		});
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("全部");
		ImageButton leftBtn = (ImageButton)findViewById(R.id.left_btn);
		Button right_btn = (Button)findViewById(R.id.right_btn);
		right_btn.setBackgroundResource(R.drawable.icon_catagore);
		right_btn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(leftBtn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		CalculateUtil.calculateViewSize(right_btn, 40, 31);
		
		// Load-more starts off and is switched on only after a full page of 9 arrives.
		listView1 = (XListView)findViewById(R.id.listView1);
		listView1.setFooterDividersEnabled(false);
		listView1.setHeaderDividersEnabled(false);
		listView1.setPullRefreshEnable(true);
		listView1.setPullLoadEnable(false);
		// Every list sends item clicks to onItemClick, which picks the book list by the view's id.
		listView1.setOnItemClickListener(this);
		listView1.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Resets the tab before refetching; clearing and notifying removes the old rows at
				// once, and with the counter at 0 the response builds a new adapter.
				current_page1 = 0;
				mList1.clear();
				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}
				listView1.setPullLoadEnable(false);
				if (mPosition == 0) {
					// Passes mType, which the tab switch sets at the same time as it makes this
					// list visible.
					initData(id,mType,current_page1);
				} else {
					initChildData(catagoryCode);
				}
			}
			
			@Override
			public void onLoadMore() {
				// Ignores repeated load-more events while a request for this tab is in flight.
				if (!isLoading1) {
					isLoading1 = true;
					// Advanced before the request is sent; the failure handler steps it back.
					current_page1++;
					if (mPosition == 0) {
						initData(id,mType,current_page1);
					} else {
						initChildData(catagoryCode);
					}
				} 
			}
		});
		
		listView2 = (XListView)findViewById(R.id.listView2);
		listView2.setFooterDividersEnabled(false);
		listView2.setHeaderDividersEnabled(false);
		listView2.setPullRefreshEnable(true);
		listView2.setPullLoadEnable(false);
		listView2.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				current_page2 = 0;
				mList2.clear();
				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
				}
				listView2.setPullLoadEnable(false);
				if (mPosition == 0) {
					initData(id,mType,current_page2);
				} else {
					initChildData(catagoryCode);
				}
			}
			
			@Override
			public void onLoadMore() {
				if (!isLoading2) {
					isLoading2 = true;
					current_page2++;
					if (mPosition == 0) {
						initData(id,mType,current_page2);
					} else {
						initChildData(catagoryCode);
					}
				} 
			}
		});
		listView2.setOnItemClickListener(this);
		
		listView3 = (XListView)findViewById(R.id.listView3);
		listView3.setFooterDividersEnabled(false);
		listView3.setHeaderDividersEnabled(false);
		listView3.setPullRefreshEnable(true);
		listView3.setPullLoadEnable(false);
		listView3.setOnItemClickListener(this);
		listView3.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				current_page3 = 0;
				mList3.clear();
				if (adapter3 != null) {
					adapter3.notifyDataSetChanged();
				}
				listView3.setPullLoadEnable(false);
				if (mPosition == 0) {
					initData(id,mType,current_page3);
				} else {
					initChildData(catagoryCode);
				}
			}
			
			@Override
			public void onLoadMore() {
				if (!isLoading3) {
					isLoading3 = true;
					current_page3++;
					if (mPosition == 0) {
						initData(id,mType,current_page3);
					} else {
						initChildData(catagoryCode);
					}
				} 
			}
		});
		
		listView4 = (XListView)findViewById(R.id.listView4);
		listView4.setFooterDividersEnabled(false);
		listView4.setHeaderDividersEnabled(false);
		listView4.setPullRefreshEnable(true);
		listView4.setPullLoadEnable(false);
		listView4.setOnItemClickListener(this);
		listView4.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				current_page4 = 0;
				mList4.clear();
				if (adapter4 != null) {
					adapter4.notifyDataSetChanged();
				}
				listView4.setPullLoadEnable(false);
				if (mPosition == 0) {
					initData(id,mType,current_page4);
				} else {
					initChildData(catagoryCode);
				}
			}
			
			@Override
			public void onLoadMore() {
				if (!isLoading4) {
					isLoading4 = true;
					current_page4++;
					if (mPosition == 0) {
						initData(id,mType,current_page4);
					} else {
						initChildData(catagoryCode);
					}
				} 
			}
		});
		
		// Hides all four lists, then shows the chosen one and sets mType; mType must be set before
		// any fetch because initChildData reads it.
		RadioGroup group = (RadioGroup)findViewById(R.id.bookstore_nav_content);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.GONE);
				listView3.setVisibility(View.GONE);
				listView4.setVisibility(View.GONE);
				switch (checkId) {
				case R.id.rb_newest:
					listView1.setVisibility(View.VISIBLE);
					mType = "11";
					// Only a tab not yet loaded for the current category is fetched; otherwise its
					// rows are shown again without a request.
					if (adapter1 == null) {
						// The dialog is closed by whichever handler answers the request.
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id,"11",current_page1);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;
				case R.id.rb_sales:
					mType = "22";
					listView2.setVisibility(View.VISIBLE);
					if (adapter2 == null) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id,"22",current_page2);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;
				case R.id.rb_praise:
					mType = "33";
					listView3.setVisibility(View.VISIBLE);
					if (adapter3 == null) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id,"33",current_page3);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;
				case R.id.rb_price:
					mType = "44";
					listView4.setVisibility(View.VISIBLE);
					if (adapter4 == null) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id,"44",current_page4);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the right button opens the category picker.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this,BookTextCatagoryActivity.class);
			intent.putExtra("list", categorylist);
			intent.putExtra("position", mPosition);
			// Request code 100; onActivityResult matches on the result code 200 and does not check
			// the request code.
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result code 200 with data is the only case handled.
		if (data != null && resultCode == 200) {
			int position = data.getIntExtra("position", 0);
			// Choosing the same position again keeps the current lists and sends no request.
			if (mPosition != position) {
				mPosition = position;
				// If no category comes back, mPosition is still updated but the lists are left as
				// they were.
				BookChildCategory category = (BookChildCategory) data.getSerializableExtra("category");
				if (category != null) {
					String name = category.mChildCatagoryName;
					catagoryCode = category.mChildCatagoryCode;
					if (!StringUtils.isEmpty(name)) {
						tv_title.setText(name);
					}
					// Nulling the adapters makes every tab fetch again the first time it is shown
					// for the new category.
					adapter1 = null;
					adapter2 = null;
					adapter3 = null;
					adapter4 = null;
					listView1.setAdapter(null);
					listView2.setAdapter(null);
					listView3.setAdapter(null);
					listView4.setAdapter(null);
					mList1.clear();
					mList2.clear();
					mList3.clear();
					mList4.clear();
					// Counters go back to 0 so every tab starts from the first page of the new
					// category.
					current_page1 = 0;
					current_page2 = 0;
					current_page3 = 0;
					current_page4 = 0;
					listView1.setPullLoadEnable(false);
					listView2.setPullLoadEnable(false);
					listView3.setPullLoadEnable(false);
					listView4.setPullLoadEnable(false);
					// A child category reloads only the visible tab; position 0 returns to the
					// main category through initData.
					if (position != 0) {
						if (!StringUtils.isEmpty(catagoryCode)) {
							LoadingDialog.isLoading(this);
							initChildData(catagoryCode);
						}
					} else {
						LoadingDialog.isLoading(this);
						// All counters were just reset, so each branch asks for page 0 in the
						// visible tab's order.
						if (!StringUtils.isEmpty(mType)) {
							if (mType.equals("11")) {
								initData(id,mType,current_page1);
							}else if(mType.equals("22")){
								initData(id,mType,current_page2);
							}else if(mType.equals("33")){
								initData(id,mType,current_page3);
							}else if(mType.equals("44")) {
								initData(id,mType,current_page4);
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Book book = null;
		// position 0 is the list's pull-to-refresh header
		switch (arg0.getId()) {
		case R.id.listView1:
			// Subtracting 1 maps the list position to an index in the tab's book list.
			book = mList1.get(position - 1);
			break;
		case R.id.listView2:
			book = mList2.get(position - 1);
			break;
		case R.id.listView3:
			book = mList3.get(position - 1);
			break;
		case R.id.listView4:
			book = mList4.get(position - 1);
			break;

		default:
			break;
		}
		// A click from any other view leaves book null, and nothing is opened.
		if (book != null) {
			String id = book.mBookID;
			Intent intent = new Intent(this,BookDetailActivity.class);
			// BookDetailActivity receives the book's id under the "id" key.
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
