/*
 * Has only setters and does not implement IConvertBetweenEntityAndJson, so JsonObjectGeneratorImp
 * serializes its private fields with Gson under their field names, totalCount included.
 */
package com.mm.dss.webservice.entity;

/**
 * Query for the POS message list: the channel names (comma-separated), the dates
 * ("yyyy-MM-dd HH:mm:ss") and the page wanted (from 1). Sent field by field as JSON.
 */
public class PosMessageRequest {
	private String channelNames;
	private String startDate;
	private String endDate;
	/**
	 * Ints left unset still go out as 0, while a String left null is omitted, since Gson skips
	 * null fields by default.
	 */
	private int pageNo;
	private int pageSize;
	private int totalCount;

	public void setChannelNames(String channelNames) {
		this.channelNames = channelNames;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
