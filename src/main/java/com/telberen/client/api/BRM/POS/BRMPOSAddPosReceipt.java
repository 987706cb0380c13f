/*
 * Sends one receipt text with its posTime and its NVR device, unit and POS sequence as the
 * BRM.POS.AddPosReceipt call. build() serialises data with Gson and passes it, with the call name
 * and data.optional, to buildCivilApi. The Response that createResponse() returns decodes the
 * reply.
 */
package com.telberen.client.api.BRM.POS;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

// BRM.POS.AddPosReceipt
public class BRMPOSAddPosReceipt extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
        public String				receipt;
		public String				posTime;
		public String				nvrPosSeq;
		public String				nvrUnitSeq;
		public String				nvrDeviceCode;
		public String				optional;	// 扩展字段
    }
    
    public static class ResponseData {
        public boolean hasFieldOf_nouse;
        public int _nouse;
    }
    
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        
         /**
          * If the reply JSON does not fit ResponseData, the JsonParseException is only printed.
          * data then keeps its old value, which for a fresh Response is null, so callers should
          * check for null.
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
		return buildCivilApi(data.optional, "BRM.POS.AddPosReceipt", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
