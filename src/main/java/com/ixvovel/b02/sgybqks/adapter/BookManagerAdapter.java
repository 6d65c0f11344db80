/*
 * Feeds a book-management grid in which each cell shows a cover, a name, an optional badge, and a
 * checkbox mirroring Book.isSeleted. Covers are taken first from a local file path; failing that,
 * a placeholder is shown and the remote URL is loaded. If a local path exists but decodes to null,
 * a background thread downloads the cover and records the new path through BookDataManager.
 * Tapping a cover toggles both the checkbox and the book's isSeleted flag, then sends the handler
 * a message with the book ID: what 1 on deselect, what 2 on select. The constructor precomputes
 * the layout params shared by all cells.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.ixvovel.b02.sgybqks.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 类描述：管理界面的适配器
 */
public class BookManagerAdapter extends BaseAdapter {

    /**
     * Held by reference; getItem indexes it directly, and the click listener re-reads it at click
     * time.
     */
    private List<Book> books;
    private Activity mContext;
    /**
     * Pixel bounds for decoding local covers, taken from the same 168×224 design size as
     * iconParams, so bitmaps match the view.
     */
    private int width, height;
    private RelativeLayout.LayoutParams iconParams,
    checkParams;
    private MyApplication myapp;
    private Handler mHandler;

    /**
     * A 70×70 design-size params instance shared by every probation or local badge.
     */
    private RelativeLayout.LayoutParams params;

    private int fontSize;

    /**
     * The handler receives the selection messages sent from the cover click listener.
     */
    public BookManagerAdapter(Activity context, List<Book> books, Handler handler) {
        mHandler = handler;
        this.mContext = context;
        this.books = books;

        myapp = (MyApplication) context.getApplicationContext();

        width = ScreenAdapter.calcWidth(168);
        height = ScreenAdapter.calcWidth(224);

        iconParams = CalculateUtil.calculateParams(168, 224);

        checkParams = CalculateUtil.calculateParams(44, 44);

        params = CalculateUtil.calculateParams(70, 70);

        // RelativeLayout rules refer to sibling IDs: they place the checkbox above
        // center_book_name and right-aligned with book_icon in the cell layout.
        checkParams.addRule(RelativeLayout.ABOVE, R.id.center_book_name);
        checkParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_icon);

        fontSize = ScreenAdapter.calcWidth(25);


    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Cover, badge and font sizes are applied only to a freshly inflated cell; recycled
            // cells keep them.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.managergridlayout, null);
            holder.book_icon = (ImageView) convertView.findViewById(R.id.book_icon);
            holder.book_probation = (ImageView) convertView.findViewById(R.id.book_probation);
            holder.center_book_name = (TextView) convertView.findViewById(R.id.center_book_name);
            holder.center_book_progress = (TextView) convertView.findViewById(R.id.center_book_progress);
            holder.book_icon.setLayoutParams(iconParams);

            holder.book_probation.setLayoutParams(params);
            holder.center_book_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            holder.center_book_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The checkbox is looked up on every call rather than kept in the holder. It is given the
        // shared checkParams instance each time and forced visible.
        final CheckBox bookm_check = (CheckBox) convertView.findViewById(R.id.bookm_check);

        bookm_check.setLayoutParams(checkParams);

