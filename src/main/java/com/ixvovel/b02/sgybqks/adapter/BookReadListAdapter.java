/*
 * Feeds a list of books with one row per book, showing a cover, name, authors, reading progress, a
 * probation or local badge and a type icon. getView inflates a row once, caches its views in a
 * ViewHolder and sizes them from dimensions that initAdapter computes once from the screen. A
 * cover is taken from the local file in mCover first, then from mCoverurl through ImageLoader plus
 * a background download, and when both are empty it is decoded from the EPUB file at mPath and
 * written to disk by saveBitmap. setReadProgress stores a replacement Book that getView swaps into
 * the list when that book's row is next drawn.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * mList may be null until setDataSet or setBooks runs; getCount and getItem treat null as empty,
 * and getView is only reached for positions below getCount.
 */
public class BookReadListAdapter extends BaseAdapter {
	/**
	 * Set together by setReadProgress; getView compares readBook with each row's id and, on a
	 * match, puts mBook into the list.
	 */
	private Book mBook;
	private Activity mContext;
	private String readBook;
	private ArrayList<Book> mList;
	private String bookId = "";
	private boolean isEnd=true;
	private HashMap<String,Integer> bookReferenceMap = new HashMap<String,Integer>();
	private RelativeLayout.LayoutParams params,iconLp ,params_type; 
	private int item_gray_bg,  fontSize, fontSize_name,fontSize_des;
	/**
	 * The literal values are replaced in initAdapter; width and height then bound the local cover
	 * bitmap that getView decodes.
	 */
	private int  width = 168, height = 224,calcHeight;
	private MyApplication myapp;
	public BookReadListAdapter(Activity context) {
		this.mContext = context;
		initAdapter();
	}

	public BookReadListAdapter(Activity context, ArrayList<Book> result) {
		this.mContext = context;
		this.mList = result;
		initAdapter();
	}

	/**
	 * Needs mContext, so both constructors assign it first. params and params_type are single
	 * objects shared by every row, so the rules getView adds to them apply to all rows.
	 */
	private void initAdapter() {
		width = ScreenAdapter.calcWidth(97);
		height = ScreenAdapter.calcWidth(134);
		calcHeight = ScreenAdapter.calcWidth(160);
		iconLp = CalculateUtil.calculateParams(97, 134);
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		fontSize_name = ScreenAdapter.calcWidth(30);
		fontSize = ScreenAdapter.calcWidth(25);
		fontSize_des = ScreenAdapter.calcWidth(20);
		myapp = (MyApplication) mContext.getApplicationContext();
		params = CalculateUtil.calculateParams(70, 70);
		params_type = CalculateUtil.calculateParams(77,31);
		params.leftMargin = ConversionUtil.dip2px(mContext, 15);
		item_gray_bg = mContext.getResources().getColor(R.color.item_gray_bg);
	}

