package com.ixvovel.b02.sgybqks.bean;

/**
 * The signed-in user as the server returns it (tags USERID, USERNAME, USERNICKNAME, EMAIL,
 * PHONENUM); filled by XMLPullUtil.getUser.
 */
public class User {

	private String USERID;
	private String USERNAME;
	private String USERNICKNAME;
	private String email;
	private String phonenum;

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String USERNAME) {
		this.USERNAME = USERNAME;
	}

	public String getUSERNICKNAME() {
		return USERNICKNAME;
	}

	public void setUSERNICKNAME(String USERNICKNAME) {
		this.USERNICKNAME = USERNICKNAME;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	@Override
	public String toString() {
		return "User [USERID=" + USERID + ", USERNAME=" + USERNAME + ", USERNICKNAME="
				+ USERNICKNAME + ", email=" + email + ", phonenum=" + phonenum + "]";
	}
}
