/*
 * Stand-in for the platform SDK's (DPSDK) device record of the device tree.
 */
package com.dh.DpsdkCore;

public class Device_Info_t {
	public byte[] szId;
	public byte[] szName;
	/** 1 online, 0 offline */
	public int nStatus;
}
