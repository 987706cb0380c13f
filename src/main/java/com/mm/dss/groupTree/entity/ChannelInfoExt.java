/*
 * A plain serializable holder of fields with no logic, so it can be put into an Intent extra.
 * Every field starts at its default (null, 0 or false) until it is set; the szId is what
 * GroupListManager and the tree checks compare.
 */
package com.mm.dss.groupTree.entity;

import java.io.Serializable;

/**
 * One channel as the app keeps it: read from the platform SDK (GroupTreeManager), picked in the
 * channel tree, or built for a zero-channel pick (device id, start index, separate number).
 */
public class ChannelInfoExt implements Serializable {
	/**
	 * A fixed version id, so serialized instances still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * May be null on an instance nobody has filled in; GroupListManager never treats a null id as
	 * a duplicate.
	 */
	private String szId;
	private String szName;
	private int devType;
	/**
	 * Tested with & against a right mask by the search and by ChannelNode filtering.
	 */
	private int right;
	private double latitude;
	private double longitude;
	/**
	 * Separate from GroupListItem's own selected flag, which is the one the tree and the search
	 * use.
	 */
	private boolean selected;
	private String deviceId;
	private String deviceName;
	/**
	 * Zero-channel fields; they stay 0 on ordinary channels.
	 */
	private int startIndex;
	private int separateNum;

	public String getSzId() {
		return szId;
	}

	public void setSzId(String szId) {
		this.szId = szId;
	}

	public String getSzName() {
		return szName;
	}

	public void setSzName(String szName) {
		this.szName = szName;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	/** Right bits of the channel: 1 live preview, 2 playback. */
	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getSeparateNum() {
		return separateNum;
	}

	public void setSeparateNum(int separateNum) {
		this.separateNum = separateNum;
	}

	/** 1 online, 0 offline: the device's status, or the channel's own for an NVR channel */
	private int state;

	/**
	 * bindRow greys a channel for any value other than 1, so the default 0 shows as offline.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
