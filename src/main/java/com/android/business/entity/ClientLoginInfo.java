/*
 * Gson fills these fields by name from each element of getClientLoginInfo's answer; the class has
 * no setters.
 */
package com.android.business.entity;

/** One login of the account: which app, from which address, when (ms since 1970). */
public class ClientLoginInfo {
	private String appId;
	private String ip;
	private long loginTime;

	public String getAppId() {
		return appId;
	}

	public String getIp() {
		return ip;
	}

	public long getLoginTime() {
		return loginTime;
	}
}
