/*
 * Writes the push setting into the shared preferences of the app's context. With no environment
 * set it throws errorCode 10 and stores nothing.
 */
package com.android.business.common;

import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.PreferencesHelper;

public class CommonModuleImpl {
	/** Keeps whether this app takes push messages (PUSH_CONFIG, "true"/"false"). */
	public void setPushConfig(boolean state) throws BusinessException {
		PreferencesHelper.getInstance(CommonModuleProxy.getInstance().getEnvironmentInfo().getApplication())
				.set("PUSH_CONFIG", String.valueOf(state));
	}
}
