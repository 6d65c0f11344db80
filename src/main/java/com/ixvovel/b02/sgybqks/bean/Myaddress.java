/*
 * Serializable data holder for a user's delivery address, with every field stored as a string.
 */
package com.ixvovel.b02.sgybqks.bean;

import java.io.Serializable;

public class Myaddress implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 206561692067171243L;
	public String userCities;
    public String userPhone;
    public String userAddress;
    public String userAddsee;
    public String userId;
    public String addressId;
    public String addressStatus;
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int CONNECT_ERROR = -2;
    public static final int DELETED = -1;
    public static final int CONTENT_ERROR = -3;
}
