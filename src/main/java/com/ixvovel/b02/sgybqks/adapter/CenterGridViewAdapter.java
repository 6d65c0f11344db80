/*
 * Binds a list of Book entries to grid cells showing a cover, name, reading progress, type and
 * probation or local badges, plus a progress bar and pause/resume button for books not yet
 * downloaded. A cover comes from its local path, else from its URL through ImageLoader with a
 * background thread saving a copy, else, for PDFs, from a page rendered by MuPDFCore. Each saved
 * path or "error" marker is persisted through BookDataManager.UpdateBookCover. Outside code
 * reaches live cells through getPb and getActionImg, whose maps every bind refreshes by book id,
 * and changes download state through the action button or refreshBookDownloadStatus. The list is
 * held by reference and changed in place by updateBook and by the reading-progress substitution in
 * getView.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.BookDownLoadTask;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ImageUtils;
import com.ixvovel.b02.sgybqks.utils.ReadUtil;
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
import nl.siegmann.epublib.domain.Resources;
import nl.siegmann.epublib.epub.EpubReader;

import org.horner.wifi.util.Utils;

public class CenterGridViewAdapter extends BaseAdapter {
	/**
	 * These are the cover cell size in pixels. initAdapter replaces the 168 and 224 defaults with
	 * ScreenAdapter.calcWidth of the same numbers, so both scale by the same width-based function.
	 */
	private int width=168;
	private int height=224;
	/**
	 * One LayoutParams instance is shared by the cover and action images of every cell, so
	 * changing it changes all of them.
	 */
	private RelativeLayout.LayoutParams iconParams;
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams params_type;
	private RelativeLayout.LayoutParams params_coating_view;
	private ArrayList<Book> mBooks;
	/** 进行该适配器操作的Activity */
	private Activity mContext;
	private int fontSize;
	/**
	 * These maps are keyed by book ID and hold the views last bound for that ID; a recycled view
	 * leaves the entry of the book it showed before.
	 */
	private HashMap<String, ProgressBar> pbList = new HashMap<String, ProgressBar>();
	private HashMap<String, ImageView> imgActionList = new HashMap<String, ImageView>();
	/**
	 * Records the last position each book ID was bound at; refreshBookDownloadStatus only works
	 * once a book has been displayed.
	 */
	private HashMap<String, Integer> bookReferenceMap = new HashMap<String, Integer>();
	/**
	 * While this is true, every bind of an unfinished book forces its state to -2 and shows the
	 * continue icon. The first tap on any action button sets it to false for the rest of the
	 * adapter's life.
	 */
	private boolean mIsInit;
	/**
	 * Set together by setReadProgress. Whenever a bound book's id equals readBook and mBook is
	 * non-null, that list entry is replaced by mBook, on every bind until the pair changes.
	 */
	private String readBook;
	private Book mBook;

	/**
	 * 更改当前状态下的数据 和 在已阅读 或本地 书籍处理方式
	 */
	public void setReadProgress(String bookid,Book book) {
		readBook = bookid;
		mBook = book;
	}
	
	/**
	 * 替换图书数据（不刷新界面）
	 */
	public void setBooks(ArrayList<Book> books) {
		// Only swaps the reference. The grid shows the new list only after notifyDataSetChanged
		// runs.
		mBooks = books;
	}
	
	public CenterGridViewAdapter(Activity context,boolean isInit) {
		mContext=context;
		mIsInit = isInit;
		initAdapter();
	}
	public CenterGridViewAdapter(Activity context,ArrayList<Book> books,boolean isInit) {
		mContext=context;
		mBooks = books;
		mIsInit = isInit;
		initAdapter();
	}
	
	private void initAdapter() {
		width =  ScreenAdapter.calcWidth(168);
		height = ScreenAdapter.calcWidth(224);
		iconParams = new RelativeLayout.LayoutParams(width, height);
		params = CalculateUtil.calculateParams(70,70);
		params_type =CalculateUtil.calculateParams(77,31);
		params_coating_view = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		fontSize = ScreenAdapter.calcWidth(25);
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates the adapter, and handleMessage runs there. Message 1 carries {bitmap, target
	 * ImageView, book} from epub_png. A null bitmap shows the default cover and stores "error" as
	 * the book's cover.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Object[] object = (Object[]) msg.obj;
				Bitmap bitmap = (Bitmap) object[0];
				ImageView imageView = (ImageView) object[1];
				Book book = (Book)object[2];
				if (bitmap != null && imageView != null) {
					imageView.setImageBitmap(bitmap);
					// saveBitmap writes the file and persists the new cover path for this book.
					saveBitmap(book.mBookID, bitmap,book);
				} else {
					if(Constants.OFFICEID.equals("38")) {
						imageView.setImageResource(R.drawable.temp_default_free_jinan);
					} else {
						imageView.setImageResource(R.drawable.temp_default_free);
					}
					
					book.mCover = "error";
    				BookDataManager.UpdateBookCover(mContext, book);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 用更改过数据的book替换列表中对应位置的数据
	 * @param book 更改过数据的book
	 */
	public void updateBook(Book book) {
		// Does nothing for a null book, an empty id, a null list or a book not found. Only a match
		// is replaced and redrawn.
		if (book != null) {
			String bookId = book.mBookID;
			if (!TextUtils.isEmpty(bookId)) {
				// Looked up by id: the list may have changed since the book's cell was drawn.
				int pos = mBooks == null ? -1 : mBooks.indexOf(book);
				if (pos >= 0 && pos < getCount()) {
					mBooks.set(pos, book);
					notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 设置新的图书列表并刷新
	 */
	public void setDataSet(ArrayList<Book> result) {
		// A null result is ignored, so the current list stays shown.
		if(result != null) {
			mBooks = result;
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Returns the view last bound for this id. It is null if the book has not been bound, or if
	 * its cell was recycled to another book, so callers must handle null.
	 */
	public ProgressBar getPb(String bookId) {
		return pbList.get(bookId);
	}
	public ImageView getActionImg(String bookId) {
		return imgActionList.get(bookId);
	}

	@Override
	public int getCount() {
		return mBooks == null?0:mBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBooks!=null?mBooks.get(position):0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up and sized once per inflated cell and kept in the ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.centergridlayout, null);
			holder.downLoadPro = (ProgressBar) convertView.findViewById(R.id.pb_book_item);
			holder.book_icon = (ImageView) convertView.findViewById(R.id.book_icon);
			holder.book_type = (ImageView) convertView.findViewById(R.id.book_type);
			holder.book_probation = (ImageView) convertView.findViewById(R.id.book_probation);
			holder.iv_action_book_item = (ImageView) convertView.findViewById(R.id.iv_action_book_item);
			holder.coating_view = convertView.findViewById(R.id.coating_view);
			holder.center_book_name = (TextView) convertView.findViewById(R.id.center_book_name);
			holder.center_book_progress = (TextView) convertView.findViewById(R.id.center_book_progress);
			
			holder.book_icon.setLayoutParams(iconParams);
			holder.book_probation.setLayoutParams(params);
			holder.iv_action_book_item.setLayoutParams(iconParams);
			// addRule runs on the shared params_type at each inflate, setting the same two rules
			// each time. They anchor the type badge to the cover's bottom-right corner.
			params_type.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_icon);
			params_type.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_icon);
			holder.book_type.setLayoutParams(params_type);
			holder.center_book_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.center_book_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 // The click reads mBooks at click time, so a later setBooks changes which book opens for
		 // this position.
		 holder.coating_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Book book = mBooks.get(position);
				 if (book != null) {
					 int mDownloadProgress = book.mDownloadProgress;
				     int state = book.state;
		             String isLocal = book.isLocal;
		             // For example, a book with progress 1000, state 1 or isLocal "true" opens
		             // through ReadUtil.read. Boolean.valueOf ignores case, so "TRUE" counts but
		             // "yes" does not. Any other tap is ignored.
		             if (mDownloadProgress == 1000 || state == 1 ||
		                   		  (!StringUtils.isEmpty(isLocal)&&Boolean.valueOf(isLocal))) {        //1:下载完成
		                ReadUtil.read(mContext, book ,true);
		                 	}
				   }
			}
		});
		final Book book = mBooks.get(position);
		if(book != null){
			final String mBookId = book.mBookID;
			// Recorded even for a null or empty id. refreshBookDownloadStatus only checks that
			// this map is non-empty.
			bookReferenceMap.put(mBookId, position);
			// A recycled cell is taken out of the maps under the book it was bound to before.
			pbList.values().remove(holder.downLoadPro);
			imgActionList.values().remove(holder.iv_action_book_item);
			// The tag carries the bound book, so the action click acts on whatever book the cell
			// shows at tap time.
			holder.iv_action_book_item.setTag(book);
			final String mName = book.mName;
			String mCover = book.mCover;
			final String mCoverurl = book.mCoverurl;
			String bookProgress = book.bookProgress;
			// 书籍类型：10 meb，11 pdf，12 epub
			int bookType = book.mBookType;
			final int probationRate = book.mProbationRate;
			String isLocal = book.isLocal;
			int mDownloadProgress = book.mDownloadProgress;
	  	    int state = book.state;
			if (!StringUtils.isEmpty(mBookId)) {
				 pbList.put(mBookId, holder.downLoadPro);
				 imgActionList.put(mBookId, holder.iv_action_book_item);
				 // Controls show only for books that are neither finished (state 1 or progress
				 // 1000) nor local. State 0 means downloading and gets the pause icon; any other
				 // state gets the continue icon.
				 if(state != 1 && (StringUtils.isEmpty(isLocal)||!Boolean.valueOf(isLocal)) && mDownloadProgress!=1000) { //如果下载完成 或者 是本地数据 不再显示下载功能按钮以及进度
					 holder.downLoadPro.setVisibility(View.VISIBLE);
					 holder.iv_action_book_item.setVisibility(View.VISIBLE);
					 if(mIsInit) {
						 // The reset to -2 is made only in memory, not through BookDataManager, so
						 // every unfinished book shows as paused on the first display.
						 book.state = -2;//界面初始化 或界面刷新
						 holder.iv_action_book_item.setImageResource(R.drawable.download_continue);
					 } else {
						if(state == 0) {  
							holder.iv_action_book_item.setImageResource(R.drawable.download_pause);
						 } else {
							holder.iv_action_book_item.setImageResource(R.drawable.download_continue);
						 }
					 }
					 // The progress bar is fed the same scale on which 1000 counts as complete.
					 holder.downLoadPro.setProgress(mDownloadProgress);
				 } else {
					 holder.downLoadPro.setVisibility(View.GONE);
					 holder.iv_action_book_item.setVisibility(View.GONE);
				 }
				
				// mBook goes into the list, but this pass still uses the name, cover and type read
				// from the earlier entry. Only the progress text comes from mBook.
				if (mBook != null) {
					if(!StringUtils.isEmpty(readBook) && readBook.equals(mBookId)) { //当前阅读到的书籍位置
						mBooks.set(position, mBook);
						bookProgress = mBooks.get(position).bookProgress;
					}
				}
			}
			
			if (!StringUtils.isEmpty(mName)) {
				holder.center_book_name.setText(mName);
			} 
			// meb books (type 10) show no progress.
			if(bookType != 10) {
				if (!StringUtils.isEmpty(bookProgress)) {
					holder.center_book_progress.setText("已阅读"+bookProgress);
				} else {
					holder.center_book_progress.setText("未读");
				}
			} else {
				holder.center_book_progress.setText("");
			}
			
			// A nonzero probation rate takes precedence over the local badge when both apply.
			if (probationRate!=0) {
				holder.book_probation.setVisibility(View.VISIBLE);
	    		holder.book_probation.setImageResource(R.drawable.icon_probation);//试读标识
			}else
			if (!StringUtils.isEmpty(isLocal)&&Boolean.valueOf(isLocal)) {
				holder.book_probation.setVisibility(View.VISIBLE);
	    		holder.book_probation.setImageResource(R.drawable.icon_local);//本地文件标识
			} else {
				holder.book_probation.setVisibility(View.GONE);
			}
			 if (bookType == 12) {
				 holder.book_type.setImageResource(R.drawable.icon_type_epub); //epub标识
			 } else if (bookType == 11) {
				holder.book_type.setImageResource(R.drawable.icon_type_pdf);  //pdf标识
			 } else if (bookType == 10) {
				holder.book_type.setImageResource(R.drawable.icon_type_meb);  //meb标识
			 }
		   // The local path is decoded first at cell size. If that yields null, the default shows,
		   // and a non-empty URL is displayed and saved in the background.
		   if (!StringUtils.isEmpty(mCover)) {
			   	try {
			   		Bitmap bitmap = ImageUtils.getBitmap(mCover, width, height);
			   		if (bitmap != null) {
			   			holder.book_icon.setImageBitmap(bitmap);
						} else {
							if(Constants.OFFICEID.equals("38")) {
								holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
							} else {
								holder.book_icon.setImageResource(R.drawable.temp_default_free);
							}
							if(!StringUtils.isEmpty(mCoverurl)) //如果本地封面图片无法加载，则尝试从网上获取
							  {
									ImageLoader.getInstance().displayImage(mCoverurl, holder.book_icon);
									// Each bind reaching this point starts a new thread.
									// book.mCover is set to the target path before the download,
									// but it is persisted only when downLoadResource returns a
									// non-empty result.
									new Thread(){
						    				public void run() {
						    					//保存书籍封面到本地
												String iconPath = Constants.localbookbasepath+mBookId+".png";
												book.mCover = iconPath;
												String downLoadResource = HttpManager.downLoadResource(mCoverurl, iconPath);
												if (!StringUtils.isEmpty(downLoadResource)) {
								    				BookDataManager.UpdateBookCover(mContext, book);
												}
						    				};
						    			}.start();
							 }
						}
					} catch (Exception e) {
						// A decode exception falls back to the default cover without trying the
						// URL.
						if(Constants.OFFICEID.equals("38")) {
							holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
						} else {
							holder.book_icon.setImageResource(R.drawable.temp_default_free);
						}
					} 
			     } else {
			    	   if(!StringUtils.isEmpty(mCoverurl)) {
			    		  
			    		   // Network covers are fetched only when the ID does not contain the
			    		   // name; otherwise the icon keeps the default image.
			    			    if(Constants.OFFICEID.equals("38")) {
								   holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
								} else {
									holder.book_icon.setImageResource(R.drawable.temp_default_free);
								}
			    		   // For example, with id "abc123" and name "abc", the id contains the
			    		   // name, so no fetch or save happens.
			    		   if(!StringUtils.isEmpty(mBookId) && !StringUtils.isEmpty(mName) && !mBookId.contains(mName)) {
			    			    ImageLoader.getInstance().displayImage(mCoverurl, holder.book_icon);
				        		 new Thread(){
						    				public void run() {
						    						//保存书籍封面到本地
						    						String iconPath = Constants.localbookbasepath+mBookId+".png";
						    						book.mCover = iconPath;
						    						String downLoadResource = HttpManager.downLoadResource(mCoverurl, iconPath);
						    						if (!StringUtils.isEmpty(downLoadResource)) {
							    						BookDataManager.UpdateBookCover(mContext, book);
						    						}
						    				};
						    			}.start();
			    		   }
			    		  
			    	    }else
			    	   {
			    			// With neither a path nor a URL, PDFs are rendered right here on the
			    			// binding thread by Pdf_Png. Epub and other types keep the default
			    			// cover.
			    			try {
			    				if(Constants.OFFICEID.equals("38")) {
									holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
								} else {
									holder.book_icon.setImageResource(R.drawable.temp_default_free);
								}
			    				if (bookType==12) {//epub
			    					// epub 保持默认封面
			    				}else if(bookType==11){//pdf
				    				Pdf_Png(book,holder.book_icon);
				    			} else {
				    				if(Constants.OFFICEID.equals("38")) {
										holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
									} else {
										holder.book_icon.setImageResource(R.drawable.temp_default_free);
									}
				    			}
							} catch (Exception e) {
									e.printStackTrace();
							}
			    	   }
			     }
		}
		
		    holder.iv_action_book_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The book comes from the tag rather than from position, so a recycled
						// cell acts on the book it now shows.
						Book b = (Book)v.getTag();
						ImageView img = (ImageView) v;
						if (b != null) {
							mIsInit = false;
							// Without a usable SD card, only the toast appears and the state stays
							// as it was.
							if (!Utils.IsCanUseSdCard()) {
								Toast.makeText(mContext, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
							} else {
								// State 0 means downloading. A tap stores -2 and raises
								// MSG_DOWN_STATE_CHANGE. Any other state stores 0 and starts a new
								// BookDownLoadTask.
								if(b.state == 0) {  //正在下载
									img.setImageResource(R.drawable.download_continue);
									b.state = - 2;
									BookDataManager.updateBookState(mContext, b.mBookID, -2);
									Constants.MSG_DOWN_STATE_CHANGE = true;
								} else {
									img.setImageResource(R.drawable.download_pause);
									b.state = 0;
									BookDataManager.updateBookState(mContext, b.mBookID, 0);
									BookDownLoadTask task = new BookDownLoadTask(mContext);
									String version = Build.VERSION.SDK;
									//API 11及以上使用线程池执行下载
									if (!StringUtils.isEmpty(version) && Double.valueOf(version) >= 11){
										task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, b);
									} else {
										task.execute(b);
									}
								}
							}
						}
					}
			  });
		
		return convertView;
	}
	/**
	 * epub解析图书封面
	 * @throws OutOfMemoryError
	 */
	private void epub_png(final Book book, final ImageView book_icon) throws OutOfMemoryError {
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					EpubReader reader = new EpubReader();
					nl.siegmann.epublib.domain.Book readBook = reader.readEpubLazy(new net.sf.jazzlib.ZipFile(book.mPath), "utf-8");
					// 获取作者
					List<Author> authors = readBook.getMetadata().getAuthors();
		    		if(authors!=null&&authors.size()!=0){
		    			book.mBookauthors =authors.get(0).toString().replaceAll(",", "");
	    				BookDataManager.UpdateBookName(mContext, book);
		    		}
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					// A sample size of 4 keeps a quarter of each dimension, so a 1200x1600 cover
					// decodes to 300x400. RGB_565 uses 2 bytes per pixel.
					newOpts.inSampleSize = 4;
					// 获取封面
					Resource imageResource = readBook.getCoverImage();
					if (imageResource != null) {
						bitmap = BitmapFactory.decodeStream(imageResource.getInputStream(), null, newOpts);
					} else {
						Resources resources = readBook.getResources();
						if(resources!=null){

							Resource res = resources.getById("cover");
							if(res != null){
								InputStream instream = res.getInputStream();
								if(instream != null){
									bitmap = BitmapFactory.decodeStream(instream, null, newOpts);
								}
							}
						
						}
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = new Object[] { bitmap, book_icon,book };
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = new Object[] { bitmap, book_icon,book };
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Holds one cell's view references and is stored as that cell's tag.
	 */
	public class ViewHolder {
		private ImageView book_probation,iv_action_book_item;
		private ImageView book_type;
		private TextView center_book_name;
		private TextView center_book_progress;
		private ProgressBar downLoadPro;
		private View coating_view;
		private ImageView book_icon;
	}
	
	
	/**
	 * Renders on the calling thread, which for getView is the binding thread. It does nothing for
	 * a null book or an empty path. A null page, an UnsatisfiedLinkError from the native library,
	 * or any exception stores "error" as the cover.
	 */
	private void Pdf_Png(Book book, ImageView book_icon){
		if(book != null && !TextUtils.isEmpty(book.mPath)) {
			Bitmap b = null;
			try {
				MuPDFCore core = new MuPDFCore(book.mPath);
				if (core != null) {
					// Renders the page at the cover cell size so the saved image matches the grid,
					// then closes the document.
					b = core.drawPage(-2,width, height, 0, 0, width, height);
					core.onDestroy();
					if (b != null) {
				    	book_icon.setImageBitmap(b);
				    	saveBitmap(book.mBookID, b,book);
					} else {
						book.mCover = "error";
						BookDataManager.UpdateBookCover(mContext, book);
					}
				}  
			}catch (UnsatisfiedLinkError ue) {
				book.mCover = "error";
				BookDataManager.UpdateBookCover(mContext, book);
				Log.e("error", ""+ue.getMessage());
			}catch (Exception e) {
				book.mCover = "error";
				BookDataManager.UpdateBookCover(mContext, book);
				Log.e("error", ""+e.getMessage());
			}
		}
	}
	
	
	/**
	 * 保存封面到本地文件
	 * @param bookId 书籍ID
	 * @param bitmap 图片
	 */
	private void saveBitmap(String bookId, Bitmap bitmap,Book book){
		if (bitmap != null) {
			String name = Constants.localbookbasepath + bookId +".png";
			File file = new File(name);
			File parent = file.getParentFile();
			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					parent.mkdirs();
				}
			}
			FileOutputStream stream;
			try {
				stream = new FileOutputStream(file);

				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
					book.mCover = name;
					BookDataManager.UpdateBookCover(mContext, book);
					stream.flush();
					stream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将该书标记为已下载并刷新界面
	 */
	public void refreshBookDownloadStatus(String bookId) {
		if(!TextUtils.isEmpty(bookId)) {
			// Only books already bound can be updated; the book is looked up by id, since the list
			// may have changed since its cell was drawn.
			if(bookReferenceMap.size() > 0) {
				Book key = new Book();
				key.mBookID = bookId;
				// A null list gives -1, so nothing changes. The key Book carries only the id, so
				// the match depends on Book.equals.
				Integer pos = mBooks == null ? -1 : mBooks.indexOf(key);
				if(pos != null && pos >= 0 && pos < getCount()) {
					Book book = (Book)getItem(pos);
					if(book != null) {
						// State 1 makes the next bind hide the progress bar and action button, and
						// lets a tap on the cell open the book.
						book.state =1;
						notifyDataSetChanged();
					}
				}
			}
		}
	}
	
}
