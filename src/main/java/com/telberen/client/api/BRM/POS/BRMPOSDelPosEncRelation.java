/*
 * Sends NVR-to-encoder-channel links through the BRM.POS.DelPosEncRelation call, using the same
 * relations shape as BRMPOSAddPosEncRelation. Each relation holds one NVR device, unit and POS
 * sequence plus its list of encoder channels. build() serialises everything with Gson and passes
 * it, the call name and data.optional to buildCivilApi. The Response from createResponse() decodes
 * the reply.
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

// BRM.POS.DelPosEncRelation
public class BRMPOSDelPosEncRelation extends CivilApiRequest {
    public RequestData data = new RequestData();
	
    public static class RequestData {
        
        public static class RelationsElement {
            
            public static class EncChannelsElement {
                public String encDeviceCode;
                public String encUnitSeq;
                public String encChannelSeq;
            }
            /**
             * Gson writes each element as an object with encDeviceCode, encUnitSeq and
             * encChannelSeq keys, and a null element in the list goes out as null.
             */
            public List<EncChannelsElement>		encChannels = new ArrayList<EncChannelsElement>();
			
			public String				nvrDeviceCode;
			public String				nvrUnitSeq;		
			public String				nvrPosSeq;
        }
        public List<RelationsElement>	relations = new ArrayList<RelationsElement>();
		
		public String					optional;	// 扩展字段
    }
    
    public static class ResponseData {
        public boolean hasFieldOf_nouse;
        public int _nouse;
    }
    
    /**
     * data stays null until parseData runs. After a successful parse it holds hasFieldOf_nouse and
     * _nouse from the same-named keys, or false and 0 when those keys are absent.
     */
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
		return buildCivilApi(data.optional, "BRM.POS.DelPosEncRelation", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
