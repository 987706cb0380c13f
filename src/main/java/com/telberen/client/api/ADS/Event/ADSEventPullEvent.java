/*
 * Request for ADS.Event.PullEvent. build serializes the whole RequestData with Gson as the
 * envelope's data and uses its optional field as the URI. createResponse yields a Response whose
 * parseData maps the reply's data into ResponseData with a list of events.
 */
package com.telberen.client.api.ADS.Event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADSEventPullEvent extends CivilApiRequest {
	/**
	 * Every field, optional included, is serialized into the payload, so the URI also appears
	 * inside data.
	 */
	public static class RequestData{
		public String optional;
		public int	  messageLimit;
		public int	  timeout;
		public String subscribeId;
	}
	public static class ResponseData{
		public static class EventListElement{
			public String id;
			public String domainId;
			public String orderId;
			public boolean hasFieldOforderId;
			public boolean hasFieldOfdomainId;	
			public int    seqId;
			public String time;
			public String type;
			public int level;
			/**
			 * Here body is kept as a raw string, unlike the structured Body in
			 * ADSEventPullMessage.
			 */
			public String body;
			public List<String> filters;
			public String uuid;
			public boolean hasFieldOfuuid;
			/**
			 * Gson uses this constructor, so filters stays an empty list when the reply omits the
			 * key.
			 */
			public EventListElement(){
				filters =  new ArrayList<String>();
			}
		}
		public List<EventListElement> eventList;
		public ResponseData(){
			eventList = new ArrayList<EventListElement>();
		}
	}
	
	public static class Response extends CivilApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// A malformed data object leaves data null while parse still completes.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Public and named data so that TelberenClient.request(Object,int) can replace it by
	 * reflection.
	 */
	public RequestData data;
	public ADSEventPullEvent(){
		this.data = new RequestData();
	}
	
	public TelberenResponse createResponse(){
		return new Response();
	}
	public boolean build(){
		Gson gson = new Gson();
		return buildCivilApi(this.data.optional, "ADS.Event.PullEvent", gson.toJson(this.data));
		
	}
}
