/*
 * Holds one channel from the webservice, with getters and setters only. It is Serializable, so it
 * can go into an Intent extra or a Bundle.
 */
package com.mm.dss.webservice.entity;

import java.io.Serializable;

/**
 * A channel on the map as the webservice describes it: id, name, organisation, online state
 * (1 online) and map position (null when it has none).
 */
public class ChannelEntity implements Serializable {
	/**
	 * Kept fixed so that serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String channelId;
	private String name;
	private String orgName;
	/**
	 * An int, so a missing value reads as 0, which is not online.
	 */
	private int state;
	/**
	 * Boxed, so a channel without a position reads as null rather than 0.
	 */
	private Double mapX;
	private Double mapY;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Double getMapX() {
		return mapX;
	}

	public void setMapX(Double mapX) {
		this.mapX = mapX;
	}

	public Double getMapY() {
		return mapY;
	}

	public void setMapY(Double mapY) {
		this.mapY = mapY;
	}
}
