/*
 * Runs UserModuleProxy end to end under Robolectric against an AccountServer started once for the
 * class on loopback. The tests share that server, but each takes a fresh user name and phone, so
 * accounts never collide. Async calls post a Message to a BaseHandler; await collects it, and ok
 * and failure check its what field: 1 for success, 2 for failure with the code in arg1.
 */
package com.android.business.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.android.business.common.BaseHandler;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.UserInfo;
import com.example.dhcommonlib.util.MD5Helper;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import standin.AccountServer;

/** UserModuleProxy against the account-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UserModuleProxyTest {
	/**
	 * The server is started with this code; registration with any other code fails, as refusals
	 * checks.
	 */
	static final String CODE = "4711";
	static HttpServer server;
	/**
	 * Counts setUp runs, so user1 with 5551, user2 with 5552 and so on stay distinct.
	 */
	static int users;
	static Context app;
	UserModuleProxy proxy;
	/**
	 * The lower-case MD5 of secret: login and updatePassword take this hashed form, while
	 * registered, resetPassword and checkLocalPassWord take plain text.
	 */
	String name, phone, psw = MD5Helper.encodeToLowerCase("secret");

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which setUp reads back from the server address.
		server = AccountServer.start(0, CODE);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		// one app for the whole run, as in a process: UserManager keeps the first one it sees
		if (app == null) app = RuntimeEnvironment.getApplication();
		// Resets the app id to app-1 for each test, undoing the app-2 switch in
		// subscriptionHistoryPushAndHeartbeat.
		CommonModuleProxy.getInstance().setEnvironmentInfo(new EnvironmentInfo(app, "app-1"));
		CommonModuleProxy.getInstance().setHost("127.0.0.1:" + server.getAddress().getPort());
		proxy = UserModuleProxy.instance();
		users++;
		name = "user" + users;
		phone = "555" + users;
	}

	/** Runs an async call and waits for the message it posts to the handler (null if none). */
	static Message await(Consumer<BaseHandler> call) throws InterruptedException {
		final Message[] got = new Message[1];
		call.accept(new BaseHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the original Message may be recycled once handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		});
		// Up to 300 rounds of 10 ms, about 3 seconds, idling the main looper so posted messages
		// are delivered; a call that posts nothing gives null.
		for (int i = 0; i < 300 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got[0];
	}

	static Object ok(Message m) {
		assertEquals("failed with code " + m.arg1, 1, m.what);
		return m.obj;
	}

	static int failure(Message m) {
		assertEquals(2, m.what);
		return m.arg1;
	}

	void register() throws Exception {
		assertEquals(true, ok(await(h -> proxy.registered(name, "secret", "Nick " + name, phone, CODE, h))));
	}

	/**
	 * After login, the cached info, user type and name all match, and login by phone also works;
	 * after logout, the local password check fails and asynGetUserInfo fails with 6.
	 */
	@Test
	public void registerLoginUserInfoLogout() throws Exception {
		register();
		UserInfo info = (UserInfo) ok(await(h -> proxy.asynLogin(name, psw, h)));
		assertEquals("Nick " + name, info.getNickName());
		assertEquals(phone, proxy.getUserInfo().getPhoneNumber());
		assertEquals(name, ((UserInfo) ok(await(h -> proxy.asynGetUserInfo(h)))).getUserName());
		assertEquals(info.getUserType(), ok(await(h -> proxy.getUserType(name, h))));
		assertEquals(name, proxy.getCacheUserName(app));
		assertTrue(proxy.getBusiness().login(phone, psw) != null);
		assertEquals(true, ok(await(h -> proxy.asynLogout(h))));
		assertFalse(proxy.checkLocalPassWord("secret"));
		assertEquals(6, failure(await(h -> proxy.asynGetUserInfo(h))));
	}

	@Test
	public void refusals() throws Exception {
		// A free name is a success carrying false, not a failure.
		assertEquals(false, ok(await(h -> proxy.asynIsExist(name, h))));
		assertEquals(5, failure(await(h -> proxy.registered(name, "secret", "n", phone, "0000", h))));
		register();
		assertTrue(proxy.isExist(name));
		assertEquals(2, failure(await(h -> proxy.registered(name, "other", "n", "999", CODE, h))));
		assertEquals(4, failure(await(h -> proxy.asynLogin(name, MD5Helper.encodeToLowerCase("wrong"), h))));
		assertEquals(2016, failure(await(h -> proxy.asynLogin("nobody", psw, h))));
		assertEquals(7, failure(await(h -> proxy.getLicence(h))));
		assertEquals(3, failure(await(h -> proxy.resetPassword("000", CODE, "x", h))));
	}

	/**
	 * Registration leaves the user logged in; isFirstLogin stays true until a gesture password is
	 * set and is true again after logout, which also clears isInit.
	 */
	@Test
	public void savedLoginRules() throws Exception {
		register();
		assertEquals(true, ok(await(h -> proxy.isFirstLogin(h))));
		assertTrue(proxy.checkLocalPassWord("secret"));
		// The local check is exact: a different case or an empty string fails.
		assertFalse(proxy.checkLocalPassWord("Secret"));
		assertFalse(proxy.checkLocalPassWord(""));
		assertFalse(proxy.equalGesturePsw("1-5-9"));
		assertTrue(proxy.setGesturePsw("1-5-9"));
		assertTrue(proxy.equalGesturePsw("1-5-9"));
		assertFalse(proxy.equalGesturePsw("1-5-8"));
		assertEquals("1-5-9", proxy.getGesturePsw());
		assertEquals(false, ok(await(h -> proxy.isFirstLogin(h))));
		assertEquals(true, ok(await(h -> proxy.isInit(h))));
		assertEquals(name, proxy.getUserInfo().getUserName());
		proxy.logout();
		assertEquals(false, ok(await(h -> proxy.isInit(h))));
		assertEquals(true, ok(await(h -> proxy.isFirstLogin(h))));
	}

	/**
	 * Each update reaches the cached user info; updatePhone takes the new phone, the code, then
	 * the current phone, so the call with 1 as the code fails with 5.
	 */
	@Test
	public void accountUpdates() throws Exception {
		register();
		String url = (String) ok(await(h -> proxy.updateUserIcon(new byte[] {1, 2, 3}, h)));
		assertEquals(url, proxy.getUserInfo().getHeadIconUrl());
		String newPhone = phone + "0";
		assertEquals(5, failure(await(h -> proxy.updatePhone(newPhone, "1", CODE, h))));
		assertEquals(true, ok(await(h -> proxy.updatePhone(newPhone, CODE, phone, h))));
		assertEquals(newPhone, proxy.getUserInfo().getPhoneNumber());
		String psw2 = MD5Helper.encodeToLowerCase("second");
		// An old password that is not the current one fails with 4.
		assertEquals(4, failure(await(h -> proxy.updatePassword(psw2, psw2, h))));
		assertEquals(true, ok(await(h -> proxy.updatePassword(psw, psw2, h))));
		assertTrue(proxy.checkLocalPassWord("second"));
		assertEquals(true, ok(await(h -> proxy.resetPassword(newPhone, CODE, "third", h))));
		assertEquals(newPhone, ((UserInfo) ok(await(h -> proxy.asynLogin(newPhone, MD5Helper.encodeToLowerCase("third"), h)))).getPhoneNumber());
	}

	@Test
	public void subscriptionHistoryPushAndHeartbeat() throws Exception {
		register();
		assertEquals(true, ok(await(h -> proxy.setSubscribeMessageState(true, h))));
		assertEquals("true", app.getSharedPreferences("dhcommonlib", 0).getString("PUSH_CONFIG", null));
		CommonModuleProxy.getInstance().setEnvironmentInfo(new EnvironmentInfo(app, "app-2"));
		proxy.getBusiness().login(name, psw);
		@SuppressWarnings("unchecked")
		List<ClientLoginInfo> logins = (List<ClientLoginInfo>) ok(await(h -> proxy.getClientLoginInfo(5, h)));
		assertEquals(2, logins.size());
		assertEquals("app-2", logins.get(0).getAppId());
		assertEquals("app-1", logins.get(1).getAppId());
		assertEquals("127.0.0.1", logins.get(0).getIp());
		assertNull(await(h -> proxy.pushToken("token-" + name, h)));
		assertNull(await(h -> proxy.asynHeartbeat(h)));
		proxy.cancleHeartbeat();
		proxy.logout();
		assertEquals(6, failure(await(h -> proxy.asynHeartbeat(h))));
	}
}
