/*
 * Tests MyaddressActivity and MyaddressAdapter against a StoreServer used as the HTTP proxy. setUp
 * adds a user, stores its id in VipUserCache and gives the package a signature; each test then
 * saves addresses over HTTP, opens the screen and waits for the load. saveAddress, rows and text
 * are static, and MyorderActivityTest reuses saveAddress. The tests cover listing and tapping to
 * edit, the add button, long-press deletion, the empty list, a failed delete, a failed load when
 * choosing an address, and row recycling in the adapter.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.MyaddressAdapter;
import com.ixvovel.b02.sgybqks.bean.Myaddress;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MyaddressActivityTest {

	private StoreServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		uid = server.addUser("13800000001", "123456");
		// Every address below is saved under this uid, and the screen reads its user from
		// VipUserCache.
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(uid);
		sign();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Gives the app's package a signature, which MyaddressActivity reads (Robolectric's has none). */
	static void sign() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg);
		// Any one signature lets the screen read the package info; its value is never checked.
		info.signatures = new Signature[] { new Signature("00") };
	}

	/** Saves an address on the stand-in the way AddAddressActivity does. */
	static void saveAddress(String uid, String name, String phone, String street) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("uid", uid);
		p.put("userAddsee", name);
		p.put("userPhone", phone);
		// The region is the same for every saved address, and the list shows it joined to the
		// street by one space, as the listing test asserts.
		p.put("userCities", "广东省 深圳市 南山区");
		p.put("userAddress", street);
		// Posted before the screen opens so that its first load already finds the address.
		HttpManager.postDataToUrl("http://shop.example:8080/alliance/paperbook/saveAdd", p);
	}

	/** The address rows the list shows. */
	static List<View> rows(Activity activity) {
		// Only children with id layoutSelect count, so other list children are skipped, and the
		// clicks below pass list positions one higher than the index into this result.
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getId() == R.id.layoutSelect) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Activity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyaddressActivity.class);
		Activity activity = Robolectric.buildActivity(MyaddressActivity.class, intent).setup().get();
		// 800 ms lets the address request answer and the list lay out its rows before anything is
		// asserted.
		AppStart.settle(800);
		return activity;
	}

	@Test
	public void listsTheAddressesAndATapEditsOne() throws Exception {
		saveAddress(uid, "张三", "13800000002", "科技园1号");
		saveAddress(uid, "李四", "13800000003", "科技园2号");
		Activity activity = open();
		List<View> rows = rows(activity);
		assertEquals(2, rows.size());
		assertEquals("张三", text(rows.get(0), R.id.tvName));
		assertEquals("13800000002", text(rows.get(0), R.id.tvPhone));
		assertEquals("广东省 深圳市 南山区 科技园1号", text(rows.get(0), R.id.tvAddress));
		assertEquals("李四", text(rows.get(1), R.id.tvName));
		// Opened without the buybook extra, the selection tick stays invisible.
		assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.imgSelect).getVisibility());

		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Position 2 is the second row, since list positions run one ahead of rows(); the edit
		// intent must carry isEdit and the server's addressId for that address.
		list.performItemClick(rows.get(1), 2, 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isEdit", false));
		assertEquals(server.addresses(uid).get(1).get("addressId"),
				((Myaddress) edit.getSerializableExtra("editBook")).addressId);

		activity.findViewById(R.id.btAdd).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		// The add intent may carry no extras at all, hence the null check before containsKey.
		assertTrue(add.getExtras() == null || !add.getExtras().containsKey("isEdit"));
	}

	@Test
	public void longPressDeletesTheAddress() throws Exception {
		saveAddress(uid, "张三", "13800000002", "科技园1号");
		saveAddress(uid, "李四", "13800000003", "科技园2号");
		Activity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		View row = rows(activity).get(0);
		// The long-click listener is called directly with position 1, the first row, and the
		// dialog's first item then confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppStart.settle(500);

		assertEquals(1, server.addresses(uid).size());
		assertEquals("李四", server.addresses(uid).get(0).get("userAddsee"));
		assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
		// After a delete the screen starts a new MyaddressActivity and finishes itself instead of
		// refreshing in place.
		Intent reload = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyaddressActivity.class.getName(), reload.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noAddressesShowsTheEmptyNote() throws Exception {
		Activity activity = open();
		// With no addresses a toast appears and content_layout is shown in place of rows.
		assertEquals("没有收货地址，请添加。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
		assertEquals(0, rows(activity).size());
	}

	@Test
	public void aFailedDeleteClosesItsLoadingDialog() throws Exception {
		saveAddress(uid, "张三", "13800000002", "科技园1号");
		Activity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Changed only after the list has loaded, so just the delete request fails.
		System.setProperty("http.proxyPort", "1"); // the network fails: nothing listens there
		list.getOnItemLongClickListener().onItemLongClick(list, rows(activity).get(0), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppStart.settle(500);
		assertEquals("地址删除失败，请重试。", ShadowToast.getTextOfLatestToast());
		// The loading dialog shown for the delete must be dismissed on failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void confirmingAChoiceWhenNoAddressesCameKeepsTheScreen() throws Exception {
		// the network is off
		System.setProperty("http.proxyPort", "1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network plus an unreachable proxy makes the load fail; with buybook set to 1
		// the screen shows right_btn.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyaddressActivity.class).putExtra("buybook", 1);
		Activity activity = Robolectric.buildActivity(MyaddressActivity.class, intent).setup().get();
		AppStart.settle(800);
		assertEquals("请求失败,请检查网络是否可用。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_btn).getVisibility());
		activity.findViewById(R.id.right_btn).performClick();
		// Confirming with no addresses loaded must leave the screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theAddressAdapterShowsARecycledRowsOwnSelection() throws Exception {
		List<Myaddress> addresses = new ArrayList<Myaddress>();
		// The first address has status "1" and must show the checked box, the second "0" and the
		// normal box.
		for (String status : new String[] { "1", "0" }) {
			Myaddress a = new Myaddress();
			a.addressStatus = status;
			addresses.add(a);
		}
		MyaddressAdapter adapter = new MyaddressAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
				addresses, new Handler(), 1);
		View row = adapter.getView(0, null, null);
		assertEquals(R.drawable.psd_box_checked, tick(row));
		// Row 0's view comes back as convertView for position 1, so the tick must be reset from
		// the new address instead of kept from the old one.
		assertEquals(R.drawable.psd_box_normal, tick(adapter.getView(1, row, null)));
	}

	private static int tick(View row) {
		// Compares the resource id the ImageView's drawable was created from, as Robolectric's
		// drawable shadow records it.
		return shadowOf(((ImageView) row.findViewById(R.id.imgSelect)).getDrawable()).getCreatedFromResId();
	}
}
