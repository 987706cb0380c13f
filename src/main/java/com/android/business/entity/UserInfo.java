/*
 * Gson fills the fields by name from the data of login and getUserInfo. Only the phone number and
 * icon URL can be changed afterwards, and only in this copy.
 */
package com.android.business.entity;

/** The account as the server gives it. */
public class UserInfo {
	private String userName;
	private String nickName;
	private String phoneNumber;
	private String headIconUrl;
	private int userType;

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHeadIconUrl() {
		return headIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}

	public int getUserType() {
		return userType;
	}
}
