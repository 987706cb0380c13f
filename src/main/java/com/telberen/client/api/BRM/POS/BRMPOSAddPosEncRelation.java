/*
 * Sends links between NVR POS positions and encoder channels as the BRM.POS.AddPosEncRelation
 * call, and reads its reply. The caller fills data. build() turns the whole RequestData into JSON
 * with Gson and hands it to buildCivilApi, together with the call name and data.optional.
 * createResponse() supplies the Response, whose parseData maps the reply JSON onto ResponseData.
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

// BRM.POS.AddPosEncRelation
public class BRMPOSAddPosEncRelation extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
       
        /**
         * Each element pairs one NVR position, given by device code, unit and POS sequence, with
         * the encoder channels in encChannels. Gson writes the list as a JSON array, and an empty
         * list goes out as [].
         */
        public static class RelationsElement {
            
            public static class EncChannelsElement {
                public String				encDeviceCode;
				public String				encUnitSeq;
				public String				encChannelSeq;
            }
            public List<EncChannelsElement>	encChannels = new ArrayList<EncChannelsElement>();
			
			public String					nvrDeviceCode;
			public String					nvrUnitSeq;
			public String					nvrPosSeq;
        }
        public List<RelationsElement> relations = new ArrayList<RelationsElement>();
		
		public String					optional;	// 扩展字段
    }
    
    public static class ResponseData {
        /**
         * Gson fills these from reply keys of the same names, and they stay false and 0 when the
         * reply lacks them.
         */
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
		// JSON keys are the Java field names as written, so renaming a field changes what is sent.
		// Gson by default leaves null fields out. optional goes both inside the JSON and as the
		// separate first argument.
		return buildCivilApi(data.optional, "BRM.POS.AddPosEncRelation", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
