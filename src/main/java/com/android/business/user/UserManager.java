/*
 * Keeps the single signed-in User and the credentials cached for it. Login, registration and
 * password reset go through DataAdapterInterface; when they succeed, they write the user name and
 * password string under USER_NAME_HELP and USER_PSW_HELP in PreferencesHelper. isInit and
 * isFirstLogin later read those keys back to log in again without user input. Gesture passwords
 * are stored per user name under a key built from USER_GESTURE_PSW_HELP, so they follow whichever
 * name is cached. mUser is replaced on each successful login and cleared on logout.
 */
package com.android.business.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.adapter.DataAdapterInterface;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.LicenceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.push.PushModuleProxy;
import com.android.business.push.PushWatcher;
import com.example.dhcommonlib.util.MD5Helper;
import com.example.dhcommonlib.util.PreferencesHelper;

import java.util.List;

public class UserManager implements PushWatcher{
	/**
	 * Double-checked lazy singleton: volatile lets the unlocked null check see a fully built
	 * instance, and the lock makes sure construction happens once.
	 */
	private static volatile UserManager userManager;
	private static byte[] userManagerLock = new byte[0];
	private Context envApplication;
	private DataAdapterInterface dataAdapterInterface;
	private User mUser;
	public static final String USER_NAME_HELP = "USER_NAME_HELP";
	public static final String USER_PSW_HELP = "USER_PSW_HELP";
	/**
	 * Prefix only; getGestureStorageKey appends the cached user name to it.
	 */
	public static final String USER_GESTURE_PSW_HELP = "USER_GESTURE_PSW_HELP";
	
	private UserManager(){
		dataAdapterInterface = DataAdapterImpl.getInstance();
		try {
			envApplication = CommonModuleProxy.getInstance().getEnvironmentInfo().getApplication();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}
	
	public static UserManager instance(){
		if(userManager==null){
			synchronized (userManagerLock) {
				if(userManager==null){
					userManager=new UserManager();
				}
			}
		}
		return userManager;
	}
	
	public boolean init(){
		// Registers this instance with the push module. notify ignores every callback, so in
		// effect this only returns the registration result.
		return PushModuleProxy.getInstance().addWatcher(this);
	}
	
	/**
	 * Returns true when any of the gesture password, host, user name or stored password is empty.
	 * When all four are present, it logs in with the stored name and password and returns false.
	 * Any failure, including one from login, is rethrown wrapped in a new BusinessException.
	 */
	public boolean isFirstLogin()throws BusinessException{
		try {
			String userName = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_NAME_HELP);
			String psw = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_PSW_HELP);
			String host = PreferencesHelper.getInstance(envApplication).getString("HOST_HELP");
			boolean flag = true;
			String gesturePsw = PreferencesHelper.getInstance(envApplication).getString(getGestureStorageKey(userName));
			if(!TextUtils.isEmpty(gesturePsw)&&!TextUtils.isEmpty(host)&&!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(psw)){
				login(userName,psw);
				flag = false;
			}
			return flag;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * Hashes the input with MD5Helper and compares the hash with the stored password, so it
	 * matches only when USER_PSW_HELP holds the hash, as registered and resetPassword store it. An
	 * empty hash returns false before the comparison.
	 */
	public boolean checkLocalPassWord(String passWord){
		String md5PassWord = MD5Helper.encodeToLowerCase(passWord);
		String psw = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_PSW_HELP);
		if(TextUtils.isEmpty(md5PassWord)) return false;
		return md5PassWord.equals(psw);
	}
	
	/**
	 * Example: the name alice gives the key USER_GESTURE_PSW_HELPalice; by Java string
	 * concatenation, a null name gives USER_GESTURE_PSW_HELPnull.
	 */
	private String getGestureStorageKey(String userName){
		return USER_GESTURE_PSW_HELP+userName;
	}
	
