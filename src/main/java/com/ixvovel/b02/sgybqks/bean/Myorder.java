/*
 * Serializable data holder for one order, covering its book, payment, receipt and delivery
 * details. The trade time is split into string parts in a nested TradTime. Two orders are equal
 * only when both carry a non-null booktradId and the ids match, and a null argument gives false.
 * Integer constants supply the download-state and book-format codes.
 */
package com.ixvovel.b02.sgybqks.bean;

import java.io.Serializable;

public class Myorder implements Serializable {

	private static final long serialVersionUID = -2464678282517913457L;
	public String totalPrice;//订单总价
    public String status;
    public String booktradId;
    /**
     * Created along with each order, so tradTime is non-null unless a caller reassigns it.
     */
    public TradTime tradTime = new TradTime();
    public String tradPaperPrice;
    public String tradMac;
    public String receiptTitle;//发票抬头
    public String receiptInfo;//发票内容
    public String bookUrl;
    public String bookName;
    public String publisher;
    public String bookId;
    public String bookAuthors;
    public String logisticsInfo;
    public String logisticsId;
    public String logisticsName;
    public String conPhone;
    public String addresSee;
    public String number;
    public String appid;
    public String payId;
    public String isreceipt;
    public String coverUrl;
    /** Whether the order is ticked in the list's delete mode. */
    public boolean isSeleted;
    /**
     * TradTime is a non-static inner class, so each instance holds its enclosing Myorder. It
     * implements Serializable so that tradTime does not stop the order from serializing.
     */
    class TradTime implements Serializable {
        public String year;
        public String month;
        public String day;
        /**
         *   时（0-23）
         */
        public String hours;
        public String minutes;
        public String seconds;
        public String date;
        public String timezoneOffset;
        public String time;


    }
    public boolean equals(Object o) {
        if(o == null)
            return false;
        else {
            Myorder b = (Myorder)o;
            return booktradId != null && b.booktradId != null && booktradId.equals(b.booktradId);
        }
    }
    /**
     * Download states use non-negative values for in progress and success, and negative values for
     * deletion and errors.
     */
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int CONNECT_ERROR = -2;
    public static final int DELETED = -1;
    public static final int CONTENT_ERROR = -3;
    /**
     * Book format codes start at 10, which keeps them apart from the state codes above.
     */
    public static final int BOOK_TYPE_MEB = 10;
    public static final int BOOK_TYPE_PDF = 11;
    public static final int BOOK_TYPE_EPUB = 12;
    public static final int BOOK_TYPE_TXT = 13;
}
