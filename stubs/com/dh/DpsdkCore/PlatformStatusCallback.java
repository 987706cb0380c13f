/*
 * Stand-in for the platform SDK's (DPSDK) status callback type: told when the link of an SDK
 * handle to the platform comes back (nStatus 1) or drops (nStatus 2).
 */
package com.dh.DpsdkCore;

public interface PlatformStatusCallback {
	void invoke(int nPDLLHandle, int nStatus);
}
