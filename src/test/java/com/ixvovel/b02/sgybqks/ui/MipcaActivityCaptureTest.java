/*
 * Feeds made-up camera preview frames to MipcaActivityCapture and checks that the decoded text
 * lands in MyApplication.result. The test runs with a plain Application, calls surfaceCreated on
 * every callback of the preview's fake holder, then reads the preview size from the camera held in
 * the activity's camera field. A white frame must leave the activity running; a frame with a QR
 * code drawn in its centre must finish it with the encoded text. waitFor idles the main looper
 * every 20 ms until the activity finishes or the time runs out.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MipcaActivityCaptureTest {

	@Test
	public void decodesAQrFrameIntoMyApplicationResult() throws Exception {
		// The field is static, so it is cleared before and after the test to keep a stale result
		// from passing or leaking.
		MyApplication.result = null;
		Activity activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;

		// a frame without a code asks for the next one
		byte[] blank = new byte[w * h * 3 / 2];
		// w * h * 3 / 2 is the size of an NV21 frame, a full-size luminance plane followed by
		// chroma; for a 640 x 480 preview that is 460800 bytes, and 0xff makes every pixel white.
		Arrays.fill(blank, (byte) 0xff);
		shadowOf(camera).invokePreviewCallback(blank);
		waitFor(activity, 1000);
		assertFalse(activity.isFinishing());

		String text = "http://store.example/qr?t=1&a=0123456789abcdef0123456789abcdef";
		// The code takes three quarters of the shorter side, 360 for a 640 x 480 preview, and is
		// centred at left = (640 - 360) / 2 = 140, top = (480 - 360) / 2 = 60.
		int side = Math.min(w, h) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = blank.clone();
		int left = (w - side) / 2, top = (h - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Only the luminance plane, the first w * h bytes, is written, one byte per pixel
				// at row-major index (top + y) * w + left + x; dark modules become 0.
				frame[(top + y) * w + left + x] = qr.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding gets up to five seconds, while the blank frame got one.
		waitFor(activity, 5000);
		assertTrue(activity.isFinishing());
		assertEquals(text, MyApplication.result);
		MyApplication.result = null;
	}

	/**
	 * Returns as soon as the activity is finishing or the deadline passes, without failing; the
	 * caller's assertion decides the outcome.
	 */
	private static void waitFor(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
