/*
 * Gathers app-wide settings: the shelf and office ids, base hosts, REST endpoint URLs, broadcast
 * action names, handler message codes, storage paths and layout sizes. Endpoint URLs are built
 * when the class loads by concatenating BASEURL with shelfId and OFFICEID. Many of them end in an
 * open query parameter such as "bookId=" or "pageSize=", so the caller must append the value
 * before sending the request. Several fields are non-final statics (isRunning, isLogin, type, the
 * pay codes, MSG_DOWN_STATE_CHANGE) and act as mutable state shared across the whole process.
 */
package com.ixvovel.b02.sgybqks.constant;

import android.os.Environment;

/**
 * 功能：应用常量类
 * 类名：Constants
 * 
 */
public class Constants {

	//代碼
	public static final String shelfId = "3";//渠道ＩＤ
	/**
	 * Appended as officeId to most list and ad endpoints below, so changing it retargets all of
	 * them at once.
	 */
	public static final String OFFICEID = "42";//机构编号
	/**
	 * Kept as an int, whereas URLs ending in "pageSize=" need the size appended as text by the
	 * caller.
	 */
	public static final int pageSize = 9;

	//调试地址
	public static final String TEST_URL = "http://api.bookstore.example:8080/alliance/paperbook/";
	/**
	 * Shares the host and path of TEST_URL and differs only in the last path segment.
	 */
	public static final String TEST_URL_DIANZISHU = "http://api.bookstore.example:8080/alliance/ebooktrad/";

	//基础地址
	public static final String BASEURL = "http://api.bookstore.example:8080/alliance/front/";

	//下载地址
	public final static String DOWNURL = "http://203.0.113.10/";

	/**
	 * This port number is kept apart from the URL strings, and none of them refer to it.
	 */
	public static final int PORT = 2014;

	/**
	 * These are two distinct action strings; intent actions match on the exact text, so they must
	 * stay unique.
	 */
	public static final String ACTION_PROGRESS = "action_progress";
	public static final String ACTION_PURCHASE = "action_purchase";

	//##############接口类###################
	// 购物车
	public static final String BOOK_PURCHASE = BASEURL + "userBook/getUserCartByUserId?shelfId="+shelfId+"&userId=";
	// 获取验证码
	public static final String GETKEY = "http://203.0.113.10:8080/alliance/front/reg/getcode?phone=%d";
	// 添加购物车
	public static final String ADD_PURCHASE = BASEURL + "userBook/addUserCart?userId=1&bookId=1&shelfId="+shelfId;
	// 加入书架
	public static final String PURCHASE = BASEURL + "userBook/addUserBook?shelfId="+shelfId+"&userId=";

	//图书分类
	public final static String CATEGORY_MAIN_LIST = BASEURL + "book/getCatagoryList?bookShelfId="+shelfId+"&twoLevel=true&officeId="+OFFICEID;

	/**
	 * Same request as CATEGORY_MAIN_LIST except that it uses twoLevel=false instead of true.
	 */
	public final static String CATEGORY_LIST = BASEURL + "book/getCatagoryList?bookShelfId="+shelfId+"&twoLevel=false&officeId="+OFFICEID;

	//书架
	public final static String BOOKSTORE_SUBJECT = BASEURL + "book/getColumnList?colId=61&officeId="+OFFICEID;

	//图书详情》评论列表
	public final static String BOOK_DETAIL_COMMENT = BASEURL + "comments/getCommentsBySIdAndBId?shelfId="+shelfId+"&start=0&pageSize=3&bookId=";
	//全部评论
	public final static String BOOK_DETAIL_ALLCOMMENTS = BASEURL + "comments/getCommentsBySIdAndBId?shelfId="+shelfId+"";
	//图书详情》相关书籍
	public final static String BOOK_DETAIL_REL = BASEURL + "book/getRelBooks?bookShelfId="+shelfId+"&bookId=";
	//图书详细信息
	public static final String BOOK_DETAIL = BASEURL + "book/getBookInforByBookIdAndUserId?bookShelfId="+shelfId+"&special=true&bookId=";

