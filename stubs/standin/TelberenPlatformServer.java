/*
 * Stand-in for the platform HTTP server (CivilApi) that com.telberen.client.TelberenClient calls.
 * A JDK HttpServer on 127.0.0.1 answering POST /CivilApi; port, user and password from the
 * settings telberen.port (8314), telberen.user (admin), telberen.password (admin123).
 * An unsigned request gets 401 with a WWW-Authenticate challenge (a fresh nonce, used once); a
 * signed one is checked by computing the Authorization value with HttpHsSignature from the
 * request's own method, path, query and body. The reply is {code, desc, data}: 1000 on success,
 * else 1001 unknown method, 1002 bad or missing parameter, 1004 no such POS channel or relation.
 * State lives in memory: pushed events (pulled once per subscribeId), POS channels, their encoder
 * relations and receipts. Receipt text: lines "receiptCode=.." (also receiptCashier, receiptDate,
 * receiptTime, queueNumber, receiptPaid) and "item=name,quantity,price"; amounts are computed.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every request goes through the synchronized handle, so the nonce set, event list, cursors,
 * channels, relations and receipts are used by one request at a time. A nonce is removed as soon
 * as a signed request names it, even when the username or signature then fails, so a retry needs a
 * fresh 401 challenge. One counter, lastSeq, numbers both pushed events (seqId) and stored
 * receipts (id), so neither sequence is contiguous on its own. PullEvent and PullMessage keep
 * separate cursors per subscribeId. Each cursor moves to the last seqId returned, so a pull cut
 * short by messageLimit resumes there. Pushed events stay in the list for the server's lifetime.
 */
public class TelberenPlatformServer implements HttpHandler {
	public static final String PATH = "/CivilApi";
	static final String REALM = "CivilApi";

	static class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	record Receipt(String key, String text, JsonObject item) {
	}

	private final String user;
	private final String passwordMd5;
	private final SecureRandom random = new SecureRandom();
	private final Set<String> nonces = new HashSet<>();
	private final List<JsonObject> events = new ArrayList<>();
	private final Map<String, Integer> cursors = new HashMap<>();
	private final Map<String, JsonObject> channels = new LinkedHashMap<>();
	private final Map<String, JsonArray> relations = new HashMap<>();
	private final List<Receipt> receipts = new ArrayList<>();
	private int lastSeq;

