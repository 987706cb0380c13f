/*
 * Wraps the signed-in user's UserInfo and applies profile changes to it. Each update method calls
 * DataAdapterImpl first, and only when that call succeeds does it copy the change into the held
 * UserInfo or, for phone and password, into PreferencesHelper under UserManager's keys.
 */
package com.android.business.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.PreferencesHelper;

public class User {
	private UserInfo data;
	/**
	 * Application context for PreferencesHelper. It stays null if the environment lookup throws,
	 * because the constructor only prints that exception.
	 */
	private Context envApplication;
	public User(){
		try {
			envApplication = CommonModuleProxy.getInstance().getEnvironmentInfo().getApplication();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}
	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
	public String updateUserIcon(byte[] bytes) throws BusinessException{
		String url = DataAdapterImpl.getInstance().updateUserIcon(bytes);
		// The returned URL is stored only when it is non-empty and a UserInfo is held. It is
		// returned either way, so an empty or null result passes straight through to the caller.
		if(!TextUtils.isEmpty(url)&&data!=null){
			data.setHeadIconUrl(url);
		}
		return url;
	}
	
	public boolean updatePhone(String phoneNumber,String code,String oldCode) throws BusinessException{
		boolean b = DataAdapterImpl.getInstance().updatePhone(phoneNumber, code,oldCode);
		if(b&&data!=null){
			data.setPhoneNumber(phoneNumber);
			// The new phone number becomes the cached login name, so UserManager's later automatic
			// logins use it.
			PreferencesHelper.getInstance(envApplication).set(UserManager.USER_NAME_HELP,phoneNumber);
		}
		return b;
	}
	public boolean updatePassword(String oldPsw,String password) throws BusinessException{
		boolean b = DataAdapterImpl.getInstance().updatePassword(oldPsw,password);
		if(b){
			PreferencesHelper.getInstance(envApplication).set(UserManager.USER_PSW_HELP,password);
		}
		return b;
	}
}
