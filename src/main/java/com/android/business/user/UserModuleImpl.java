/*
 * Implements UserModuleInterface by passing every call unchanged to the UserManager singleton; it
 * adds no checks and no state of its own that any method reads. It is itself a singleton built
 * through a holder class. Construction, and with it the first UserManager.instance() call, happens
 * on the first getInstance() call, and class initialization guarantees it runs only once.
 */
package com.android.business.user;

import android.content.Context;

import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.LicenceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public class UserModuleImpl implements UserModuleInterface{
	private UserManager userManager;
	private ShareFileManage shareFileManage;
	private UserModuleImpl(){
		userManager = UserManager.instance();
		shareFileManage = ShareFileManage.getInstance();
	}
	/**
	 * Holder idiom: the JVM initializes this class, and so builds the instance, only when
	 * getInstance first reads the field.
	 */
	private static class Instance{
		static UserModuleImpl instance = new UserModuleImpl();
	}
	/**
	 * Declared to return the interface type, so callers see only UserModuleInterface methods.
	 */
	public static UserModuleInterface getInstance(){
		return Instance.instance;
	}
	@Override
	public boolean isFirstLogin() throws BusinessException{
		return userManager.isFirstLogin();
	}
	
	@Override
	public boolean isInit() throws BusinessException{
		return userManager.isInit();
	}
	@Override
	public boolean init() throws BusinessException{
		return userManager.init();
	}
	/**
	 * Errors keep the code remapping done in UserManager.login.
	 */
	@Override
	public UserInfo login(String userName, String psw)throws BusinessException {
		return userManager.login(userName, psw);
	}
	
	@Override
	public boolean setGesturePsw(String gesturePsw)throws BusinessException {
		return userManager.setGesturePsw(gesturePsw);
	}
	@Override
	public boolean equalGesturePsw(String gesturePsw)throws BusinessException {
		return userManager.equalGesturePsw(gesturePsw);
	}
	@Override
	public String getGesturePsw() throws BusinessException{
		return userManager.getGesturePsw();
	}
	/**
	 * Returns null before any login in this process or after logout; UserModuleProxy calls methods
	 * on the result directly.
	 */
	@Override
	public User getUser()throws BusinessException {
		return userManager.getUser();
	}
	@Override
	public boolean logout() throws BusinessException{
		return userManager.logout();
	}
	@Override
	public boolean isExist(String name)throws BusinessException {
		return userManager.isExist(name);
	}
	@Override
	public UserInfo getUserInfo() throws BusinessException{
		return userManager.getUserInfo();
	}
	@Override
	public boolean registered(String userName, String psw, String nickName,
			String phoneNumber, String code)throws BusinessException {
		return userManager.registered(userName, psw, nickName, phoneNumber, code);
	}
	
	@Override
	public boolean resetPassword(String phoneNumber,String code,String psw) throws BusinessException{
		return userManager.resetPassword(phoneNumber,code,psw);
	}
	@Override
	public boolean setSubscribeMessageState(boolean state)
			throws BusinessException {
		return userManager.setSubscribeMessageState(state);
	}
	/**
	 * Uses the passed context, not the one UserManager captured at construction.
	 */
	@Override
	public String getCacheUserName(Context mContext)throws BusinessException {
		return userManager.getCacheUserName(mContext);
	}
	@Override
	public List<ClientLoginInfo> getClientLoginInfo(int count) throws BusinessException {
		return userManager.getClientLoginInfo(count);
	}
	/**
	 * Hashes the plain input in UserManager and compares it with the password cached by
	 * registration, reset or login.
	 */
	@Override
	public boolean checkLocalPassWord(String passWord) throws BusinessException{
		return userManager.checkLocalPassWord(passWord);
	}
	/**
	 * Refreshes from the backend and replaces the held UserInfo. getUserInfo, by contrast, only
	 * reads what is held.
	 */
	@Override
	public UserInfo updateUserInfo() throws BusinessException {
		return userManager.updateUserInfo();
	}
	
	@Override
	public LicenceInfo getLicence() throws BusinessException{
		return userManager.getLicence();
	}
	@Override
	public void heartbeat() throws BusinessException{
		userManager.heartbeat();
	}
	@Override
	public void cancleHeartbeat() throws BusinessException {
		userManager.cancleHeartbeat();
	}
	@Override
	public void pushToken(String tokenId) throws BusinessException{
		userManager.pushToken(tokenId);
	}
	
}
