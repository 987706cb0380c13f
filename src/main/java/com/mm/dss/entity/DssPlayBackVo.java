/*
 * Serializable, so the whole request can be put into an Intent or Bundle.
 */
package com.mm.dss.entity;

import com.dh.DpsdkCore.Record_List_t;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * A remote playback request: the camera, the day (date is the midnight that ends it), the record
 * source and stream type, and the recordings found for it (null until queried).
 */
public class DssPlayBackVo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cameraId;
	private String name;
	/**
	 * Because date is the midnight ending the day, the day starts 24 hours before it on days
	 * without a clock change.
	 */
	private GregorianCalendar date;
	private int recordSource;
	private int streamType;
	private int requestMode;
	private Record_List_t recordInfo;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GregorianCalendar getDate() {
		return date;
	}

	public void setDate(GregorianCalendar date) {
		this.date = date;
	}

	public int getRecordSource() {
		return recordSource;
	}

	public void setRecordSource(int recordSource) {
		this.recordSource = recordSource;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setRequestMode(int requestMode) {
		this.requestMode = requestMode;
	}

	public Record_List_t getRecordInfo() {
		return recordInfo;
	}

	public void setRecordInfo(Record_List_t recordInfo) {
		this.recordInfo = recordInfo;
	}
}
