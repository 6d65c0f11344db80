/*
 * Lets a user post a star rating and a text comment for the book whose id arrives in the launching
 * intent. initView builds the title bar with back and send buttons, attaches
 * ChineseInputTextWatcher with a 140 limit and keeps the rating bar at whole stars of at least
 * one. On send, onClick checks the login, the rating and a 10-to-140-character length, then shows
 * the loading dialog and calls SubmitComment. SubmitComment posts the fields and maps the parsed
 * XML status to a toast. Status 2 or 3 closes the screen with result code 200 for the caller;
 * every other outcome leaves it open for a retry.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ChineseInputTextWatcher;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.SoftInputUtils;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class PulishiCommentActivity extends Activity implements
		android.view.View.OnClickListener {
	private RatingBar ratingBar;
	private EditText editText_content;
	private String bookid;
	private AsyncHttpClient client;
	private String  version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_publishcomment_layout);
		
		// The client is created before initView so it is ready by the time the send button can be
		// tapped.
		this.client = new AsyncHttpClient(this);
		Intent intent = getIntent();
		// The book id comes from the "id" extra and can be null; onClick checks it with
		// StringUtils.isEmpty before submitting.
		this.bookid = intent.getStringExtra("id");
		this.version = intent.getStringExtra("version");
		initView();
	}
	
	 /**
	  * Paired with onPause so MobclickAgent sees this screen's foreground time.
	  */
	 public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			}
		
			public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发表评论");
		
		ImageButton imageView_back = (ImageButton) findViewById(R.id.left_btn);
		imageView_back.setOnClickListener(this);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		// The shared right_btn becomes the send button here; onClick handles it under the same id.
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("发送");

		right_btn.setOnClickListener(this);
		
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(imageView_back, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		CalculateUtil.calculateViewSize(right_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(right_btn, Constants.RIGHT_TITLE_SIZE);

		
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		this.editText_content = ((EditText) findViewById(R.id.editText2));

		// The watcher limit of 140 matches the upper bound that onClick enforces on the text
		// length.
		editText_content.addTextChangedListener(new ChineseInputTextWatcher(editText_content, 140));
		
		ViewGroup.LayoutParams params= ratingBar.getLayoutParams();
		        
		        // Converts 40 dp to pixels and rounds to nearest: density 2.0 gives 80.5,
		        // truncated to 80 px; density 1.5 gives 60.5, truncated to 60 px.
		        float scale = getResources().getDisplayMetrics().density;
		        int height = (int)(40  * scale + 0.5f);
		        params.height=height;//设置当前控件布局的高度 
		        ratingBar.setLayoutParams(params);//将设置好的布局参数应用到控件中
		// A step of 1 allows only whole stars, and the bar starts at one star.
		ratingBar.setStepSize(1);
		ratingBar.setRating(1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Any value below one is pushed back to 1, so the bar never reports zero stars;
				// the setRating call triggers this listener again, but 1 does not re-enter the
				// branch.
				if ((int) ratingBar.getRating() < 1) {
					ratingBar.setRating(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			SoftInputUtils.closeSoftInput(this);
			finish();
			break;
		case R.id.right_btn:
			VipUserCache userCache = new VipUserCache(PulishiCommentActivity.this);
			String userId=userCache.getUserId();
			if(!StringUtils.isEmpty(userId)){
				String text = editText_content.getText().toString();
				// The value sent is twice the star count: 3 stars gives 6, and 5 stars gives 10.
				int rating = (int) (ratingBar.getRating() * 2);
				Log.e("rating", rating + "");

				if (!StringUtils.isEmpty(bookid) && rating >= 1) {
					if (!StringUtils.isEmpty(text)) {
						
						int length = text.length();
						// Length counts UTF-16 chars, so 9 characters are rejected and 10 to 140
						// are accepted.
						if (length >= 10 && length <= 140) {
							// The dialog shown here is dismissed by both handler callbacks in
							// SubmitComment.
							LoadingDialog.isLoading(PulishiCommentActivity.this);
							SubmitComment(bookid, text, rating,userId);
						} else {
							Toast.makeText(this, "评论至少10字, 最多140字!", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						if (PulishiCommentActivity.this != null) {
							Toast.makeText(PulishiCommentActivity.this, "请输入评论内容",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else if (rating < 1) {
					Toast.makeText(this, "请选择星级评论", Toast.LENGTH_SHORT).show();
				}
			}else{
				// With no stored user id, the login screen opens over this one and the typed
				// comment stays in place.
				Toast.makeText(this, "请先登录再评论", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(PulishiCommentActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Encodes the text as UTF-8 and decodes those bytes as GBK; plain ASCII comes out unchanged,
	 * and if an encoding is unsupported the input is returned as it was.
	 */
	public static String toGBK(String unicodeStr) {
		try {
			unicodeStr = new String(unicodeStr.getBytes("UTF-8"), "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		;
		return unicodeStr;
	}

	private void SubmitComment(String bookid, String text, int rating,String userId) {

		RequestParams param = new RequestParams();
		// The nickname comes from the same VipUserCache that supplied userId, read here through
		// the application context.
		VipUserCache vip = new VipUserCache(getApplicationContext());
		String userName = vip.getUserName();

		// shelfId and title are fixed values, not taken from the user's input.
		param.put("shelfId","3");
		param.put("bookId", bookid);
		param.put("title","测试标题");
		param.put("userId", userId);
		param.put("comments", text);
		// The doubled rating from onClick is sent as a decimal string.
		param.put("starLevel", rating+"");
		param.put("userNickName",userName);
		Log.e("UserNickName", userName);
		client.post(
				"http://reader.example:8080/alliance/" + "front/comments/addComments", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) {
							try {
								InputStream is_status = new ByteArrayInputStream(result.getBytes("UTF-8"));
								String status =XMLPullUtil. getStatus(is_status);
								// Status 2 and status 3 (the second shows the awaiting-review
								// message) both hide the keyboard, set result 200 and finish, so
								// the caller treats them the same.
								if(!StringUtils.isEmpty(status)&&status.trim().equals("2")){
									Toast.makeText(PulishiCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									SoftInputUtils.closeSoftInput(PulishiCommentActivity.this);
									setResult(200);
									finish();
								}else if(!StringUtils.isEmpty(status)&&status.trim().equals("3")){
									Toast.makeText(PulishiCommentActivity.this, "提交成功，您的评论需要管理员审核。", Toast.LENGTH_SHORT).show();
									SoftInputUtils.closeSoftInput(PulishiCommentActivity.this);
									setResult(200);
									finish();
								}else{
									Toast.makeText(PulishiCommentActivity.this, "评论失败,请重试!", Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								// A parsing or encoding exception is reported with the same retry
								// message.
								Toast.makeText(PulishiCommentActivity.this, "评论失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						}else {
							// An empty body is handled like a failure, and connectivity picks the
							// message.
							boolean internet = HttpManager.isConnectingToInternet(PulishiCommentActivity.this);
							if (internet) {
								Toast.makeText(PulishiCommentActivity.this, "评论失败,请重试。", Toast.LENGTH_SHORT).show();
							} else {
								
								Toast.makeText(PulishiCommentActivity.this, "评论失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
							}
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The loading dialog is dismissed on failure as well, so it closes on
						// either outcome.
						LoadingDialog.finishLoading();
						boolean internet = HttpManager.isConnectingToInternet(PulishiCommentActivity.this);
						if (internet) {
							Toast.makeText(PulishiCommentActivity.this, "评论失败,请重试。", Toast.LENGTH_SHORT).show();
						} else {
							
							Toast.makeText(PulishiCommentActivity.this, "评论失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