	TelberenPlatformServer(String user, String password) {
		this.user = user;
		this.passwordMd5 = Utils.md5hex(password).toLowerCase();
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) for one user. */
	public static HttpServer start(int port, String user, String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new TelberenPlatformServer(user, password));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer s = start(Integer.getInteger("telberen.port", 8314), System.getProperty("telberen.user", "admin"),
				System.getProperty("telberen.password", "admin123"));
		System.out.println("Platform stand-in on http://127.0.0.1:" + s.getAddress().getPort() + PATH);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!PATH.equals(ex.getRequestURI().getPath())) {
				send(ex, 404, null);
			} else if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, null);
			} else if (!signed(ex, body)) {
				String nonce = new BigInteger(64, random).toString(16);
				nonces.add(nonce);
				ex.getResponseHeaders().set("WWW-Authenticate", challenge(nonce));
				send(ex, 401, null);
			} else {
				JsonObject req;
				try {
					req = JsonParser.parseString(body).getAsJsonObject();
				} catch (RuntimeException e) {
					send(ex, 400, null);
					return;
				}
				JsonObject reply = new JsonObject();
				try {
					JsonElement data = req.get("data");
					reply.add("data", call(str(req, "method"), data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject()));
					reply.addProperty("code", 1000);
					reply.addProperty("desc", "Success");
				} catch (ApiError e) {
					reply.add("data", new JsonObject());
					reply.addProperty("code", e.code);
					reply.addProperty("desc", e.getMessage());
				}
				send(ex, 200, reply.toString());
			}
		} finally {
			ex.close();
		}
	}

	private static String challenge(String nonce) {
		return HttpHsSignature.SCHEME + " realm=\"" + REALM + "\", nonce=\"" + nonce + "\"";
	}

	private boolean signed(HttpExchange ex, String body) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null) {
			return false;
		}
		Map<String, String> a = HttpHsSignature.attributes(auth);
		if (!nonces.remove(a.get("nonce")) || !user.equals(a.get("username"))) {
			return false;
		}
		HttpHsSignature hhs = new HttpHsSignature();
		hhs.setMethod(ex.getRequestMethod());
		hhs.setUriPath(ex.getRequestURI().getRawPath());
		hhs.setUriQuery(ex.getRequestURI().getRawQuery());
		hhs.setVersion(a.get("version"));
		hhs.setContentMd5(Utils.md5hex(body));
		hhs.setUsername(user);
		return auth.equals(hhs.sign(passwordMd5, challenge(a.get("nonce"))));
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
	}

	private JsonObject call(String method, JsonObject d) {
		JsonObject out = new JsonObject();
		switch (String.valueOf(method)) {
		case "ADS.Event.PushEvent", "ADS.Event.PushDeviceEvent", "ADS.Event.PushAlarmPlanCfgEvent",
				"ADS.Event.PushRoleCfgEvent":
			return push(d);
		case "ADS.Event.PullEvent":
			return pull(d, false);
		case "ADS.Event.PullMessage":
			return pull(d, true);
		case "BRM.POS.SavePosChannel":
			for (JsonElement e : arr(d, "table")) {
				channels.put(key(e.getAsJsonObject(), "nvrDeviceCode", "nvrUnitSeq", "nvrPosSeq"), e.getAsJsonObject());
			}
			return out;
		case "BRM.POS.DelPosChannel":
			for (JsonElement e : arr(d, "table")) {
				String k = channel(e.getAsJsonObject(), "nvrDeviceCode", "nvrUnitSeq", "nvrPosSeq");
				channels.remove(k);
				relations.remove(k);
				receipts.removeIf(r -> r.key().equals(k));
			}
			return out;
		case "BRM.POS.AddPosEncRelation", "BRM.POS.DelPosEncRelation":
			boolean add = method.endsWith("AddPosEncRelation");
			for (JsonElement e : arr(d, "relations")) {
				String k = channel(e.getAsJsonObject(), "nvrDeviceCode", "nvrUnitSeq", "nvrPosSeq");
				JsonArray encs = relations.computeIfAbsent(k, x -> new JsonArray());
				for (JsonElement enc : arr(e.getAsJsonObject(), "encChannels")) {
					key(enc.getAsJsonObject(), "encDeviceCode", "encUnitSeq", "encChannelSeq");
					if (add && !encs.contains(enc)) {
						encs.add(enc);
					} else if (!add && !encs.remove(enc)) {
						throw new ApiError(1004, "no relation to " + enc);
					}
				}
			}
			return out;
		case "BRM.POS.GetPosEncRelation":
			return relation(d, "nvrDeviceCode", "nvrUnitSeq", "nvrPosSeq");
		case "BRM.POS.GetPosEncChannels":
			return relation(d, "posDeviceCode", "posUnitSeq", "posChannelSeq");
		case "BRM.POS.AddPosReceipt":
			store(channel(d, "nvrDeviceCode", "nvrUnitSeq", "nvrPosSeq"), need(d, "posTime"), need(d, "receipt"), null);
			return out;
		case "BRM.POS.UploadPosReceipt":
			String k = channel(d, "deviceCode", "unitSeq", "posSeq");
			for (JsonElement e : arr(d, "record")) {
				store(k, need(e.getAsJsonObject(), "time"), need(e.getAsJsonObject(), "detail"), str(d, "keywords"));
			}
			return out;
		case "BRM.POS.DelPosReceipt":
			String ch = channel(d, "nvrDeviceCode", "nvrUnitSeq", "nvrPosSeq");
			String before = str(d, "beforTime");
			receipts.removeIf(r -> r.key().equals(ch) && (before == null || str(r.item(), "posTime").compareTo(before) < 0));
			return out;
		case "BRM.POS.ParsePosReceipt":
			return parse(need(d, "receipt"));
		case "BRM.POS.GetPosQuery":
			return query(d);
		default:
			throw new ApiError(1001, "unknown method " + method);
		}
	}

	private JsonObject push(JsonObject d) {
		JsonArray results = new JsonArray();
		JsonArray list = arr(d, "eventList");
		for (int i = 0; i < list.size(); i++) {
			JsonObject ev = list.get(i).getAsJsonObject().deepCopy();
			JsonObject r = new JsonObject();
			r.addProperty("index", i);
			if (str(ev, "type") == null) {
				r.addProperty("code", 1002);
				r.addProperty("desc", "type missing");
			} else {
				ev.addProperty("seqId", ++lastSeq);
				events.add(ev);
				r.addProperty("code", 1000);
				r.addProperty("desc", "Success");
			}
			results.add(r);
		}
		JsonObject out = new JsonObject();
		out.add("resultInfo", results);
		return out;
	}

	/** Events after the subscriber's last pull, at most messageLimit (when above 0). */
	private JsonObject pull(JsonObject d, boolean message) {
		String cursor = (message ? "message:" : "event:") + str(d, "subscribeId");
		int limit = num(d, "messageLimit", 0);
		int from = cursors.getOrDefault(cursor, 0);
		JsonArray list = new JsonArray();
		for (JsonObject ev : events) {
			if (ev.get("seqId").getAsInt() <= from || (limit > 0 && list.size() >= limit)) {
				continue;
			}
			JsonObject e = ev.deepCopy();
			JsonElement body = e.get("body");
			if (body != null && message && body.isJsonPrimitive()) {
				JsonObject b = new JsonObject();
				b.addProperty("message", body.getAsString());
				b.addProperty("messageLength", body.getAsString().length());
				e.add("body", b);
			} else if (body != null && !message && !body.isJsonPrimitive()) {
				e.addProperty("body", body.toString());
			}
			list.add(e);
			cursors.put(cursor, ev.get("seqId").getAsInt());
		}
		JsonObject out = new JsonObject();
		out.add("eventList", list);
		return out;
	}

	private JsonObject relation(JsonObject d, String dev, String unit, String seq) {
		JsonObject out = new JsonObject();
		for (String f : new String[] { dev, unit, seq }) {
			out.addProperty(f, str(d, f));
		}
		out.add("encChannels", relations.getOrDefault(channel(d, dev, unit, seq), new JsonArray()).deepCopy());
		return out;
	}

	private void store(String key, String posTime, String text, String memo) {
		JsonObject ch = channels.get(key);
		JsonObject item = parse(text);
		item.remove("items");
		item.addProperty("id", String.valueOf(++lastSeq));
		item.addProperty("deviceCode", str(ch, "nvrDeviceCode"));
		item.addProperty("unitSeq", str(ch, "nvrUnitSeq"));
		item.addProperty("channelSeq", str(ch, "nvrPosSeq"));
		item.addProperty("channelName", str(ch, "nvrPosName"));
		item.addProperty("posTime", posTime);
		item.addProperty("memo", memo);
		receipts.add(new Receipt(key, text, item));
	}

	private JsonObject query(JsonObject d) {
		String start = str(d, "startDate"), end = str(d, "endDate"), words = str(d, "keywords");
		String seqs = str(d, "channelSeqs"), names = str(d, "channelNames");
		List<JsonObject> hits = new ArrayList<>();
		for (Receipt r : receipts) {
			String t = str(r.item(), "posTime");
			if ((start == null || t.compareTo(start) >= 0)
					&& (end == null || t.substring(0, Math.min(t.length(), end.length())).compareTo(end) <= 0)
					&& (words == null || r.text().contains(words) || String.valueOf(str(r.item(), "memo")).contains(words))
					&& (seqs == null || Arrays.asList(seqs.split(",")).contains(str(r.item(), "channelSeq")))
					&& (names == null || Arrays.asList(names.split(",")).contains(str(r.item(), "channelName")))) {
				hits.add(r.item());
			}
		}
		int size = num(d, "pageSize", 0), no = Math.max(1, num(d, "pageNo", 1));
		size = size > 0 ? size : Math.max(1, hits.size());
		JsonArray items = new JsonArray();
		hits.stream().skip((long) (no - 1) * size).limit(size).forEach(items::add);
		JsonObject out = new JsonObject();
		out.add("items", items);
		out.addProperty("pageNo", no);
		out.addProperty("pageSize", size);
		out.addProperty("totalCount", hits.size());
		out.addProperty("totalPage", (hits.size() + size - 1) / size);
		return out;
	}

	private static JsonObject parse(String text) {
		JsonObject out = new JsonObject();
		JsonArray items = new JsonArray();
		BigDecimal amount = BigDecimal.ZERO, quantity = BigDecimal.ZERO;
		for (String line : text.split("\n")) {
			String[] kv = line.split("=", 2);
			if (kv.length < 2) {
				continue;
			}
			String k = kv[0].trim(), v = kv[1].trim();
			if (k.equals("item")) {
				String[] f = v.split(",");
				if (f.length != 3) {
					throw new ApiError(1002, "item needs name,quantity,price: " + v);
				}
				BigDecimal q = decimal(f[1]), sum = q.multiply(decimal(f[2]));
				JsonObject g = new JsonObject();
				g.addProperty("goodsName", f[0].trim());
				g.addProperty("goodsQuantity", q.toPlainString());
				g.addProperty("goodsPrice", decimal(f[2]).toPlainString());
				g.addProperty("goodsAmount", sum.toPlainString());
				items.add(g);
				amount = amount.add(sum);
				quantity = quantity.add(q);
			} else if (k.matches("receiptCode|receiptCashier|receiptDate|receiptTime|queueNumber|receiptPaid")) {
				out.addProperty(k, v);
			}
		}
		out.add("items", items);
		out.addProperty("receiptAmount", amount.toPlainString());
		out.addProperty("receiptQuantity", quantity.toPlainString());
		if (out.has("receiptPaid")) {
			out.addProperty("receiptChange", decimal(str(out, "receiptPaid")).subtract(amount).toPlainString());
		}
		return out;
	}

	private static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(1002, "not a number: " + s);
		}
	}

	/** Key of an existing POS channel named by the three fields. */
	private String channel(JsonObject o, String dev, String unit, String seq) {
		String k = key(o, dev, unit, seq);
		if (!channels.containsKey(k)) {
			throw new ApiError(1004, "no POS channel " + k);
		}
		return k;
	}

	private static String key(JsonObject o, String dev, String unit, String seq) {
		return need(o, dev) + "/" + need(o, unit) + "/" + need(o, seq);
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String need(JsonObject o, String k) {
		String v = str(o, k);
		if (v == null || v.isEmpty()) {
			throw new ApiError(1002, k + " missing");
		}
		return v;
	}

	private static int num(JsonObject o, String k, int def) {
		String v = str(o, k);
		try {
			return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(1002, k + " not a number");
		}
	}

	private static JsonArray arr(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}
}
