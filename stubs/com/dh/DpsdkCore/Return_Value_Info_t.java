/*
 * Stand-in for the platform SDK's (DPSDK) out-parameter holder: a call writes its single int
 * result (a handle, a count) into nReturnValue.
 */
package com.dh.DpsdkCore;

public class Return_Value_Info_t {
	public int nReturnValue;
}
