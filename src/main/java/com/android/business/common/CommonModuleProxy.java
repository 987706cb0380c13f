/*
 * One shared instance holds the environment and the host. Every DataAdapterImpl call reads the
 * host, and the environment supplies the context for saved preferences. Set the environment before
 * the host, or the host is not saved.
 */
package com.android.business.common;

import com.android.business.entity.EnvironmentInfo;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.PreferencesHelper;

/** The environment the app hands in and the account server's host ("host:port" or a URL). */
public class CommonModuleProxy {
	private static final CommonModuleProxy instance = new CommonModuleProxy();
	private final CommonModuleImpl business = new CommonModuleImpl();
	private EnvironmentInfo environmentInfo;
	private String host;

	public static CommonModuleProxy getInstance() {
		return instance;
	}

	public void setEnvironmentInfo(EnvironmentInfo environmentInfo) {
		this.environmentInfo = environmentInfo;
	}

	public EnvironmentInfo getEnvironmentInfo() throws BusinessException {
		// Throws errorCode 10 until setEnvironmentInfo has been called.
		if (environmentInfo == null) throw new BusinessException(10);
		return environmentInfo;
	}

	/** Also saved as HOST_HELP, where the saved login (UserManager.isInit) finds it. */
	public void setHost(String host) {
		this.host = host;
		// Without an environment, the host lives only in memory.
		if (environmentInfo != null) {
			PreferencesHelper.getInstance(environmentInfo.getApplication()).set("HOST_HELP", host);
		}
	}

	public String getHost() {
		return host;
	}

	public CommonModuleImpl getBusiness() {
		return business;
	}
}
