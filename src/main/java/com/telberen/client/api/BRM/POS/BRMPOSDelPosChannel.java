/*
 * Sends a list of POS channels through the BRM.POS.DelPosChannel call. Each TableElement names one
 * NVR device code, unit sequence and POS sequence. build() writes table and optional with Gson and
 * hands that JSON, the call name and data.optional to buildCivilApi. createResponse() gives the
 * Response that decodes the reply.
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

// BRM.POS.DelPosChannel
public class BRMPOSDelPosChannel extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {        
        public static class TableElement {
			public String				nvrDeviceCode;
			public String				nvrUnitSeq;
			public String				nvrPosSeq;
        }
        /**
         * An empty table is still sent, as "table":[], because Gson writes empty lists. Setting
         * the field to null drops the key instead.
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
				data = gson.fromJson(joData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public boolean build() {
      	Gson gson = new Gson();		
		return buildCivilApi(data.optional, "BRM.POS.DelPosChannel", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