	//PAY CODE
	public static final String ALIPAY_TOBASE=TEST_URL+"alipay";
	/**
	 * Built on BASEURL, whereas ALIPAY_TOBASE above is built on TEST_URL, so the two pay requests
	 * go to different paths.
	 */
	public static final String ECEL_TOBASE=BASEURL+"iospay/payRequest";

	//检查书籍是否购买过
	public static final String CHECK_BOOK=BASEURL + "userBook/selectCardBookList?shelfId="+shelfId+"&code=";
	//校验电话是否存在
	public static final String checkPhoneRegistered = BASEURL + "login/isRes";
	//修改密码前，获取验证码
	public static final String CHANGE_CODE = BASEURL + "reg/checkBoundingPhone";
	//注册获取验证码
	public static final String GETCODE = "http://203.0.113.10:8080/alliance/front/reg/getcode";
	//注册
	public static final String REGISTER_OFFICEID = BASEURL + "reg/userForm";
	//广告点击跳转目标
	public static final String AD_URL = "http://mp.weixin.qq.com/s?__biz=MzIxNjA2Mjc0Mw==&mid=402233610&idx=1&sn=227c6d3251af3cac29cb9ae98bd65a4b#rd";
	//热词接口
	public static final String HOT_WORD = BASEURL + "hotword/getHotWordList?shelfId="+shelfId+"&officeId="+OFFICEID;
	//获得广告接口列表
	public static final String AD_LIST = BASEURL + "ad/getADListByCode?adCode=1121&officeId="+OFFICEID;
	//免费——更多：
	public static final String FREE_LIST = BASEURL + "book/getBooksByColumId?bookShelfId="+shelfId+"&pronullprice=nullPrice&officeId="+OFFICEID;
	//推荐&限免 更多
	public static final String SPECIAL_LIST = BASEURL + "book/getBooksByColumId?bookShelfId="+shelfId+"&officeId="+OFFICEID+"&pronullprice=promotionPrice&start=0&pageSize=";

	//中部广告
	public static final String MIDDLE_AD_LIST = BASEURL + "ad/getADListByCode?adCode=1122&officeId="+OFFICEID;
	//最新——更多：
	public static final String NEWEST_LIST = BASEURL + "book/getBooksByColumId?bookShelfId="+shelfId+"&officeId="+OFFICEID+"&pronullprice=&columnId=64&start=0&pageSize=";
	//物理、化学等二级目录-电子书：
	public static final String SUBJECT_SUB_LIST = BASEURL + "book/getBooksByColumId?bookShelfId="+shelfId+"";

	//有声书
	public static final String AUDIOBOOKS__LIST = BASEURL + "book/getBooksByColumId?bookShelfId="+shelfId+"&officeId="+OFFICEID+"&pronullprice=&columnId=110&start=0&pageSize=";
	//推荐——更多：
	public static final String RECOMMEND_LIST = BASEURL + "book/getBooksByColumId?bookShelfId="+shelfId+"&officeId="+OFFICEID+"&pronullprice=&columnId=62&start=0&pageSize=";
	//底部广告
	public static final String BOOTTOM_AD_LIST = BASEURL + "ad/getADListByCode?adCode=1123&officeId="+OFFICEID;
	//分类广告
	public static final String CATAGORY_AD_LIST = BASEURL + "ad/getADListByCode?adCode=1124&officeId="+OFFICEID;
	//一级分类-电子书：
	public static final String SUB_CATEGORY_LIST = BASEURL + "book/getBookListByCatagoryCodeForFlipPage?bookShelfId="+shelfId+"&officeId="+OFFICEID+"&cataId=";
	// 二级分类图书：
	public static final String SUB_CHILD_CATEGORY_LIST = BASEURL + "book/getBookListBySeCatagoryCode?bookShelfId="+shelfId+"&officeId="+OFFICEID+"&cataId=";

	//更换电话号码
	public final static String CHANGE = "com.ixvovel.change";

	//停止回调的广播：
	public final static String COLLECTION = "com.ixvovel.collection";

