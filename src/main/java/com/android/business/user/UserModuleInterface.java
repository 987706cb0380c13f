/*
 * Declares the user-module operations that UserModuleProxy calls, grouped around login state,
 * cached credentials, gesture passwords, account changes and server-side queries. Every method may
 * throw BusinessException. Boolean results report whether the backend or the local store accepted
 * the action.
 */
package com.android.business.user;

import android.content.Context;

import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.LicenceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public interface UserModuleInterface {
	/**
	 * True means the cached data is not enough for automatic login; false means a login was
	 * attempted with the cached credentials.
	 */
	public boolean isFirstLogin()throws BusinessException;
	public boolean isInit()throws BusinessException;
	public boolean init()throws BusinessException;
	public UserInfo login(String userName, String psw)throws BusinessException;
	public UserInfo updateUserInfo()throws BusinessException;
	public boolean setGesturePsw(String psw)throws BusinessException;
	/**
	 * Takes the plain password; the implementation hashes it before comparing.
	 */
	public boolean checkLocalPassWord(String psw)throws BusinessException;
	public boolean equalGesturePsw(String psw)throws BusinessException;
	/**
	 * May return null when no user is held.
	 */
	public User getUser()throws BusinessException ;
	public boolean logout()throws BusinessException;
	public boolean isExist(String name)throws BusinessException;
	public UserInfo getUserInfo()throws BusinessException;
	public boolean registered(String userName,String psw,String nickName,String phoneNumber,String code)throws  BusinessException;
	public boolean resetPassword(String phoneNumber,String code,String psw)throws  BusinessException;
	public boolean setSubscribeMessageState(boolean state)throws BusinessException;
	public String getCacheUserName(Context mContext)throws BusinessException;
	public List<ClientLoginInfo> getClientLoginInfo(int count) throws BusinessException;
	public String getGesturePsw()throws BusinessException;
	public LicenceInfo getLicence() throws BusinessException ;
	public void heartbeat() throws BusinessException;
	public void cancleHeartbeat()throws BusinessException;
	public void pushToken(String tokenId)throws BusinessException;
}
