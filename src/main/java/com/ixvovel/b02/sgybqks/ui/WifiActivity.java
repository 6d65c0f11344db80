/*
 * Receives books over Wi-Fi through an embedded HTTP server. onCreate loads the index.html asset
 * into HtmlConst.HTML_STRING and registers a receiver for Wi-Fi and connectivity broadcasts. When
 * the network is not reported as disconnected, connectState shows the address and sends message 0
 * to the static handler, which starts ServerRunner. The handler then gets messages 1, 2 and 4 for
 * the start, end and progress of a transfer, and on completion stores EPUB or PDF files in the
 * local book base. Static views, mActivity and isTransFinish link this activity instance to the
 * static handler, so they must be set in onCreate before transfer messages arrive.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.constant.HtmlConst;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.horner.wifi.httpserver.ServerRunner;
import org.horner.wifi.util.ToastUtil;
import org.horner.wifi.util.Utils;

/**
 * Wifi传书
 * 
 * 
 */
public class WifiActivity extends Activity implements View.OnClickListener {

	private Button button_wifi_address;
	private WifiStateReceiver wifiReceiver;
	private FileReceiver fileReceiver;
	private ImageView imageView_wifi_state;
	private TextView tv_wifi_prompt;
	/**
	 * The static view fields are assigned in initView and read by the static handler, so they
	 * always point at the most recently created screen.
	 */
	private static ProgressBar progressBar;
	private static View progress_layout;
	private static TextView tv_name,tv_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_layout);

		// The handler uses mActivity for toasts and broadcasts, so it must be set before any
		// transfer message is handled.
		mActivity=this;
		// If the asset cannot be read, the stack trace is printed and HtmlConst.HTML_STRING keeps
		// its previous value.
		try {
			InputStream is = getAssets().open("index.html");
			int size = 1024;
			byte[] buffer = new byte[size];
			int len = 0;
			StringBuffer sb = new StringBuffer();
			while ((len = is.read(buffer)) != -1) {
				String temp = new String(buffer, 0, len);
				sb.append(temp);
			}
			HtmlConst.HTML_STRING = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initView();

		// The receiver is registered for four actions and unregistered in recycle.
		wifiReceiver = new WifiStateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(netConnectAction);
		registerReceiver(wifiReceiver, intentFilter);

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
	public void onDestroy() {
		super.onDestroy();
		// recycle can also run from the back button or the dialog. The null check on wifiReceiver
		// keeps a second call from unregistering twice.
		recycle();
	}

	private void recycle() {
		try {
			if (null != wifiReceiver) {
				unregisterReceiver(wifiReceiver);
				wifiReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			Log.e("info", "unregisterReceiver: " + e.getLocalizedMessage());
		}
		try {
			ServerRunner.stopServer();
			// A transfer cut off here never reports its end.
			isTransFinish=true;
		} catch (Exception e) {
			Log.e("info", "stopServer: " + e.getLocalizedMessage());
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		// 设置标题大小
		CalculateUtil.setTitleParams(top_layout);
		Button backBtn = (Button) findViewById(R.id.left_btn);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.wifi));
		backBtn.setOnClickListener(this);

		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(backBtn, 98, 52);
		CalculateUtil.calculateTextSize(backBtn, 28);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		imageView_wifi_state=(ImageView) findViewById(R.id.imageView_wifi_state);
		imageView_wifi_state.setOnClickListener(this);
		
		tv_wifi_prompt=(TextView) findViewById(R.id.tv_wifi_prompt);
		
		button_wifi_address=(Button) findViewById(R.id.button_wifi_address);
		CalculateUtil.calculateViewSize(button_wifi_address, 448, 82);
		progress_layout = findViewById(R.id.progress_layout);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	/**
	 * This is the same action string as ConnectivityManager.CONNECTIVITY_ACTION.
	 */
	private static final String netConnectAction = "android.net.conn.CONNECTIVITY_CHANGE";
	public class WifiStateReceiver extends BroadcastReceiver {

		Context context;

		public WifiStateReceiver(Context context) {
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					System.out.println(action);
					// Losing connectivity only shows a toast. Signal changes are only logged, and
					// state changes update the screen.
					if (action.equals(netConnectAction)) {
						boolean isConnected = HttpManager.isConnectingToInternet(WifiActivity.this);
						if(!isConnected)
						{
							Toast.makeText(WifiActivity.this, "WiFI已断开,请检查后重试!", Toast.LENGTH_SHORT).show();
						}
					} else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
						int count = getStrength(context);
						System.out.println("当前信号 " + count);

					} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
						System.out.println("网络状态改变");
						NetworkInfo info = intent
								.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
						if (info.getState().equals(
								NetworkInfo.State.DISCONNECTED)) {
							disconnectState();
						} else {
							// Every network state other than DISCONNECTED, including CONNECTING,
							// lands here, and each such broadcast sends another message 0.
							connectState();
						}
					} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
						int wifiState = intent.getIntExtra(
								WifiManager.EXTRA_WIFI_STATE,
								WifiManager.WIFI_STATE_DISABLED);
						// Only the disabled Wi-Fi state is handled. Enabling and other states are
						// left to the network state broadcast.
						if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
							disconnectState();
						}
					}
				}
			}
		}

		/**
		 * Returns a level from 0 to 4. A return of 0 means either no connected BSSID or the
		 * weakest signal.
		 */
		public int getStrength(Context context) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wifi.getConnectionInfo();// 获取当前wifi连接信息
			if (wi.getBSSID() != null) {
				// 范围在0到4级,共5级信号强度.
				return WifiManager.calculateSignalLevel(wi.getRssi(), 5);
			} else {
				// 没有连上
				return 0;
			}
		}

	}
	
	/**
	 * isTransFinish is false from message 1 until message 2 or recycle. While it is false, the
	 * back button asks for confirmation.
	 */
	private static boolean isTransFinish=true;
	/**
	 * Message protocol: 0 starts the server (data "ip"); 1 means a transfer began (obj is the file
	 * name); 2 means it finished (obj is {name, id, path}); 4 reports progress (obj is {bytes
	 * still to come, total}).
	 */
	public static Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
		           Bundle b = msg.getData();
		           String ip = b.getString("ip");
		           Log.i("ip", ip+"");

				// The IP address is only logged. The server listens on Constants.PORT.
				ServerRunner.startServer(Constants.PORT);
	            
				break;

			case 1:
				isTransFinish=false;
				System.out.println("文件开始自动接收");
				ToastUtil.showLongToast(mActivity,"文件开始自动接收");
				String name = (String)msg.obj;
				progress_layout.setVisibility(View.VISIBLE);
				// The name is set only when it is non-empty; otherwise the previous name stays on
				// screen.
				if(!StringUtils.isEmpty(name)==true){
					tv_name.setText(name);
				}
				break;
			case 2:
				try {
					progress_layout.setVisibility(View.GONE);
					// msg.obj must be a String[] of at least three items. Any exception in this
					// block is only logged, and execution continues to the completion toast below.
					String[] s = (String[])msg.obj;
					String file_name = s[0];
					String file_id = s[1];
					String file_path = s[2];
					if(!StringUtils.isEmpty(file_name)==true){
						// The suffix check is case-insensitive, so "A.EPUB" becomes type 12 and
						// PDFs type 11. Other suffixes are not stored but still get the completion
						// toast.
						if(file_name.toLowerCase().endsWith("epub")) {
							Book localBook = new Book();
							localBook.mBookID = file_id;
							localBook.mBookType=12;
							localBook.state=2;
							localBook.mName=file_name.substring(0,file_name.lastIndexOf("."));
							File file=new File(file_path);
							// The target is base + id + "/book/book.epub"; for id "7" that is base
							// + "7/book/book.epub". checkInsideBookBase throws if the id leads
							// outside the base, and that exception is caught below.
							String dirPath=Constants.localbookbasepath+file_id+"/book/book.epub";
							checkInsideBookBase(dirPath);
							// A duplicate stops here with a toast. The return skips the completion
							// toast below.
							if(BookDataManager.getBookIsExist(new WifiActivity(), dirPath)){
								isTransFinish=true;
								ToastUtil.showShortToast(mActivity, "本书已经存在了");
								Log.i("getBookIsExist", BookDataManager.getBookIsExist(new WifiActivity(), dirPath)+"");
								return;
							}
							// The upload is moved to its book path, then the record is created.
							// The Book is broadcast as the "book" extra with
							// Constants.ACTION_PROGRESS.
							file.renameTo(new File(dirPath));
							localBook.mPath=dirPath;
							localBook.isLocal = "true";
							BookDataManager.createNewLocalBook(mActivity, localBook);
							Intent intent = new Intent();
							intent.putExtra("book", localBook);
							intent.setAction(Constants.ACTION_PROGRESS);
							mActivity.sendBroadcast(intent);
							
							
						}
						else if(file_name.toLowerCase().endsWith("pdf")) {
							Book localBook = new Book();
							localBook.mBookID = file_id;
							localBook.mBookType=11;
							localBook.state=2;
							localBook.mName=file_name.substring(0,file_name.lastIndexOf("."));
							File file=new File(file_path);
							String dirPath=Constants.localbookbasepath+file_id+"/book/book.pdf";
							checkInsideBookBase(dirPath);
							if(BookDataManager.getBookIsExist(new WifiActivity(), dirPath)){
								isTransFinish=true;
								ToastUtil.showShortToast(mActivity, "本书已经存在了");
								return;
							}
							file.renameTo(new File(dirPath));
							localBook.mPath=dirPath;
							localBook.isLocal = "true";
							BookDataManager.createNewLocalBook(mActivity, localBook);
							
							Intent intent = new Intent();
							intent.putExtra("book", localBook);
							intent.setAction(Constants.ACTION_PROGRESS);
							mActivity.sendBroadcast(intent);
							
						}
					}
				} catch (Exception e) {
					Log.e("error", ""+e.getMessage());
				}
				System.out.println("文件成功接收完毕");
				isTransFinish=true;
				ToastUtil.showLongToast(mActivity,"文件成功接收完毕!");
				break;
			case 4:
				// msg.obj must be a long[] of {remaining, total}.
				long[] l = (long[])msg.obj;
				long remaining=l[0];
				long total = l[1];
				// A negative remaining count leaves the shown percentage unchanged.
				if(remaining >=0){
					// The shown value is (total - remaining) / total. For example, remaining=250 and
					// total=1000 give 0.75, shown as "75%".
					double d =((double)(total - remaining))/total;
					//获取一个数字格式化实例
					NumberFormat nt = NumberFormat.getPercentInstance();
					//设置最小的分数位数
					nt.setMinimumFractionDigits(0);
					//将百分率输出
					tv_progress.setText(""+nt.format(d));
				}
			default:
				break;
			}
		}
	};

	/**
	 * Both paths are canonicalized and a separator is appended to the base, so a sibling with the
	 * same prefix fails. For example, base "/books/" rejects "/books2/x". Any path outside the
	 * base throws IOException.
	 */
	private static void checkInsideBookBase(String path) throws IOException {
		String base = new File(Constants.localbookbasepath).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(base)) {
			throw new IOException("invalid book path: " + path);
		}
	}

	private class FileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}

	}	

	/**
	 * Holds the last created instance, which the static handler uses as its Context.
	 */
	private static Activity mActivity;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			// While a transfer is running, the confirmation dialog is shown instead of leaving.
			if(isTransFinish==false){
				showDialog();
				return;
			}
			recycle();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 正在传书，点击返回时显示该Dialog
	 */
	protected void showDialog() {
		// "Sure" stops the server, unregisters the receiver and closes the screen. "Cancel" only
		// dismisses the dialog.
		final Dialog loadingDialog = new Dialog(this,
				R.style.Translucent_NoTitle_Nobg);
		final View loadView = LayoutInflater.from(this).inflate(
				R.layout.dialog_close_wifi_transfer_book, null);
		Button sureView = (Button) loadView.findViewById(R.id.sureView);
		Button cancelView = (Button) loadView.findViewById(R.id.cancelView);
		loadingDialog.setContentView(loadView);

		CalculateUtil.calculateViewSize(sureView, 290, 86);
		CalculateUtil.calculateViewSize(cancelView, 290, 86);
		CalculateUtil.calculateViewSize(loadView, 640, 300);
		Window win = loadingDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.gravity = Gravity.CENTER;
		win.setAttributes(params);
		loadingDialog.show();
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				recycle();
				finish();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
	}
	/**
	 * 连接状态
	 */
	private void connectState(){
		imageView_wifi_state.setClickable(false);
		imageView_wifi_state.setImageResource(R.drawable.wifi_connect);
		
		tv_wifi_prompt.setVisibility(View.VISIBLE);
		
		button_wifi_address.setBackgroundResource(R.drawable.wifi_address_connect);
		button_wifi_address.setTextColor(Color.WHITE);
		
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		final String ip = Utils.int2Ip(wifiinfo.getIpAddress());
		button_wifi_address.setText("http://" +ip  + ":" + Constants.PORT);
		Log.i("ip", ip);
		// Message 0 is posted from a new thread. The handler runs it on the thread of its own
		// looper, where the server is started.
		new Thread(new Runnable() {         
			public void run() {
				Bundle b = new Bundle();
	            b.putString("ip", ip);
	            Message msg = new Message();
	            msg.setData(b);
	            msg.what=0;
	            handler.sendMessage(msg);
	        }
		}).start();
		
	}
	/**
	 * 断开状态
	 */
	private void disconnectState(){
		// Only the views change. A server started earlier keeps running until recycle.
		imageView_wifi_state.setClickable(true);
		imageView_wifi_state.setImageResource(R.drawable.wifi_disconnect);
		tv_wifi_prompt.setVisibility(View.GONE);
		button_wifi_address.setBackgroundResource(R.drawable.wifi_address_disconnect_bg);
		button_wifi_address.setText(getString(R.string.wifi_address_fail));
		button_wifi_address.setTextColor(Color.GRAY);
	}

}
