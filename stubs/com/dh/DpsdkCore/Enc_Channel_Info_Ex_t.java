/*
 * Stand-in for the platform SDK's (DPSDK) encoder channel record, filled by DPSDK_GetChannelInfoEx.
 */
package com.dh.DpsdkCore;

public class Enc_Channel_Info_Ex_t {
	public byte[] szId;
	public byte[] szName;
	public byte[] szLatitude;
	public byte[] szLongitude;
	public int nCameraType;
	/** right bits: 1 live preview, 2 playback */
	public int nRight;
}
