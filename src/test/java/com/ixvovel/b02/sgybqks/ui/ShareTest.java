/*
 * Robolectric tests of sharing: the platform picker on the book detail, the Weibo and WeChat share
 * screens, and the handling of answers coming back from WeChat. Screens are started with string
 * extras through start(), and results are read from the latest toast, the broadcasts the app sent
 * and whether the screen closed. ShareAndOptimizedHelper keeps a single instance, which setUp
 * clears before every test so the server's configuration is fetched afresh.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;
import com.ixvovel.b02.sgybqks.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String FREE = "31d3ec7fc6a5ec8d6bb855fe785f6d30";
	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A fresh process: the helper keeps the server's configuration in a static.
		Field instance = ShareAndOptimizedHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field with a null target clears it, so the next getInstance call
		// builds a new helper with nothing cached.
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * extras are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last key's missing value.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		T a = Robolectric.buildActivity(c, intent).setup().get();
		AppStart.settle(300);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailSharesThroughThePlatformPicker() throws Exception {
		// The detail screen uses the local database, so it is initialised first with a plain
		// Activity as Context.
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
		BookDetailActivity detail = start(BookDetailActivity.class, "id", FREE);
		// A further 1200 ms lets the book's details load before the share button is used.
		AppStart.settle(1200);
		detail.findViewById(R.id.share_layout).performClick();
		AppStart.settle(500);
		ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The picker's third item is WeChat Moments, and choosing it must report success.
		assertEquals("微信朋友圈", picker.getItems()[2].toString());
		picker.clickOnItem(2);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboShareSendsTheEditedText() throws Exception {
		BookShareActivity share = start(BookShareActivity.class, "url", "covers/b1.png", "name", "三体", "author", "刘慈欣");
		assertEquals("三体", text(share, R.id.textView_name));
		assertEquals("刘慈欣", text(share, R.id.textView_author));
		String prefilled = "#好书推荐#  《三体》  ";
		assertEquals(prefilled, text(share, R.id.share_edit));
		// The counter shows the text length out of 140; the prefilled text has 14 characters, so
		// it reads 14/140.
		assertEquals(prefilled.length() + "/140", text(share, R.id.textView_num));

		((EditText) share.findViewById(R.id.share_edit)).setText("");
		share.findViewById(R.id.imageView_send).performClick();
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());

		((EditText) share.findViewById(R.id.share_edit)).setText(prefilled + "好看");
		share.findViewById(R.id.imageView_send).performClick();
		AppStart.settle(200);
		assertEquals("新浪微博 分享成功 ", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void wechatShareGoesToFriendsOrMoments() throws Exception {
		// Sharing to friends with every extra given.
		WXShareActivity friends = start(WXShareActivity.class, "url", "covers/b1.png", "name", "三体", "author", "刘慈欣",
				"imagepath", "covers/b1.png", "isWechat", "Wechat");
		assertEquals("#好书推荐#  《三体》  ", text(friends, R.id.share_edit));
		friends.findViewById(R.id.imageView_send).performClick();
		AppStart.settle(200);
		assertEquals("Wechat completed at txt", ShadowToast.getTextOfLatestToast());
		assertTrue(friends.isFinishing());

		// Sharing to Moments with only the name still sends and closes the screen.
		WXShareActivity moments = start(WXShareActivity.class, "name", "三体", "isWechat", "WechatMoments");
		moments.findViewById(R.id.imageView_send).performClick();
		AppStart.settle(200);
		assertEquals("WechatMoments completed at txt", ShadowToast.getTextOfLatestToast());
		assertTrue(moments.isFinishing());
	}

	@Test
	public void wechatAnswersAreHandled() throws Exception {
		// An answer of type 2 is handled as a completed share.
		Intent sent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 2);
		Robolectric.buildActivity(WXEntryActivity.class, sent).setup();
		assertEquals("微信分享成功!", ShadowToast.getTextOfLatestToast());

		// A sign-in answer without an account is passed on to the login screens.
		Intent signIn = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 1);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, signIn).setup().get();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is the one this sign-in answer caused.
		Intent result = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.ixvovel.b02.sgybqks.wxLoginResult", result.getAction());
		// -2 is the error code carried in the login-result broadcast when no account is signed in.
		assertEquals(-2, result.getIntExtra("ErrorCode", 0));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void wechatShowsTheBooksCoverAndALaterListenerGetsTheCachedConfig() throws Exception {
		// The image path names the free book's cover, which the screen loads into its image view.
		WXShareActivity share = start(WXShareActivity.class, "name", "三体", "imagepath", "covers/" + FREE + ".png",
				"isWechat", "Wechat");
		AppStart.settle(500);
		// The book's cover replaces the layout's placeholder.
		Drawable cover = ((ImageView) share.findViewById(R.id.imageView1)).getDrawable();
		// The drawable is expected not to come from the placeholder resource, so the cover
		// replaced it.
		assertNotEquals(R.drawable.temp_default_free, shadowOf(cover).getCreatedFromResId());

		final List<String> answers = new ArrayList<String>();
		ShareAndOptimizedHelper.OptimizedCallback listener = new ShareAndOptimizedHelper.OptimizedCallback() {
			@Override
			public void onSuccess(ShareAndOptimizedEntity entity) {
				answers.add(entity.getShare_url());
			}

			@Override
			public void onFailure(String content) {
				answers.add(content);
			}
		};
		// The first call fetches the configuration from the server, so it needs 500 ms.
		ShareAndOptimizedHelper.getInstance().configAPPOptimizedInfo(share, listener);
		AppStart.settle(500);
		// The second call gets only 100 ms and must still answer, from the configuration the first
		// call cached.
		ShareAndOptimizedHelper.getInstance().configAPPOptimizedInfo(share, listener);
		AppStart.settle(100);
		// Both calls must succeed with the same share URL; a failure would add its message to the
		// list instead.
		assertEquals("[http://203.0.113.36/pages/share.html, http://203.0.113.36/pages/share.html]", answers.toString());
	}
}
