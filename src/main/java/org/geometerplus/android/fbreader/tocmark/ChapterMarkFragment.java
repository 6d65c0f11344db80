/*
 * Hosts the table of contents and the bookmark list as two pages of a pager that cannot be swiped.
 * A radio group chooses the page, and a page change checks the matching radio button. The selected
 * tab index lives in the static FBReader.chapterMarkTab: it is reset to 0 when the activity is
 * created, written on pause and on state save, and read back in onResume to select the page. Each
 * resume also refreshes the bookmarks page through the Refresh interface, and a share button and
 * its layout both share the current book.
 */
package org.geometerplus.android.fbreader.tocmark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.onekeyshare.ShareHelper;

import com.wellavo.fbreader.interfaces.Refresh;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.TOCFragment;
import org.geometerplus.android.fbreader.view.NoScrollViewPager;
import org.geometerplus.zlibrary.ui.android.R;

//目录和书签View
public class ChapterMarkFragment extends Fragment {
	private NoScrollViewPager chapterMarkViewPager;
	private RadioGroup orderRadioGroup = null;
	private CSFragPagerAdapter pagerAdapter = null;// Viewpage页面滑动操作对象
	/**
	 * 0 is the TOC page and 1 is the bookmarks page, matching the order in which addFragment adds
	 * them.
	 */
	public int pageIndex = 0;
	private Refresh refreshBookMark;// 刷新书签接口
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_toc_mark,null);
		orderRadioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
		chapterMarkViewPager = (NoScrollViewPager) contentView.findViewById(R.id.chapterMarkViewPager);
		ImageView share_btn = (ImageView) contentView.findViewById(R.id.share_btn);
		LinearLayout shareLayout = (LinearLayout) contentView.findViewById(R.id.share_layout);
		chapterMarkViewPager.setPageScrollEnabled(false);// viewpage禁止拖动
		// 设置RadioGroup事件
		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (chapterMarkViewPager != null) {
					// Other ids are ignored, and the page stays as it was.
					if (checkedId == R.id.bookChapterView) {
						pageIndex = 0;
						chapterMarkViewPager.setCurrentItem(pageIndex);
					} else if (checkedId == R.id.bookMarkView) {
						pageIndex = 1;
						chapterMarkViewPager.setCurrentItem(pageIndex);
					}
				}
			}
		});
		
		ShareBook shareBook = new ShareBook();
		shareLayout.setOnClickListener(shareBook);
		share_btn.setOnClickListener(shareBook);
		return contentView;
	}
	
	class ShareBook implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				showShare(activity);
			}
		}
	}
	
	private void showShare(FragmentActivity activity) {
		// The second text argument is empty; the name, cover path and link come from static
		// FBReader fields.
		ShareHelper.share(activity, FBReader.bookName, "", FBReader.coverPath, FBReader.mainApplicationLinkURL, FBReader.mainApplicationLauncherId, FBReader.mainApplicationName);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset before the pages are added, so a newly created activity starts on the TOC page
		// when onResume reads the tab.
		FBReader.chapterMarkTab = 0;
		addFragment();// Add Fragment
	}

	@Override
	public void onResume() {
		super.onResume();
		pageIndex = FBReader.chapterMarkTab;// 读取当前tab位置
		// Only the two page indexes are applied; any other stored value keeps the pager where it
		// is.
		if (pageIndex >= 0 && pageIndex <= 1) {
			chapterMarkViewPager.setCurrentItem(pageIndex);// 设置viewpage当前位置
		}

		// Set in addFragment, so it is null only before onActivityCreated runs.
		if (refreshBookMark != null) {
			refreshBookMark.refresh();// 刷新书签数据
		}
	}

	// fragment转换保存当前索引值
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		FBReader.chapterMarkTab = pageIndex;// 设置当前索引值
	}

	// Activity暂停 保存当前索引值
	@Override
	public void onPause() {
		super.onPause();
		FBReader.chapterMarkTab = pageIndex;// 设置当前索引值
	}

	private void addFragment() {
		// Uses the child fragment manager, so this fragment owns the pages and they are restored
		// with it.
		pagerAdapter = new CSFragPagerAdapter(this.getChildFragmentManager());
		
		pagerAdapter.addFragment(new TOCFragment());
		// A re-created view gets back the pages the child manager kept, under the pager's tag for
		// page 1, and the pager shows those; the refresh must reach the one shown.
		Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + chapterMarkViewPager.getId() + ":1");
		BookmarksFragment fragment = restored instanceof BookmarksFragment ? (BookmarksFragment) restored : new BookmarksFragment();
		refreshBookMark = fragment;
		pagerAdapter.addFragment(fragment);

		chapterMarkViewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count keeps both pages alive, so switching tabs does not tear
		// down the bookmark list.
		chapterMarkViewPager.setOffscreenPageLimit(pagerAdapter.getCount());// 加载所有页面
		// 设置pageviewed事件
		chapterMarkViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				if (orderRadioGroup != null) {
					// Takes the radio group's children in page order. The child at each page index
					// must be a RadioButton, or the cast fails.
					RadioButton rb = (RadioButton) orderRadioGroup.getChildAt(position);
					rb.setChecked(true);
				}
			}
		});

	}
}
