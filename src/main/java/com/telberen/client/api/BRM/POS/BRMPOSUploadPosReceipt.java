/*
 * Uploads POS receipt records for one device, unit and POS sequence through the
 * BRM.POS.UploadPosReceipt call, along with sessionId, total and keywords. build() serialises
 * everything with Gson and passes it, the call name and data.optional to buildCivilApi. The
 * Response from createResponse() parses the reply into ResponseData.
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

// BRM.POS.UploadPosReceipt
public class BRMPOSUploadPosReceipt extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
        public static class RecordElement {
            public String time;
            public String detail;
        }
        /**
         * Each record element is sent as an object with time and detail strings. total is a
         * separate field that build() sends as given and does not derive from record.
         */
        public List<RecordElement> 	record = new ArrayList<RecordElement>();
		
        public String				sessionId;
		public String				total;
		public String				keywords;
		public String				deviceCode;
		public String				unitSeq;
		public String				posSeq;
		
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
				// A reply lacking hasFieldOf_nouse or _nouse leaves them false and 0. A malformed
				// reply leaves data null.
				data = gson.fromJson(joData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();		
		return buildCivilApi(data.optional, "BRM.POS.UploadPosReceipt", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
