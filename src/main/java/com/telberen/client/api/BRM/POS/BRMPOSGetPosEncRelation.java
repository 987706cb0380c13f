/*
 * Asks, with the BRM.POS.GetPosEncRelation call, which encoder channels are linked to one NVR POS
 * position given by device code, unit and POS sequence. build() sends the Gson JSON of data, the
 * call name and data.optional to buildCivilApi. The Response from createResponse() parses the
 * reply into the echoed NVR identity and its encChannels list.
 */
package com.telberen.client.api.BRM.POS;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// BRM.POS.GetPosEncRelation
public class BRMPOSGetPosEncRelation extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
        public String				nvrDeviceCode;
		public String				nvrUnitSeq;
		public String				nvrPosSeq;
		public String				optional;	// 扩展字段
    }
    
    public static class ResponseData {
        public static class EncChannelsElement {
            public String				encDeviceCode;
			public String				encUnitSeq;
			public String				encChannelSeq;
        }
        /**
         * Identity fields are Strings, and Gson reads a JSON number into a String field, so a
         * reply of "nvrUnitSeq":0 becomes "0". A reply without encChannels leaves this list empty.
         */
        public List<EncChannelsElement>	encChannels = new ArrayList<EncChannelsElement>();
		
		public String					nvrDeviceCode;
		public String					nvrUnitSeq;
		public String					nvrPosSeq;
    }
    
    public static class Response extends CivilApiResponse {
        public ResponseData data;
		
		/**
		 * On a JsonParseException the trace is printed and data is not assigned, so it stays null
		 * for a fresh Response.
		 */
		@Override
		public void parseData(JSONObject joData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(joData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public boolean build() {
		Gson gson = new Gson();		
		return buildCivilApi(data.optional, "BRM.POS.GetPosEncRelation", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
