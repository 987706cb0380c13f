/*
 * Sends raw receipt text through the BRM.POS.ParsePosReceipt call. It reads back the fields taken
 * from that text: goods lines in items, and totals such as amount, paid, change, quantity,
 * cashier, date, time, code and queue number. build() passes the Gson JSON of data, the call name
 * and data.optional to buildCivilApi. The Response from createResponse() maps the reply onto
 * ResponseData.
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

// BRM.POS.ParsePosReceipt
public class BRMPOSParsePosReceipt extends CivilApiRequest {
    public RequestData					data = new RequestData();
	
    public static class RequestData {
        public String				receipt;
		public String				optional;	// 扩展字段
    }
    
    public static class ResponseData {
        
        public static class ItemsElement {
            public String goodsName;
            public String goodsAmount;
            public String goodsQuantity;
            public String goodsPrice;
        }
        /**
         * Amounts, prices and quantities stay as Strings as received, so summing goodsAmount
         * values needs parsing first. If the reply omits items, this list stays empty.
         */
        public List<ItemsElement>	items = new ArrayList<ItemsElement>();
		
		public String					queueNumber;
		public String					receiptAmount;
		public String					receiptCashier;
		public String					receiptDate;		
		public String					receiptPaid;
		public String					receiptQuantity;
		public String					receiptTime;
		public String					receiptChange;
		public String					receiptCode;
    }
    
    public static class Response extends CivilApiResponse {
        public ResponseData data;
		
		/**
		 * Unknown reply keys are ignored by Gson, and missing ones leave the matching fields null.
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
		return buildCivilApi(data.optional, "BRM.POS.ParsePosReceipt", gson.toJson(data));	
    }

    @Override
    public TelberenResponse createResponse() {
		return new Response();
    }	
}
