package com.ixvovel.b02.sgybqks.bean;

import java.io.Serializable;

/**
 * A book of the store or the shelf. The server fields are filled by the XML handlers (tags in
 * BookDetailXMLHandler); the local fields by the shelf database and the download code.
 * Two books are equal when they have the same id: the shelf list, the database rows and the running
 * download each hold their own copy of a book (a book without an id equals only itself).
 */
public class Book implements Serializable {

	public String mBookID;
	public String mName;
	public String mVerid;
	public String mVersion;
	public String mBookCode;
	/** 10 = MEB (HLReader), 11 = PDF, 12 = EPUB, 13 = TXT. */
	public int mBookType;
	public String mResourceType;
	public String mPublishType;
	public String mCategoryid;
	public String mBookCatagoryId;
	public String mBundleid;
	public String mBookKeywords;
	public String mBookauthors;
	/** AUTHORSSUMMARY; also the shelf's bookdesc. */
	public String mDesc;
	public String mDescription;
	public String mIsbn;
	public String mPublishdt;
	public String mPublishername;
	public String mPrice;
	public String mPromotionPrice;
	public String mPaperPrice;
	public String mPaperSellPrice;
	public String mIphonePrice;
	public String mIpadprice;
	public String mCoverurl;
	public String mBookurl;
	public String mSize;
	public String mOfficeId;
	public String mUpdatetime;
	public String mUpdater;
	public String mBookState;
	public String mCheckId;
	public String mMemo;
	public String mPlatform;
	public String mSeq;
	public String mCataname;
	public String mCommentsum;
	public String mCommentLevel;
	public String mFree;
	public String mWordnumber;
	/** Trial limit passed to the reader; 0 = unrestricted. */
	public int mProbationRate;
	/** FACORITEFLAG, "true" when in the favourites. */
	public String mIsCollection;
	/** SHOPPINGCART, "true" when in the cart. */
	public String mIsBuy;
	/** SALESFLAG, "true" when bought. */
	public String mHasBuy;
	public String mNowPrice;
	public String mCatalogue;
	public String mPurchaseTime;

	// Local state (shelf database, downloads)
	/** Local cover path, or "error". */
	public String mCover;
	/** Local file or folder. */
	public String mPath;
	public String mDownurl;
	public String bookProgress;
	public String mLastReadTime;
	/** "true" for imported books. */
	public String isLocal;
	/** -2 idle/paused, -1 deleted, 0 downloading, 1 downloaded, 2 imported. */
	public int state;
	public int mOrder;
	/** 1000 = done. */
	public int mDownloadProgress;
	public int mIsRead;
	/** Download progress, 0 to 1. */
	public double mCurrentRate;
	/** Multi-select flag. */
	public boolean isSeleted;

	public String getmName() {
		return mName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o instanceof Book && mBookID != null && mBookID.equals(((Book) o).mBookID);
	}

	@Override
	public int hashCode() {
		return mBookID != null ? mBookID.hashCode() : System.identityHashCode(this);
	}
}
