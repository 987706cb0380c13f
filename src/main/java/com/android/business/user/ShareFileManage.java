/*
 * A single shared instance with no state of its own.
 */
package com.android.business.user;

public class ShareFileManage {
	private static final ShareFileManage instance = new ShareFileManage();

	public static ShareFileManage getInstance() {
		return instance;
	}
}
