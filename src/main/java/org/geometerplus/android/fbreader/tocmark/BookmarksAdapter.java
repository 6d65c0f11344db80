/*
 * Binds a list of bookmarks to list rows, showing each bookmark's text, its place as a percentage
 * of the book's paragraphs, the name of the table-of-contents entry it falls under, and its saved
 * time. The paragraph count and the TOC tree are read once, when the adapter is built, from the
 * app's current model. The list given to setDataSet is kept by reference, so a caller that edits
 * that same list and then calls setDataSet again sees the rows follow.
 */
package org.geometerplus.android.fbreader.tocmark;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;

public class BookmarksAdapter extends BaseAdapter {
	private int paragraphsNumber;
	private TOCTree tocTree;
	/**
	 * Null until setDataSet gets a non-null list; until then getCount reports zero rows and
	 * getItem returns null.
	 */
	private List<Bookmark> bookmarks;
	private BookmarksFragment fragment;
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups. The context comes from the parent, and this adapter never writes position.
	 */
	static class ViewHolder {
		public Context context;
		public TextView bookTitleView;
		public TextView chapterView;
		public TextView textView;
		public ImageView imageView;
		public TextView dateView;
		public TextView rateView;
		int position;	
	}
	
	public BookmarksAdapter() {
		super();
		FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
		paragraphsNumber = fbreader.Model.getTextModel().getParagraphsNumber();
		tocTree = fbreader.Model.TOCTree;
	}	

	public void setDataSet(List<Bookmark> bookmarks) {
		// A null list is ignored, and the previous rows stay in place.
		if (bookmarks != null) {
			this.bookmarks = bookmarks;
			notifyDataSetChanged();
		}
	}

	public void setFragment(BookmarksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Bookmark getItem(int position) {
		return bookmarks == null ? null : bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final int getCount() {
		return bookmarks == null ? 0 : bookmarks.size();
	}

	public static final int OPEN_ITEM_ID = 0;
	public static final int DELETE_ITEM_ID = 2;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.context = parent.getContext();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.bookmark_item_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.bookmark_item_text);
			holder.bookTitleView = (TextView) convertView.findViewById(R.id.bookmark_item_booktitle);
			holder.chapterView = (TextView) convertView.findViewById(R.id.bookmark_item_chapter);
			holder.dateView = (TextView) convertView.findViewById(R.id.bookmark_item_date);
			holder.rateView = (TextView) convertView.findViewById(R.id.bookmark_item_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Bookmark bookmark = getItem(position);
		if (bookmark != null) {
			Log.e("info", "bookmark: " + bookmark);
			holder.imageView.setVisibility(View.GONE);
			holder.textView.setText(bookmark.getOriginalText());
			// The percentage uses the one-based paragraph number. For example, index 49 in a
			// 200-paragraph model gives 50 * 100.0 / 200 = 25.00%, formatted with two decimals.
			int bpi = bookmark.getParagraphIndex()+1;
			double rate = bpi*100.0/paragraphsNumber;
			DecimalFormat df = new DecimalFormat("#0.00");
			String rateStr = df.format(rate);
			holder.rateView.setText(rateStr+"%");
			// last TOC entry starting at or before the bookmark's paragraph
			TOCTree target = null;
			// Entries with no reference are skipped, and the loop stops at the first entry
			// starting past bpi, so it takes the tree's order as rising paragraph order. With
			// entries at paragraphs 0, 10 and 40 and a bookmark at index 20 (bpi 21), the entry at
			// 10 is chosen.
			for (TOCTree toc : tocTree) {
				final TOCTree.Reference reference = toc.getReference();
				if (reference == null) {
					continue;
				}
				if (reference.ParagraphIndex > bpi) {
					break;
				}
				target = toc;
			}
			if (target != null) {
				String chapterName = target.getText();
				holder.chapterView.setText(chapterName);
			}
			String formatter="yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(formatter);
			String ds = sdf.format(bookmark.getTime(0));
			holder.dateView.setText(ds);
			
			holder.bookTitleView.setVisibility(View.GONE);// 隐藏

			return convertView;
		} else {
			// A row with no item, as when no list is set, hides every child view.
			holder.imageView.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			holder.bookTitleView.setVisibility(View.GONE);
			holder.chapterView.setVisibility(View.GONE);			
			holder.dateView.setVisibility(View.GONE);// 隐藏
			holder.rateView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