        bookm_check.setVisibility(View.VISIBLE);
        final Book book = books.get(position);
        if (book != null) {
            String mName = book.mName;
            String mCover = book.mCover;
            String mCoverurl = book.mCoverurl;
            boolean isSeleted = book.isSeleted;
            int probationRate = book.mProbationRate;
            String isLocal = book.isLocal;
            // An empty name leaves the text view unchanged, so a recycled cell may still show an
            // earlier name.
            if (!StringUtils.isEmpty(mName)) {
                holder.center_book_name.setText(mName);
            }
            // A nonzero probation rate takes priority over the local flag. isLocal counts only
            // when Boolean.valueOf reads it as true: "TRUE" shows the local icon, while "yes"
            // hides the badge.
            if (probationRate != 0) {
                holder.book_probation.setVisibility(View.VISIBLE);
                holder.book_probation.setImageResource(R.drawable.icon_probation);
            } else if (!StringUtils.isEmpty(isLocal) && Boolean.valueOf(isLocal)) {
                holder.book_probation.setVisibility(View.VISIBLE);
                holder.book_probation.setImageResource(R.drawable.icon_local);
            } else {
                holder.book_probation.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(mCover)) {
                try {
                    // Decoding is bounded by width and height. A null result falls through to the
                    // placeholder and a remote reload instead of throwing.
                    Bitmap b = ImageUtils.getBitmap(mCover, width, height);
                    if (b != null) {
                        holder.book_icon.setImageBitmap(b);
                    } else {
                        if (Constants.OFFICEID.equals("38")) {
                            holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
                        } else {
                            holder.book_icon.setImageResource(R.drawable.temp_default_free);
                        }
                        if (!StringUtils.isEmpty(mCoverurl)) {
                            ImageLoader.getInstance().displayImage(mCoverurl, holder.book_icon);
                            // 下载封面到本地并更新封面路径
                            new Thread() {
                                @Override
                                public void run() {
                                    // The target path is the local book base path, the book ID and
                                    // ".png"; for ID 42 that is localbookbasepath followed by
                                    // "42.png". It is assigned to mCover before the download
                                    // starts.
                                    String coverPath = Constants.localbookbasepath + book.mBookID + ".png";
                                    book.mCover = coverPath;
                                    String gc_path = HttpManager.downLoadResource(book.mCoverurl, coverPath);
                                    if (!StringUtils.isEmpty(gc_path)) {
                                        BookDataManager.UpdateBookCover(mContext, book);
                                    }
                                }
                            }.start();
                        }
                    }
                } catch (Exception e) {
                    if (Constants.OFFICEID.equals("38")) {
                        holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
                    } else {
                        holder.book_icon.setImageResource(R.drawable.temp_default_free);
                    }
                }
            } else if (!StringUtils.isEmpty(mCoverurl)) {

                if (Constants.OFFICEID.equals("38")) {
                    holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
                } else {
                    holder.book_icon.setImageResource(R.drawable.temp_default_free);
                }
                ImageLoader.getInstance().displayImage(mCoverurl, holder.book_icon, myapp.options);
            } else {
                if (Constants.OFFICEID.equals("38")) {
                    holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
                } else {
                    holder.book_icon.setImageResource(R.drawable.temp_default_free);
                }
            }
            // The checkbox is reset from isSeleted on every bind, so a recycled cell shows this
            // book's selection, not the previous one.
            if (isSeleted) {
                bookm_check.setChecked(true);
            } else {
                bookm_check.setChecked(false);
            }

            // A new listener replaces the old one on each bind. It captures this call's position
            // and checkbox, and re-reads the Book from the list when clicked.
            holder.book_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Book book = books.get(position);
                    // The checkbox state decides the direction. Checked becomes unchecked,
                    // isSeleted is set false and what=1 is sent; otherwise it becomes checked,
                    // isSeleted is set true and what=2 is sent. Either way obj carries mBookID.
                    if (bookm_check.isChecked()) {
                        bookm_check.setChecked(false);
                        book.isSeleted = false;
                        Message m = new Message();
                        m.what = 1;
                        m.obj = book.mBookID;
                        mHandler.sendMessage(m);
                    } else {
                        bookm_check.setChecked(true);
                        book.isSeleted = true;
                        Message m = new Message();
                        m.what = 2;
                        m.obj = book.mBookID;
                        mHandler.sendMessage(m);
                    }

                }
            });

        }
        return convertView;
    }

    /**
     * Caches the cover, badge and two text views per inflated cell; the checkbox is not cached and
     * is found again on every bind.
     */
    private class ViewHolder {
        private ImageView book_icon;
        private ImageView book_probation;
        private TextView center_book_name;
        private TextView center_book_progress;
    }

}
