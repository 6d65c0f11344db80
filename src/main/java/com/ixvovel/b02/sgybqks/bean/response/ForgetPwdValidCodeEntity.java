/*
 * Models the response to a forgot-password SMS code request: a result code plus a nested Data
 * holding the send time and message id of the SMS. The static getStatus needs no instance and
 * turns a raw status string into the message shown to the user.
 */
package com.ixvovel.b02.sgybqks.bean.response;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 功能：忘记密码发送验证码实体对象
 * 类名：ForgetPwdValidCodeEntity
 */
public class ForgetPwdValidCodeEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static final String STATUS_NO_USER = "1";//手机号不存在

	public static final String STATUS_NO_BIND = "3";//没有绑定的手机号

	public static final String STATUS_USER_NULL = "2";//手机号不能为空

	public static final String STATUS_FAILED = "1001";//失败状态，默认值

	private String code;

	private Data data;
	
	/**
	 * Reads the one character at index 8, which is the character right after "<STATUS>" when the
	 * string begins with that tag; for example, "<STATUS>3</STATUS>" gives "3" and the
	 * unbound-phone message. Null, empty, tag-less or too-short input keeps STATUS_FAILED, and any
	 * code that matches none of the three gives the generic retry message.
	 */
	public static String getStatus(String status) {
		String strStatus = STATUS_FAILED;
		if (!TextUtils.isEmpty(status) && status.contains("<STATUS>")
				&& status.length() > 8) {
			strStatus = status.substring(8, 9);
		}
		String msg = "获取短信验证码失败, 请重试!";
		if (STATUS_NO_USER.equals(strStatus)) {
			msg = "手机号不存在!";
		} else if (STATUS_USER_NULL.equals(strStatus)) {
			msg = "手机号不能为空!";
		} else if (STATUS_NO_BIND.equals(strStatus)) {
			msg = "没有绑定过的手机号!";
		}
		return msg;
	}
	
	/**
	 * Returns null instead of throwing when no Data has been set.
	 */
	public String getDateCreated() {
		return data != null ? data.dateCreated : null;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ForgetPwdValidCodeEntity [code=" + code + ", data=" + data
				+ "]";
	}

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing entity.
	 */
	public class Data implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private String dateCreated;
		
		private String smsMessageSid;

		public String getDateCreated() {
			return dateCreated;
		}

		public void setDateCreated(String dateCreated) {
			this.dateCreated = dateCreated;
		}

		public String getSmsMessageSid() {
			return smsMessageSid;
		}

		public void setSmsMessageSid(String smsMessageSid) {
			this.smsMessageSid = smsMessageSid;
		}

		@Override
		public String toString() {
			return "Data [dateCreated=" + dateCreated + ", smsMessageSid="
					+ smsMessageSid + "]";
		}
		
	}
	
}