	//wx登录广播通知
	public final static String WX_LOGIN_ACTION = "com.ixvovel.b02.sgybqks.wxLoginResult";

	//排行榜-电子书(畅销榜)：
	public static final String RANKING_BESTSELLER_LIST = BASEURL + "book/getBooksByRanking?bookShelfId="+shelfId+"&rankType=1";
	//排行榜-电子书（赞赏榜）：
	public static final String RANKING_PRAISED_LIST = BASEURL + "book/getBooksByRanking?bookShelfId="+shelfId+"&rankType=2";
	//排行榜-电子书（最新）：
	public static final String RANKING_LATEST_LIST = BASEURL + "book/getBooksByRanking?bookShelfId="+shelfId+"&rankType=3";

	//排行榜-电子书（免费）：
	public static final String RANKING_FREE_LIST = BASEURL + "book/getBooksByRanking?bookShelfId="+shelfId+"&rankType=4";

	//支付宝支付后，notifyUrl为必传参数，回调通知的地址：
	public static final String notify_url="http://api.bookstore.example:8080/alliance/front/pay/android/NotifyReceiver";

	// constant for receive msg from update activity
	public static final int MSG_PROGRESS = 100001;
	/**
	 * These codes follow MSG_PROGRESS in steps of one, giving 100002, 100003 and 100004, so none
	 * of them clashes with MSG_PROGRESS or with each other.
	 */
	public static final int MSG_DOWN_OVER = MSG_PROGRESS + 1;
	public static final int MSG_BOOK_PAUSE = MSG_PROGRESS + 2;
	public static final int MSG_BOOK_START = MSG_PROGRESS + 3;

	/**
	 * Non-final and true at start; any class can change it, and the new value is seen across the
	 * process.
	 */
	public static boolean isRunning = true;
	// 仓库数据广播更新
	public final static String book_filter = "com.ndajia.app.action.info";
	// wifi书格式处理广播
	public final static String wifi_receiver = "com.ndajia.app.action.filereceiver";
	// 本地图书转换临时目录
	public static String localbookbasepath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/dajia/book/";
	// 下载位置更新界面进度广播
	public final static String book_download_progress_filter = "com.ndajia.app.action.downloadprogress";

	// 充值对话框的请求code
	public static int PAY_CODE = 300;
	// 支付返回的resultcode
	public static int PAY_RESULT_CODE = 400;

	/**
	 * Mutable flag that stays false until some code sets it.
	 */
	public static boolean MSG_DOWN_STATE_CHANGE = false;

	/**
	 * Keys for Intent extras; the sender and the receiver must use the same constant, or the value
	 * is not found.
	 */
	public static final String EXTRA_BOOK_ID = "bookID";
	public static final String EXTRA_TYPE = "type";

	/**
	 * Mutable, and it starts as the empty string rather than null.
	 */
	public static String type = "";

	/**
	 * Evaluated once, when the class loads, from the external storage path. Unlike
	 * localbookbasepath it has no trailing slash, so callers must add a separator before a file
	 * name.
	 */
	public static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/cdszbook";
	
	// 图片大小
	public final static int TITLE_HEIGHT = 90;// 标题栏高度
	public final static int BACKBTN_WIDTH = 49;// 返回按钮宽度
	public final static int BACKBTN_HEIGHT = 54;// 返回按钮高度
	public final static int RIGHTBTN_WIDTH = 98;// 右侧按钮宽度
	public final static int RIGHTBTN_HEIGHT = 52;// 右侧按钮高度
	public final static int COVER_WIDTH = 121;// 封面宽度
	public final static int COVER_HEIGHT = 172;// 封面高度
	public final static int ITEM_HEIGHT = 226;// 列表项目的高度
	/**
	 * Per the comments in this group, the pixel sizes above are measured against a 640-wide
	 * design.
	 */
	public final static int DESIGN_WIDTH = 640;// 设计的窗口宽度

	// 字体大小
	public final static int TITLE_SIZE = 34;// 标题栏文字大小
	public final static int RIGHT_TITLE_SIZE = 28;// 右侧文字大小

	// 用户是否登录
	public static boolean isLogin = false;
}
