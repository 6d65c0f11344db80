/*
 * Data holder for a subject; SubjectAdapter shows mDes as row text and loads mIcon as the image
 * path.
 */
package com.ixvovel.b02.sgybqks.bean;

public class Subject {

	public String  mSubjectId;
	public String  mShelfId;
	public String  mDes;
	public String  mUrl;
	public String  mIcon;
	public String  mSeq;
	public String  mBanner; 
	public String  mBackground; 
}