	/**
	 * A null list is ignored and the current list stays; otherwise the list is replaced and the
	 * view redrawn.
	 */
	public void setDataSet(ArrayList<Book> result) {
		if (result == null)
			return;
		mList = result;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}
	/**
	 * Replaces the element at the index that indexOf returns and redraws. Nothing happens for a
	 * null book, an empty id or an index of -1.
	 */
	public void updateBook(Book book) {
        if (book != null) {
            String bookId = book.mBookID;
            if (!TextUtils.isEmpty(bookId)) {
                // Looked up by id: the list may have changed since the book's row was drawn.
                int position = mList == null ? -1 : mList.indexOf(book);
                if (position >= 0) {
                    if (position < getCount()) {
                        mList.set(position, book);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are looked up and sized only when a new row is inflated; the data binding below runs
	 * on every call, new or recycled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bookreadlist_layout, null);
			holder.item_layout = convertView.findViewById(R.id.item_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.book_probation = (ImageView) convertView
					.findViewById(R.id.book_probation);
			holder.book_type = (ImageView) convertView
					.findViewById(R.id.book_type);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView
					.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_ori_price = (TextView) convertView
					.findViewById(R.id.tv_ori_price);
			holder.item_layout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, calcHeight));
			holder.imageView.setLayoutParams(iconLp);

			// Runs on each inflation, adding the same rules to the shared params object again.
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.imageView1);
			holder.book_probation.setLayoutParams(params);
			params_type.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.imageView1);
			params_type.addRule(RelativeLayout.ALIGN_RIGHT,R.id.imageView1);
			holder.book_type.setLayoutParams(params_type);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize);
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_des);
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_des);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Alternates row colours: even positions are white and odd ones gray, so position 3 is
		// gray.
		if (position % 2 == 0) {
			holder.item_layout.setBackgroundColor(Color.WHITE);
		} else {
			holder.item_layout.setBackgroundColor(item_gray_bg);
		}
		final Book bookDetail = mList.get(position);
		if (bookDetail != null) {
			final String mBookId = bookDetail.mBookID;
			// Remembers which row last showed this book id. Entries are only refreshed when a row is
			// drawn, so a stale position is possible after the list changes.
			bookReferenceMap.put(mBookId, position);
			final String coverurl = bookDetail.mCoverurl;
			String bookName = bookDetail.mName;
			String bookauthors = bookDetail.mBookauthors;
			String bookProgress = bookDetail.bookProgress;
			String mCover = bookDetail.mCover;
			int bookType = bookDetail.mBookType;
			int probationRate = bookDetail.mProbationRate;
			String isLocal = bookDetail.isLocal;
			/**最近阅读传值*/
			if(!StringUtils.isEmpty(mBookId)){
				if(!StringUtils.isEmpty(bookId)&&bookId.equals(mBookId)){
				}
				// The swap happens after the fields above were read from the old element, so only
				// bookProgress comes from mBook in this pass; name, cover and the other fields
				// follow on the next draw.
				if(mBook!=null&&!StringUtils.isEmpty(readBook)&&readBook.equals(mBookId)){
					mList.set(position, mBook);
					bookProgress = mList.get(position).bookProgress;
				}
			}
			// A non-zero probation rate takes precedence; otherwise the local icon shows only when
			// isLocal parses as true, which Boolean.valueOf accepts in any letter case.
			if (probationRate != 0) {
				holder.book_probation.setVisibility(View.VISIBLE);
				holder.book_probation.setImageResource(R.drawable.icon_probation);
			} else {
				if (!StringUtils.isEmpty(isLocal)) {
					if (Boolean.valueOf(isLocal)) {
						holder.book_probation.setVisibility(View.VISIBLE);
						holder.book_probation.setImageResource(R.drawable.icon_local);
					} else {
						holder.book_probation.setVisibility(View.GONE);
					}
				} else {
					holder.book_probation.setVisibility(View.GONE);
				}
			}
			// A type other than 10, 11 or 12 sets no icon, so a recycled row keeps the icon it
			// showed before.
			if(bookType==12){
				holder.book_type.setImageResource(R.drawable.icon_type_epub);
			}else if(bookType==11){
				holder.book_type.setImageResource(R.drawable.icon_type_pdf);
			}else if(bookType==10){
				holder.book_type.setImageResource(R.drawable.icon_type_meb);
			}
			// An empty name skips setText, so a recycled row can keep the previous book's name.
			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			} else {
				holder.textView_author.setText("");
			}
			// Type 10 rows show no progress.
			if(bookType!=10){
				// Non-empty progress is appended after the prefix exactly as stored; an empty
				// value shows the unread label instead.
				if(!StringUtils.isEmpty(bookProgress)){
					holder.textView_content.setText("已阅读"+bookProgress);
				}else{
					holder.textView_content.setText("未读");
				}
			} else {
				holder.textView_content.setText("");
			}
			if (!StringUtils.isEmpty(mCover)) {
				// 首先加载本地图片，加载失败后使用网络请求
				try {
					// A null bitmap and an exception both end on the default drawable; only the
					// null case goes on to try the URL.
					Bitmap bitmap = ImageUtils.getBitmap(mCover, width, height);
					if (bitmap != null) {
						holder.imageView.setImageBitmap(bitmap);
					} else {
						if (Constants.OFFICEID.equals("38")) {
							holder.imageView
									.setImageResource(R.drawable.temp_default_free_jinan);
						} else
							holder.imageView
									.setImageResource(R.drawable.temp_default_free);
						if (!StringUtils.isEmpty(coverurl)) {
							ImageLoader.getInstance().displayImage(coverurl,
									holder.imageView);
							// The thread sets mCover to the target path before downloading and
							// persists the book only when downLoadPath comes back non-empty.
							new Thread() {
								@Override
								public void run() {
									String downLoadPath = Constants.localbookbasepath
											+ mBookId + ".png";
									bookDetail.mCover = downLoadPath;
									downLoadPath = HttpManager.downLoadResource(
											coverurl, downLoadPath);
									if (StringUtils.isEmpty(downLoadPath))
										return;
									BookDataManager.UpdateBookCover(
											mContext, bookDetail);
								}
							}.start();
						}
					}
				} catch (Exception e) {
					if (Constants.OFFICEID.equals("38")) {
						holder.imageView
								.setImageResource(R.drawable.temp_default_free_jinan);
					} else
						holder.imageView
								.setImageResource(R.drawable.temp_default_free);
				}
			} else {
				if (!StringUtils.isEmpty(coverurl)) {
					if (Constants.OFFICEID.equals("38")) {
						holder.imageView
								.setImageResource(R.drawable.temp_default_free_jinan);
					} else
						holder.imageView
								.setImageResource(R.drawable.temp_default_free);
					// With no local cover, an empty id or name, or an id containing the name,
					// returns with the default image and fetches nothing.
					if (StringUtils.isEmpty(mBookId)
							|| StringUtils.isEmpty(bookName)
							|| mBookId.contains(bookName)) {
						return convertView;
					}
					ImageLoader.getInstance().displayImage(coverurl,
							holder.imageView, myapp.options);
					// This download updates neither mCover nor the database, so later draws of the
					// row still take this URL branch.
					new Thread() {
						@Override
						public void run() {
							String downLoadPath = Constants.localbookbasepath
									+ mBookId + ".png";
							HttpManager.downLoadResource(coverurl,
									downLoadPath);
						}
					}.start();
				}else {
					InputStream is = null;
					Bitmap bitmap;
					Resource coverimage;
					try {
						EpubReader reader = new EpubReader();
						// Opens the EPUB at mPath lazily. When the metadata lists authors, the
						// first one, with its commas removed, is stored and persisted through
						// UpdateBookName.
						nl.siegmann.epublib.domain.Book book = reader.readEpubLazy(new net.sf.jazzlib.ZipFile(bookDetail.mPath), "utf-8");
						List<Author> authors = book.getMetadata()
								.getAuthors();
						if (authors != null && authors.size() != 0) {
							bookDetail.mBookauthors = authors.get(0).toString().replaceAll(",", "");
							BookDataManager.UpdateBookName(mContext, bookDetail);
						}
						BitmapFactory.Options newOpts = new BitmapFactory.Options();
				        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				        // Decodes at a quarter of the width and height, which is a sixteenth of
				        // the pixels, at 2 bytes per pixel; a 1200x1600 cover becomes 300x400.
				        newOpts.inSampleSize = 4;
						// Without a declared cover image, the resource with id "cover" is used;
						// any exception there or while reading the file lands in the catch below.
						coverimage = book.getCoverImage();
						if(coverimage != null){
							is = coverimage.getInputStream();
							bitmap = BitmapFactory.decodeStream(is, null, newOpts);
						} else{
							is = book.getResources().getById("cover").getInputStream();
							bitmap = BitmapFactory.decodeStream(is, null, newOpts);
						}
						// On success the bitmap is written to disk and then shown; saveBitmap sets
						// mCover, so later draws read the saved file instead of opening the EPUB
						// again.
						if (null != bitmap) {
							saveBitmap(mBookId, bitmap, bookDetail);
							holder.imageView.setImageBitmap(bitmap);
						} else {
							if (Constants.OFFICEID.equals("38")) {
								holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
							} else
								holder.imageView.setImageResource(R.drawable.temp_default_free);
							// A non-empty mCover sends later draws to the local-file branch, so
							// the EPUB is not parsed again after a failed decode.
							bookDetail.mCover = "error";
							BookDataManager.UpdateBookCover(mContext, bookDetail);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (Constants.OFFICEID.equals("38")) {
							holder.imageView
									.setImageResource(R.drawable.temp_default_free_jinan);
						} else
							holder.imageView
									.setImageResource(R.drawable.temp_default_free);
						bookDetail.mCover = "error";
						BookDataManager.UpdateBookCover(mContext, bookDetail);
					}finally{
						// Closes the cover stream on every path, including after an exception.
						if(is != null){
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return convertView;
	}
	/**
	 * Only stores the values; nothing is redrawn.
	 */
	public void setProDate(String bookId, boolean isend) {
		this.bookId = bookId;
		this.isEnd=isend;
	}
	/**
	 * No redraw is requested, so the replacement appears the next time the list draws that book's
	 * row.
	 */
	public void setReadProgress(String bookId,Book book) {
		this.readBook = bookId;
		this.mBook = book;
	}
	/**
	 * Stored on each row view with setTag, so a recycled view reuses these references without
	 * calling findViewById again.
	 */
	private class ViewHolder {
		private TextView textView_name, textView_author, textView_content,tv_price,tv_ori_price;
		private ImageView imageView,book_probation,book_type;
		private View item_layout;
	}
	
	/**
	 * Writes to the same path the download threads use, under the book id with a .png name, but
	 * the data is JPEG at quality 100. mCover is set and persisted only when compress returns
	 * true.
	 */
	private void saveBitmap(String bookId,Bitmap bmp,Book book) {
		   if(bmp!=null){
			   String downLoadPath = Constants.localbookbasepath+bookId+".png";
			   File file = new File(downLoadPath);
			   File file2 = file.getParentFile();
			      // 判断文件夹是否存在,如果不存在则创建文件夹
			      if (!file2.exists()) {
			       // 创建文件夹 
				  boolean is = file2.mkdirs();
				  // A false result from mkdirs is followed by one more attempt, and that second
				  // result is not checked.
				  if(!is){
					  file2.mkdirs();
				  }
			      }
			      FileOutputStream  fos;
			   try {
			    fos = new FileOutputStream(file);
			   if(bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				   book.mCover = downLoadPath;
				   BookDataManager.UpdateBookCover(mContext, book);
			    fos.flush();
			    fos.close();
			   }
			  } catch (FileNotFoundException e) {
			   e.printStackTrace();
			  } catch (IOException e) {
			   e.printStackTrace();
			  }
		   }
		 }

	/**
	 * Unlike setDataSet, this accepts null and does not notify, so the caller must call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void setBooks(ArrayList<Book> bookList) {
		this.mList = bookList;
	}
}
