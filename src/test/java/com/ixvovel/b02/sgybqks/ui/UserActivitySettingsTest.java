/*
 * Covers settings on the me tab: logging out, and the Wi-Fi-only switch, which is stored in
 * VipUserCache and governs whether the book detail screen will start a download. setUp mounts
 * external storage, points Constants.localbookbasepath below it and opens the database, since a
 * download writes into both. network replaces the active connection with a connected one of the
 * given type before the detail screen is used.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivitySettingsTest {

	/**
	 * Id of a server book that the detail screen offers as a free download.
	 */
	private static final String FREE = "31d3ec7fc6a5ec8d6bb855fe785f6d30";
	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path is a static field, so it is set again before every test.
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		// The database only needs a context, and a bare Activity provides one.
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected network of the given type as the active one, which the detail screen
		// checks before downloading.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	@Test
	public void afterLogoutTheCollectionAsksForALogin() throws Exception {
		VipUserCache vip = new VipUserCache(RuntimeEnvironment.getApplication());
		// Writes the logged-in user straight into the cache so the me tab starts logged in without
		// the login screen.
		vip.setIsLogin(true);
		vip.setUserId(server.addUser("13600000009", "password1"));
		vip.setUserName("13600000009");
		vip.setUserPassword("password1");
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		AppStart.settle(1000);
		// Logout takes effect at once; the collection click right after it already needs a login.
		me.findViewById(R.id.exit_btn).performClick();
		me.findViewById(R.id.collection_layout).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Only a toast appears; no screen is started.
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void theWifiOnlySwitchIsStoredAndShownAgain() {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		CompoundButton wifiOnly = (CompoundButton) user.findViewById(R.id.switchBtn);
		// The switch is off by default.
		assertFalse(wifiOnly.isChecked());
		wifiOnly.performClick();
		assertTrue(new VipUserCache(user).getWifiIsOpen());
		// A second, fresh screen must read the stored value back.
		UserActivity again = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertTrue(((CompoundButton) again.findViewById(R.id.switchBtn)).isChecked());
	}

	@Test
	public void withTheSwitchOnABookDownloadsOnlyOverWifi() throws Exception {
		new VipUserCache(RuntimeEnvironment.getApplication()).setWifiIsOpen(true);
		network(ConnectivityManager.TYPE_MOBILE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", FREE);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		AppStart.settle(1500);
		TextView button = (TextView) detail.findViewById(R.id.Button_free_read);
		assertEquals("免费下载", button.getText().toString());
		// On a mobile connection the download is refused with a toast and the button text stays
		// unchanged.
		button.performClick();
		assertEquals("wifi没有连接，已设置只有在wifi情况下下载。", ShadowToast.getTextOfLatestToast());
		assertEquals("免费下载", button.getText().toString());

		network(ConnectivityManager.TYPE_WIFI);
		button.performClick();
		AppStart.settle(500);
		// Over Wi-Fi the download starts and the button text changes; the new text itself is not
		// checked.
		assertNotEquals("免费下载", button.getText().toString());
	}
}
