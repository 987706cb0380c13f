/*
 * Serialized by Gson through JsonObjectGeneratorImp for DssServiceStubImp.getAlarmInfo; a field
 * left null is left out of the request rather than sent as null.
 */
package com.mm.dss.webservice.entity;

/**
 * Query for the alarms of a device between two times ("yyyy-M-d HH:mm:ss"). Sent field by field
 * as JSON.
 */
public class QueryAlarmEntity {
	private String deviceCode;
	private String beginTime;
	private String endTime;

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
