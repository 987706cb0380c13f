/*
 * Request for ADS.Event.PullMessage, built and parsed like the other event requests, but each
 * returned event carries a structured Body instead of a string. Body combines message fields, add,
 * modify and delete id lists, user-role records and storage plan entries in one shape, so a single
 * element type can receive any of these payloads. Gson maps reply keys to fields by name,
 * recursing into the nested classes.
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

public class ADSEventPullMessage extends CivilApiRequest {
	/**
	 * Same shape as the PullEvent request; optional becomes the URI and is also serialized into
	 * data.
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
			public Body body;
			public List<String> filters;
			public String uuid;
			public boolean hasFieldOfuuid;
			/**
			 * Gson uses this constructor, so body and filters stay empty instead of null when the
			 * reply omits them.
			 */
			public EventListElement(){
				filters =  new ArrayList<String>();
				body = new Body();
			}
			/**
			 * Fields absent from a given event keep their defaults: zero, false, null strings, or
			 * the empty lists created in the Body constructor.
			 */
			public static class Body{
				public int typeId;
				public String message;
				public int messageLength;
				public int dataLength;
				public String status;
				public String data;
				public String picUrl;
				public String arg1;
				public String arg2;
				public String arg3;
				public String table;
				public List<String> addIds;
				public List<String> modifyIds;
				public List<String> deleteIds;
				public String property;
				public List<ModifyDataElement> modifyData;
				public List<AddDataElement> addData;
				public List<DeleteDataElement> deleteData;
				
				/**
				 * Each entry names a plan and the cameras added to or removed from it, with its
				 * own presence flags for planId and isPlanModify.
				 */
				public static class StoragePlansElement{
					public int  planId;
					public boolean  isPlanModify;
					public boolean hasFieldOfisPlanModify;
					public boolean hasFieldOfplanId;
					public List<String> addCameras;
					public List<String> deleteCameras;
					
					/**
					 * Both camera lists start empty so an entry without them can still be
					 * iterated.
					 */
					public StoragePlansElement(){
						deleteCameras = new ArrayList<String>();
						addCameras = new ArrayList<String>();
					}
					
				}
				
				/**
				 * ModifyDataElement, DeleteDataElement and AddDataElement hold the same userId and
				 * roleId pair with presence flags, kept as separate types for the three lists.
				 */
				public static class ModifyDataElement{
					public int userId;
					public int roleId;
					public boolean hasFieldOfroleId;
				    public boolean hasFieldOfuserId;
				}
				public static class DeleteDataElement{
					public int userId;
					public int roleId;
					public boolean hasFieldOfroleId;
				    public boolean hasFieldOfuserId;
				}
				public static class AddDataElement{
					public int userId;
					public int roleId;
					public boolean hasFieldOfroleId;
				    public boolean hasFieldOfuserId;
				}
				public List<StoragePlansElement> storagePlans;	
				/**
				 * These flags are ordinary fields, filled only when the reply carries keys with
				 * these exact names; nothing here derives them from the paired values.
				 */
				public boolean hasFieldOfmessage;
				public boolean hasFieldOfmessageLength;
				public boolean hasFieldOfdataLength;
				public boolean hasFieldOfstatus;
				public boolean hasFieldOfdata;
				public boolean hasFieldOfpicUrl;
				public boolean hasFieldOfarg1;
				public boolean hasFieldOfarg2;
				public boolean hasFieldOfarg3;
				public boolean hasFieldOftypeId;
				public boolean hasFieldOftable;
				public boolean hasFieldOfproperty;
				/**
				 * Every list, including storagePlans and the three record lists, starts empty so
				 * callers can iterate without null checks when a key is missing.
				 */
				public Body(){
					addIds = new ArrayList<String>();
					storagePlans = new ArrayList<StoragePlansElement>();
					modifyData = new ArrayList<ModifyDataElement>();
					deleteData = new ArrayList<DeleteDataElement>();
					addData = new ArrayList<AddDataElement>();		
					modifyIds = new ArrayList<String>();
					deleteIds = new ArrayList<String>();
				}
				
				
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
				// Gson fills the nested Body and its element lists from the same data object; a
				// malformed object leaves data null.
				this.data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	/**
	 * Public field named data for the reflective path in TelberenClient.request(Object,int).
	 */
	public RequestData data;
	public ADSEventPullMessage(){
		this.data = new RequestData();
	}
	public TelberenResponse createResponse(){
		return new Response();
	}
	/**
	 * The Gson output of RequestData becomes the envelope's data object; build returns false only
	 * when the envelope cannot be made.
	 */
	public boolean build(){
		Gson gson = new Gson();
		return buildCivilApi(this.data.optional, "ADS.Event.PullMessage", gson.toJson(this.data));
		
	}
}
