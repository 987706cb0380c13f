/*
 * Declares the calls to the webservice, each taking a request entity or plain values and giving
 * back the reply's data as a Java type: a response object, a string list, an int, raw JSON arrays
 * or ChannelEntity objects. DssServiceStubImp implements it. Any call may throw on a transport
 * failure or an unreadable reply, and with JSONException when the service reports a non-zero
 * result.
 */
package com.mm.dss.webservice.module;

import com.mm.dss.webservice.entity.ChannelEntity;
import com.mm.dss.webservice.entity.PosMessageRequest;
import com.mm.dss.webservice.entity.PosMessageResponse;
import com.mm.dss.webservice.entity.QueryAlarmEntity;
import com.mm.dss.webservice.entity.QueryChannelsEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The webservice calls the app makes, one method per call. Each sends its request and returns the
 * "data" of the reply.
 */
public interface IDssServiceStub {

	/**
	 * The implementation fills the response from the whole reply object, not only its data field.
	 */
	PosMessageResponse getposMessageList(PosMessageRequest request)
			throws ClientProtocolException, JSONException, IOException, XmlPullParserException;

	/**
	 * @param posChannel a POS channel code device$unit$seq$channel
	 * @return the codes of the video channels related to it
	 */
	ArrayList<String> getVedioChnByPosChn(String posChannel)
			throws ClientProtocolException, JSONException, IOException, XmlPullParserException;

	/**
	 * data must be numeric; otherwise reading it as an int throws JSONException.
	 */
	int getChannelsCount(QueryChannelsEntity query)
			throws ClientProtocolException, JSONException, IOException, XmlPullParserException;

	JSONArray getAlarmInfo(QueryAlarmEntity query)
			throws ClientProtocolException, JSONException, IOException, XmlPullParserException;

	/**
	 * @return the device's GPS points between the two times, at least interval seconds apart
	 */
	JSONArray getGisInfoByDeviceId(String deviceId, String beginTime, String endTime, int interval)
			throws ClientProtocolException, JSONException, IOException, XmlPullParserException;

	List<ChannelEntity> getGisChannels(QueryChannelsEntity query)
			throws ClientProtocolException, JSONException, IOException, XmlPullParserException;
}
