/*
 * Stand-in for the platform SDK's (DPSDK) organisation (group) record of the device tree.
 */
package com.dh.DpsdkCore;

public class Group_Info_t {
	public byte[] szCode;
	public byte[] szName;
}
