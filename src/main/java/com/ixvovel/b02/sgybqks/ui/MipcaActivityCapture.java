/*
 * Scans QR codes from the camera preview, with one frame in flight at a time. Once the activity is
 * resumed and the preview surface exists, initCamera opens the camera and asks for a single
 * preview frame. onPreviewFrame posts that frame to a handler on a separate decode thread, and
 * decode reports the text or a failure back to mHandler on the main thread. A failure asks for the
 * next frame, so frames never queue up behind a slow decode. onPause releases the camera and
 * onDestroy stops the decode thread.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * QR code scanner. Camera preview frames are decoded one at a time on a decode thread; the text of
 * the first code found goes into MyApplication.result, which the store screen reads on resume.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, OnClickListener {

	private SurfaceView preview_view;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the surface.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Kept across frames but only used on the decode thread, so no two frames are decoded at the
	 * same time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	// UI side: a decoded text ends the scan, a failed frame asks for the next one
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.return_scan_result:
				MyApplication.result = (String) msg.obj;
				finish();
				break;
			case R.id.decode_failed:
				requestFrame();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("扫一扫");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the reader to QR codes keeps it from trying other formats on every frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder holder = preview_view.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			// Without a surface the camera has nowhere to show its preview, so it is opened later
			// from surfaceCreated.
			holder.addCallback(this);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		closeCamera();
		// When the surface still exists, the callback stays registered and the next onResume opens
		// the camera directly.
		if (!hasSurface) {
			preview_view.getHolder().removeCallback(this);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the decode looper; any frame message still queued there is dropped.
		decodeThread.quit();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		// onResume and surfaceCreated can both reach here, so an open camera is kept rather than
		// opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the frame bytes given to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			// Releases whatever was opened before the failure, then leaves the screen.
			closeCamera();
			Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback first stops frame delivery before the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// A null camera makes requestFrame do nothing, so a late decode_failed message
			// arriving after onPause never touches a released camera.
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers only the next frame, so each further frame needs a new
			// request.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Width and height travel in arg1 and arg2, and the frame buffer in obj.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	// runs on the decode thread; the frame is NV21, whose first width*height bytes are the luminance
	private void decode(byte[] data, int width, int height) {
		String text = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			// The whole frame is scanned, from corner 0,0 at full width and height, with no
			// mirroring.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (Exception e) {
			// no code in this frame
		} finally {
			// Clears the reader's state after every attempt, found or not, so nothing carries over
			// to the next frame.
			reader.reset();
		}
		if (text != null) {
			mHandler.obtainMessage(R.id.return_scan_result, text).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
