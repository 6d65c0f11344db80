/*
 * Runs an online book search screen. A query can come from the "text" intent extra, the Enter key
 * or a tapped hot word. Each of these resets paging and calls SearchData, which fetches one page
 * off the main thread and appends it to mList for the result list. Hot words are fetched once in
 * the background during view setup and shown in the panel when the user types; touching the result
 * list hides that panel. Pull-to-refresh restarts at page 0, and load-more asks for the next page,
 * with isLoading keeping only one load-more request in flight. Tapping a result opens its detail
 * screen by book id.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookListAdapter;
import com.ixvovel.b02.sgybqks.adapter.HotWordAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.HotWord;
import com.ixvovel.b02.sgybqks.bean.SearchRecord;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.customview.XListView.IXListViewListener;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.SoftInputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends Activity implements OnClickListener, OnKeyListener, TextWatcher,
	OnItemClickListener, OnTouchListener
{
	private View content_layout, hotword_layout;
	private ListView listView;
	private XListView listView_content; 
	private ArrayList<HotWord> hotWords; 
	private EditText editText;
	private ImageView imageView_clear;
	private ArrayList<SearchRecord> searchRecord;
	/**
	 * Backing list shared with bookSearchListAdapter; pages are appended to it, so it must be
	 * cleared before any new page-0 search or the old rows stay in front.
	 */
	private ArrayList<Book> mList = new ArrayList<Book>();
	/**
	 * Zero-based page sent with each request; reset to 0 for a new query and raised by one per
	 * load-more.
	 */
	protected int current_page;// 当前页数
	private PopupWindow popupWindow;
	/**
	 * text is the last submitted query, which refresh and load-more reuse; userId is read once in
	 * onCreate and sent with every search.
	 */
	private String text, userId;
	// 列表文本是否加载中
	protected boolean isLoading = false;
	protected BookListAdapter bookSearchListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);

		// Read before initView because initView may start a search at once, and that search sends
		// userId.
		userId = new VipUserCache(this).getUserId();
		initView();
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
	

	private void initView()
	{

		View top_layout = findViewById(R.id.relativeLayout1);
		CalculateUtil.setTitleParams(top_layout);

		View edit_layout = findViewById(R.id.edit_layout);
		imageView_clear = (ImageView) findViewById(R.id.imageView_clear);
		Button button_cancel = (Button) findViewById(R.id.button_cancel);
		editText = (EditText) findViewById(R.id.editText1);
		content_layout = findViewById(R.id.content_layout);
		imageView_clear.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		editText.setOnKeyListener(this);
		editText.addTextChangedListener(this);

		hotword_layout = findViewById(R.id.hotword_layout);
		CalculateUtil.calculateViewSize(edit_layout, 514, 62);
		CalculateUtil.calculateViewSize(button_cancel, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(button_cancel, Constants.RIGHT_TITLE_SIZE);
		CalculateUtil.calculateViewSize(hotword_layout, 480, 242);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);

		listView_content = (XListView) findViewById(R.id.listView2);
		listView_content.setFooterDividersEnabled(false);
		listView_content.setHeaderDividersEnabled(false);

		// 设置XlistView可以下拉刷新
		listView_content.setPullRefreshEnable(true);
		// Load-more stays off until a first page comes back with at least 9 books.
		listView_content.setPullLoadEnable(false);
		listView_content.setOnItemClickListener(this);
		listView_content.setOnTouchListener(this);
		listView_content.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Rows are cleared and the adapter notified before the request, so stale results
				// are not shown during the refresh; load-more is off until the new first page
				// decides again.
				current_page = 0;
				mList.clear();
				if (bookSearchListAdapter != null)
				{
					bookSearchListAdapter.notifyDataSetChanged();
				}
				listView_content.setPullLoadEnable(false);
				SearchData(text, current_page);

			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					// Raised before the request: after pages 0 and 1, the next call asks for page
					// 2, and if that comes back empty current_page stays at 2 and load-more is
					// turned off.
					current_page++;
					SearchData(text, current_page);
				}
			}
		});

		// A non-empty "text" extra starts a page-0 search at once with the hot-word panel hidden.
		text = getIntent().getStringExtra("text");
		if (!StringUtils.isEmpty(text))
		{
			editText.setText(text);
			hotword_layout.setVisibility(View.GONE);
			LoadingDialog.isLoading(this);
			SearchData(text, 0);
		}
		
		// Runs whether or not a search was started above.
		getHotData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_cancel:
				SoftInputUtils.closeSoftInput(this);
				finish();
				break;
			case R.id.imageView_clear:
				editText.getText().clear();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKey(View view, int keycode, KeyEvent event)
	{
		// Only key-down Enter acts, so the matching key-up does not start a second search;
		// returning false lets the EditText still handle the key.
		if (KeyEvent.KEYCODE_ENTER == keycode && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			text = editText.getText().toString();
			// Blank or whitespace-only input is ignored; the query is sent untrimmed.
			if (text != null && !text.trim().equals(""))
			{
				current_page = 0;
				mList.clear();

				hotword_layout.setVisibility(View.GONE);
				SoftInputUtils.closeSoftInput(this);
				LoadingDialog.isLoading(this);
				listView_content.setVisibility(View.VISIBLE);
				SearchData(text, current_page);

			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// After finish(), the default back handling below still runs.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取热词
	 */
	private void getHotData()
	{
		AsyncTask<String, String, ArrayList<HotWord>> task = new AsyncTask<String, String, ArrayList<HotWord>>()
		{

			@Override
			protected ArrayList<HotWord> doInBackground(String... params)
			{

				// Stored in the field from the background thread; beforeTextChanged and hot-word
				// taps read it later, and while it is null the hot-word panel is never filled.
				hotWords = BookDataManager.getHotWords();
				return hotWords;

			}

			@Override
			protected void onPostExecute(ArrayList<HotWord> result)
			{
				super.onPostExecute(result);
				if (result != null)
				{
					int size = result.size();

				}
			}
		};
		task.execute();
	}

	private void SearchData(final String text, final int page)
	{
		AsyncTask<String, String, ArrayList<Book>> task = new AsyncTask<String, String, ArrayList<Book>>()
		{

			@Override
			protected ArrayList<Book> doInBackground(String... params)
			{

				// text and page are the captured arguments, not the fields, so each task fetches
				// exactly the page it was started for.
				ArrayList<Book> searchContent = BookDataManager.getSearchContent(text, page, userId);
				return searchContent;

			}

			@Override
			protected void onPostExecute(ArrayList<Book> result)
			{
				super.onPostExecute(result);
				// Indicators are closed and isLoading reset on every outcome, including a null
				// result.
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView_content, SearchActivity.this);
				isLoading = false;

				if (result != null && result.size() > 0)
				{
					mList.addAll(result);

					// A page-0 result builds a new adapter over mList; later pages only notify the
					// existing adapter, since their rows were appended to the same list.
					if (page == 0)
					{
						content_layout.setVisibility(View.GONE);
						bookSearchListAdapter = new BookListAdapter(SearchActivity.this, mList);
						listView_content.setAdapter(bookSearchListAdapter);
					} else
					{
						if (bookSearchListAdapter != null)
						{
							bookSearchListAdapter.notifyDataSetChanged();
						}
					}
					// A page with fewer than 9 books is taken as the last one: 9 rows turn
					// load-more on, 8 turn it off.
					if (result.size() < 9)
					{
						listView_content.setPullLoadEnable(false);
					} else
					{
						listView_content.setPullLoadEnable(true);
					}

				} else
				{
					// An empty first page clears the list and shows content_layout; an empty later
					// page keeps the shown rows and only stops load-more.
					if (page == 0)
					{
						mList.clear();
						listView_content.setAdapter(null);
						content_layout.setVisibility(View.VISIBLE);
					}
					listView_content.setPullLoadEnable(false);
				}
			}
		};
		// Hidden as each request starts; only an empty first page shows it again.
		content_layout.setVisibility(View.GONE);

		task.execute(text);
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

		// Runs on every edit, so once the hot words have loaded the panel reappears and its
		// adapter is rebuilt each time the text changes.
		if (hotWords != null && hotWords.size() != 0){
			hotword_layout.setVisibility(View.VISIBLE);
			listView.setAdapter(new HotWordAdapter(this, hotWords));
		}
	}

	private void showHotWordPop()
	{
		// Builds a drop-down below the edit box listing the hot words; picking one dismisses it
		// and starts a page-0 search for that word.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_hotword_layout, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		View hotword_layout = view.findViewById(R.id.hotword_layout);
		CalculateUtil.calculateViewSize(hotword_layout, 480, 242);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		
		if (hotWords != null && hotWords.size() != 0)
		{
			listView.setAdapter(new HotWordAdapter(this, hotWords));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					HotWord item = hotWords.get(position);
					if(item == null){
						return;
					}
					
					String word = item.mWord;
					if (!StringUtils.isEmpty(word))
					{
						if (popupWindow != null && popupWindow.isShowing())
						{
							popupWindow.dismiss();
						}

						editText.setText(word);
						text = word;
						mList.clear();
						LoadingDialog.isLoading(SearchActivity.this);
						current_page = 0;
						SearchData(word, current_page);
					}

				}
			});
		}

		// Not focusable, so the EditText keeps keyboard focus; the background drawable is set so
		// that touches outside can dismiss the popup.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(editText, 0, 20);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// INVISIBLE rather than GONE, so the clear icon keeps its space and the edit row does not
		// shift.
		if (s != null && !s.toString().trim().equals(""))
		{
			imageView_clear.setVisibility(View.VISIBLE);
		} else
		{
			imageView_clear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id)
	{
		SoftInputUtils.closeSoftInput(this);

		// Only the result list has a header.
		int headViewCount = parentView == listView_content ? listView_content.getHeaderViewsCount() : 0;
		// Taps on a header are skipped; otherwise, with one header, position 3 maps to mList index
		// 2.
		if (position >= headViewCount)
		{
			position -= headViewCount;
			switch (parentView.getId())
			{
				case R.id.listView1:
					// setText below fires beforeTextChanged, which shows the panel again, so it is
					// hidden after setText, not before.
					if (listView != null && listView.getVisibility() == View.VISIBLE)
					{
						HotWord hotWord = hotWords.get(position);
						text = hotWord.mWord;
						if (!StringUtils.isEmpty(text))
						{
							editText.setText(text);
							mList.clear();
							hotword_layout.setVisibility(View.GONE);

							LoadingDialog.isLoading(this);
							current_page = 0;
							listView_content.setVisibility(View.VISIBLE);
							SearchData(text, current_page);
						}
					}
					break;
				case R.id.listView2:
					
					// Index is already shifted past the XListView header.
					Book book = mList.get(position);
					if (book != null)
					{
						Intent intent = new Intent(this, BookDetailActivity.class);
						intent.putExtra("id", book.mBookID);
						startActivity(intent);
					}
					break;

				default:
					break;
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Registered only on the result list: any touch there hides the hot-word panel, and
		// returning false leaves scrolling and clicks to the list.
		if (hotword_layout != null && hotword_layout.getVisibility() == View.VISIBLE)
		{
			hotword_layout.setVisibility(View.GONE);
		}
		return false;
	}
}
