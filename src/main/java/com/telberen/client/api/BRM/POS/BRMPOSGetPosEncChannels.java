/*
 * Looks up, with the BRM.POS.GetPosEncChannels call, the encoder channels tied to one POS channel
 * given by posDeviceCode, posUnitSeq and posChannelSeq. build() serialises the request with Gson
 * and passes it, the call name and data.optional to buildCivilApi. parseData, in the Response from
 * createResponse(), fills ResponseData with the POS identity, the encChannels list and
 * videoLocation.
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

// BRM.POS.GetPosEncChannels
public class BRMPOSGetPosEncChannels extends CivilApiRequest {
    public RequestData data = new RequestData();
	
    public static class RequestData {
        public String posDeviceCode;
		public String posUnitSeq;
		public String posChannelSeq;
		public String optional;	// 扩展字段
    }
    
    public static class ResponseData {
					        
		public static class EncChannelsElement {
            public String encDeviceCode;
            public String encUnitSeq;
            public String encChannelSeq;
        }
        /**
         * Gson builds ResponseData through its no-argument constructor, so this list starts empty.
         * It stays empty when the reply has no encChannels key.
         */
        public List<EncChannelsElement>	encChannels = new ArrayList<EncChannelsElement>();
		
		public String					posDeviceCode;
		public String					posUnitSeq;
        public String					posChannelSeq;
		
		/**
		 * videoLocation is kept as the raw string from the reply, and nothing here reads or checks
		 * it.
		 */
		public String					videoLocation;
    }
    
    public static class Response extends CivilApiResponse {
        public ResponseData data;
		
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
		return buildCivilApi(data.optional, "BRM.POS.GetPosEncChannels", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
