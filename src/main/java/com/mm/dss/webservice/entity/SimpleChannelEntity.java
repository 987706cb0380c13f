/*
 * A channel is named by channelClass, deviceCode, unitSeq and channelNum, and placed on map mapId;
 * with only setters, it reaches JSON through Gson's field serialization.
 */
package com.mm.dss.webservice.entity;

/**
 * A channel and its map position (X longitude, Y latitude, in degrees).
 */
public class SimpleChannelEntity {
	private String channelClass;
	private String deviceCode;
	private int unitSeq;
	private int channelNum;
	private int mapId;
	/**
	 * Doubles keep fractional degrees, so a value such as 120.5 is sent with its decimals.
	 */
	private double mapX;
	private double mapY;

	public void setChannelClass(String channelClass) {
		this.channelClass = channelClass;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public void setUnitSeq(int unitSeq) {
		this.unitSeq = unitSeq;
	}
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	public void setMapX(double mapX) {
		this.mapX = mapX;
	}
	public void setMapY(double mapY) {
		this.mapY = mapY;
	}
}
