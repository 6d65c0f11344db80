/*
 * Covers the splash screen and the server configuration read at application start. With the server
 * up, the splash shows the server's picture, which is also saved as wel.png, and MyApplication's
 * share keys are filled from the configuration; with the server down, the default drawable is
 * shown and nothing is saved. ShareAndOptimizedHelper keeps its instance, and the configuration
 * with it, in a static field, so setUp clears that field by reflection before each test.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WelActivityTest {

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A fresh process: the helper keeps the server's configuration in a static.
		Field instance = ShareAndOptimizedHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the receiver passed to set is null.
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		// The second test stops and nulls the server itself, so it must not be stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	private static ImageView splash() throws Exception {
		WelActivity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
		// Long enough for the configuration request and the picture download to finish.
		AppStart.settle(1500);
		return (ImageView) wel.findViewById(R.id.imgBg);
	}

	@Test
	public void theSplashShowsTheServersPictureAndTheShareKeysAreApplied() throws Exception {
		// The application starts with the stand-in up.
		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
		ImageView picture = splash();
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		// File.length returns 0 for a missing file, so this also proves the file exists.
		assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("wel.png").length() > 0);
		assertEquals("wx0123456789abcdef", MyApplication.WEIXIN_APPID);
		assertEquals("wxsecret0123456789", MyApplication.WEIXIN_APPSECRET);
		assertEquals("3456789012", MyApplication.WEIBO_APPID);
		assertEquals("wbsecret0123456789", MyApplication.WEIBO_APPSECRET);
	}

	@Test
	public void withoutTheServersPictureTheSplashShowsTheDefault() throws Exception {
		server.stop();
		// Nulling the field tells tearDown the server is already stopped.
		server = null;
		ImageView picture = splash();
		assertEquals(R.drawable.temp_default_free_sgybqks, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("wel.png").exists());

		// Asked again while the configuration still fails, the callback hears of it once.
		final int[] failures = new int[1];
		// The same helper instance as the splash used, asked again while the server is still down.
		ShareAndOptimizedHelper.getInstance().configWelPicture(RuntimeEnvironment.getApplication(),
				new ShareAndOptimizedHelper.WelPictureCallback() {
					@Override
					public void onSuccess(Bitmap bitmap) {
					}

					@Override
					public void onFailure(String content) {
						failures[0]++;
					}
				});
		AppStart.settle(500);
		// Exactly one failure per request, with no repeated or lost callback.
		assertEquals(1, failures[0]);
	}
}
