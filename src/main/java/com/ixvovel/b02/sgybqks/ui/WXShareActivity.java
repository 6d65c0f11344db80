/*
 * Lets the user edit a book recommendation and share it to WeChat friends or Moments through
 * ShareSDK. onCreate reads the link, name, author, cover path and target from the Intent; initView
 * then fills the book card and prefills the text, and the edit box keeps a live count against 140.
 * Send builds share params for the chosen platform with this activity as listener. The SDK
 * callbacks are relayed through UIHandler to handleMessage, which closes the screen on success and
 * shows a toast in every case.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.SoftInputUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 微信分享
 * 
 */
public class WXShareActivity extends Activity implements PlatformActionListener, Handler.Callback, TextWatcher,View.OnClickListener {
	/**
	 * 分享方式
	 */
	boolean isWechat = false;
	/**
	 * 分享内容编辑框
	 */
	private EditText share_edit;
	/**
	 * 显示分享内容数量
	 */
	private TextView tv_num;
	/**
	 * 获取intent传递的参数
	 */
	String weburl;
	/**
	 * Book name from the "name" extra, used in the card, the prefilled text and the share title.
	 */
	String bookname;
	String author;
	String imagepath;
	/**
	 * Value of the "isWechat" extra; only "Wechat", in any case, selects friends, and anything
	 * else selects Moments.
	 */
	String platformName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_layout);
		Intent intent = getIntent();
		weburl = intent.getStringExtra("url");
		bookname = intent.getStringExtra("name");
		author = intent.getStringExtra("author");
		// The relative cover path from the Intent is appended to a fixed host to form the full
		// image URL.
		imagepath = "http://203.0.113.36/"+intent.getStringExtra("imagepath");
		//Without a cover path there is no picture to show or share
		if (StringUtils.isEmpty(intent.getStringExtra("imagepath"))) {
			imagepath = null;
		}
		// The extra must be present: getStringExtra returns null when it is missing, and calling
		// equalsIgnoreCase on null throws.
		platformName = intent.getStringExtra("isWechat");
		if (platformName.equalsIgnoreCase("Wechat")) {
			// 微信分享
			isWechat = true;
		}
		
		ShareSDK.initSDK(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// BypassApproval=false is registered for both WeChat platforms before any share is built.
		map.put("BypassApproval", false);
		
		ShareSDK.setPlatformDevInfo("Wechat", map);
		ShareSDK.setPlatformDevInfo("WechatMoments", map);

		initView();
	}
	/**
	 *  初始化View
	 */
	private void initView() {
		View top_layout = findViewById(R.id.title_layout);
		CalculateUtil.setTitleParams(top_layout);
		share_edit = (EditText) findViewById(R.id.share_edit);
		share_edit.addTextChangedListener(this);
		tv_num = (TextView) findViewById(R.id.textView_num);
		Button imageView_back = (Button) findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(this);
		Button imageView_send = (Button) findViewById(R.id.imageView_send);
		imageView_send.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(imageView_back, 98, 52);
		CalculateUtil.calculateTextSize(imageView_back, 28);
		CalculateUtil.calculateTextSize(imageView_send, 28);
		CalculateUtil.calculateViewSize(imageView_send, 98, 52);
		View share_book_layout = findViewById(R.id.share_book_layout);
		ImageView img_conver = (ImageView) findViewById(R.id.imageView1);
		TextView tv_name = (TextView) findViewById(R.id.textView_name);
		TextView tv_author = (TextView) findViewById(R.id.textView_author);
		CalculateUtil.calculateViewSize(share_book_layout, 587, 228);
		CalculateUtil.calculateViewSize(img_conver, 128, 170);
		CalculateUtil.calculateViewSize(share_edit, 587, 328);
		CalculateUtil.calculateTextSize(tv_name, 36);
		CalculateUtil.calculateTextSize(share_edit, 34);
		CalculateUtil.calculateTextSize(tv_author, 28);
		if (!StringUtils.isEmpty(bookname)) {
			tv_name.setText(bookname);
			// The watcher is attached before this setText, so the counter updates at once; for
			// example the name 三体 prefills "#好书推荐#  《三体》  ".
			share_edit.setText("#好书推荐#  《"+bookname+"》  ");
		}
		if (!StringUtils.isEmpty(author)) {
			tv_author.setText(author);
		}
		// imagepath is null when no cover was passed, so no image load starts.
		if (!StringUtils.isEmpty(imagepath)) {
			ImageLoader.getInstance().displayImage(imagepath, img_conver);
		}
	}
	
	/**
	 * Relays success to handleMessage with arg1 1 and the platform as obj.
	 */
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors obj carries the Throwable rather than the platform, so handleMessage can
		// check its class.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Runs through UIHandler: 1 closes the keyboard and finishes the screen, 2 maps the exception
	 * class to a message, 3 builds a cancel text; a toast with the text is then shown in every
	 * case.
	 */
	public boolean handleMessage(Message msg) {
		String text = "txt";
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			text = plat.getName() + " completed at " + text;
			if (this != null) {
				SoftInputUtils.closeSoftInput(this);
				finish();
			}
		}
			break;
		case 2: {
			// 失败
			if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
				text = "客户端不可用";
			} else
			// 执行分享时候 但是微信不可用
			if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
				text = "客户端不可用";
			} else {
				text = "分享失败，请查检网络";
			}
		}
			break;
		case 3: {
			// 取消
			Platform plat = (Platform) msg.obj;
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}

		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		return false;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the whole box, so 20 characters show "20/140"; the counter does not limit input.
		tv_num.setText(String.valueOf(share_edit.length())+ "/140");
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override  
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back: //返回
			SoftInputUtils.closeSoftInput(this);
			finish();
			break;
		case R.id.imageView_send: //发送
			String text = share_edit.getText().toString();
			// Empty text only shows a toast; otherwise a loading dialog is shown before sharing.
			if(!StringUtils.isEmpty(text)){
				LoadingDialog.isLoading(this);
				if(isWechat){
					Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.setImageUrl(imagepath);
					sp.setText(text);
			        // Both branches set the same image, text, type 4, fixed URL and title and
			        // differ only in the platform class.
			        sp.setShareType(4);
			        sp.setUrl("http://share.example/client.html?validated=true");
			        sp.setTitle("#好书推荐#  《"+bookname+"》 ");
			        plat.setPlatformActionListener(this);
			        plat.share(sp);
				    Toast.makeText(this, "微信分享中", Toast.LENGTH_SHORT).show();
				}else{
					Platform plat = ShareSDK.getPlatform(this, WechatMoments.NAME);
					WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
					wmsp.setImageUrl(imagepath);
					wmsp.setText(text);
					wmsp.setShareType(4);
			        wmsp.setUrl("http://share.example/client.html?validated=true");
			        wmsp.setTitle("#好书推荐#  《"+bookname+"》 ");
			        plat.setPlatformActionListener(this);
			        plat.share(wmsp);
			        Toast.makeText(this, "微信朋友圈分享中", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入分享内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
