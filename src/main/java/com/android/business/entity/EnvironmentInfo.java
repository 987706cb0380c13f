/*
 * Its context opens the saved preferences, and its app id is what setSubscribeMessageState sends;
 * hand it in through CommonModuleProxy.setEnvironmentInfo.
 */
package com.android.business.entity;

import android.content.Context;

/** What the calling app hands in: its application context and its app id. */
public class EnvironmentInfo {
	private Context application;
	private String appId;

	public EnvironmentInfo(Context application, String appId) {
		this.application = application;
		this.appId = appId;
	}

	public Context getApplication() {
		return application;
	}

	public String getAppId() {
		return appId;
	}
}
