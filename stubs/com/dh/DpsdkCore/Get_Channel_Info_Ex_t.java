/*
 * Stand-in for the platform SDK's (DPSDK) channel query of one device: the caller sets
 * szDeviceId, DPSDK_GetChannelInfoEx fills pEncChannelnfo up to its length.
 */
package com.dh.DpsdkCore;

public class Get_Channel_Info_Ex_t {
	public byte[] szDeviceId;
	public Enc_Channel_Info_Ex_t[] pEncChannelnfo;

	public Get_Channel_Info_Ex_t(int nCount) {
		pEncChannelnfo = new Enc_Channel_Info_Ex_t[nCount];
	}
}
