/*
 * Stand-in for the account server that com.android.business.adapter.DataAdapterImpl talks to:
 * a small HTTP server on 127.0.0.1 keeping the accounts in memory. Calls: POST /user/{call} with
 * the arguments as a JSON object (session of the login in the "Session" header), answered with
 * {"code":0,"data":...} or {"code":N} (codes in DataAdapterImpl). The verification code that
 * registered, resetPassword and updatePhone accept is given at start; the licence call always
 * refuses. The first account registered gets userType 1, the others 0.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.AccountServer -Dport=8640 -Dcode=123456
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer implements HttpHandler {
	static class Account {
		String userName, psw, nickName, phoneNumber, headIconUrl, pushToken;
		int userType, beats;
		byte[] icon;
		Map<String, Boolean> subscribed = new HashMap<>();
		JsonArray logins = new JsonArray();
	}

	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code) {
			this.code = code;
		}
	}

	private final Gson gson = new Gson();
	private final String verificationCode;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();

	public AccountServer(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	/** Serves on 127.0.0.1:port (0 = any free port). */
	public static HttpServer start(int port, String verificationCode) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new AccountServer(verificationCode));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("port", 8640), System.getProperty("code", "123456"));
		System.out.println("account server on 127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] out;
		if (path.startsWith("/icon/")) {
			Account a = accounts.get(path.substring(6));
			out = a == null || a.icon == null ? new byte[0] : a.icon;
			if (out.length == 0) status = 404;
		} else {
			JsonObject answer = new JsonObject();
			try {
				JsonObject q = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
						.getAsJsonObject();
				String session = ex.getRequestHeaders().getFirst("Session");
				answer.add("data", gson.toJsonTree(answer(path.substring(path.lastIndexOf('/') + 1), q, session, ex)));
				answer.addProperty("code", 0);
			} catch (Refusal r) {
				answer.addProperty("code", r.code);
			}
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object answer(String call, JsonObject q, String session, HttpExchange ex) {
		switch (call) {
		case "isExist":
			return find(s(q, "name")) != null;
		case "registered":
			checkCode(s(q, "code"));
			if (find(s(q, "name")) != null || find(s(q, "phone")) != null) throw new Refusal(2);
			Account n = new Account();
			n.userName = s(q, "name");
			n.psw = s(q, "psw");
			n.nickName = s(q, "nickName");
			n.phoneNumber = s(q, "phone");
			n.userType = accounts.isEmpty() ? 1 : 0;
			accounts.put(n.userName, n);
			return true;
		case "resetPassword":
			checkCode(s(q, "code"));
			known(find(s(q, "phone"))).psw = s(q, "psw");
			return true;
		case "login":
			Account a = known(find(s(q, "name")));
			if (!a.psw.equals(s(q, "psw"))) throw new Refusal(4);
			String token = UUID.randomUUID().toString();
			sessions.put(token, a);
			JsonObject login = new JsonObject();
			login.addProperty("appId", s(q, "appId"));
			login.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
			login.addProperty("loginTime", System.currentTimeMillis());
			a.logins.add(login);
			Map<String, Object> data = new HashMap<>();
			data.put("session", token);
			data.put("user", info(a));
			return data;
		case "getLicence":
			throw new Refusal(7);
		}
		Account me = session == null ? null : sessions.get(session);
		if (me == null) throw new Refusal(6);
		switch (call) {
		case "logout":
			sessions.remove(session);
			return true;
		case "getUserInfo":
			return info(me);
		case "heartbeat":
			return ++me.beats;
		case "pushToken":
			me.pushToken = s(q, "token");
			return true;
		case "setSubscribeMessageState":
			me.subscribed.put(s(q, "appId"), q.get("state").getAsBoolean());
			return true;
		case "getClientLoginInfo":
			JsonArray last = new JsonArray();
			for (int i = me.logins.size() - 1; i >= 0 && last.size() < q.get("count").getAsInt(); i--) {
				last.add(me.logins.get(i));
			}
			return last;
		case "updateUserIcon":
			me.icon = gson.fromJson(q.get("icon"), byte[].class);
			me.headIconUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/icon/"
					+ URLEncoder.encode(me.userName, StandardCharsets.UTF_8);
			return me.headIconUrl;
		case "updatePhone":
			checkCode(s(q, "code"));
			if (!verificationCode.equals(s(q, "oldCode")) && !me.phoneNumber.equals(s(q, "oldCode"))) throw new Refusal(5);
			Account other = find(s(q, "phone"));
			if (other != null && other != me) throw new Refusal(2);
			me.phoneNumber = s(q, "phone");
			return true;
		case "updatePassword":
			if (!me.psw.equals(s(q, "oldPsw"))) throw new Refusal(4);
			me.psw = s(q, "psw");
			return true;
		}
		throw new Refusal(8);
	}

	private static String s(JsonObject q, String key) {
		return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsString() : "";
	}

	private void checkCode(String code) {
		if (!verificationCode.equals(code)) throw new Refusal(5);
	}

	/** The account whose name or phone number this is, or null. */
	private Account find(String nameOrPhone) {
		for (Account a : accounts.values()) {
			if (a.userName.equals(nameOrPhone) || nameOrPhone.equals(a.phoneNumber)) return a;
		}
		return null;
	}

	private static Account known(Account a) {
		if (a == null) throw new Refusal(3);
		return a;
	}

	private static JsonObject info(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("userName", a.userName);
		o.addProperty("nickName", a.nickName);
		o.addProperty("phoneNumber", a.phoneNumber);
		o.addProperty("headIconUrl", a.headIconUrl);
		o.addProperty("userType", a.userType);
		return o;
	}
}
