/*
 * Stand-in for the platform SDK's (DPSDK) NVR channel status callback type: one channel of an
 * NVR went online (1) or offline (0).
 */
package com.dh.DpsdkCore;

public interface fDPSDKNVRChnlStatusCallback {
	void invoke(int nPDLLHandle, byte[] szChnlId, int nStatus);
}
