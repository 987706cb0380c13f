/*
 * Stand-in for the platform SDK's (DPSDK) record list, filled by DPSDK_QueryRecord: nCount
 * recordings, each from uBeginTime[i] to uEndTime[i] (seconds since 1970).
 */
package com.dh.DpsdkCore;

import java.io.Serializable;

public class Record_List_t implements Serializable {
	private static final long serialVersionUID = 1L;

	public int nCount;
	public long[] uBeginTime = new long[0];
	public long[] uEndTime = new long[0];
}
