/*
 * Stand-in for the platform SDK (DPSDK), an in-process native library in the real app. It keeps
 * the SDK handles it created; every call takes one of them and fails with an error code for an
 * unknown handle. Only the members the app calls are here.
 */
package com.dh.DpsdkCore;

import java.util.HashSet;
import java.util.Set;

public class IDpsdkCore {
	/** error code for a call on a handle that was never created */
	public static final int DPSDK_RET_INVALID_HANDLE = 1001;

	private static final Set<Integer> handles = new HashSet<Integer>();
	private static int nextHandle = 1;

	/** Creates an SDK instance of the given type; its handle goes into res.nReturnValue. */
	public static synchronized int DPSDK_Create(int nType, Return_Value_Info_t res) {
		res.nReturnValue = nextHandle++;
		handles.add(res.nReturnValue);
		return 0;
	}

	static synchronized boolean isValid(int nPDLLHandle) {
		return handles.contains(nPDLLHandle);
	}
}
