/*
 * Lets the user edit a recommendation text for a book and share it to Sina Weibo through ShareSDK;
 * the book's cover path, name and author come from the launching intent. Send shows the loading
 * dialog and hands the text and optional cover image to the platform, with this activity as its
 * listener. Each ShareSDK callback packs an outcome into arg1 (1 complete, 2 error, 3 cancel), the
 * action into arg2 and the platform into obj, then posts it to the handler. handleMessage then
 * closes the dialog and shows the result on the thread that created the handler. A text watcher
 * keeps a length counter out of 140.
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
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.SoftInputUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BookShareActivity extends Activity implements View.OnClickListener,PlatformActionListener,Handler.Callback, TextWatcher {

	private EditText share_edit;
	
	/**
	 * conver is a cover path appended to a fixed image base URL; each of these fields is null when
	 * its extra is missing.
	 */
	private String conver,name,author;
	private TextView tv_num;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_layout);
		Intent intent = getIntent();
		conver = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		author = intent.getStringExtra("author");
		initView();
		
		// The handler is created on the main thread, so its messages run there. initSDK runs
		// before any getPlatform call made from onClick.
		handler = new Handler(this);
		ShareSDK.initSDK(this);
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

	private void initView(){
		View top_layout = (View) findViewById(R.id.title_layout);
		CalculateUtil.setTitleParams(top_layout);
		share_edit=(EditText)findViewById(R.id.share_edit);
		share_edit.addTextChangedListener(this);
		tv_num=(TextView)findViewById(R.id.textView_num);
		Button imageView_back=(Button)findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(this);
		Button imageView_send=(Button)findViewById(R.id.imageView_send);
		imageView_send.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		
		CalculateUtil.calculateViewSize(imageView_back, 98, 52);
		CalculateUtil.calculateTextSize(imageView_back, 28);
		CalculateUtil.calculateTextSize(imageView_send, 28);
		CalculateUtil.calculateViewSize(imageView_send, 98, 52);
		
		
		View share_book_layout = (View) findViewById(R.id.share_book_layout);
		ImageView img_conver = (ImageView)findViewById(R.id.imageView1);
		TextView tv_name = (TextView) findViewById(R.id.textView_name);
		TextView tv_author = (TextView) findViewById(R.id.textView_author);
		
		CalculateUtil.calculateViewSize(share_book_layout, 587, 228);
		CalculateUtil.calculateViewSize(img_conver, 128, 170);
		CalculateUtil.calculateViewSize(share_edit, 587, 328);
		CalculateUtil.calculateTextSize(tv_name, 36);
		CalculateUtil.calculateTextSize(share_edit, 34);
		CalculateUtil.calculateTextSize(tv_author, 28);
		
		if (!StringUtils.isEmpty(name)) {
			tv_name.setText(name);
			// The watcher was added earlier, so this prefill already updates the counter with its
			// length.
			share_edit.setText("#好书推荐#"+"  《"+name+"》"+"  ");
		}
		if (!StringUtils.isEmpty(author)) {
			tv_author.setText(author);
		}
		if (!StringUtils.isEmpty(conver)) {
			// The same base-plus-path URL is used again as the share image in onClick.
			ImageLoader.getInstance().displayImage("http://203.0.113.36/"+conver, img_conver);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageView_back:
			SoftInputUtils.closeSoftInput(this);
			finish();
			break;
		case R.id.imageView_send:
			String text = share_edit.getText().toString();
			// Empty text shows a toast and shares nothing.
			if (!StringUtils.isEmpty(text)) {
				LoadingDialog.isLoading(this);
				Platform.ShareParams sp = new SinaWeibo.ShareParams();
				if (!StringUtils.isEmpty(conver)) {
					sp.setImageUrl("http://203.0.113.36/"+conver);
				}
				sp.setText(text);
				Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				weibo.setPlatformActionListener(this);
				weibo.share(sp);
			}else{
				Toast.makeText(this, "请输入分享内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Starts authorization only for a platform that is present and not yet valid; its results come
	 * back through the same three callbacks.
	 */
	public void toAuthorize(Platform platform) {
		if (platform != null && !platform.isValid()) {
			platform.setPlatformActionListener(this);
			platform.authorize();
		}
	}

	public void onCancel(Platform plat, int action) {
		// Callbacks only post a message; all dialog and toast work happens in handleMessage.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// Starts as the action number, which only the cancel case uses, e.g. action 2 gives "新浪微博
		// canceled at 2"; that case builds the string but shows no toast.
		String text = String.valueOf(msg.arg2);
		String showText = getTextByWb(plat);
		// The loading dialog closes for every outcome, cancel included.
		LoadingDialog.finishLoading();
		switch (msg.arg1) {
			case 1: {
				text = showText + " 分享成功 ";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				// On success, the keyboard is closed before the screen finishes.
				if (this != null) {
					SoftInputUtils.closeSoftInput(this);
					BookShareActivity.this.finish();
				}
			}
			break;
			case 2: {
				text = showText + " 分享失败 ";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
			break;
			case 3: {
				text = showText + " canceled at " + text ;
			}
			break;
		}
		return false;
	}
	
	/**
	 * Returns null whatever the platform is.
	 */
	private ImageView getView(Platform plat){
		ImageView res = null;
		if(plat!=null){
			String platName = plat.getName();
			if(platName!=null){
				
				if ( SinaWeibo.NAME.equals(platName) ) {
					res = null;
				} 
				if(res!=null && !(res instanceof ImageView)){
					
				}
			}
		}
		return null;
	}

	/**
	 * Gives the Sina Weibo label for that platform, an empty string for any other name, and null
	 * when the name is null, which concatenates as "null".
	 */
	private String getTextByWb(Platform weibo) {
		String text = "";
		String name = weibo.getName();
		if (name == null) {
			text = null;
		} else if (SinaWeibo.NAME.equals(name)) {
			text = "新浪微博";
		}
		return text;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// Reads the field's whole length rather than the change arguments, e.g. 12 characters show
		// "12/140"; the 140 is only displayed, not enforced here.
		tv_num.setText(String.valueOf(share_edit.length())+"/140");
	}
}
