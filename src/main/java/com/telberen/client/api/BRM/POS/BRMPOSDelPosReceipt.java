/*
 * Sends, through the BRM.POS.DelPosReceipt call, one NVR POS position given by device code, unit
 * and POS sequence, together with a beforTime value. build() serialises data with Gson for
 * buildCivilApi, along with the call name and data.optional. The Response made by createResponse()
 * decodes the reply.
 */
package com.telberen.client.api.BRM.POS;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

// BRM.POS.DelPosReceipt
public class BRMPOSDelPosReceipt extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
        /**
         * The JSON key is beforTime, spelt exactly as here, since no name mapping is set. The
         * caller's string goes out unchanged and unchecked.
         */
        public String				beforTime;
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
		// build() returns whatever buildCivilApi returns, and a new Gson is made on each call.
		return buildCivilApi(data.optional, "BRM.POS.DelPosReceipt", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
