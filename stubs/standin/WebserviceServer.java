/*
 * Stand-in for the platform webservice that com.mm.dss.webservice calls: a small HTTP server on
 * 127.0.0.1. A call is a POST to /DssService/<method> with the request JSON in the form field
 * "param"; the reply is an XML document whose root element carries the reply JSON
 * {"result":0,"msgInfo":"ok","data":...} (result 1 and the error in msgInfo when the request
 * can't be answered; an unknown method is a 404). Each answer is computed from the request over
 * the records of the data file. Settings: -Dport (default 8731), -Ddata (default
 * stubs/standin/webservice-data.json).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class WebserviceServer {

	private static final String PATH = "/DssService/";

	private final JsonObject data;

	private WebserviceServer(JsonObject data) {
		this.data = data;
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port, see getAddress()). */
	public static HttpServer start(int port, String dataFile) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		final WebserviceServer service = new WebserviceServer(JsonParser.parseString(text).getAsJsonObject());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, service::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("port", 8731),
				System.getProperty("data", "stubs/standin/webservice-data.json"));
		System.out.println("webservice stand-in on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(PATH.length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String param = "{}";
		for (String pair : body.split("&")) {
			if (pair.startsWith("param=")) {
				param = URLDecoder.decode(pair.substring(6), "UTF-8");
			}
		}
		JsonObject reply = new JsonObject();
		JsonElement answer = null;
		try {
			answer = answer(method, JsonParser.parseString(param).getAsJsonObject());
			reply.addProperty("result", 0);
			reply.addProperty("msgInfo", "ok");
			reply.add("data", answer);
		} catch (RuntimeException | ParseException e) {
			reply.addProperty("result", 1);
			reply.addProperty("msgInfo", "bad request: " + e.getMessage());
		}
		if (answer == null && reply.get("result").getAsInt() == 0) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String json = reply.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + json + "</string>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The reply's data for the call, or null for an unknown method. */
	private JsonElement answer(String method, JsonObject p) throws ParseException {
		switch (method) {
			case "getposMessageList":
				return posMessages(p);
			case "getVedioChnByPosChn": {
				String key = str(p, "posDeviceCode") + "$" + str(p, "posUnitSeq") + "$" + str(p, "posChannelSeq");
				JsonElement channels = data.getAsJsonObject("posVideo").get(key);
				return channels == null ? new JsonArray() : channels;
			}
			case "getChannelsCount":
				return new JsonPrimitive(channels(p).size());
			case "getGisChannels": {
				JsonArray found = channels(p);
				if (p.has("isIgnoreMapInfo") && p.get("isIgnoreMapInfo").getAsBoolean()) {
					return found;
				}
				return page(found, (int) num(p, "currentPage"), (int) num(p, "pageSize"));
			}
			case "getAlarmInfo":
				return inTime(data.getAsJsonArray("alarms"), "deviceCode", str(p, "deviceCode"), "alarmTime",
						str(p, "beginTime"), str(p, "endTime"), 0);
			case "getGisInfoByDeviceId":
				return inTime(data.getAsJsonArray("gps"), "deviceId", str(p, "deviceId"), "time",
						str(p, "beginTime"), str(p, "endTime"), (int) num(p, "interval"));
			default:
				return null;
		}
	}

	/** POS messages of the named channels between the dates, one page of them. */
	private JsonObject posMessages(JsonObject p) throws ParseException {
		List<String> names = Arrays.asList(str(p, "channelNames").split(","));
		JsonArray found = new JsonArray();
		for (JsonElement e : inTime(data.getAsJsonArray("posMessages"), null, null, "posTime",
				str(p, "startDate"), str(p, "endDate"), 0)) {
			if (names.contains(str(e.getAsJsonObject(), "channelName"))) {
				found.add(e);
			}
		}
		int pageNo = (int) num(p, "pageNo");
		int pageSize = (int) num(p, "pageSize");
		JsonObject result = new JsonObject();
		result.add("items", page(found, pageNo, pageSize));
		result.addProperty("totalPage", (found.size() + pageSize - 1) / pageSize);
		result.addProperty("pageSize", pageSize);
		result.addProperty("totalCount", found.size());
		result.addProperty("pageNo", pageNo);
		return result;
	}

	/**
	 * Channels whose name holds the name asked for; in the map form (isIgnoreMapInfo false) also of
	 * the types asked for and, when the box is not all zeros, inside it.
	 */
	private JsonArray channels(JsonObject p) {
		String name = p.has("name") && !p.get("name").isJsonNull() ? str(p, "name") : "";
		boolean search = p.has("isIgnoreMapInfo") && p.get("isIgnoreMapInfo").getAsBoolean();
		JsonArray found = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("channels")) {
			JsonObject c = e.getAsJsonObject();
			if (!str(c, "name").contains(name)) {
				continue;
			}
			if (!search) {
				if (!Arrays.asList(str(p, "type").split(",")).contains(str(c, "type"))) {
					continue;
				}
				double minX = num(p, "minMapX"), maxX = num(p, "maxMapX");
				double minY = num(p, "minMapY"), maxY = num(p, "maxMapY");
				if (minX != 0 || maxX != 0 || minY != 0 || maxY != 0) {
					if (!c.has("mapX") || num(c, "mapX") < minX || num(c, "mapX") > maxX
							|| num(c, "mapY") < minY || num(c, "mapY") > maxY) {
						continue;
					}
				}
			}
			found.add(c);
		}
		return found;
	}

	/**
	 * Records (of the given key value, if a key is named) whose time lies between begin and end,
	 * kept only when at least interval seconds after the one kept before.
	 */
	private static JsonArray inTime(JsonArray records, String key, String value, String timeKey,
			String begin, String end, int interval) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		long from = format.parse(begin).getTime();
		long to = format.parse(end).getTime();
		long last = Long.MIN_VALUE;
		JsonArray found = new JsonArray();
		for (JsonElement e : records) {
			JsonObject r = e.getAsJsonObject();
			long time = format.parse(str(r, timeKey)).getTime();
			if ((key == null || value.equals(str(r, key))) && time >= from && time <= to
					&& (last == Long.MIN_VALUE || time - last >= interval * 1000L)) {
				found.add(r);
				last = time;
			}
		}
		return found;
	}

	/** Page pageNo (from 1) of pageSize records. */
	private static JsonArray page(JsonArray all, int pageNo, int pageSize) {
		JsonArray page = new JsonArray();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
			page.add(all.get(i));
		}
		return page;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			throw new IllegalArgumentException("missing " + key);
		}
		return e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		return Double.parseDouble(str(o, key));
	}
}
