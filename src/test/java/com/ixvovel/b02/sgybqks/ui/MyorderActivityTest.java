/*
 * Tests MyorderActivity and the MyorderAdapterBAk adapter against a StoreServer used as the HTTP
 * proxy; setUp adds a user and stores its id in VipUserCache. showsTheUsersOrders saves an
 * address, places two orders for the first book with a paper price, marks the first order shipped
 * on the server, and checks both rows. The other tests cover an empty list, an unknown user, the
 * tick on a recycled row in delete mode, and that a Myorder can be serialized.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.MyorderAdapterBAk;
import com.ixvovel.b02.sgybqks.bean.Myorder;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MyorderActivityTest {

	private StoreServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		uid = server.addUser("13800000001", "123456");
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(uid);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity open() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(MyorderActivity.class).setup().get();
		AppStart.settle(800);
		return activity;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUsersOrders() throws Exception {
		MyaddressActivityTest.saveAddress(uid, "张三", "13800000002", "科技园1号");
		Map<String, String> book = null;
		// book stays null if no book has paperSellPrice, and the first book.get below would then
		// fail, so the server's catalogue must hold one.
		for (Map<String, String> b : server.books()) {
			if (book == null && b.get("paperSellPrice") != null) {
				book = b;
			}
		}
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("uid", uid);
		p.put("bookId", book.get("id"));
		p.put("number", "2");
		// addid is the server's addressId for the address saved above, whose recipient name the
		// order row shows.
		p.put("addid", server.addresses(uid).get(0).get("addressId"));
		p.put("isreceipt", "false");
		HttpManager.postDataToUrl("http://shop.example:8080/alliance/paperbook/addOrder", p);
		// the first order has been shipped: the server sets its sent flag and logistics
		Map<String, String> shipped = server.orders(uid).get(0);
		shipped.put("isreceipt", "true");
		shipped.put("logisticsName", "顺丰速运");
		shipped.put("logisticsId", "SF1001");
		// The second post repeats the same parameters, so the two orders differ only in the fields
		// set on the first one.
		HttpManager.postDataToUrl("http://shop.example:8080/alliance/paperbook/addOrder", p);

		Activity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Child 1 holds the shipped first order and child 0 the second one, so rows appear newest
		// first.
		assertEquals(2, list.getChildCount());
		View sent = list.getChildAt(1);
		assertEquals("已发送", text(sent, R.id.tv_send));
		assertEquals("物流：顺丰速运", text(sent, R.id.tvLogistics));
		assertEquals("运单号：SF1001", text(sent, R.id.tvLogisticsNo));
		View row = list.getChildAt(0);
		assertEquals("订单编号：" + server.orders(uid).get(1).get("booktradId"), text(row, R.id.tvOrderNo));
		assertEquals(book.get("name"), text(row, R.id.textView_name));
		assertEquals(book.get("author"), text(row, R.id.textView_author));
		// The price is shown with two decimals and the count separately as x2.
		assertEquals("¥28.80", text(row, R.id.tv_price));
		assertEquals("x2", text(row, R.id.tv_count));
		assertEquals("张三", text(row, R.id.textView_press));
		assertEquals("未发送", text(row, R.id.tv_send));
		// An unshipped order shows an empty logistics line, not a label with no name.
		assertEquals("", text(row, R.id.tvLogistics));
	}

	@Test
	public void noOrdersShowsTheEmptyNote() throws Exception {
		Activity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
		// With no orders the empty-note layout is shown and the list is GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());

		// An id the server does not know gives its own toast, unlike the empty list above.
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("nobody");
		open();
		assertEquals("没有登录，或者用户不存在。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inDeleteModeARecycledRowShowsTheTickOfItsOwnOrder() throws Exception {
		ArrayList<Myorder> orders = new ArrayList<Myorder>();
		for (String id : new String[] { "T1", "T2" }) {
			Myorder o = new Myorder();
			o.booktradId = id;
			orders.add(o);
		}
		MyorderAdapterBAk adapter = new MyorderAdapterBAk(Robolectric.buildActivity(Activity.class).setup().get(),
				orders, new Handler());
		adapter.setDeleteMode(true);
		View row = adapter.getView(0, null, null);
		row.findViewById(R.id.checkBox1).performClick();
		// the row scrolls away and comes back for T2, never ticked, then for T1 again
		assertFalse(((CheckBox) adapter.getView(1, row, null).findViewById(R.id.checkBox1)).isChecked());
		// Reusing row for position 1 must clear the tick and reusing it again for position 0 must
		// bring back T1's, so the tick state follows the order, not the view.
		assertTrue(((CheckBox) adapter.getView(0, row, null).findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void anOrderCanBeSerialized() throws Exception {
		Myorder order = new Myorder();
		// Passes as long as writeObject throws nothing, for example no NotSerializableException.
		order.booktradId = "T1";
		// as for an intent extra or a saved bundle
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(order);
	}
}
