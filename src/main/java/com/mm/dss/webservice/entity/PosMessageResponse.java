/*
 * Parses the JSON reply of a POS message list query with Gson into nested public classes: info
 * holds the result code, the message and a data block, which holds the items and the paging
 * numbers. Callers call fromJSON first, then read getData and gettotalCount, which guard against
 * missing levels.
 */
package com.mm.dss.webservice.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class PosMessageResponse {
	public PosMessageResponseInfo info;
	public static class PosMessageResponseInfo {
		public static class data {
			/**
			 * Element type PosMessageInfo is filled field by field from each JSON item.
			 */
			public List<PosMessageInfo> items;
			
			public int totalPage;
			public int pageSize;
			public int totalCount;
			public int pageNo;
		}
		
		/**
		 * Null when the JSON has no data object; the getters below check this.
		 */
		public data data;
		public String msgInfo;
		public int result;
	}
	
	/**
	 * On malformed JSON, the error is printed and info is null.
	 */
	public void fromJSON(String jsonStr) {
		Gson gson = new Gson();
		try {
			// Gson returns null for an empty input string, so info is null without an exception.
			info = gson.fromJson(jsonStr, PosMessageResponseInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			info = null;
		}
	}
	
	public List<PosMessageInfo> getData() {
		return (info != null && info.data != null && info.data.items != null) ? info.data.items : null;
	}
	
	/**
	 * The count is read only when items is present: a reply with totalCount 10 but no items list
	 * returns 0.
	 */
	public int gettotalCount() {
		return (info != null && info.data != null && info.data.items != null) ? info.data.totalCount : 0;
	}
	
}
