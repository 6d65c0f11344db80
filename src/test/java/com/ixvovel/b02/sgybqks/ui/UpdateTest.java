/*
 * Covers the update check MainActivity makes when it starts and the download screen that follows.
 * open sets the installed versionName before the main screen starts, so the check compares it with
 * the version the server offers; an older install brings up a confirm dialog and an equal one
 * brings none. Confirming starts UpDataActivity with the download URL in its result2 extra; it
 * downloads the file, starts the package installer on it and finishes, while a failed download
 * leaves it open showing the failure.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;

import java.io.File;
import java.nio.file.Files;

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
public class UpdateTest {

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the main screen with this version installed; the stand-in offers 0.0.1. */
	private static MainActivity open(String installed) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Must be set before the activity is built, because the check reads the version when the
		// screen starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
		// Clears earlier dialogs so getLatestAlertDialog is null unless this start shows one; the
		// second test calls open twice and relies on it.
		ShadowAlertDialog.reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Long enough for the version request to return and the dialog to appear.
		AppStart.settle(1500);
		return main;
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		MainActivity main = open("0.0.0");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否立即更新", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posts to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(UpDataActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://203.0.113.36/app/sgybqks.apk", started.getStringExtra("result2"));

		UpDataActivity update = Robolectric.buildActivity(UpDataActivity.class, started).setup().get();
		AppStart.settle(1000);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must equal the server's file byte for byte, so the download is
		// complete.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/app/sgybqks.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Progress ends at 100 once the download has finished.
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.updateRate)).getProgress());
		assertEquals("下载完成", ((TextView) update.findViewById(R.id.textView_update)).getText().toString());
		// The screen closes itself after handing the file to the installer.
		assertTrue(update.isFinishing());
	}

	@Test
	public void aRefusedUpdateOrNoNewerVersionStartsNothing() throws Exception {
		MainActivity main = open("0.0.0");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Declining closes the dialog and starts nothing.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertNull(shadowOf((Activity) main).getNextStartedActivity());

		open("0.0.1");
		// With the offered version already installed, no dialog appears at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedDownloadSaysSoAndInstallsNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpDataActivity.class)
				.putExtra("result2", "http://203.0.113.36/app/none.apk");
		UpDataActivity update = Robolectric.buildActivity(UpDataActivity.class, intent).setup().get();
		AppStart.settle(1000);
		assertEquals("新版本下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("下载失败", ((TextView) update.findViewById(R.id.textView_update)).getText().toString());
		assertNull(shadowOf(update).getNextStartedActivity());
		// After a failure the screen stays open.
		assertFalse(update.isFinishing());
	}
}
