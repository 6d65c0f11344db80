/*
 * Shows one book's detail screen: the intent's "id" extra drives three separate requests, for
 * details, related books and the first comments, and the detail reply sets the prices, the cover
 * background and both main action buttons. bookState (0 idle, 1 downloading, 2 readable) and the
 * current button captions together decide whether a tap buys, downloads, reads or opens the
 * comment editor. Downloads start from a tap or, when the intent's TypeCode is 1, automatically
 * through mHandlers once details arrive. Progress, completion and purchase results return as
 * broadcasts that are filtered by mBookID. Cart and favorite taps post to the server and update
 * icons and flags from its reply codes.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareHelper;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookDetailCommentsAdapter;
import com.ixvovel.b02.sgybqks.adapter.PagerViewAdapter;
import com.ixvovel.b02.sgybqks.adapter.RelatedBooksGridAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookComments;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;
import com.ixvovel.b02.sgybqks.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.CustomGridView;
import com.ixvovel.b02.sgybqks.customview.FlowIndicator;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.BookDownLoadTask;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.ListViewUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.ReadUtil;
import com.ixvovel.b02.sgybqks.utils.WifiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.horner.wifi.util.Utils;

/**
 * 书籍的详情页
 */
public class BookDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private ViewPager books_viewPager;
	private ScrollView scrollView;
	private ImageView imageView_top;
	private TextView textView_name;
	private TextView textView_author;
	private TextView textView_press;
	private TextView textView_size;
	private TextView textView_oriprice;
	private TextView textView_paperprice;
	private View catagolue_layout;
	private ImageButton imageButton_text;
	private Button imageButton_payment;
	private ImageView imageButton_collection, imageButton_purchase;
	private RatingBar ratingBar;
	private TextView tv_desc;
	private View about_layout;
	private View comment_layout, all_comment_layout;
	private ListView listView_comment;
	private TextView textView_update;
	private TextView textView_version;
	private TextView textView_words;
	private TextView textView_copyright, textView_all_comments;
	private View navigation_layout, navigation_layout2;
	private View purchase_layout;
	private Button imageButton_download;
	private View content_layout;
	/**
	 * True while tv_desc shows the full description. The first layout pass of the description sets
	 * it, and the imageButton_text tap toggles it between the full text and a four-line excerpt.
	 */
	protected boolean isOpen = false;
	/**
	 * Book id taken from the detail reply. The receivers and the download path compare against
	 * this value, not against the intent's bookId.
	 */
	private String mBookID;
	private String mVersion;
	/**
	 * Type code from the detail reply; a value of 10 together with an e-book price above 0.01
	 * hides the free-read button.
	 */
	protected int mBookType;
	/**
	 * Kept after the detail callback returns so the download, share and description-toggle paths
	 * can reuse the cover path, description and download address.
	 */
	protected String bookName, coverurl, description, bookurl;
	/**
	 * Kept as the strings the reply sent. hasBuy is read with Boolean.valueOf, so any value other
	 * than a case-insensitive "true" counts as not bought. mPrice becomes "0.0" when the reply has
	 * no price.
	 */
	private String bookauthors, mPrice, hasBuy, promotionPrice, free,
			mCatalogue, mProbationrate;
	private Book mBook;
	/**
	 * Four price rows: Dc shows the promotion price, Dy the e-book price, Ds the paper selling
	 * price and Dd the paper list price. imgDiscout and tvDiscout form the discount badge.
	 */
	private ImageView imgDc, imgDy, imgDs, imgDd, imgDiscout;
	private TextView tvDc, tvDy, tvDs, tvDd, tvDiscout;
	/**
	 * Scratch span shared by every price row; each row assigns it before use.
	 */
	private SpannableString ss;
	private FrameLayout framelayout;
	private Button Button_buy;

	// 接收下载过来的数据
	private HashMap<Integer, List<Book>> relList = new HashMap<Integer, List<Book>>();
	/**
	 * One client serves the detail, related-book, comment, cart and favorite requests of this
	 * screen.
	 */
	private AsyncHttpClient client;
	/**
	 * Id from the launching intent. Every reload (retry tap, return from payment or commenting)
	 * requests with this value.
	 */
	private String bookId;
	/**
	 * When true, the detail request sends typeCode as its t parameter instead of 0.
	 */
	private boolean isScanQrCode;
	/**
	 * Read from the intent even without a scan; a value of 1 makes mHandlers start the download,
	 * or open the reader, as soon as details have loaded.
	 */
	private int typeCode;
	/**
	 * 0 means no usable local copy or a stopped download, 1 means a download was started here, 2
	 * means a readable local copy exists; taps on button_free_read branch on this value.
	 */
	private int bookState = 0;
	private Button button_free_read;
	private RelativeLayout main_layout, detail_layout, titleLayout;
	private FlowIndicator flowIndicator;
	/**
	 * Full detail reply. It is passed as the "book" extra to payment, paper purchase and favorite
	 * broadcasts, and it stays null until the first successful load.
	 */
	private Book bookDetail;
	/**
	 * Both receivers are created and registered in onCreate only when an id was supplied, and they
	 * are released in onDestroy.
	 */
	private DownloadProgressReceiver receiver;
	private IntentFilter filter = new IntentFilter(Constants.ACTION_PROGRESS);

	private PurchaseReceiver purchaseReceiver;
	private IntentFilter purchase_filter = new IntentFilter(Constants.ACTION_PURCHASE);
	/**
	 * Whether the book is favorited or in the cart. Both are set from the detail reply and then
	 * from server replies, and they decide whether the next tap adds or removes.
	 */
	protected boolean mCollection = false, mBuy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookdetail_layout);
		// The share framework is initialised here, before showShare can call into it.
		ShareSDK.initSDK(this);
		client = new AsyncHttpClient(getApplicationContext());
		Intent intent = getIntent();
		if (intent != null) {
			isScanQrCode = intent.getBooleanExtra("IsScanQrCode", false);
			typeCode = intent.getIntExtra("TypeCode", 0);
			bookId = intent.getStringExtra("id");
		}

		// Looked up apart from initView because onResume, onRestart and the share tap change its
		// visibility.
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		Log.i("info", "详情页面的拿到id是:" + bookId + "书籍的类型为 :"
				+ Constants.type + "");
		// Views are bound before any request starts because every callback writes straight into
		// these fields.
		initView();
		// Without an id nothing is requested and neither receiver is registered, so the screen
		// keeps its initial layout.
		if (StringUtils.isEmpty(bookId) == false) {
			// Only initData's success or failure callback closes this dialog. The related-book and
			// comment requests run alongside it and do not touch the dialog.
			LoadingDialog.isLoading(this);

			initData(bookId);
			initRelData(bookId);
			initCommentData(bookId);
			receiver = new DownloadProgressReceiver();
			// Maximum priority puts this receiver first when the progress intent is sent as an
			// ordered broadcast; it changes nothing for normal broadcasts.
			filter.setPriority(Integer.MAX_VALUE);
			this.registerReceiver(receiver, filter);

			purchaseReceiver = new PurchaseReceiver();
			this.registerReceiver(purchaseReceiver, purchase_filter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Portrait is forced again on every resume, not only at creation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			// Restores the title bar that a share tap sets to INVISIBLE.
			titleLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.e("info", "" + e.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks are needed because the receivers exist only when onCreate had an id.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}

		if (purchaseReceiver != null) {
			this.unregisterReceiver(purchaseReceiver);
			purchaseReceiver = null;
		}
	}

	/**
	 * 获取列表的一些数据
	 */

	private void initCommentData(String id) {
		// Asks for the first page of comments (start 0, page size 3) for the id with surrounding
		// spaces trimmed.
		String httpURL = "http://api.example:8080/alliance/front/comments/getCommentsBySIdAndBId?shelfId=3&start=0&pageSize=3&bookId="
				+ id.trim();
		client.get(this, httpURL, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A null parse result leaves the comment section as it was laid out. A failed
				// request does nothing beyond the base handler.
				BookCommentsList result = BookDataManager
						.getBookDetailShowComment(content);
				if (result != null) {
					ArrayList<BookComments> bookComments = result
							.getBookComments();
					String commentSum = result.getCommentSum();
					String level = result.getLevel();
					// Each successful load replaces the adapter, so a reload after commenting
					// shows the fresh first page.
					listView_comment.setAdapter(new BookDetailCommentsAdapter(
							BookDetailActivity.this, bookComments));
					// The list sits inside a scroll view, so its height is set from its rows after
					// each new adapter; otherwise the scroll view would not give it room for every
					// row.
					ListViewUtil
							.setListViewHeightBasedOnChildren(listView_comment);
					// An empty total or a total of "0" hides both the list area and the
					// all-comments link. Otherwise the link shows the total, for example
					// "全部12条评论..." for 12.
					if (!StringUtils.isEmpty(commentSum)
							&& !commentSum.trim().equals("0")) {
						textView_all_comments
								.setText("全部"
										+ commentSum
										+ "条评论...");
						comment_layout.setVisibility(View.VISIBLE);
						all_comment_layout.setVisibility(View.VISIBLE);
					} else {
						comment_layout.setVisibility(View.GONE);
						all_comment_layout.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * 根据网络加载的数据，进行对数据的设置
	 */
	private void initData(String id) {
		// Requests details for the cached user id, then fills the whole screen from the reply. The
		// action buttons depend on three facts: whether a local record exists and its state,
		// whether hasBuy is true, and whether mPrice differs from "0.0".
		VipUserCache cache = new VipUserCache(this);
		String userId = cache.getUserId();
		String httpURL = "http://api.example:8080/alliance/front/book/getBookInforByBookIdAndUserId?bookShelfId=3&special=true&bookId="
				+ id.trim() + "&userId=" + userId;
		// t carries the type code only when the screen came from a scan; every other entry sends
		// t=0.
		if (isScanQrCode) {
			httpURL = httpURL + "&t=" + typeCode;
		} else {
			httpURL = httpURL + "&t=0";
		}
		client.get(this, httpURL, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The dialog is closed first so that it also disappears when the book is missing
				// and the screen finishes.
				LoadingDialog.finishLoading();
				bookDetail = BookDataManager.getBookDetail(content);
				Log.i("info", "bookDetai的内容为:" + bookDetail);
				// The rest of this callback runs only for a parsed book, and scrollView is made
				// visible first.
				if (bookDetail != null) {
					scrollView.setVisibility(View.VISIBLE);
					mVersion = bookDetail.mVersion;
					mBookID = bookDetail.mBookID;
					// The rate is concatenated into a string so that Integer.valueOf can parse it
					// back when a Book is built for download.
					mProbationrate = bookDetail.mProbationRate + "";
					mBookType = bookDetail.mBookType;
					Log.e("mBookType=", "mBookType=" + mBookType);
					bookName = bookDetail.mName; // 2.书名
					bookauthors = bookDetail.mBookauthors;
					String size = bookDetail.mSize; // 4.尺寸
					String publishername = bookDetail.mPublishername; // 5.出版社
					coverurl = bookDetail.mCoverurl;

					bookurl = bookDetail.mBookurl; // 11.图书资源下载路径
					description = bookDetail.mDescription;
					// An empty description is replaced by a placeholder, so the description block
					// further down runs for every parsed book.
					description = TextUtils.isEmpty(description) ? "该书暂无简介!"
							: description;

					// The auto-download step is queued, not called. When this callback runs on the
					// main thread, mHandlers handles it on a later turn of the looper and so sees
					// bookState and the button captions set further down.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = mBookID;
					mHandlers.sendMessage(msg);
					// 刷新下载状态

					mCatalogue = bookDetail.mCatalogue;
					String isbn = bookDetail.mIsbn; // 10:书籍isbn号
					String updatetime = bookDetail.mUpdatetime; // 8:内容更新时间
					String wordnumber = bookDetail.mWordnumber; // 9:字数
					free = bookDetail.mFree;
					promotionPrice = bookDetail.mPromotionPrice;
					mPrice = bookDetail.mPrice;
					// A missing price becomes "0.0", which the branches below treat as free.
					mPrice = mPrice != null ? mPrice : "0.0";// 电子书价格
					String mPaperPrice = bookDetail.mPaperPrice;
					String isCollection = bookDetail.mIsCollection;
					String mPaperSellPrice = bookDetail.mPaperSellPrice;
					String isBuy = bookDetail.mIsBuy;// 是否在购物车里面
					hasBuy = bookDetail.mHasBuy;// 获取当前的图书是否购买过
					String commentLevel = bookDetail.mCommentLevel;
					// Double.parseDouble throws on non-numeric text. With type 10 and a price such
					// as "12.5", the free-read button is hidden; in every other case it is shown.
					if (mBookType == 10
							&& Double.parseDouble(mPrice) > 0.01) {
						button_free_read.setVisibility(View.GONE);
					} else {
						button_free_read.setVisibility(View.VISIBLE);
					}
					if (!StringUtils.isEmpty(commentLevel)) {
						try {
							// The level is halved for the five-star bar, so "8" gives 4.0 stars. A
							// non-numeric level leaves the bar unchanged.
							ratingBar.setRating(Float.valueOf(commentLevel) / 2);
						} catch (Exception e) {
						}
						;
					}

					// The local list is reloaded before the lookup so that the lookup sees the
					// current stored records.
					BookDataManager.initBookList(BookDetailActivity.this);
					Book book = BookDataManager.getBookByID(
							BookDetailActivity.this, mBookID);
					if (book != null) {
						mBook = book;
						int state = book.state;
						int probationRate = book.mProbationRate;

						// 已经购买
						if (!StringUtils.isEmpty(hasBuy)
								&& Boolean.valueOf(hasBuy)
								&& probationRate != 0) {
							// A bought book whose local copy is still a trial (rate not 0) has its
							// stored rate reset. The in-memory rate is zeroed too, so the branches
							// below treat the copy as full.
							BookDataManager.updateBookProbationrate(
									BookDetailActivity.this, book);
							probationRate = 0;
							mBook.mProbationRate = 0;
						}

						// Local state 1 counts as downloaded. A trial copy of a paid book offers
						// purchase plus opening the trial, a trial copy of a free book offers a
						// free download, and a full copy switches to read and comment.
						if (state == 1) {
							if (probationRate != 0) {
								if (!StringUtils.isEmpty(mPrice)
										&& !mPrice.trim().equals("0.0")) {
									String number = ConversionUtil
											.getNumber(promotionPrice);

									imageButton_payment
											.setText("电子书购买");
									button_free_read.setText("打开试读");
								} else {
									purchase_layout.setVisibility(View.GONE);
									navigation_layout
											.setBackgroundResource(R.drawable.navigation_2_bg);
									imageButton_payment
											.setVisibility(View.GONE);
									button_free_read
											.setText("免费下载");
									button_free_read
											.setTextColor(Color.WHITE);
									button_free_read
											.setBackgroundResource(R.drawable.bt_buybg);
								}
							} else {
								button_free_read
										.setText("我要评论");
								button_free_read.setTextColor(Color.WHITE);
								imageButton_payment
										.setBackgroundResource(R.drawable.bt_buybg);
								imageButton_payment
										.setText("阅读");
								purchase_layout.setVisibility(View.GONE);
								navigation_layout
										.setBackgroundResource(R.drawable.navigation_2_bg);
							}

							// Whichever branch ran, state 2 makes the next tap on button_free_read
							// open the reader instead of starting another download.
							bookState = 2;

						} else {
							// A local record that is not in state 1 is handled like a book not yet
							// downloaded. Bought books offer download, paid books offer purchase
							// plus a free trial, and free books offer a free download.
							if (!StringUtils.isEmpty(hasBuy)
									&& Boolean.valueOf(hasBuy)) {

								purchase_layout.setVisibility(View.GONE);
								navigation_layout
										.setBackgroundResource(R.drawable.navigation_2_bg);

								imageButton_payment.setVisibility(View.GONE);
								button_free_read.setText("下载");
								button_free_read
										.setTextColor(Color.WHITE);
								button_free_read
										.setBackgroundResource(R.drawable.bt_buybg);
							} else {
								if (!StringUtils.isEmpty(mPrice)
										&& !mPrice.trim().equals("0.0")) {
									String number = ConversionUtil
											.getNumber(promotionPrice);
									imageButton_payment
											.setText("电子书购买");
									button_free_read.setText("免费试读");
									button_free_read.setTextColor(Color.WHITE);
									Log.e("mBookType=", "mBookType=" + mBookType);
								} else {
									purchase_layout.setVisibility(View.GONE);
									navigation_layout
											.setBackgroundResource(R.drawable.bt_buybg);
									imageButton_payment
											.setVisibility(View.GONE);
									if (!StringUtils.isEmpty(hasBuy)
											&& Boolean.valueOf(hasBuy)) {
										button_free_read
												.setText("下载");
									} else {
										button_free_read
												.setText("免费下载");
									}

									button_free_read
											.setTextColor(Color.WHITE);
									button_free_read
											.setBackgroundResource(R.drawable.bt_buybg);
								}
							}

						}
					} else {
						// With no local record, the choice is the same as above, except that the
						// paid case only relabels the payment button and button_free_read keeps
						// its layout caption.
						if (!StringUtils.isEmpty(hasBuy)
								&& Boolean.valueOf(hasBuy)) {
							purchase_layout.setVisibility(View.GONE);
							navigation_layout
									.setBackgroundResource(R.drawable.navigation_2_bg);
							imageButton_payment.setVisibility(View.GONE);
							button_free_read.setVisibility(View.VISIBLE);
							button_free_read
									.setText("下载");
							button_free_read.setTextColor(Color.WHITE);
							button_free_read
									.setBackgroundResource(R.drawable.bt_buybg);
						} else {
							if (!StringUtils.isEmpty(mPrice)
									&& !mPrice.trim().equals("0.0")) {
								String number = ConversionUtil
										.getNumber(promotionPrice);
								imageButton_payment
										.setText("电子书购买");
							} else {
								purchase_layout.setVisibility(View.GONE);
								navigation_layout
										.setBackgroundResource(R.drawable.navigation_2_bg);
								imageButton_payment.setVisibility(View.GONE);
								button_free_read.setVisibility(View.VISIBLE);
								button_free_read
										.setText("免费下载");
								button_free_read.setTextColor(Color.WHITE);
								button_free_read
										.setBackgroundResource(R.drawable.bt_buybg);
							}
						}

					}

					// The cover is fetched by its path under the image host. On success the bitmap
					// fills the cover view and, through blur, the detail area's background; a
					// failure or cancellation leaves both unchanged.
					if (!StringUtils.isEmpty(coverurl)) {
						ImageLoader.getInstance().loadImage(
								"http://203.0.113.10/"
										+ coverurl.trim(),
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
									}

									@Override
									@SuppressLint("NewApi")
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// The cover view gets the bitmap as loaded, while blur
										// scales its own copy.
										imageView_top.setImageBitmap(loadedImage);
										blur(loadedImage);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});

					}
					if (!StringUtils.isEmpty(bookName)) {
						textView_name.setText(bookName);
					}
					if (!StringUtils.isEmpty(bookauthors)) {
						textView_author
								.setText("作者："
										+ bookauthors);
					}
					if (StringUtils.isEmpty(publishername) == false) {
						textView_press.setText("出版社："
								+ publishername);
					}
					if (StringUtils.isEmpty(size) == false) {
						textView_size.setText("大小："
								+ size);
					}

					// When mPrice has text, the e-book row is filled. A parsed value of 0, such as
					// "0.0", turns the promotion row into a grey "免费" label and hides the e-book
					// row.
					if (StringUtils.isEmpty(mPrice) == false) {
						String number = ConversionUtil.getNumber(mPrice);
						ss = new SpannableString("￥ " + number + "");
						ss.setSpan(null, 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imgDy.setVisibility(View.VISIBLE);
						tvDy.setVisibility(View.VISIBLE);

						tvDy.setText(ss);


						try {

							Float numF = Float.valueOf(number);
							// Float.valueOf throws on text that getNumber could not reduce to a
							// number. The empty catch keeps the row's text as set.
							if (numF == 0) {

								imgDc.setVisibility(View.GONE);
								tvDc.setText("免费");
								tvDc.setTextColor(Color.argb(255, 204, 204,
										204));
								imgDy.setVisibility(View.GONE);
								tvDy.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					}
					// isShown is false whenever tvDy or any ancestor is not visible, so the
					// promotion price is filled only while the e-book price row is showing.
					if (tvDy.isShown()) {
						if (!StringUtils.isEmpty(promotionPrice)) {
							String number = ConversionUtil
									.getNumber(promotionPrice);
							ss = new SpannableString("￥ " + number + "");
							ss.setSpan(null, 0, ss.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							imgDc.setVisibility(View.VISIBLE);
							tvDc.setVisibility(View.VISIBLE);
							tvDc.setText(ss);
							try {

								Float numF = Float.valueOf(number);

								// A promotion price of 0 hides the promotion row instead of
								// showing "￥ 0".
								if (numF == 0) {

									imgDc.setVisibility(View.GONE);
									tvDc.setVisibility(View.GONE);
								}
							} catch (Exception e) {
							}
						}
					}
					// Paper selling price. A zero value, an unparsable value or a missing value
					// all end with "售罄" in tvDs, and the check below then hides the paper buy
					// button and the discount badge.
					if (!StringUtils.isEmpty(mPaperSellPrice)) {


						String number = ConversionUtil
								.getNumber(mPaperSellPrice);
						ss = new SpannableString("￥ " + number + "");

						ss.setSpan(null, 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



					try {


						Float numF = Float.valueOf(number);
						// The selling row becomes visible only after the price parses.
						imgDs.setVisibility(View.VISIBLE);
						tvDs.setText(ss);
						if (numF == 0) {
							Button_buy.setVisibility(View.GONE);

							imgDs.setVisibility(View.GONE);
							tvDs.setText("售罄");
						}
					} catch (Exception e) {
						framelayout.setVisibility(View.GONE);
						imgDiscout.setVisibility(View.GONE);
						Button_buy.setVisibility(View.GONE);

						imgDs.setVisibility(View.GONE);
						tvDs.setText("售罄");
					}
				} else {
					ss = new SpannableString("售罄");
					ss.setSpan(null, 0, ss.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					framelayout.setVisibility(View.GONE);
					imgDiscout.setVisibility(View.GONE);
					Button_buy.setVisibility(View.GONE);

					imgDs.setVisibility(View.GONE);

					tvDs.setText(ss);
				}
					// The label text itself is the sold-out flag. Any path above that wrote "售罄"
					// hides the list price, the buy button and the badge here, so the string has
					// to stay identical in every place that writes it.
					if(tvDs.getText().toString().equals("售罄")){
						framelayout.setVisibility(View.GONE);
						imgDiscout.setVisibility(View.GONE);
						Button_buy.setVisibility(View.GONE);

						imgDd.setVisibility(View.GONE);
						tvDd.setVisibility(View.GONE);
					}else	if (!StringUtils.isEmpty(mPaperPrice)) {

					String number = ConversionUtil.getNumber(mPaperPrice);
						ss = new SpannableString("￥ " + number + "");


					ss.setSpan(null, 0, ss.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// A list price of 0, or one that does not parse, also marks the paper edition
					// as sold out.
					try {

						Float numF = Float.valueOf(number);

						imgDd.setVisibility(View.VISIBLE);
						tvDd.setText(ss);
						if (numF == 0) {
							framelayout.setVisibility(View.GONE);
							imgDiscout.setVisibility(View.GONE);
							Button_buy.setVisibility(View.GONE);

							imgDs.setVisibility(View.GONE);
							tvDs.setText("售罄");
							imgDd.setVisibility(View.GONE);
							tvDd.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						framelayout.setVisibility(View.GONE);
						imgDiscout.setVisibility(View.GONE);
						Button_buy.setVisibility(View.GONE);

						imgDs.setVisibility(View.GONE);
						tvDs.setText("售罄");
						imgDd.setVisibility(View.GONE);
						tvDd.setVisibility(View.GONE);
					}
					imgDd.setVisibility(View.VISIBLE);
					tvDd.setText(ss);
				}else{

						ss.setSpan(null, 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					imgDs.setVisibility(View.GONE);
					tvDs.setText("售罄");
						framelayout.setVisibility(View.GONE);
						imgDiscout.setVisibility(View.GONE);
						Button_buy.setVisibility(View.GONE);
						imgDd.setVisibility(View.GONE);
						tvDd.setVisibility(View.GONE);
					}



					// The badge is shown only when both paper prices exist, differ as strings, and
					// the selling price is not "0.0". For example, selling 30 against a list price
					// of 40 gives 30*10/40 = 7.5, shown as "7.5折". Selling 25.8 against 36 gives
					// 7.1666…, rounded half-up to "7.2折".
					if (!StringUtils.isEmpty(mPaperPrice)
							&& !StringUtils.isEmpty(mPaperSellPrice)) {

						if (!mPaperPrice.equals(mPaperSellPrice)
								&& !mPaperSellPrice.trim().equals("0.0")) {
							try {
								// A list price of 0 gives Infinity or NaN, and new BigDecimal then
								// throws NumberFormatException. The empty catch absorbs it and
								// leaves the badge text unchanged.
								double discout = (Double.valueOf(mPaperSellPrice) * 10)
										/ Double.valueOf(mPaperPrice);
								BigDecimal bg = new BigDecimal(discout);
								double f1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP)
										.doubleValue();

								// f1 is a double, so a whole ratio still prints one decimal, for
								// example "8.0折".
								tvDiscout.setText(f1 + "折");
							}catch (Exception e){

							}

						}
					}

					// The catalogue row is visible only when there is catalogue text, because
					// tapping it hands that text to BookCatagolueActivity.
					if (StringUtils.isEmpty(mCatalogue)) {
						catagolue_layout.setVisibility(View.GONE);
					} else {
						catagolue_layout.setVisibility(View.VISIBLE);
					}
					// Only the trimmed text "true" counts as favorited or in the cart. The icon is
					// changed only toward the set state here.
					if (!StringUtils.isEmpty(isCollection)
							&& isCollection.trim().equals("true")) {
						imageButton_collection
								.setBackgroundResource(R.drawable.hascollection);
						mCollection = true;
					} else {
						mCollection = false;
					}

					if (!StringUtils.isEmpty(isBuy)
							&& isBuy.trim().equals("true")) {
						imageButton_purchase
								.setBackgroundResource(R.drawable.hasbuy);
						mBuy = true;
					} else {
						mBuy = false;
					}

					// The excerpt can be cut only after tv_desc has been laid out, so the work
					// waits for the next global layout pass.
					if (StringUtils.isEmpty(description) == false) {
						tv_desc.setText(description);

						ViewTreeObserver observer = tv_desc
								.getViewTreeObserver();

						observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// layout(位置布局)发生改变的时候调用
								int lineCount = tv_desc.getLineCount();
								// Beyond four lines, the text is kept up to the end of the fourth
								// line minus ten characters and "..." is appended: a fourth line
								// ending at character 120 keeps characters 0 to 109. Four lines or
								// fewer need no toggle, so the toggle is hidden and isOpen becomes
								// true.
								if (lineCount > 4) {
									isOpen = false;
									int lineEnd = tv_desc.getLayout()
											.getLineEnd(3);
									String str = tv_desc.getText().subSequence(
											0, lineEnd - 10)
											+ "...";
									// Setting the shorter text triggers another layout pass;
									// removing the listener afterwards keeps the already cut text
									// from being cut again.
									tv_desc.setText(str);
								} else {
									isOpen = true;
									imageButton_text.setVisibility(View.GONE);
								}

								// 只需处理一次，处理后移除监听
								tv_desc.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						});

					}
					// 更新时间、版本、字数，已经版权方
					if (StringUtils.isEmpty(publishername) == false) {
						textView_copyright.setText("版权方：" + publishername);
					}

					if (StringUtils.isEmpty(updatetime) == false) {
						textView_update.setText("更新时间：" + updatetime);
					}
					if (StringUtils.isEmpty(isbn) == false) {
						textView_version.setText("ISBN：" + isbn);
					}
					if (StringUtils.isEmpty(wordnumber) == false) {
						textView_words.setText("字数：" + wordnumber + "字");
					}

				} else {
					// A reply that cannot be parsed into a book is treated as a missing book, and
					// the screen closes.
					Toast.makeText(BookDetailActivity.this, "该书籍不存在!",
							Toast.LENGTH_LONG).show();
					BookDetailActivity.this.finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// content_layout is the retry panel; tapping it runs all three requests again.
				LoadingDialog.finishLoading();
				content_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 将封面缩小后再还原，设为详情区域的背景
	 */
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg) {
		// Shrinks the cover to a quarter of each side, copies it, and sets the copy as the detail
		// area's background, where the drawable is stretched to the area's bounds. The
		// RenderScript context created here is destroyed in finally, whether or not setting the
		// background throws.
		long startMs = System.currentTimeMillis();
		// For example, an 800×1200 cover becomes 200×300.
		bkg = small(bkg);
		Bitmap bitmap = bkg.copy(bkg.getConfig(), true);
		RenderScript rs = RenderScript.create(this);
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, bkg,
				Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Allocation out = Allocation.createTyped(rs, overlayAlloc.getType());

		// big scales by 1, so the copy keeps its reduced size.
		bitmap = big(bitmap);
		try {
			 BitmapDrawable bitmapDrawable;
			 bitmapDrawable = new BitmapDrawable(getResources(),
			 bitmap);
			 detail_layout.setBackgroundDrawable(bitmapDrawable);
		} catch (Exception e) {
			Log.e("info", "detail_layout: " + e.getMessage());
		} finally {
			if (rs != null) {
				rs.destroy();
			}
		}
	}

	/**
	 * Returns a filtered copy at the same size, since both scale factors are 1.
	 */
	private static Bitmap big(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(1f, 1f); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Returns a filtered copy scaled to a quarter of the width and a quarter of the height.
	 */
	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.25f, 0.25f); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Status bar height is taken from the top of the visible frame, and title bar height is the
	 * content view's top minus that. With a frame top of 50 and a content top of 146, the title
	 * bar is 96, so the result, 146, equals the content view's top.
	 */
	private int getOtherHeight() {
		// 状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);// 可视区域top位置
		// 状态栏高度
		int statusBarHeight = frame.top;
		// 获取title高度
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		int titleBarHeight = contentTop - statusBarHeight;
		statusBarHeight = statusBarHeight + titleBarHeight;
		return statusBarHeight;
	}

	/**
	 * Loads books related to this one and shows them as pages of three in the view pager, one grid
	 * per page, with the flow indicator counting the pages.
	 */
	private void initRelData(final String id) {
		client.get(this, "http://api.example:8080/alliance/front/book/getRelBooks?bookShelfId=3&bookId=" + id.trim(),
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						Log.i("info", "下载下来的内容为:" + content);
						Log.i("info", "书籍的id号码为:http://api.example:8080/alliance/front/book/getRelBooks?bookShelfId=3&bookId=" + id.trim());
						super.onSuccess(content);
						ArrayList<Book> result = BookDataManager
								.getBookList(content);
						// An empty or unparsable list leaves the related section hidden.
						if (result == null || result.size() == 0) {
							Log.i("info", "aaaaa");
						} else {
							about_layout.setVisibility(View.VISIBLE);
							books_viewPager.setVisibility(View.VISIBLE);
							flowIndicator.setVisibility(View.VISIBLE);
							try {
								// The page count is the ceiling of size/3, with at least one page.
								// Seven books give 2 full pages plus 1 left over, so 3 pages
								// holding 3, 3 and 1 books. Two books give a count of 0 and one
								// page of 2.
								int count = result.size() / 3;
								int top = result.size() % 3;
								int c = 0;
								if (count > 0) {
									if (top == 0) {
										c = count;
									} else {
										c = count + 1;
									}
								} else {
									c = 1;
								}
								// The pager gets a fixed height from ScreenAdapter.calcWidth(280)
								// because a ViewPager does not size itself to its pages.
								int calcHeight = ScreenAdapter.calcWidth(280);
								LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										calcHeight);
								books_viewPager.setLayoutParams(params1);

								ArrayList<View> list = new ArrayList<View>();

								List<Book> subList;
								flowIndicator.setCount(c);
								// The last page takes everything from its start to the end of the
								// list; every other page takes exactly three books.
								for (int i = 0; i < c; i++) {
									if (i == c - 1) {

										subList = result
												.subList(i * 3, result.size());

									} else {
										subList = result.subList(i * 3, i * 3
												+ 3);
									}
									// Each page's sublist is stored under its page index so
									// onItemClick can map the current page and grid position back
									// to a book.
									relList.put(i, subList);

									CustomGridView gridview = new CustomGridView(
											BookDetailActivity.this);
									gridview.setSelector(new ColorDrawable(
											Color.TRANSPARENT));
									gridview.setPadding(0, 10, 0, 0);
									gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
									gridview.setCacheColorHint(Color.TRANSPARENT);
									// Three columns match the three books built into each page.
									gridview.setNumColumns(3);
									gridview.setHorizontalSpacing(20);

									gridview.setAdapter(new RelatedBooksGridAdapter(
											BookDetailActivity.this, subList));
									// Every grid reports clicks to onItemClick.
									gridview.setOnItemClickListener(BookDetailActivity.this);
									list.add(gridview);
								}
								// Page changes reach onPageSelected, which moves the indicator.
								books_viewPager.setAdapter(new PagerViewAdapter(
										list));
								books_viewPager
										.setOnPageChangeListener(BookDetailActivity.this);
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Binds every view this screen writes to, sizes them for the screen with CalculateUtil and
	 * ScreenAdapter, and attaches this activity as the click listener. It must run before any
	 * request is sent.
	 */
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		top_layout.setBackgroundColor(Color.TRANSPARENT);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.book_detail));
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(leftBtn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		imageButton_text = (ImageButton) findViewById(R.id.imageButton_text);
		imageButton_text.setOnClickListener(this);
		CalculateUtil.calculateViewSize(imageButton_text, 40, 22);

		imageView_top = (ImageView) findViewById(R.id.imageView1);

		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		detail_layout = (RelativeLayout) findViewById(R.id.detail_layout);
		textView_name = (TextView) findViewById(R.id.textView_name);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		textView_author = (TextView) findViewById(R.id.textView_author);
		textView_press = (TextView) findViewById(R.id.textView_press);
		textView_size = (TextView) findViewById(R.id.textView_size);
		textView_oriprice = (TextView) findViewById(R.id.textView_oriprice);
		textView_paperprice = (TextView) findViewById(R.id.textView_paperprice);

		CalculateUtil.calculateTextSize(textView_name, 36);
		CalculateUtil.calculateTextSize(textView_author, 24);
		CalculateUtil.calculateTextSize(textView_press, 24);
		CalculateUtil.calculateTextSize(textView_size, 24);
		CalculateUtil.calculateTextSize(textView_oriprice, 24);
		CalculateUtil.calculateTextSize(textView_paperprice, 24);

		View collection_layout = findViewById(R.id.collection_layout);
		imageButton_collection = (ImageView) findViewById(R.id.imageButton_collection);
		imageButton_purchase = (ImageView) findViewById(R.id.imageButton_purchase);
		ImageView imageButton_share = (ImageView) findViewById(R.id.imageButton_share);

		navigation_layout = findViewById(R.id.navigation_layout);
		navigation_layout2 = findViewById(R.id.navigation_layout2);
		purchase_layout = findViewById(R.id.purchase_layout);
		View share_layout = findViewById(R.id.share_layout);
		catagolue_layout = findViewById(R.id.catagolue_layout);
		ImageView catagolue = (ImageView) findViewById(R.id.catagolue_arrow);
		CalculateUtil.calculateViewSize(catagolue, 16, 28);
		collection_layout.setOnClickListener(this);
		purchase_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		catagolue_layout.setOnClickListener(this);

		imageButton_payment = (Button) findViewById(R.id.imageButton_payment);
		imageButton_payment.setOnClickListener(this);
		tv_desc = (TextView) findViewById(R.id.textView_desc);

		// The size is already scaled to pixels for this screen, so it has to be set with
		// COMPLEX_UNIT_PX.
		int fontSize = ScreenAdapter.calcWidth(28);
		tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		about_layout = findViewById(R.id.about_layout);
		books_viewPager = (ViewPager) findViewById(R.id.books_viewPager);
		flowIndicator = (FlowIndicator) findViewById(R.id.flowView);
		comment_layout = findViewById(R.id.comment_layout);
		all_comment_layout = findViewById(R.id.all_comment_layout);
		all_comment_layout.setOnClickListener(this);

		listView_comment = (ListView) findViewById(R.id.listView_comment);
		// Keeps the comment list from taking focus, so the scroll view does not jump to the list
		// when it fills.
		listView_comment.setFocusable(false);

		textView_all_comments = (TextView) findViewById(R.id.textView_all_comments);
		all_comment_layout.setOnClickListener(this);

		ImageView imageView_info = (ImageView) findViewById(R.id.imageView_info);

		ListViewUtil.setListViewHeightBasedOnChildren(listView_comment);
		textView_update = (TextView) findViewById(R.id.textView_update);
		textView_version = (TextView) findViewById(R.id.textView_version);
		textView_words = (TextView) findViewById(R.id.textView_words);
		textView_copyright = (TextView) findViewById(R.id.textView_copyright);

		TextView textView_publish = (TextView) findViewById(R.id.textView_publish);

		// The navigation bar height comes from ScreenAdapter.calcWidth(92). navigation_layout2
		// gets a calcWidth(30) height and a fixed 50-pixel top margin.
		int width = ScreenAdapter.calcWidth(92);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width);
		navigation_layout.setLayoutParams(params);

		width = ScreenAdapter.calcWidth(30);
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width);
		line_params.topMargin = 50;
		navigation_layout2.setLayoutParams(line_params);

		CalculateUtil.calculateViewSize(imageButton_payment, 278, 72);
		CalculateUtil.calculateViewSize(imageButton_collection, 40, 32);
		CalculateUtil.calculateViewSize(imageButton_purchase, 32, 32);
		CalculateUtil.calculateViewSize(imageButton_share, 32, 32);
		CalculateUtil.calculateViewSize(imageView_top, 168, 224);

		// Both action buttons share the 278×72 design size used for the payment button and the
		// frame around the paper buy button.
		button_free_read = (Button) findViewById(R.id.Button_free_read);
		Button_buy = (Button) findViewById(R.id.Button_buy);
		Button_buy.setOnClickListener(this);
		CalculateUtil.calculateViewSize(button_free_read, 278, 72);
		button_free_read.setOnClickListener(this);

		content_layout = findViewById(R.id.content_layout);
		ImageView img = (ImageView) findViewById(R.id.empty_imgdetail);
		TextView tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateViewSize(img, 144, 144);
		CalculateUtil.calculateTextSize(tv, 30);
		// The panel is clickable so that the content_layout branch of onClick can reload.
		content_layout.setOnClickListener(this);

		imgDc = (ImageView) findViewById(R.id.imgDc);
		imgDy = (ImageView) findViewById(R.id.imgDy);
		imgDs = (ImageView) findViewById(R.id.imgDs);
		imgDd = (ImageView) findViewById(R.id.imgDd);
		tvDc = (TextView) findViewById(R.id.tvDc);
		tvDy = (TextView) findViewById(R.id.tvDy);
		tvDs = (TextView) findViewById(R.id.tvDs);
		tvDd = (TextView) findViewById(R.id.tvDd);

		tvDiscout = (TextView) findViewById(R.id.tvDiscout);
		imgDiscout = (ImageView) findViewById(R.id.imgDiscout);
		framelayout = (FrameLayout) findViewById(R.id.framelayout);
		CalculateUtil.calculateViewSize(framelayout,278,72);

	}

	/**
	 * Dispatches on resultCode, not requestCode. A result of 100 with PayResult "OK" reloads
	 * details and comments and shows the bought-not-downloaded buttons at once. A result of 200
	 * only reloads, and Constants.PAY_CODE only switches the buttons.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 100 result without data, or without a PayResult extra, returns without doing anything.
		if (resultCode == 100 && data != null) {
			String result = data.getStringExtra("PayResult");
			if (TextUtils.isEmpty(result)) {
				return;
			}
			if (result.equals("OK")) {
				initData(bookId);
				initCommentData(bookId);
				{
					// The buttons change immediately so the purchase shows before the reload
					// completes; the reload then sets them again from the server's reply.
					purchase_layout.setVisibility(View.GONE);
					hasBuy = "true";
					navigation_layout.setBackgroundResource(R.drawable.navigation_2_bg);
					imageButton_payment.setVisibility(View.GONE);
					button_free_read.setVisibility(View.VISIBLE);
					button_free_read.setText("下载");
					button_free_read.setTextColor(Color.WHITE);
					button_free_read.setBackgroundResource(R.drawable.bt_buybg);
				}
			}

		}// 购买回退
		if (resultCode == 200) {
			initData(bookId);
			initCommentData(bookId);

		} else if (resultCode == Constants.PAY_CODE) {// 购买回退
			// PAY_CODE switches the buttons without reloading, so prices and flags stay as last
			// loaded, while hasBuy becomes "true" for later caption rebuilds.
			purchase_layout.setVisibility(View.GONE);
			hasBuy = "true";
			navigation_layout.setBackgroundResource(R.drawable.navigation_2_bg);
			imageButton_payment.setVisibility(View.GONE);
			button_free_read.setVisibility(View.VISIBLE);
			button_free_read.setText("下载");
			button_free_read.setTextColor(Color.WHITE);
			button_free_read.setBackgroundResource(R.drawable.bt_buybg);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the message queued by initData, where what 0 carries the book id. It acts only when
	 * typeCode is 1, repeating onClick's button_free_read download-or-read steps without a tap.
	 */
	Handler mHandlers = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (typeCode == 1 && StringUtils.isEmpty(mBookID) == false) {
					String text = button_free_read.getText().toString();
					// State 0 starts a download, and state 2 with a Book opens the reader. State
					// 1, a download already started, does nothing.
					if (StringUtils.isEmpty(mBookID) == false
							&& bookState == 0) {// 开始下载
						// A missing SD card, or the wifi-only setting without a wifi connection,
						// stops here with a toast. bookState stays 0, so a later tap can try
						// again.
						if (!Utils.IsCanUseSdCard()) {
							Toast.makeText(BookDetailActivity.this, "没有可用的sdcard",
									Toast.LENGTH_SHORT).show();
							return;
						}

						VipUserCache cache = new VipUserCache(BookDetailActivity.this);
						boolean wifiIsOpen = cache.getWifiIsOpen();
						if (wifiIsOpen) {
							boolean wifiConnected = WifiUtils
									.isWifiConnected(BookDetailActivity.this);
							if (!wifiConnected) {
								Toast.makeText(BookDetailActivity.this,
										"wifi没有连接，已设置只有在wifi情况下下载。",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						final String userId = cache.getUserId();
						// For a logged-in user with no promotion price, a zero-price consumption
						// record is posted on a plain background thread. Nothing waits for its
						// result, and it does not affect the download.
						if (StringUtils.isEmpty(userId) == false
								&& (StringUtils.isEmpty(promotionPrice) || promotionPrice
										.trim().equals("0.0"))) {
							new Thread() {
								public void run() {
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("userId", userId);
									param.put("bookIds", mBookID);
									param.put("shelfId", "3");
									param.put("platform", "3");
									param.put("prices", "0");
									param.put("payType", "130");
									param.put("salesType", "131");
									HttpManager
											.postDataToUrl(
													"http://api.example:8080/alliance/front/userBook/addConsuptionLogBatch",
													param);
								};
							}.start();
						}
						// State 1 blocks further starts until a done or pause broadcast, or a
						// mHandler message, changes it.
						bookState = 1;
						;
						button_free_read.setVisibility(View.VISIBLE);
						button_free_read
								.setBackgroundResource(R.drawable.bt_buybg);
						button_free_read.setText("下载中");
						button_free_read.setTextColor(getResources().getColor(
								R.color.downloading_color));
						// A fresh Book is built from the detail fields. Its local path is book.zip
						// inside the book's folder under Constants.localbookbasepath, and its
						// cover path gets the image-host prefix.
						mBook = new Book();
						mBook.mName = bookName;
						mBook.mBookauthors = bookauthors;
						mBook.mBookID = mBookID;

						mBook.mCoverurl = "http://203.0.113.10/"
								+ coverurl;
						mBook.mPath = Constants.localbookbasepath
								+ mBookID
								+ "/book.zip";

						mBook.mDownurl = bookurl;
						mBook.mDesc = description;
						// Trial rate is 0 when bought, the server's probation rate when a
						// promotion price other than "0.0" exists, and 0 otherwise. A rate that
						// does not parse stops this block at that point, and the empty catch lets
						// the download go on.
						try {
							mBook.mBookType = Integer.valueOf(mBookType);
							if (!StringUtils.isEmpty(hasBuy)
									&& Boolean.valueOf(hasBuy)) {
								mBook.mProbationRate = 0;
							} else if (!StringUtils.isEmpty(promotionPrice)
									&& !promotionPrice.trim().equals("0.0")) {
								mBook.mProbationRate = Integer
										.valueOf(mProbationrate);
							} else {
								mBook.mProbationRate = 0;
							}
						} catch (Exception e) {

						}

						// 自动下载和刷新界面

						Book book = BookDataManager.getBookByID(
								BookDetailActivity.this, mBookID);
						// With an existing local record, that stored record is downloaded rather
						// than the new mBook. A MSG_BOOK_START broadcast with the id announces the
						// start.
						if (book != null) {
							BookDownLoadTask task = new BookDownLoadTask(
									BookDetailActivity.this);
							// The stored state is set to 0 before the task runs, so initData does
							// not treat the copy as downloaded (state 1) while it is in progress.
							book.state = 0;
							BookDataManager.updateBookState(
									BookDetailActivity.this, book.mBookID,
									book.state);
							Intent intent = new Intent(
									Constants.ACTION_PROGRESS);
							intent.putExtra(
									Constants.EXTRA_TYPE,
									Constants.MSG_BOOK_START);
							intent.putExtra(Constants.EXTRA_BOOK_ID, book.mBookID);
							sendBroadcast(intent);
							// Build.VERSION.SDK is the API level as a string. From level 11 on,
							// the task runs on the shared thread pool instead of AsyncTask's
							// serial default executor, so it does not queue behind other tasks.
							String sdk = Build.VERSION.SDK;
							if(!StringUtils.isEmpty(sdk)&&Double.valueOf(sdk) >= 11){
								task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, book);
							} else{
								task.execute(book);
							}

						} else{// 需要更新本地数据库
							// Without a local record, any matching record is deleted and mBook is
							// stored with state 0. A progress broadcast carrying the whole book,
							// and no id extra, is sent before the download begins.
							BookDataManager.deleteBook(BookDetailActivity.this, mBook);
							mBook.state = 0;
							BookDataManager.createNewBook(BookDetailActivity.this, mBook);
							Intent intent1 = new Intent();
							intent1.putExtra("book", mBook);
							intent1.setAction(Constants.ACTION_PROGRESS);
							sendBroadcast(intent1);
							BookDownLoadTask task = new BookDownLoadTask(
									BookDetailActivity.this);
							String sdk = Build.VERSION.SDK;
							if(!StringUtils.isEmpty(sdk)&&Double.valueOf(sdk) >= 11){
								task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mBook);
							} else{
								task.execute(mBook);
							}
						}

						// Result 200 tells the calling screen that a download started here.
						setResult(200);

					} else if (StringUtils.isEmpty(mBookID) == false
							&& bookState == 2
							&& mBook != null) {
						// Already downloaded: the reader opens with the local Book.
						ReadUtil.read(BookDetailActivity.this, mBook,true);
					}

				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_layout:// 重新加载数据
			// Retry after a failed detail load: the retry panel is hidden and all three requests
			// run again under a loading dialog.
			content_layout.setVisibility(View.GONE);
			LoadingDialog.isLoading(this);
			initData(bookId);
			initRelData(bookId);
			initCommentData(bookId);

			break;
		case R.id.imageButton_payment:// 购买电子书籍的使用
			// The caption "阅读" opens the reader for mBook. Any other caption opens payment for
			// bookDetail with request code 100, and that does nothing until details have loaded.
			String text_payment = imageButton_payment.getText().toString()
					.trim();
			if (StringUtils.isEmpty(text_payment) == false
					&& text_payment.equals("阅读")) {

				// mBook is the local record found by initData or PurchaseReceiver, or the Book
				// built when a download started.
				ReadUtil.read(this, mBook,true);
			} else {
				if (bookDetail != null) {
					Intent intent = new Intent(this, PaymentActivity.class);
					intent.putExtra("book", bookDetail);
					startActivityForResult(intent, 100);
				}
			}
			break;
		case R.id.Button_free_read:
			if (StringUtils.isEmpty(mBookID) == false) {
				String text = button_free_read.getText().toString();
				// The caption "我要评论" opens the comment editor with request code 100;
				// onActivityResult then acts only on the result code that screen returns.
				if (StringUtils.isEmpty(text) == false && text.equals("我要评论")) {
					Intent intent = new Intent(this,
							PulishiCommentActivity.class);
					intent.putExtra("id", mBookID);
					intent.putExtra("version", mVersion);
					startActivityForResult(intent, 100);
				} else if (StringUtils.isEmpty(mBookID) == false
						&& bookState == 0) {// 开始下载
					// From here the steps match mHandlers case 0: the SD card and wifi checks, the
					// optional zero-price record, a new Book and a BookDownLoadTask.
					if (!Utils.IsCanUseSdCard()) {
						Toast.makeText(this, "没有可用的sdcard",
								Toast.LENGTH_SHORT).show();
						return;
					}

					VipUserCache cache = new VipUserCache(this);
					boolean wifiIsOpen = cache.getWifiIsOpen();
					if (wifiIsOpen) {
						boolean wifiConnected = WifiUtils
								.isWifiConnected(this);
						if (!wifiConnected) {
							Toast.makeText(this,
									"wifi没有连接，已设置只有在wifi情况下下载。",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					final String userId = cache.getUserId();
					if (StringUtils.isEmpty(userId) == false && (StringUtils.isEmpty(promotionPrice) || promotionPrice.trim().equals("0.0"))) {
						new Thread(){
							public void run() {
								HashMap<String, String> param = new HashMap<String, String>();
								param.put("userId", userId);
								param.put("bookIds", mBookID);
								param.put("shelfId", "3");
								param.put("platform", "3");
								param.put("prices", "0");
								param.put("payType", "130");
								param.put("salesType", "131");
								HttpManager.postDataToUrl(
										"http://api.example:8080/alliance/front/userBook/addConsuptionLogBatch", param);
							};
						}.start();
					}
					// As in mHandlers, the caption "下载中" in the downloading colour stays until
					// progress broadcasts replace it with a percentage.
					bookState = 1;
					;
					button_free_read.setVisibility(View.VISIBLE);
					button_free_read.setBackgroundResource(R.drawable.bt_buybg);
					button_free_read.setText("下载中");
					button_free_read.setTextColor(getResources().getColor(
							R.color.downloading_color));
					mBook = new Book();
					mBook.mName = bookName;
					mBook.mBookauthors = bookauthors;
					mBook.mBookID = mBookID;

					mBook.mCoverurl = "http://203.0.113.10/"
							+ coverurl;
					mBook.mPath = Constants.localbookbasepath
							+ mBookID
							+ "/book.zip";

					mBook.mDownurl = bookurl;
					mBook.mDesc = description;
					try {
						mBook.mBookType = Integer.valueOf(mBookType);
						if (!StringUtils.isEmpty(hasBuy)
								&& Boolean.valueOf(hasBuy)) {
							mBook.mProbationRate = 0;
						} else if (!StringUtils.isEmpty(promotionPrice)
								&& !promotionPrice.trim().equals("0.0")) {
							mBook.mProbationRate = Integer
									.valueOf(mProbationrate);
						} else {
							mBook.mProbationRate = 0;
						}
					} catch (Exception e) {

					}

					// 自动下载和刷新界面
					Book book = BookDataManager.getBookByID(this,
							mBookID);
					// The existing record is reset to state 0 and downloaded; otherwise mBook is
					// stored fresh and downloaded, as in mHandlers.
					if (book != null) {
						BookDownLoadTask task = new BookDownLoadTask(this);
						book.state = 0;
						BookDataManager.updateBookState(
								BookDetailActivity.this, book.mBookID,
								book.state);
						Intent intent = new Intent(
								Constants.ACTION_PROGRESS);
						intent.putExtra(
								Constants.EXTRA_TYPE,
								Constants.MSG_BOOK_START);
						intent.putExtra(Constants.EXTRA_BOOK_ID, book.mBookID);
						sendBroadcast(intent);
						String sdk = Build.VERSION.SDK;
						if(!StringUtils.isEmpty(sdk)&&Double.valueOf(sdk) >= 11){
							task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, book);
						} else{
							task.execute(book);
						}

					} else{// 需要更新本地数据库
						BookDataManager.deleteBook(this, mBook);
						mBook.state = 0;
						BookDataManager.createNewBook(this, mBook);
						Intent intent1 = new Intent();
						intent1.putExtra("book", mBook);
						intent1.setAction(Constants.ACTION_PROGRESS);
						sendBroadcast(intent1);
						BookDownLoadTask task = new BookDownLoadTask(
		 this);
						String sdk = Build.VERSION.SDK;
						if(!StringUtils.isEmpty(sdk)&&Double.valueOf(sdk) >= 11){
							task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mBook);
						} else{
							task.execute(mBook);
						}
					}
					setResult(200);
				} else if (StringUtils.isEmpty(mBookID) == false
						&& bookState == 2
						&& mBook != null) {
					ReadUtil.read(this, mBook,true);
				}

			}
			break;

			case R.id.Button_buy:
				// Paper purchase opens BookBuyActivity with bookDetail, which is still null if
				// details have not loaded.
				Intent buyIntent = new Intent(this, BookBuyActivity.class);
				buyIntent.putExtra("book", bookDetail);
				startActivity(buyIntent);


				break;
		case R.id.collection_layout:
			if (StringUtils.isEmpty(mBookID) == false) {
				// Favorite and cart both need a logged-in user. Without one, a toast shows and the
				// login screen opens. The flags change only when a server reply arrives.
				String userId = new VipUserCache(this).getUserId();
				if (StringUtils.isEmpty(userId) == false) {
					if (mCollection) {
						delCollectionData(mBookID, userId);
					} else {
						collectionData(userId, mBookID);
					}
				} else {
					Toast.makeText(this, "请先登录再收藏", Toast.LENGTH_SHORT).show();
					Intent intent_collection = new Intent(this,
							LoginActivity.class);
					startActivity(intent_collection);
				}
			}
			break;
		case R.id.purchase_layout:
			if (StringUtils.isEmpty(mBookID) == false) {
				String userId = new VipUserCache(this).getUserId();
				if (StringUtils.isEmpty(userId) == false) {
					// mBuy decides between removing the book from the cart and adding it.
					if (mBuy) {
						delData(mBookID, userId);

					} else {
						submitPurchaseData(mBookID, userId);
					}
				} else {
					Toast.makeText(this, "请先登录再添加购物车", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;

		case R.id.share_layout:
			// Sharing is offered only after a cover path is known. The title bar is hidden while
			// sharing, and onResume or onRestart shows it again.
			if (StringUtils.isEmpty(coverurl) == false) {
				titleLayout.setVisibility(View.INVISIBLE);
				showShare();
				showShareDialog();
			}
			break;
		case R.id.imageButton_text:
			// Expanding restores the full description. Collapsing cuts at the fourth line of the
			// current layout, the same way the first layout pass does; the toggle is visible only
			// when the text ran past four lines.
			if (isOpen == false) {
				isOpen = true;
				imageButton_text
						.setBackgroundResource(R.drawable.shouqi);
				tv_desc.setText(description);
			} else {
				isOpen = false;
				imageButton_text
						.setBackgroundResource(R.drawable.btn_text);
				int lineEnd = tv_desc.getLayout().getLineEnd(3);
				Log.i("info", "lineEnd的数值为:" + lineEnd);
				String str = tv_desc.getText().subSequence(0, lineEnd - 10)
						+ "...";

				tv_desc.setText(str);
			}
			break;
		case R.id.catagolue_layout:
			// The catalogue text travels as the "catagolue" extra.
			if (StringUtils.isEmpty(mCatalogue) == false) {
				Intent intent = new Intent(this, BookCatagolueActivity.class);
				intent.putExtra("catagolue", mCatalogue);
				Log.i("info", "categoleu的数值为:" + mCatalogue);
				startActivity(intent);
			}
			break;
		case R.id.all_comment_layout:
			// The current button_free_read caption is forwarded as "text_btn" together with the id
			// and version.
			String text = button_free_read.getText().toString();
			Intent intent = new Intent(this, BookAllCommentsActivity.class);
			intent.putExtra("text_btn", text);
			intent.putExtra("id", mBookID);
			intent.putExtra("version", mVersion);
			startActivity(intent);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks ShareAndOptimizedHelper for the share link, then shares the title, cover address and
	 * link. A null entity falls back to a built-in link, and a failure uses the helper's stored
	 * link.
	 */
	private void showShare() {
		ShareAndOptimizedHelper.getInstance().configAPPOptimizedInfo(BookDetailActivity.this, new ShareAndOptimizedHelper.OptimizedCallback() {
			@Override
			public void onSuccess(ShareAndOptimizedEntity info) {
				String shareURL = "https://share.example/app";
				if (info != null) {
					shareURL = info.getShare_url();
				}
				// The shared cover address is the image-host prefix plus coverurl; the app icon
				// and name go in as resource ids.
				ShareHelper.share(BookDetailActivity.this,bookName,"http://203.0.113.10/"+coverurl,shareURL,R.drawable.ic_launcher,R.string.app_name);
			}

			@Override
			public void onFailure(String msg) {
				ShareHelper.share(BookDetailActivity.this,bookName,"http://203.0.113.10/"+coverurl,ShareAndOptimizedHelper.getInstance().getShareURL(),R.drawable.ic_launcher,R.string.app_name);
			}
		});
	}


	private void showShareDialog() {
	}

	/**
	 * 提交购物车
	 * 
	 * @param bookid
	 * @param userid
	 */
	private void submitPurchaseData(String bookid, String userid) {
		// Adds the book to the user's cart. Reply "1" (added) and reply "2" (already in the cart
		// or bought) both set mBuy and the cart icon. "3" or any other reply only shows a failure
		// toast. An empty reply or a failed request checks connectivity to choose between a
		// network message and a retry message.
		RequestParams param = new RequestParams();
		param.put("userId", userid);
		param.put("bookId", bookid.trim());
		param.put("shelfId", "3");
		client.post("http://api.example:8080/alliance/front/userBook/addUserCart", param,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String result) {
						super.onSuccess(result);
						if (StringUtils.isEmpty(result) == false) {
							try {
								// '加入购物车状态：1：添加成功；2：改书已经加入购物车或者已经购买过；3：添加失败',

								if (result.trim().equals("1")) {// 1添加成功
									mBuy = true;
									imageButton_purchase
											.setBackgroundResource(R.drawable.hasbuy);
									Toast.makeText(BookDetailActivity.this,
											"添加购物车成功", Toast.LENGTH_SHORT).show();
								} else if (result.trim().equals("2")) {
									mBuy = true;
									imageButton_purchase
											.setBackgroundResource(R.drawable.hasbuy);
									Toast.makeText(BookDetailActivity.this,
											"已加入到购物车或已经购买过这本书",
											Toast.LENGTH_SHORT).show();
								} else if (result.trim().equals("3")) {// 添加失败
									Toast.makeText(BookDetailActivity.this,
											"添加购物车失败", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(BookDetailActivity.this,
											"添加购物车失败,请重试。", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
							}
						} else {
							boolean net = HttpManager
									.isConnectingToInternet(BookDetailActivity.this);
							if (!net) {
								Toast.makeText(BookDetailActivity.this,
										"请求失败,请检查网络是否可用。",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BookDetailActivity.this,
										"添加购物车失败,请重试。",
										Toast.LENGTH_SHORT).show();
							}
						}

					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						boolean internet = HttpManager
								.isConnectingToInternet(BookDetailActivity.this);
						if (!internet) {
							Toast.makeText(BookDetailActivity.this,
									"请求失败,请检查网络是否可用。",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BookDetailActivity.this,
									"添加购物车失败,请重试。",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 删除购物车
	 * 
	 * @param bookid
	 * @param userId
	 */
	protected void delData(String bookid, String userId) {
		// Removes the book from the cart. Only reply "1" clears mBuy and restores the icon; other
		// replies and failures only toast, using the same connectivity check to pick the message.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("bookIds", bookid.trim());
		param.put("shelfId", "3");
		client.post("http://api.example:8080/alliance/front/userBook/deletUserCart", param,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String result) {
						super.onSuccess(result);
						if (StringUtils.isEmpty(result) == false) {
							try {
								// 删除状态1：表示删除成功,2:表示删除失败或没有删除',
								if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("1")) {
									mBuy = false;
									imageButton_purchase
											.setBackgroundResource(R.drawable.detail_purchase_btn);
									Toast.makeText(BookDetailActivity.this,
											"已移除购物车", Toast.LENGTH_SHORT).show();
								} else if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("2")) {
									Toast.makeText(BookDetailActivity.this,
											"从购物车中删除失败，请重试。",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(BookDetailActivity.this,
											"从购物车中删除失败，请重试。",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {

							}

						} else {
							boolean internet = HttpManager
									.isConnectingToInternet(BookDetailActivity.this);
							if (!internet) {
								Toast.makeText(BookDetailActivity.this,
										"从购物车中删除失败，请查看网络是否可用",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BookDetailActivity.this,
										"从购物车中删除失败，请重试。",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						boolean internet = HttpManager
								.isConnectingToInternet(BookDetailActivity.this);
						if (!internet) {
							Toast.makeText(BookDetailActivity.this,
									"从购物车中删除失败，请查看网络是否可用",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BookDetailActivity.this,
									"从购物车中删除失败，请重试。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * position is counted within the grid of the page currently shown, so relList for that page
	 * index yields the book. The book opens in a new detail screen without scan extras, so its
	 * request sends t=0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			int currentItem = books_viewPager.getCurrentItem();
			List<Book> list = relList.get(currentItem);
			// A position outside the page's list, or a missing page, throws and is swallowed.
			Book bookDetail = list.get(position);
			if (bookDetail != null) {
				String bookID = bookDetail.mBookID;
				if (StringUtils.isEmpty(bookID) == false) {
					Intent intent = new Intent(this, BookDetailActivity.class);
					intent.putExtra("id", bookID);
					this.startActivity(intent);
				}

			}

		} catch (Exception e) {
		}
	}

	/**
	 * 收藏数据
	 * 
	 * @param userId
	 * 
	 * @param bookID
	 */
	protected void collectionData(String userId, String bookID) {
		// Favorites the book. Reply "1" sets mCollection, updates the icon and broadcasts
		// Constants.COLLECTION with isAdd true and bookDetail. Reply "2" sets the flag and icon
		// without broadcasting, and other replies toast.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("bookId", bookID.trim());
		param.put("shelfId", "3");
		client.post("http://api.example:8080/alliance/front/userBook/addUserFavorite", param,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String result) {
						super.onSuccess(result);
						if (StringUtils.isEmpty(result) == false) {
							try {
								if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("1")) {
									mCollection = true;
									imageButton_collection
											.setBackgroundResource(R.drawable.hascollection);
									Intent intent = new Intent();
									intent.setAction(Constants.COLLECTION);
									intent.putExtra("isAdd", true);
									intent.putExtra("book", bookDetail);
									sendBroadcast(intent);
								} else if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("2")) {
									mCollection = true;
									imageButton_collection
											.setBackgroundResource(R.drawable.hascollection);

								} else if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("3")) {
									Toast.makeText(BookDetailActivity.this,
											"收藏失败，请重试。", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(BookDetailActivity.this,
											"收藏失败，请重试。", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {

							}

						} else {
							boolean internet = HttpManager
									.isConnectingToInternet(BookDetailActivity.this);
							if (!internet) {
								Toast.makeText(BookDetailActivity.this,
										"收藏失败，请查看网络是否可用",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BookDetailActivity.this,
										"收藏失败，请重试。", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						boolean internet = HttpManager
								.isConnectingToInternet(BookDetailActivity.this);
						if (!internet) {
							Toast.makeText(BookDetailActivity.this,
									"收藏失败，请查看网络是否可用", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(BookDetailActivity.this, "收藏失败，请重试。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 删除收藏
	 * 
	 * @param bookid
	 * @param userId
	 */
	protected void delCollectionData(String bookid, String userId) {
		// Unfavorites the book. Only reply "1" clears mCollection, restores the icon and
		// broadcasts COLLECTION with isAdd false; every other outcome toasts.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("bookIds", bookid.trim());
		param.put("shelfId", "3");
		client.post("http://api.example:8080/alliance/front/userBook/deletFavorite", param,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String result) {
						super.onSuccess(result);
						if (StringUtils.isEmpty(result) == false) {
							try {
								if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("1")) {
									mCollection = false;
									imageButton_collection
											.setBackgroundResource(R.drawable.detail_cellection_btn);
									Intent intent = new Intent();
									intent.setAction(Constants.COLLECTION);
									intent.putExtra("isAdd", false);
									intent.putExtra("book", bookDetail);
									sendBroadcast(intent);
								} else if (StringUtils.isEmpty(result) == false
										&& result.trim().equals("2")) {
									Toast.makeText(BookDetailActivity.this,
											"收藏删除失败，请重试。", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(BookDetailActivity.this,
											"收藏删除失败，请重试。", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {

							}

						} else {
							boolean internet = HttpManager
									.isConnectingToInternet(BookDetailActivity.this);
							if (!internet) {
								Toast.makeText(BookDetailActivity.this,
										"删除失败，请查看网络是否可用",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BookDetailActivity.this,
										"收藏删除失败，请重试。", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						boolean internet = HttpManager
								.isConnectingToInternet(BookDetailActivity.this);
						if (!internet) {
							Toast.makeText(BookDetailActivity.this,
									"删除失败，请查看网络是否可用", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(BookDetailActivity.this,
									"收藏删除失败，请重试。", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with the related-books page.
		flowIndicator.setSeletion(position);
	}

	// 下载进度的接收者
	private class DownloadProgressReceiver extends BroadcastReceiver {

		/**
		 * Reacts only to intents whose EXTRA_BOOK_ID equals mBookID. The start broadcast that
		 * carries just a book extra, and start messages in general, fall through without effect.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String bookID = intent.getStringExtra(Constants.EXTRA_BOOK_ID);
			int type = intent.getIntExtra(Constants.EXTRA_TYPE, 0);
			double progress = intent.getDoubleExtra("currentRate", 0.0);
			if (!StringUtils.isEmpty(bookID) && bookID.equals(mBookID)) {
				switch (type) {
				case Constants.MSG_PROGRESS:
					try {
						// currentRate is a fraction shown as a whole percentage, so 0.42 appears
						// as "42%".
						NumberFormat nt = NumberFormat.getPercentInstance();
						nt.setMinimumFractionDigits(0);
						button_free_read.setVisibility(View.VISIBLE);
						 button_free_read.setBackgroundResource(R.drawable.bt_buybg);
						button_free_read.setTextColor(getResources().getColor(
								R.color.downloading_color));
						button_free_read.setText("" + nt.format(progress));
					} catch (Exception e) {
					}

					break;
				case Constants.MSG_DOWN_OVER:
					// Download finished. A trial copy offers opening the trial. A full copy is
					// stored as state 1, which initData treats as downloaded, and the buttons
					// switch to comment and read.
					bookState = 2;
					if (mBook != null) {
						if (mBook.mProbationRate != 0) {

							button_free_read.setText("打开试读");
							button_free_read.setTextColor(Color.BLACK);
							button_free_read.setVisibility(View.VISIBLE);
							button_free_read.setBackgroundResource(R.drawable.bt_buybg);

						} else {
							BookDataManager.updateBookState(
									BookDetailActivity.this, mBook.mBookID,
									1);
							if (button_free_read != null) {
								button_free_read
										.setText("我要评论");
								button_free_read.setTextColor(Color.WHITE);
								button_free_read.setVisibility(View.VISIBLE);
								button_free_read
										.setBackgroundResource(R.drawable.bt_buybg);

								imageButton_payment
										.setBackgroundResource(R.drawable.bt_buybg);
								imageButton_payment.setVisibility(View.VISIBLE);
								imageButton_payment
										.setText("阅读");
							}
						}

					}

					break;

				case Constants.MSG_BOOK_PAUSE:
					if (button_free_read != null) {
						// Paused or failed: bookState returns to 0 so the next tap restarts the
						// download, and the caption is rebuilt from hasBuy and mPrice as in
						// initData.
						bookState = 0;
						if (!StringUtils.isEmpty(hasBuy)
								&& Boolean.valueOf(hasBuy)) {
							button_free_read.setText("下载");
							button_free_read.setTextColor(Color.WHITE);
							button_free_read.setVisibility(View.VISIBLE);
							button_free_read
									.setBackgroundResource(R.drawable.bt_buybg);
						} else {
							if (!StringUtils.isEmpty(mPrice)
									&& !mPrice.trim().equals("0.0")) {
								button_free_read
										.setText("免费试读");
								button_free_read.setTextColor(Color.BLACK);
								button_free_read.setVisibility(View.VISIBLE);
								button_free_read
										.setBackgroundResource(R.drawable.bt_buybg);
							} else {
								button_free_read
										.setText("免费下载");
								button_free_read.setTextColor(Color.WHITE);
								button_free_read.setVisibility(View.VISIBLE);
								button_free_read
										.setBackgroundResource(R.drawable.bt_buybg);
							}
						}

						// The same problem toast follows every pause message for this book.
						Toast.makeText(BookDetailActivity.this, "下载出问题了", Toast.LENGTH_LONG)
								.show();
					}
					break;

				default:
					break;
				}
			}
		}
	}

	// 购买结果的接收者
	private class PurchaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String bookID = intent.getStringExtra(Constants.EXTRA_BOOK_ID);
			if (!StringUtils.isEmpty(bookID) && bookID.equals(mBookID)) {
				// A purchase for this book. With a local record, the screen switches to read and
				// comment (state 2). Without one, it shows the bought-not-downloaded download
				// button.
				BookDataManager.initBookList(BookDetailActivity.this);
				Book book = BookDataManager.getBookByID(
						BookDetailActivity.this, bookID);
				if (book != null) {
					// mBook becomes the stored record so the read action opens the local copy.
					mBook = book;
					button_free_read
							.setText("我要评论");
					button_free_read.setTextColor(Color.WHITE);
					imageButton_payment
							.setBackgroundResource(R.drawable.bt_buybg);
					imageButton_payment.setText("阅读");
					purchase_layout.setVisibility(View.GONE);
					navigation_layout
							.setBackgroundResource(R.drawable.navigation_2_bg);
					bookState = 2;
				} else {
					bookState = 0;
					// hasBuy is set so that later caption rebuilds, such as after a pause, treat
					// the book as bought.
					hasBuy = "true";
					purchase_layout.setVisibility(View.GONE);
					navigation_layout
							.setBackgroundResource(R.drawable.navigation_2_bg);
					imageButton_payment.setVisibility(View.GONE);
					button_free_read.setVisibility(View.VISIBLE);
					button_free_read.setText("下载");
					button_free_read.setTextColor(Color.WHITE);
					button_free_read.setBackgroundResource(R.drawable.bt_buybg);

				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows the title bar again, undoing the hide done when sharing.
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Expects msg.obj to be an Object[] holding the result string first and the book id second; a
	 * null or empty result means the download failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] objects = (Object[]) msg.obj;
			String result = (String) objects[0];
			String bookID = (String) objects[1];
			if (result == null || result.equals("")) {
				if (button_free_read != null) {
					// On failure, state returns to 0 and the caption is rebuilt from hasBuy and
					// mPrice, followed by a toast naming the book when mBook is set.
					bookState = 0;
					if (!StringUtils.isEmpty(hasBuy)
							&& Boolean.valueOf(hasBuy)) {
						button_free_read.setText("下载");
						button_free_read.setTextColor(Color.WHITE);
						button_free_read.setBackgroundResource(R.drawable.bt_buybg);

					} else {

						if (!StringUtils.isEmpty(mPrice)
								&& !mPrice.trim().equals("0.0")) {
							button_free_read.setBackgroundResource(R.drawable.bt_buybg);
							button_free_read
									.setText("免费试读");
						} else {
							button_free_read
							.setText("免费下载");
							button_free_read.setTextColor(Color.WHITE);
							button_free_read
									.setBackgroundResource(R.drawable.bt_buybg);

						}
					}
					if (mBook != null) {
						Toast.makeText(BookDetailActivity.this,
								mBook.mName + "下载失败，请重新下载。",
								Toast.LENGTH_LONG).show();
					}
				}

			} else {
				// On success, state becomes 2, the stored record is marked 1 as in the
				// MSG_DOWN_OVER path, and the buttons switch to comment and read.
				bookState = 2;
				if (mBook != null) {
					BookDataManager.updateBookState(BookDetailActivity.this,
							mBook.mBookID, 1);
					if (button_free_read != null) {
						button_free_read
								.setText("我要评论");
						button_free_read.setTextColor(Color.WHITE);
						button_free_read
								.setBackgroundResource(R.drawable.bt_buybg);

						imageButton_payment
								.setBackgroundResource(R.drawable.bt_buybg);
						imageButton_payment.setVisibility(View.VISIBLE);
						imageButton_payment.setText("阅读");
					}
				}
			}
		}
	};

}
