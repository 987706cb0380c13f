/*
 * Stand-in for the platform SDK's (DPSDK) device status callback type: a device went online (1)
 * or offline (0).
 */
package com.dh.DpsdkCore;

public interface fDPSDKDevStatusCallback {
	void invoke(int nPDLLHandle, byte[] szDeviceId, int nStatus);
}
