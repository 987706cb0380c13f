/*
 * Every public method funnels into the private call helper, then picks data out of the checked
 * reply and converts it where needed. Guice injects the three collaborators into fields, so an
 * instance made with new has null fields and fails on its first call. A request is either an
 * entity handed to the generator or a JSONObject built in place, as getGisInfoByDeviceId does.
 */
package com.mm.dss.webservice.moduleImp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.mm.dss.webservice.entity.ChannelEntity;
import com.mm.dss.webservice.entity.PosMessageRequest;
import com.mm.dss.webservice.entity.PosMessageResponse;
import com.mm.dss.webservice.entity.PosMsgChansRequest;
import com.mm.dss.webservice.entity.QueryAlarmEntity;
import com.mm.dss.webservice.entity.QueryChannelsEntity;
import com.mm.dss.webservice.module.IDssServiceStub;
import com.mm.dss.webservice.module.IJsonObjectGenerator;
import com.mm.dss.webservice.module.IRequestResultHandler;
import com.mm.dss.webservice.module.IWebserviceStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each call: the request JSON from the generator, the HTTP call, then the reply read by the
 * result handler, logged, and its "data" returned.
 */
public class DssServiceStubImp implements IDssServiceStub {

	private static final String TAG = "DssServiceStubImp";

	@Inject
	private IJsonObjectGenerator jsonObjectGenerator;
	@Inject
	private IRequestResultHandler requestResultHandler;
	@Inject
	private IWebserviceStub webserviceStub;

	/**
	 * A JSONObject argument is sent as it is; anything else goes through the generator. handle
	 * throws before the log line when the result is non-zero, so only successful exchanges are
	 * logged.
	 */
	private JSONObject call(String method, Object request) throws JSONException, IOException, XmlPullParserException {
		JSONObject param = request instanceof JSONObject ? (JSONObject) request : jsonObjectGenerator.generate(request);
		JSONObject reply = requestResultHandler.handle(webserviceStub.call(method, param));
		Log.i(TAG, method + " " + param + " -> " + reply);
		return reply;
	}

	@Override
	public PosMessageResponse getposMessageList(PosMessageRequest request) throws JSONException, IOException, XmlPullParserException {
		PosMessageResponse response = new PosMessageResponse();
		// fromJSON receives the entire reply as text, result and msgInfo included.
		response.fromJSON(call("getposMessageList", request).toString());
		return response;
	}

	@Override
	public ArrayList<String> getVedioChnByPosChn(String posChannel) throws JSONException, IOException, XmlPullParserException {
		// device$unit$seq$channel: the unit part is the unit type, seq the unit's number
		String[] parts = posChannel.split("\\$");
		// split takes a regex, hence the escaped dollar; a code with fewer than four parts, such
		// as d$1$2, throws ArrayIndexOutOfBoundsException at parts[3].
		PosMsgChansRequest request = new PosMsgChansRequest();
		request.setPosDeviceCode(parts[0]);
		request.setPosUnitSeq(parts[2]);
		request.setPosChannelSeq(parts[3]);
		JSONArray data = call("getVedioChnByPosChn", request).getJSONArray("data");
		ArrayList<String> channels = new ArrayList<String>();
		// An empty data array gives an empty list; a missing data key has already thrown
		// JSONException in getJSONArray.
		for (int i = 0; i < data.length(); i++) {
			channels.add(data.getString(i));
		}
		return channels;
	}

	@Override
	public int getChannelsCount(QueryChannelsEntity query) throws JSONException, IOException, XmlPullParserException {
		return call("getChannelsCount", query).getInt("data");
	}

	@Override
	public JSONArray getAlarmInfo(QueryAlarmEntity query) throws JSONException, IOException, XmlPullParserException {
		return call("getAlarmInfo", query).getJSONArray("data");
	}

	@Override
	public JSONArray getGisInfoByDeviceId(String deviceId, String beginTime, String endTime, int interval)
			throws JSONException, IOException, XmlPullParserException {
		JSONObject param = new JSONObject().put("deviceId", deviceId).put("beginTime", beginTime)
				.put("endTime", endTime).put("interval", interval);
		return call("getGisInfoByDeviceId", param).getJSONArray("data");
	}

	@Override
	public List<ChannelEntity> getGisChannels(QueryChannelsEntity query) throws JSONException, IOException, XmlPullParserException {
		String data = call("getGisChannels", query).getJSONArray("data").toString();
		// The anonymous TypeToken subclass keeps the List element type, so Gson builds
		// ChannelEntity objects rather than maps.
		return new Gson().fromJson(data, new TypeToken<List<ChannelEntity>>() {}.getType());
	}
}
