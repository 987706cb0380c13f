/*
 * Stand-in for the platform SDK's (DPSDK) record query: the camera, the record source (2 device,
 * 3 platform) and the time span asked for, in seconds since 1970.
 */
package com.dh.DpsdkCore;

public class Record_Query_t {
	public String szCameraId;
	public int nSource;
	public long uBeginTime;
	public long uEndTime;
}