	/**
	 * The cached host is handed to CommonModuleProxy before login, so the login goes to the saved
	 * server. Returns true only when the cached name and password are both present and login
	 * returns a non-null UserInfo; missing credentials give false without any network call.
	 */
	public boolean isInit()throws BusinessException{
		boolean flag = false;
		try {
			String userName = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_NAME_HELP);
			String psw = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_PSW_HELP);
			String host = PreferencesHelper.getInstance(envApplication).getString("HOST_HELP");
			if(!TextUtils.isEmpty(host)){
				CommonModuleProxy.getInstance().setHost(host);
			}
			if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(psw)){
				UserInfo mUserInfo = login(userName,psw);
				if(mUserInfo!=null){
					flag = true;
				}
			}
			return flag;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	
	public User getUser(){
		return mUser;
	} 
	
	public boolean isExist(String name)throws BusinessException{
		return dataAdapterInterface.isExist(name);
	}
	/**
	 * Throws BusinessException(10) before any login in this process or after logout. Otherwise it
	 * returns the held data without a network call.
	 */
	public UserInfo getUserInfo() throws BusinessException{
		if(mUser==null) throw new BusinessException(10);
		return mUser.getData();
	}
	/**
	 * Fetches fresh data from the adapter and stores it in mUser, creating a User when none is
	 * held. This means it can fill in the user even without a login in this process.
	 */
	public UserInfo updateUserInfo()throws BusinessException{
		UserInfo mUserInfo = dataAdapterInterface.getUserInfo();
		if(mUser==null){
			mUser = new User();
		}
		mUser.setData(mUserInfo);
		return mUserInfo;
	}
	public boolean registered(String userName,String psw,String nickName,String phoneNumber,String code)throws BusinessException{
		// The password is hashed once here. The hash is sent to the adapter, cached, and sent
		// again by the follow-up login, so the server sees the same value at registration and at
		// login.
		String md5Psw = MD5Helper.encodeToLowerCase(psw);
		boolean b = dataAdapterInterface.registered(userName,md5Psw,nickName,phoneNumber,code);
		if(b){
			PreferencesHelper.getInstance(envApplication).set(UserManager.USER_NAME_HELP,userName);
			PreferencesHelper.getInstance(envApplication).set(UserManager.USER_PSW_HELP,md5Psw);
			login(userName,md5Psw);
		}
		return b;
	}
	
	public boolean resetPassword(String phoneNumber,String code,String psw) throws BusinessException{
		String md5Psw = MD5Helper.encodeToLowerCase(psw);
		boolean b = dataAdapterInterface.resetPassword(phoneNumber,code,md5Psw);
		if(b){
			// The phone number is cached as the login name, so later automatic logins in isInit
			// and isFirstLogin use it.
			PreferencesHelper.getInstance(envApplication).set(UserManager.USER_NAME_HELP,phoneNumber);
			PreferencesHelper.getInstance(envApplication).set(UserManager.USER_PSW_HELP,md5Psw);
		}
		return b;
		
	}
	
	public boolean setSubscribeMessageState(boolean state)throws BusinessException{
		EnvironmentInfo envInfo = CommonModuleProxy.getInstance().getEnvironmentInfo();
		boolean isSuccess = dataAdapterInterface.setSubscribeMessageState(state, envInfo);
		if(isSuccess){
			// Local push configuration follows the new state only after the server has accepted
			// it.
			CommonModuleProxy.getInstance().getBusiness().setPushConfig(state);
		}
		return isSuccess;
	}
	
	public UserInfo login(String name, String psw)throws BusinessException{
	    try {
            UserInfo mUserInfo = dataAdapterInterface.login(name, psw, CommonModuleProxy.getInstance().getEnvironmentInfo().getAppId());
            // The credentials are cached as soon as the adapter call returns, before the null
            // check, so a null UserInfo still overwrites them. An exception from the adapter skips
            // this caching.
            PreferencesHelper.getInstance(envApplication).set(UserManager.USER_NAME_HELP, name);
            PreferencesHelper.getInstance(envApplication).set(UserManager.USER_PSW_HELP, psw);
            if (mUserInfo != null) {
                mUser = new User();
                mUser.setData(mUserInfo);
            }
            return mUserInfo;
        } catch (BusinessException e) {
            // remap "user not registered" to the variant that shows the phone number
            if(e.errorCode == 3){
                e.errorCode = 2016;
            }
            throw e;
        }
	}
	
	public boolean logout()throws BusinessException{
		// A successful logout blanks only the password. The cached name stays, so getCacheUserName
		// and the gesture key still use it, while isInit and isFirstLogin then see an empty
		// password and skip automatic login.
		boolean b = dataAdapterInterface.logout();
		if(b){
			mUser=null;
			try {
				PreferencesHelper.getInstance(envApplication).set(UserManager.USER_PSW_HELP,"");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
		return b;
	}
	
	/**
	 * Push callbacks arrive here but nothing is done with them.
	 */
	@Override
	public void notify(Context context, Intent intent, String content) {
		
	}
	/**
	 * Always returns true. Stores the gesture password as given under the key for the currently
	 * cached user name, replacing any earlier value.
	 */
	public boolean setGesturePsw(String gesturePsw)throws BusinessException{
		String userName = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_NAME_HELP);
		PreferencesHelper.getInstance(envApplication).set(getGestureStorageKey(userName),gesturePsw);
		return true;
	}
	
	public boolean equalGesturePsw(String gesturePsw)throws BusinessException{
		String userName = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_NAME_HELP);
		String oldPsw = PreferencesHelper.getInstance(envApplication).getString(getGestureStorageKey(userName));
		// A missing stored value gives false, even when the input is null.
		return oldPsw != null && oldPsw.equals(gesturePsw);
	}
	public String getGesturePsw()throws BusinessException{
		String userName = PreferencesHelper.getInstance(envApplication).getString(UserManager.USER_NAME_HELP);
		String oldPsw = PreferencesHelper.getInstance(envApplication).getString(getGestureStorageKey(userName));
		// Throws BusinessException(10) when nothing is stored for the cached user name.
		if(oldPsw == null) throw new BusinessException(10);
		return oldPsw;
	}
	/**
	 * Reads with the caller's context rather than envApplication.
	 */
	public String getCacheUserName(Context mContext){
		return PreferencesHelper.getInstance(mContext).getString(UserManager.USER_NAME_HELP);
	}
	
	public List<ClientLoginInfo> getClientLoginInfo(int count) throws BusinessException{
		return dataAdapterInterface.getClientLoginInfo(count);
	}
	public LicenceInfo getLicence()throws BusinessException{
		return dataAdapterInterface.getLicence();
	}
	
	public void heartbeat()throws BusinessException{
		dataAdapterInterface.heartbeat();
	}
	
	public void cancleHeartbeat() throws BusinessException{
		dataAdapterInterface.cancleHeartbeat();
	}
	
	public void pushToken(String tokenId) throws BusinessException{
		dataAdapterInterface.pushLogin(tokenId);
	}
}
