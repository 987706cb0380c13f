/*
 * Entry point to the user module for UI code. Synchronous methods forward straight to the
 * UserModuleInterface taken from UserModuleImpl. The asyn-style methods and the ones taking a
 * BaseHandler wrap the same call in a BaseRunnable, whose doBusiness sends the result back as a
 * message with what 1 and the result as obj. Exceptions from doBusiness are left to BaseRunnable,
 * so a failing call sends no result message from here. The interface reference is the only state,
 * and every call shares it.
 */
package com.android.business.user;

import android.content.Context;
import android.util.Log;

import com.android.business.common.BaseHandler;
import com.android.business.common.BaseRunnable;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.LicenceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public class UserModuleProxy {
    /**
     * Double-checked lazy singleton; volatile lets the unlocked null check read a fully built
     * proxy.
     */
    private static volatile UserModuleProxy userModuleProxy;
    private static byte[] userModuleProxyLock = new byte[0];
    private UserModuleInterface userInterface;

    private UserModuleProxy() {
        userInterface = UserModuleImpl.getInstance();
    }

    public static UserModuleProxy instance() {
        if (userModuleProxy == null) {
            synchronized (userModuleProxyLock) {
                if (userModuleProxy == null) {
                    userModuleProxy = new UserModuleProxy();
                }
            }
        }
        return userModuleProxy;
    }
    
    /**
     * Gives direct access to the implementation for calls this proxy does not wrap.
     */
    public UserModuleInterface getBusiness(){
    	return userInterface;
    }

    public void isFirstLogin(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The Boolean sent is true when the user has to log in manually. Nothing is
                // returned to the caller.
                boolean b = userInterface.isFirstLogin();
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    public void isInit(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The Boolean sent is true only when cached credentials led to a successful login;
                // isInit also restores the cached host first.
                boolean b = userInterface.isInit();
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    /**
     * Registers the user manager as a push watcher, synchronously on the caller's thread.
     */
    public boolean init() throws BusinessException {
        return userInterface.init();
    }

    public void asynLogin(final String userName, final String psw, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                UserInfo userInfo = null;
                Log.e("test", userName);
                if (userInterface == null) {
                    Log.e("test", "userInterface is null !");
                }
                // obj is the UserInfo from login and may be null when the backend returned none. A
                // not-registered error carries the code remapped in UserManager.login.
                userInfo = userInterface.login(userName, psw);
                mBaseHandler.obtainMessage(1, userInfo).sendToTarget();
            }
        };
    }

    public void asynHeartbeat(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // doBusiness sends no message, so the handler hears nothing from here on success.
                userInterface.heartbeat();
            }
        };
    }

    /**
     * Synchronous. A BusinessException is only printed, so the caller cannot tell whether
     * cancelling worked.
     */
    public void cancleHeartbeat() {
        try {
            userInterface.cancleHeartbeat();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    public void pushToken(final String tokenId, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Like asynHeartbeat, this sends no message of its own on success.
                userInterface.pushToken(tokenId);
            }
        };
    }

    public boolean checkLocalPassWord(String passWord) throws BusinessException {
        return userInterface.checkLocalPassWord(passWord);
    }

    public boolean setGesturePsw(String gesturePsw) throws BusinessException {
        return userInterface.setGesturePsw(gesturePsw);
    }

    public boolean equalGesturePsw(String gesturePsw) throws BusinessException {
        return userInterface.equalGesturePsw(gesturePsw);
    }

    public String getGesturePsw() throws BusinessException {
        return userInterface.getGesturePsw();
    }

    public boolean logout() throws BusinessException {
        return userInterface.logout();
    }

    public void asynLogout(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Goes through this proxy's logout, which on success clears the held user and
                // blanks the cached password.
                boolean loggedOut = logout();
                mBaseHandler.obtainMessage(1, loggedOut)
                        .sendToTarget();
            }
        };
    }

    public boolean isExist(String name) throws BusinessException {
        return userInterface.isExist(name);
    }

    public void asynIsExist(final String name, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Asks the backend through the adapter and sends the Boolean answer as obj.
                boolean exists = isExist(name);
                mBaseHandler.obtainMessage(1, exists)
                        .sendToTarget();
            }
        };
    }

    public void asynGetUserInfo(final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Unlike getUserInfo, this fetches fresh data from the backend and replaces the
                // held UserInfo before sending it.
                UserInfo mUserInfo = userInterface.updateUserInfo();
                mBaseHandler.obtainMessage(1, mUserInfo).sendToTarget();
            }
        };
    }

    /**
     * Returns the held data without a network call, and throws when no user is held.
     */
    public UserInfo getUserInfo() throws BusinessException {
        return userInterface.getUserInfo();
    }

    public void updateUserIcon(final byte[] bytes, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Works on the User held by UserManager, so it needs a prior login or
                // updateUserInfo. The held UserInfo takes the new icon URL when a non-empty one
                // comes back.
                String url = userInterface.getUser().updateUserIcon(bytes);
                mBaseHandler.obtainMessage(1, url).sendToTarget();
            }
        };
    }

    public void registered(final String userName, final String psw, final String nickName, final String phoneNumber,
                           final String code, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean b = userInterface.registered(userName, psw, nickName, phoneNumber, code);
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    public void updatePhone(final String phoneNumber, final String code, final String oldPhone,
                            final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // On success, the held User updates its phone number and the cached login name.
                boolean b = userInterface.getUser().updatePhone(phoneNumber, code, oldPhone);
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    public void updatePassword(final String oldPsw, final String password, final BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // On success, the held User caches the new password string under USER_PSW_HELP.
                boolean b = userInterface.getUser().updatePassword(oldPsw, password);
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    public void resetPassword(final String phoneNumber, final String code, final String psw,
                              final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Pass the plain password; UserManager hashes it before sending and caching.
                boolean b = userInterface.resetPassword(phoneNumber, code, psw);
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    public void setSubscribeMessageState(final boolean state, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Local push configuration changes only when the server accepts the new state.
                boolean b = userInterface.setSubscribeMessageState(state);
                mBaseHandler.obtainMessage(1, b).sendToTarget();
            }
        };
    }

    public String getCacheUserName(Context mContext) throws BusinessException {
        return userInterface.getCacheUserName(mContext);
    }

    public void getClientLoginInfo(final int count, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // count goes to the adapter unchanged, and the resulting list is sent as it comes
                // back.
                List<ClientLoginInfo> list = userInterface.getClientLoginInfo(count);
                mBaseHandler.obtainMessage(1, list).sendToTarget();
            }
        };
    }

    public boolean getUserType(String userUuid, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The user type is read from the held UserInfo without a network call and arrives
                // as the message obj.
                UserInfo userInfo = getUserInfo();
                mBaseHandler.obtainMessage(1, userInfo.getUserType()).sendToTarget();
            }
        };
        return false;
    }

    public void getLicence(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Sends whatever LicenceInfo the backend returns, including null.
                LicenceInfo info = userInterface.getLicence();
                mBaseHandler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

}
