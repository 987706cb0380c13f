/*
 * Sends NVR POS channel definitions through the BRM.POS.SavePosChannel call. Each TableElement
 * carries a name, serial, type and the NVR device, unit and POS sequence. build() serialises the
 * table and optional with Gson and passes them, with the call name and data.optional, to
 * buildCivilApi. The Response from createResponse() decodes the reply into ResponseData.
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

// BRM.POS.SavePosChannel
public class BRMPOSSavePosChannel extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
       
        public static class TableElement {
            
			public String				nvrPosName;
			public String				nvrPosSn;
            public String				nvrDeviceCode;
			public String				nvrUnitSeq;
			public String				nvrPosSeq;
            public String				nvrPosType;
        }
        /**
         * Every element becomes one JSON object in the "table" array, in list order. Null fields
         * inside an element are left out of that object.
         */
        public List<TableElement> table = new ArrayList<TableElement>();
		public String				optional;	// 扩展字段
    }
    
    public static class ResponseData {
        public boolean hasFieldOf_nouse;
        public int _nouse;
    }
    
    public static class Response extends CivilApiResponse {
        public ResponseData data;
         
        @Override
		public void parseData(JSONObject joData) {
			Gson gson = new Gson();
			try {
				// If this throws JsonParseException, the trace is printed and data remains null on
				// a new Response.
				data = gson.fromJson(joData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public boolean build() {
        
		Gson gson = new Gson();		
		return buildCivilApi(data.optional, "BRM.POS.SavePosChannel", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
