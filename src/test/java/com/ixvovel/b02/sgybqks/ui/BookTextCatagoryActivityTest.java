/*
 * Checks the category picker screen, which lists a "全部" row ahead of the child categories it is
 * given. The test sends the picked row back to its caller. It starts the screen twice, once with
 * one child and once with no list, clicks a row each time and reads the result the screen sets.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;


import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Runs with the plain Application in place of any Application class the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookTextCatagoryActivityTest {

	/**
	 * Builds the picker through setup(), so it is created, started and resumed before the test
	 * reads its views.
	 */
	private Activity start(ArrayList<BookChildCategory> list) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookTextCatagoryActivity.class);
		intent.putExtra("list", list);
		// The incoming position is 1 in both runs, yet the result carries the clicked row, so the
		// answer does not echo this extra.
		intent.putExtra("position", 1);
		return Robolectric.buildActivity(BookTextCatagoryActivity.class, intent).setup().get();
	}

	@Test
	public void picksAChildOrTheWholeCategory() {
		BookChildCategory child = new BookChildCategory();
		child.mChildCatagoryName = "物理";
		child.mChildCatagoryCode = "101";
		ArrayList<BookChildCategory> list = new ArrayList<BookChildCategory>();
		list.add(child);
		Activity activity = start(list);
		ListView listView = (ListView) activity.findViewById(R.id.listView1);
		// One child plus the leading "全部" row gives 2 rows.
		assertEquals(2, listView.getAdapter().getCount());
		// Row 1 is the child, because row 0 is "全部".
		listView.performItemClick(null, 1, 0);
		assertEquals(200, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(1, data.getIntExtra("position", -1));
		// The chosen child comes back whole as a serializable extra, so its code survives the
		// round trip.
		assertEquals("101", ((BookChildCategory) data.getSerializableExtra("category")).mChildCatagoryCode);

		// no children: only "全部", which still returns a category
		activity = start(null);
		listView = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(1, listView.getAdapter().getCount());
		listView.performItemClick(null, 0, 0);
		data = shadowOf(activity).getResultIntent();
		assertEquals(0, data.getIntExtra("position", -1));
		assertEquals("全部", ((BookChildCategory) data.getSerializableExtra("category")).mChildCatagoryName);
	}
}
