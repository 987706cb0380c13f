/*
 * Stand-in for the platform SDK's (DPSDK) device change callback type: the platform reports that
 * a device was added, changed, moved or removed (nChangeType 1..6), with its group codes.
 */
package com.dh.DpsdkCore;

public interface fDPSDKDeviceChangeCallback {
	void invoke(int nPDLLHandle, int nChangeType, byte[] szDeviceId, byte[] szDepCode, byte[] szNewOrgCode);
}
