/*
 * Wraps the account server behind DataAdapterInterface as one shared instance. Each public method
 * hands its arguments to call as name/value pairs. call posts them as JSON, checks the answer's
 * code and returns the data element, which the method then converts with Gson. login keeps the
 * session that every later request carries, and logout clears it. heartbeat starts a timer that
 * repeats the heartbeat call with that session.
 */
package com.android.business.adapter;

import android.text.TextUtils;

import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.EnvironmentInfo;
import com.android.business.entity.LicenceInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends each call to the account server at CommonModuleProxy's host: POST {host}/user/{call} with
 * the arguments as a JSON object and the login's session in the "Session" header; the answer is
 * {"code":0,"data":...} or {"code":N}, N becoming the BusinessException's errorCode
 * (2 name or phone taken, 3 unknown user, 4 wrong password, 5 wrong verification code,
 * 6 not logged in, 7 licence refused, 8 unknown call).
 */
public class DataAdapterImpl implements DataAdapterInterface {
	private static final DataAdapterImpl instance = new DataAdapterImpl();
	/**
	 * 30000 ms is 30 s, and the first timer beat comes 30 s after the immediate one.
	 */
	private static final long HEARTBEAT_PERIOD = 30000;
	private final Gson gson = new Gson();
	/**
	 * login and logout write this on the callers' threads, and the timer thread reads it in call.
	 */
	private volatile String session;
	/**
	 * Guarded by this; it is non-null while beats are scheduled.
	 */
	private Timer heartbeatTimer;

	public static DataAdapterImpl getInstance() {
		return instance;
	}

	/**
	 * args alternate name and value, so call("isExist", "name", "a") sends {"name":"a"}; a last
	 * name with no value after it ends as errorCode 1.
	 */
	private JsonElement call(String name, Object... args) throws BusinessException {
		String host = CommonModuleProxy.getInstance().getHost();
		try {
			// A null or empty host fails as errorCode 1 before anything is sent.
			if (TextUtils.isEmpty(host)) throw new IOException("no host set");
			JsonObject request = new JsonObject();
			for (int i = 0; i < args.length; i += 2) {
				request.add((String) args[i], gson.toJsonTree(args[i + 1]));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL((host.contains("://") ? host : "http://" + host)
					+ "/user/" + name).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Enabling output makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (session != null) conn.setRequestProperty("Session", session);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			JsonObject answer;
			// An HTTP status of 400 or more throws an IOException here, so the server's code is
			// read only from successful responses.
			try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
				answer = JsonParser.parseReader(in).getAsJsonObject();
			} finally {
				conn.disconnect();
			}
			// A missing "code", or a body that isn't a JSON object, throws a RuntimeException and
			// ends as errorCode 1.
			int code = answer.get("code").getAsInt();
			// BusinessException is neither an IOException nor a RuntimeException, so it passes the
			// catch below with the server's code intact.
			if (code != 0) throw new BusinessException(code);
			return answer.get("data");
		} catch (IOException | RuntimeException e) {
			throw new BusinessException(e);
		}
	}

	@Override
	public boolean isExist(String name) throws BusinessException {
		return call("isExist", "name", name).getAsBoolean();
	}

	@Override
	public UserInfo login(String name, String psw, String appId) throws BusinessException {
		JsonObject data = call("login", "name", name, "psw", psw, "appId", appId).getAsJsonObject();
		session = data.get("session").getAsString();
		return gson.fromJson(data.get("user"), UserInfo.class);
	}

	@Override
	public boolean logout() throws BusinessException {
		// Only a logout that the server accepted clears the session and the timer.
		boolean b = call("logout").getAsBoolean();
		session = null;
		cancleHeartbeat();
		return b;
	}

	@Override
	public UserInfo getUserInfo() throws BusinessException {
		return gson.fromJson(call("getUserInfo"), UserInfo.class);
	}

	@Override
	public boolean registered(String userName, String psw, String nickName, String phoneNumber, String code)
			throws BusinessException {
		return call("registered", "name", userName, "psw", psw, "nickName", nickName, "phone", phoneNumber,
				"code", code).getAsBoolean();
	}

	@Override
	public boolean resetPassword(String phoneNumber, String code, String psw) throws BusinessException {
		return call("resetPassword", "phone", phoneNumber, "code", code, "psw", psw).getAsBoolean();
	}

	@Override
	public boolean setSubscribeMessageState(boolean state, EnvironmentInfo envInfo) throws BusinessException {
		return call("setSubscribeMessageState", "state", state, "appId", envInfo.getAppId()).getAsBoolean();
	}

	@Override
	public List<ClientLoginInfo> getClientLoginInfo(int count) throws BusinessException {
		// The TypeToken keeps the element type, which List.class would lose to erasure.
		return gson.fromJson(call("getClientLoginInfo", "count", count), new TypeToken<List<ClientLoginInfo>>() {
		}.getType());
	}

	@Override
	public LicenceInfo getLicence() throws BusinessException {
		return gson.fromJson(call("getLicence"), LicenceInfo.class);
	}

	/** Beats now, then every HEARTBEAT_PERIOD until cancleHeartbeat or logout. */
	@Override
	public void heartbeat() throws BusinessException {
		// The first beat runs on the caller's thread, and if it fails no timer is started.
		call("heartbeat");
		synchronized (this) {
			// A repeat call beats once but keeps the timer that is already running.
			if (heartbeatTimer != null) return;
			heartbeatTimer = new Timer("heartbeat", true);
			heartbeatTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// Failures here are only printed, and later beats still run.
						call("heartbeat");
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				}
			}, HEARTBEAT_PERIOD, HEARTBEAT_PERIOD);
		}
	}

	@Override
	public synchronized void cancleHeartbeat() {
		if (heartbeatTimer != null) {
			// Timer.cancel drops the future beats; a beat already running finishes.
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	@Override
	public void pushLogin(String tokenId) throws BusinessException {
		// The endpoint is "pushToken", not the method's name.
		call("pushToken", "token", tokenId);
	}

	@Override
	public String updateUserIcon(byte[] bytes) throws BusinessException {
		return call("updateUserIcon", "icon", bytes).getAsString();
	}

	@Override
	public boolean updatePhone(String phoneNumber, String code, String oldCode) throws BusinessException {
		return call("updatePhone", "phone", phoneNumber, "code", code, "oldCode", oldCode).getAsBoolean();
	}

	@Override
	public boolean updatePassword(String oldPsw, String password) throws BusinessException {
		return call("updatePassword", "oldPsw", oldPsw, "psw", password).getAsBoolean();
	}
}
