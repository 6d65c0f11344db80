/*
 * Downloads the file whose URL comes in extra "result2" on a plain thread and writes it to a fixed
 * path on external storage. The worker talks to the UI only through four Constants message codes
 * sent to mHandler, which updates the bar and text on the main thread. The finish message calls
 * install(), which hands the file to the package installer and closes the screen. onDestroy sets a
 * flag that the copy loop checks before each buffer is written.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version from the url in extra "result2", showing the progress, then starts
 * its installation.
 */
public class UpDataActivity extends Activity implements OnClickListener {

	private ProgressBar updateRate;
	private TextView textView_update;
	/**
	 * volatile so the value set on the main thread in onDestroy is seen by the download thread.
	 */
	private volatile boolean cancelled = false;
	/**
	 * One fixed path, so each download overwrites the previous file.
	 */
	private final File apkFile = new File(Environment.getExternalStorageDirectory(), "dajia/update.apk");

	/**
	 * Created on the main thread, so handleMessage may touch views; MSG_PROGRESS carries the
	 * percent in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.MSG_BOOK_START:
				textView_update.setText("正在下载新版本...");
				break;
			case Constants.MSG_PROGRESS:
				updateRate.setProgress(msg.arg1);
				textView_update.setText("已下载 " + msg.arg1 + "%");
				break;
			case Constants.MSG_DOWN_OVER:
				updateRate.setProgress(100);
				textView_update.setText("下载完成");
				install();
				break;
			// MSG_BOOK_PAUSE is the failure signal sent from download's catch.
			case Constants.MSG_BOOK_PAUSE:
				textView_update.setText("下载失败");
				Toast.makeText(UpDataActivity.this, "新版本下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("版本更新");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		updateRate = (ProgressBar) findViewById(R.id.updateRate);
		updateRate.setMax(100);
		textView_update = (TextView) findViewById(R.id.textView_update);
		CalculateUtil.calculateTextSize(textView_update, 28);

		// A null extra makes url.trim() throw inside download, which reports it as a failed
		// download.
		final String url = getIntent().getStringExtra("result2");
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
	}

	private void download(String url) {
		mHandler.sendEmptyMessage(Constants.MSG_BOOK_START);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			// A connect longer than 15 s or a read stall over 30 s throws and takes the failure
			// path.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 is turned into an exception so it reaches the same failure
			// message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the size is unknown; the percent then stays 0 until
			// MSG_DOWN_OVER sets 100.
			long total = conn.getContentLength();
			apkFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buf = new byte[8192];
				long read = 0;
				int lastRate = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					// On cancel it returns early. The finally blocks still close the streams and
					// disconnect, and no message is sent.
					if (cancelled) {
						return;
					}
					out.write(buf, 0, n);
					read += n;
					// read * 100 is a long, so large files do not overflow; e.g. 4,000,000 of
					// 10,000,000 bytes gives 40.
					int rate = total > 0 ? (int) (read * 100 / total) : 0;
					// A message is sent only when the whole percent changes, not for every 8 KB
					// buffer.
					if (rate != lastRate) {
						lastRate = rate;
						mHandler.sendMessage(mHandler.obtainMessage(Constants.MSG_PROGRESS, rate, 0));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			mHandler.sendEmptyMessage(Constants.MSG_DOWN_OVER);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(Constants.MSG_BOOK_PAUSE);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start in its own task while this activity finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// stops the download when the user leaves
		cancelled = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
