/*
 * Data holder for one book comment. Every field is a string, including the counts, the level and
 * the comment date.
 */
package com.ixvovel.b02.sgybqks.bean;

public class BookComments {
	public String mCommentId;
	public String mBookId;
	public String mUserId;
	public String mContent;
	public String mCommentlevel;
	public String mCommentSum;
	
	public String mCommentShow;
	public String mStarcount;
	public String mUserNickName;
	public String mShelfId;
	public String mCommentdt;

	
}
