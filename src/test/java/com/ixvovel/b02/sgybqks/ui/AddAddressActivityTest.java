/*
 * Tests AddAddressActivity against the stub store server for one registered user whose id is put
 * in VipUserCache. A plain intent opens an empty form. An intent with isEdit and a Myaddress under
 * editBook opens the form filled in for editing. fill() sets all four fields. After a save click,
 * settle() lets the request finish so the server's stored addresses can be checked.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Myaddress;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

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
public class AddAddressActivityTest {

	private StoreServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		uid = server.addUser("13800000001", "123456");
		// Caches the server's id for the user so the screen's requests are made as this user.
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(uid);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
	}

	private static void fill(Activity a, String name, String phone, String cities, String street) {
		((EditText) a.findViewById(R.id.etName)).setText(name);
		((EditText) a.findViewById(R.id.etPhone)).setText(phone);
		((EditText) a.findViewById(R.id.etCities)).setText(cities);
		((EditText) a.findViewById(R.id.etStreet)).setText(street);
	}

	@Test
	public void addSavesTheAddressAsTheFirstDefault() throws Exception {
		Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
		fill(activity, "张三", "13800000002", "广东省 深圳市 南山区", "科技园1号");
		activity.findViewById(R.id.btSave).performClick();
		AppStart.settle(500);

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The only address saved gets addressStatus 1, marking it the default.
		Map<String, String> a = server.addresses(uid).get(0);
		assertEquals("张三", a.get("userAddsee"));
		assertEquals("13800000002", a.get("userPhone"));
		assertEquals("广东省 深圳市 南山区", a.get("userCities"));
		assertEquals("科技园1号", a.get("userAddress"));
		assertEquals("1", a.get("addressStatus"));
	}

	@Test
	public void editShowsTheAddressAndUpdatesIt() throws Exception {
		// Seeds an address through the helper shared with MyaddressActivityTest. The server's
		// fields are then copied into the bean the edit screen expects.
		MyaddressActivityTest.saveAddress(uid, "张三", "13800000002", "科技园1号");
		Map<String, String> saved = server.addresses(uid).get(0);
		Myaddress address = new Myaddress();
		address.addressId = saved.get("addressId");
		address.userAddsee = saved.get("userAddsee");
		address.userPhone = saved.get("userPhone");
		address.userCities = saved.get("userCities");
		address.userAddress = saved.get("userAddress");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEdit", true);
		bundle.putSerializable("editBook", address);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtras(bundle);
		Activity activity = open(intent);
		assertEquals("张三", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
		assertEquals("科技园1号", ((EditText) activity.findViewById(R.id.etStreet)).getText().toString());

		((EditText) activity.findViewById(R.id.etStreet)).setText("科技园9号");
		activity.findViewById(R.id.btSave).performClick();
		AppStart.settle(500);

		assertTrue(activity.isFinishing());
		// An edit changes the existing entry in place: still one address, still the default.
		assertEquals(1, server.addresses(uid).size());
		assertEquals("科技园9号", server.addresses(uid).get(0).get("userAddress"));
		assertEquals("1", server.addresses(uid).get(0).get("addressStatus"));
	}

	@Test
	public void missingOrMalformedFieldsAreRefusedBeforeSaving() throws Exception {
		Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
		// Each case is refused with a toast: empty name, empty phone, and a seven-digit phone.
		fill(activity, "", "13800000002", "广东省 深圳市 南山区", "科技园1号");
		activity.findViewById(R.id.btSave).performClick();
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());

		fill(activity, "张三", "", "广东省 深圳市 南山区", "科技园1号");
		activity.findViewById(R.id.btSave).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		fill(activity, "张三", "1380000", "广东省 深圳市 南山区", "科技园1号");
		activity.findViewById(R.id.btSave).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// Settling afterwards shows nothing was sent late: the form stays open and the server
		// holds no address.
		AppStart.settle(300);
		assertFalse(activity.isFinishing());
		assertTrue(server.addresses(uid).isEmpty());
	}
}
