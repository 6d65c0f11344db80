/*
 * Serves a pager with fragments from an ordered private list, where page N is list item N. The
 * adapter is notified after each change made through its own methods.
 */
package org.geometerplus.android.fbreader.tocmark;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CSFragPagerAdapter extends FragmentPagerAdapter{
	private final List<Fragment> lsFragments = new ArrayList<Fragment>();

	public CSFragPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public CSFragPagerAdapter(FragmentManager fm, List<Fragment> lsFragments) 
    {
		this(fm);
        addFragments(lsFragments);
    }

	private void addFragments(List<Fragment> lsFragments) {
		// Any non-null list replaces the current pages, even an empty one.
		if (null != lsFragments && lsFragments.size()>=0) 
		{
			this.lsFragments.clear();
            this.lsFragments.addAll(lsFragments);
            notifyDataSetChanged();
        }
	}

	public void addFragment(Fragment item) {
		if (null != item) {
            lsFragments.add(item);
            notifyDataSetChanged();
        }
	}

	@Override
	public int getCount() {
		return lsFragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return lsFragments.get(index);
	}

	/**
	 * Returns the live list, not a copy, so edits made through it do not call
	 * notifyDataSetChanged.
	 */
	public List<Fragment> getFragments() {
        return lsFragments;
    }

}
