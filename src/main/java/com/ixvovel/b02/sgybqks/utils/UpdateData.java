package com.ixvovel.b02.sgybqks.utils;

/**
 * 版本更新类
 */

public class UpdateData {

	/** 版本号 */
	public String version = "";
	/** 版本描述 */
	public String description = "";
	/** 是否强制更新 */
	public String forceupdate = "";
	/** 版本id */
	public String id = "";
}
