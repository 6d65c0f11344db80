/*
 * Shows the signed-in user's shipping addresses in an XListView, reloaded from the shop server on
 * every resume. The user can open an address for editing, delete one by long press, or add a new
 * one. When started with a "buybook" extra of 1, the user can instead tick one address and confirm
 * it as the default before the screen closes. The address list lives in the shared field
 * myAddresss, which each load replaces and which both the adapter and the click handlers index. In
 * select mode the adapter records the ticked row's index in selectId while drawing, and the
 * confirm button sends that address to updateData.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.Myaddress;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.XListView;
import com.ixvovel.b02.sgybqks.customview.XListView.IXListViewListener;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.DeletingDialog;
import com.ixvovel.b02.sgybqks.utils.Loading;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyaddressActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private Button btAdd;
	private XListView listView;
	/**
	 * Replaced wholesale by each successful load in initData; the click handlers reach it with the
	 * list position reduced by one.
	 */
	private List<Myaddress> myAddresss;
	private MyaddressAdapter myaddressAdapter;
	/**
	 * Incremented by onLoadMore, reset to 0 by onRefresh, and stepped back by one when a
	 * later-page load fails.
	 */
	private int current_page;//当前页码
	private AsyncHttpClient client;
	private View content_layout;
	private VipUserCache userCache;
	private String userId;
	/**
	 * Guards onLoadMore so a second pull does not start another page request; cleared in both load
	 * callbacks.
	 */
	private boolean isLoading = false;
	private Button del_btn;
	private int isSelect=0;//0是普通状态1是选择状态(用于下单)
	/**
	 * Written by the adapter whenever it draws a row whose addressStatus is "1", so it holds the
	 * index of the last checked row drawn, or 0 if none has been drawn.
	 */
	private int selectId=0;//默认地址所在位置
	private Dialog dialog;
	/**
	 * Counted in the delete dialog's title and emptied on pull-to-refresh; items enter and leave
	 * it only through mHandler.
	 */
	private ArrayList<Book> selectList = new ArrayList<Book>();
	//1：加入所选列表，2：从所选列表移除
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 adds the Book in obj unless an equal one is already present, and 2
			// removes it if present, so the list holds no duplicates; other codes are ignored.
			Book book = (Book) msg.obj;
			switch (msg.what) {
			case 1:
				if (!selectList.contains(book)) {
					selectList.add(book);
				}
				break;
			case 2:
				if (selectList.contains(book)) {
					selectList.remove(book);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress_layout);
		// Read before initView because the title text and the confirm button's visibility are
		// chosen from this flag; 0 is used when the extra is absent.
		isSelect = getIntent().getIntExtra("buybook", 0);
		  initView();
		  // The HTTP client is created here, and every request method in the activity posts
		  // through it.
		  client = new AsyncHttpClient(MyaddressActivity.this);
		  userCache = new VipUserCache(this);
		  userId = userCache.getUserId();
		  listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				  // The tapped position is one ahead of the address index, so a long press at
				  // position 1 deletes myAddresss.get(0).
				  final int index=position;
				  AlertDialog.Builder builder = new AlertDialog.Builder(MyaddressActivity.this);
		    	 builder.setTitle("");
		    	 // The menu has a single entry, so item 0 is the only choice and it calls
		    	 // delAddress.
		    	 String[] items = new String[] { "删除" };
		    	 builder.setItems(items, new DialogInterface.OnClickListener() {
		    	     public void onClick(DialogInterface dialog, int item) {
		    	    	 switch (item) {
						case 0:
							delAddress(myAddresss.get(index-1).addressId);
							break;
						default:
							break;
						}
		    	     }
		    	 });
		    	 AlertDialog alert = builder.create();
		    	 alert.show();
				return false;
			}  
		});
		  // Registered after initView set the activity itself as item-click listener, so this
		  // listener replaces that one; a tap opens AddAddressActivity in edit mode with the
		  // address at position minus one.
		  listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				Intent intent=new Intent(MyaddressActivity.this,AddAddressActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("isEdit", true);
				bundle.putSerializable("editBook", myAddresss.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
				}
		});
	
		    // Writes the char-string form of each signing certificate of this package, then the
		    // package name, to the log; if the package is not found, only the stack trace is
		    // printed.
		    try {
		        PackageManager manager = this.getPackageManager();
		        StringBuilder builder = new StringBuilder();
		        PackageInfo packageInfo = manager.getPackageInfo("com.ixvovel.b02.sgybqks", PackageManager.GET_SIGNATURES);
		        Signature[] signatures = packageInfo.signatures;
		        for (Signature signature : signatures) {
		            builder.append(signature.toCharsString());
		        }
		        String signatureText=builder.toString();
		        Log.e("czb", signatureText);
		    } catch (NameNotFoundException e) {
		        e.printStackTrace();
		    }
		    String packageName=this.getPackageName();
		    Log.e("czb", packageName+"   aaa");
	}
	
	/**更改默认地址**/

		private void updateData(final String addid) {
			// Reads the user id afresh from a new cache instead of using the userId field.
			VipUserCache userCache = new VipUserCache(MyaddressActivity.this);
			String userId = userCache.getUserId();
			RequestParams param = new RequestParams();
			param.put("uid", userId);
			param.put("addid", addid);
	
			// Asks the server to make addid the user's default address; the activity closes after
			// either outcome, and the loading dialog is dismissed only on success.
			client.post("http://shop.example:8080/alliance/paperbook/defaultAdd", param,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String result) {
							super.onSuccess(result);
							LoadingDialog.finishLoading();
							Log.e("czb", result+"  defaultAdd");
							finish();
						}
	
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							finish();
						}
					});
	
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 0 on each resume when a user id is known, so addresses added or edited in
		// AddAddressActivity appear on return; with no user id the list is left as it was.
		if(!StringUtils.isEmpty(userId)){
			initData(0);
		}
		MobclickAgent.onResume(MyaddressActivity.this);
	}
	   @Override  
	    public void onPause() {  
	        super.onPause();  
	        MobclickAgent.onPause(MyaddressActivity.this);  
	    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initData(final int page) {

		// Shows the loading dialog that the success, failure and parse-error branches below each
		// dismiss.
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		// Only the user id is sent; page decides only how the response is shown, so each call
		// replaces myAddresss with the full returned list.
		param.put("uid", userId);
		client.post("http://shop.example:8080/alliance/paperbook/myaddress", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						try {
								JSONObject jObject = new JSONObject(content);
								String code = null;
								// The code is cast to String, so a non-string code throws and
								// lands in the catch below.
								if (jObject.has("code"))
									code = (String) jObject.get("code");
								if (code != null) {
									// Codes 1003 and 1001 only add a toast; parsing continues, and
									// a response without "addresses" throws at the get below and
									// ends in the catch.
									if (code.equals("1003")) {
										Toast.makeText(MyaddressActivity.this,
												"没有收货地址，请添加。",
												Toast.LENGTH_SHORT).show();
									} else if (code.equals("1001")) {
										Toast.makeText(MyaddressActivity.this,
												"没有登录，或者用户不存在。",
												Toast.LENGTH_SHORT).show();
									}
								}
								LoadingDialog.finishLoading();
								myAddresss = gson.fromJson(jObject.get("addresses").toString(), new TypeToken<List<Myaddress>>() {}.getType());
								Loading.loadFinish(listView, MyaddressActivity.this);
								isLoading = false;
								// An empty or null list on the first page clears the adapter, then
								// shows a network toast when no connection is found or otherwise
								// the empty-state layout with the confirm button hidden; on later
								// pages it only stops further loading.
								if (myAddresss == null || myAddresss.size() <= 0) {
									if(page == 0){
										LoadingDialog.finishLoading();
										listView.setAdapter(null);
										//请求失败，检查网络是否可用
										boolean toInternet = HttpManager.isConnectingToInternet(MyaddressActivity.this);
										if(!toInternet){
											//网络不可用
											Toast.makeText(MyaddressActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
										}else{
											//没有结果
											content_layout.setVisibility(View.VISIBLE);
											del_btn.setVisibility(View.GONE);
										}
									}
									listView.setPullLoadEnable(false);
								} else {
									// Page 0 builds a new adapter carrying the current select
									// mode; later pages only notify the existing adapter, which
									// reads myAddresss directly. Afterwards, a list of 5 disables
									// load-more, while 9 or more enables it.
									if (page == 0) {
										LoadingDialog.finishLoading();
										myaddressAdapter = new MyaddressAdapter(MyaddressActivity.this,isSelect);
										listView.setAdapter(myaddressAdapter);
						
									} else if (myaddressAdapter != null) {
										myaddressAdapter.notifyDataSetChanged();
									}

									//因为没有总数返回，所以判断当前返回的数据如果小于服务器设置的每页数量就停止加载
									if (myAddresss.size() < 9) {
										//加载全部完成
										listView.setPullLoadEnable(false);
									} else {
										//允许加载更多
										listView.setPullLoadEnable(true);
									}
								}
						} catch (Exception e) {
							// Any JSON or cast error above ends here, where only the loading
							// dialog is dismissed.
							LoadingDialog.finishLoading();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						Loading.loadFinish(listView, MyaddressActivity.this);
						isLoading = false;
						// A failed first page clears the list and gives the same network-or-empty
						// feedback as an empty result.
						if(page == 0){
        					listView.setAdapter(null);
            		        //请求失败，检查网络是否可用
            				boolean toInternet = HttpManager.isConnectingToInternet(MyaddressActivity.this);
            				if(!toInternet){
            					//网络不可用
            					Toast.makeText(MyaddressActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
            				}else{
            					//请求失败
            					content_layout.setVisibility(View.VISIBLE);
            					del_btn.setVisibility(View.GONE);
            				}
        				}else{
        					// Undoes the increment made by onLoadMore, so a retry asks for the
        					// same page again; for example, a failed page 2 drops current_page to
        					// 1, and the next pull raises it back to 2.
        					current_page--;
        				}
						// Load-more stays off after any failure until a later successful load
						// returns 9 or more addresses.
						listView.setPullLoadEnable(false);
					}
				});

	
	}

	private void initView() {
		
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		//设置返回按钮，设置尺寸
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The flag read in onCreate chooses between the two titles here and decides whether the
		// confirm button is shown below.
		if(isSelect==0){
			tv_title.setText("我的地址");
		}else{
			tv_title.setText("选择收货地址");
		}
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		// The title bar's right button serves as the confirm button in select mode and is routed
		// to onClick as right_btn.
		del_btn = (Button) findViewById(R.id.right_btn);
		if(isSelect==0){
			del_btn.setVisibility(View.GONE);
		}else{
			del_btn.setVisibility(View.VISIBLE);
		}
		del_btn.setBackgroundResource(R.drawable.shopping_delete_btn_bg);
		del_btn.setText("确定");
		del_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		CalculateUtil.calculateViewSize(del_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(del_btn, Constants.RIGHT_TITLE_SIZE);

		//设置XListView属性
			btAdd=(Button) findViewById(R.id.btAdd);
			btAdd.setOnClickListener(this);
			CalculateUtil.calculateViewSize(btAdd, 300, 88);
			CalculateUtil.calculateTextSize(btAdd, 30);
			listView = (XListView)this.findViewById(R.id.listView);
			listView.setFooterDividersEnabled(false);//去除分隔线
			listView.setHeaderDividersEnabled(false);//去除分隔线
			// Pull-to-refresh and load-more both start disabled; load-more is turned on only by a
			// load that returns 9 or more addresses.
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
			listView.setOnItemClickListener(this);
			listView.setXListViewListener(new IXListViewListener() {
				@Override
				public void onRefresh() {
					// A refresh restarts from page 0 and also empties selectList.
					current_page = 0;
					selectList.clear();
					listView.setPullLoadEnable(false);
					initData(current_page);
				}
				@Override
				public void onLoadMore() {
					// A pull while a page is still loading is ignored until initData's callbacks
					// clear the flag.
					if (!isLoading) {
						isLoading = true;
						current_page++;
						initData(current_page);
					}
				}
			});

		content_layout = findViewById(R.id.content_layout);
		TextView empty_tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateTextSize(empty_tv, 30);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btAdd:
			Intent intent=new Intent(MyaddressActivity.this,AddAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// The bounds check covers a selectId left over from a longer list or a press before
			// any load; with no addresses the button does nothing.
			if (myAddresss != null && selectId < myAddresss.size()) {
				updateData(myAddresss.get(selectId).addressId);
			}
			break;
		default:
			break;
		}
	}

	//删除对话框
	private void showDelDialog() {
		dialog = new Dialog(this,R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bookshopping_singledel_layout, null);
		TextView dialog_title_content = (TextView) view.findViewById(R.id.dialog_title_content);
		ImageView img_tip = (ImageView) view.findViewById(R.id.img_tip);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
		// The title reports how many items selectList holds when the dialog opens.
		dialog_title_content.setText("是否确定删除所选的" + selectList.size() + "本书？");
		dialog.setContentView(view);
		CalculateUtil.calculateViewSize(button_del, 290, 86);
		CalculateUtil.calculateViewSize(button_cancel, 290, 86);
		CalculateUtil.calculateViewSize(img_tip, 76, 82);
		CalculateUtil.calculateViewSize(view, 640, 300);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params =window.getAttributes();
		// Anchors the dialog to the bottom of the screen.
		params.gravity=Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.show();
		button_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Cancel only dismisses the dialog held in the dialog field.
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	protected void delData(final String bookIds, final String userId,
			final ArrayList<Book> books) {
		// Runs the removal request on a background thread and handles its result on the UI thread
		// in onPostExecute.
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookIds", bookIds);
				// A fixed shelfId is sent with every call.
				param.put("shelfId", "3");
				String result = HttpManager.postDataToUrl("http://shop.example:8080/alliance/front/userBook/deletFavorite", param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DeletingDialog.finishLoading();
				// Feedback is given only for an empty response, and only when no connection is
				// found; a non-empty response is not inspected.
				if (StringUtils.isEmpty(result)) {
					boolean internet = HttpManager.isConnectingToInternet(MyaddressActivity.this);
					if(!internet){
						Toast.makeText(MyaddressActivity.this, "删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		loadDataTask.execute("");
	}

	 /**
	  * As an inner class it reads the activity's myAddresss and writes its selectId directly; its
	  * own isSelect copy shadows the activity's field.
	  */
	 class MyaddressAdapter extends BaseAdapter {
		private Context mContext;
		private boolean mIsDel = false;
		private RelativeLayout.LayoutParams iconLp;
		private int fontSize_name;
		private int fontSize_author;
		private int fontSize_des;
		private MyApplication myapp;
		private int isSelect;
		
		public MyaddressAdapter(Context context,int isSelects) {
			isSelect=isSelects;
			mContext = context;
			// The cover-size layout params and font sizes are computed once per adapter and scaled
			// to the screen.
			iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
			iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
			iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
			fontSize_name = ScreenAdapter.calcWidth(36);
			fontSize_author = ScreenAdapter.calcWidth(28);
			fontSize_des = ScreenAdapter.calcWidth(20);
			myapp = (MyApplication) context.getApplicationContext();
		}

		@Override
		public int getCount() {
			// Reads myAddresss live, so notifyDataSetChanged after a reload shows the new list;
			// null counts as empty.
			return myAddresss == null ? 0 : myAddresss.size();
		}

		/**
		 * Row data is not fetched through the adapter; the click handlers index myAddresss
		 * themselves.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			// A new row and holder are inflated on every call; convertView is not used.
			ViewHolder holder=new ViewHolder();
			View   view = LayoutInflater.from(mContext).inflate(R.layout.item_address_layout, null);
			holder.tvName=(TextView) view.findViewById(R.id.tvName);
			holder.tvPhone=(TextView) view.findViewById(R.id.tvPhone);
			holder.tvAddress=(TextView) view.findViewById(R.id.tvAddress);
			holder.imgSelect=(ImageView) view.findViewById(R.id.imgSelect);
			holder.layoutSelect=(LinearLayout) view.findViewById(R.id.layoutSelect);
			// In select mode the checkbox image is shown and its layout becomes a tap target;
			// otherwise the image is invisible but still takes its space.
			if(isSelect==1){
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.layoutSelect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isSelect==1){
							// Clears every status, then marks the tapped row "1", so one row is
							// checked; the redraw then moves selectId to it. For example, tapping
							// row 2 of 4 gives statuses 0,0,1,0, and drawing row 2 sets selectId
							// to 2.
							for (int i = 0; i < myAddresss.size(); i++) {
								myAddresss.get(i).addressStatus="0";
							}
							myAddresss.get(position).addressStatus="1";
							Log.e("czb", position+" "+selectId+"11111");
							MyaddressAdapter.this.notifyDataSetChanged();
						}
					}
				});
				// Drawing a checked row is what updates selectId, so the confirm button targets
				// whichever row was last drawn as checked.
				if(myAddresss.get(position).addressStatus.equals("1")){
					selectId=position;
					Log.e("czb", position+" "+selectId+"22222");
					holder.imgSelect.setImageResource(R.drawable.psd_box_checked);
				}else{
					holder.imgSelect.setImageResource(R.drawable.psd_box_normal);
				}
			}else{
				holder.imgSelect.setVisibility(View.INVISIBLE);
			}
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			holder.tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			holder.tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
			
			// Each text is set only when non-empty; the address line joins cities and street with
			// a space, so it is never empty, and null parts appear as "null".
			Myaddress myaddressDetail=myAddresss.get(position);
			if(myaddressDetail!=null){
				String sName=myaddressDetail.userAddsee;
				String sPhone=myaddressDetail.userPhone;
				String sAddress=myaddressDetail.userCities+" "+ myaddressDetail.userAddress;
				if (!StringUtils.isEmpty(sName)) {
					holder.tvName.setText(sName);
				}
				if (!StringUtils.isEmpty(sPhone)) {
					holder.tvPhone.setText(sPhone);
				}
				if (!StringUtils.isEmpty(sAddress)) {
					holder.tvAddress.setText(sAddress);
				}
			}
			return view;
		}

		private class ViewHolder{
			private TextView tvName;
			private TextView tvPhone;
			private TextView tvAddress;
			private ImageView imgSelect;
			private LinearLayout layoutSelect;//选择按钮布局
		}
			
			public void setDeleteMode(boolean isDelete) {
			mIsDel = isDelete;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	

	}
	
	
	
	/**删除地址**/

	private void delAddress(String addid) {

		// The dialog shown here is dismissed first in both callbacks.
		LoadingDialog.isLoading(MyaddressActivity.this);
		RequestParams param = new RequestParams();
		param.put("addid", addid);

		client.post("http://shop.example:8080/alliance/paperbook/deleteAdd", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) {
							try {
									JSONObject jObject = new JSONObject(result);
									Log.e("czb", result+"   delete");
									String code = null;
									if (jObject.has("code"))
										code = (String) jObject.get("code");
									if (code != null) {
										// Code 1000 restarts this screen with the same buybook
										// value and finishes the current one, so the new instance
										// reloads the list; any other code, a missing code or
										// unparseable JSON shows a failure toast.
										if (code.equals("1000")) {
											Intent intent=new Intent(MyaddressActivity.this,MyaddressActivity.class);
											intent.putExtra("buybook", isSelect);
											startActivity(intent);
											finish();
											Toast.makeText(MyaddressActivity.this,"删除成功。", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(MyaddressActivity.this,"删除失败。", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(MyaddressActivity.this,"删除失败。", Toast.LENGTH_SHORT).show();
									}

							} catch (Exception e) {
								Toast.makeText(MyaddressActivity.this,"删除失败。", Toast.LENGTH_SHORT).show();
							}
						} else {
							// For an empty body, a connectivity check chooses between a retry hint
							// and a network hint; onFailure below makes the same choice.
							boolean internet = HttpManager
									.isConnectingToInternet(MyaddressActivity.this);
							if(internet){
								Toast.makeText(MyaddressActivity.this,
										"地址删除失败，请重试。", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(MyaddressActivity.this,
										"地址删除失败，请查看网络是否可用", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						boolean internet = HttpManager.isConnectingToInternet(MyaddressActivity.this);
						if(internet){
							Toast.makeText(MyaddressActivity.this,
									"地址删除失败，请重试。", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(MyaddressActivity.this,
									"地址删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
