/*
 * Runs a paged receipt search with the BRM.POS.GetPosQuery call, filtered by date range, keywords,
 * channel sequences and channel names. build() serialises the filters with Gson and passes them,
 * the call name and data.optional to buildCivilApi. parseData, in the Response from
 * createResponse(), fills ResponseData with one ItemsElement per returned record plus the paging
 * counters.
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

// BRM.POS.GetPosQuery
public class BRMPOSGetPosQuery extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
       
        public String				startDate;
		public String				endDate;
        public String				keywords;
		public String				channelSeqs;
		public String				channelNames;
		/**
		 * Paging values are Strings, so pageNo "1" is written as "pageNo":"1", not as a number.
		 * Leaving any of them null keeps that key out of the request.
		 */
		public String				pageNo;
		public String				pageSize;
		public String				totalCount;
		public String				optional;	// 扩展字段
    }
    
    public static class ResponseData {
        
        /**
         * Every receipt field is held as the string received, with no conversion here.
         * receiptTime, receiptTimeStr and receiptDateStr are separate keys that the server fills
         * independently.
         */
        public static class ItemsElement {
            public String stat;
            public String channelSeq;
            public String deviceCode;
            public String unitSeq;
            public String deviceName;
            public String channelName;
            public String posTime;
            public String receiptAmount;
            public String receiptCashier;
            public String receiptTime;
            public String receiptTimeStr;
            public String id;
            public String receiptPaid;
            public String receiptDateStr;
            public String receiptQuantity;
            public String memo;
            public String receiptInventory;
            public String queueNumber;
            public String receiptCode;
            public String receiptChange;
        }
        /**
         * A reply with no items key leaves this list empty rather than null, because its
         * initializer runs when Gson constructs ResponseData.
         */
        public List<ItemsElement> items = new ArrayList<ItemsElement>();
        /**
         * The reply may give these as JSON numbers, which Gson reads into String fields, so
         * "totalPage":3 becomes "3". Callers must parse them before doing arithmetic.
         */
        public String				pageSize;
		public String				pageNo;
		public String				totalCount;
		public String				totalPage;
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
		return buildCivilApi(data.optional, "BRM.POS.GetPosQuery", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
