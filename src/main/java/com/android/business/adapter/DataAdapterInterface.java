/*
 * The calls the app makes on the account server, each blocking until its answer comes.
 * DataAdapterImpl carries them over HTTP, and every failure, local or from the server, is a
 * BusinessException with its errorCode.
 */
package com.android.business.adapter;

import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.LicenceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/** The account server's calls. */
public interface DataAdapterInterface {
	boolean isExist(String name) throws BusinessException;
	/**
	 * DataAdapterImpl keeps the session from a successful login for all later calls.
	 */
	UserInfo login(String name, String psw, String appId) throws BusinessException;
	boolean logout() throws BusinessException;
	UserInfo getUserInfo() throws BusinessException;
	boolean registered(String userName, String psw, String nickName, String phoneNumber, String code) throws BusinessException;
	boolean resetPassword(String phoneNumber, String code, String psw) throws BusinessException;
	boolean setSubscribeMessageState(boolean state, EnvironmentInfo envInfo) throws BusinessException;
	/**
	 * count goes to the server unchanged, and the answer is a JSON list.
	 */
	List<ClientLoginInfo> getClientLoginInfo(int count) throws BusinessException;
	LicenceInfo getLicence() throws BusinessException;
	void heartbeat() throws BusinessException;
	void cancleHeartbeat() throws BusinessException;
	void pushLogin(String tokenId) throws BusinessException;
	String updateUserIcon(byte[] bytes) throws BusinessException;
	boolean updatePhone(String phoneNumber, String code, String oldCode) throws BusinessException;
	boolean updatePassword(String oldPsw, String password) throws BusinessException;
}
