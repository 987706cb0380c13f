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

	// ---- record query and platform status (playback) ----

	/** error code of a call that timed out: the handle's link to the platform is down */
	public static final int DPSDK_RET_TIMEOUT = 1010;
	/** error code of a query without a camera or span, or whose record data can't be read */
	public static final int DPSDK_RET_INVALID_PARAM = 1002;

	private static final java.util.Map<Integer, PlatformStatusCallback> statusCallbacks =
			new java.util.HashMap<Integer, PlatformStatusCallback>();
	private static final Set<Integer> disconnected = new HashSet<Integer>();

	/** Sets the callback told of the handle's link status (1 reconnected, 2 disconnected). */
	public static synchronized int DPSDK_SetDPSDKStatusCallback(int nPDLLHandle, PlatformStatusCallback cb) {
		if (!isValid(nPDLLHandle)) {
			return DPSDK_RET_INVALID_HANDLE;
		}
		statusCallbacks.put(nPDLLHandle, cb);
		return 0;
	}

	/**
	 * Stand-in only: the handle's link to the platform comes back (1) or drops (2). While it is
	 * down, record queries time out. The handle's status callback is told on the calling thread.
	 */
	public static void raiseStatus(int nPDLLHandle, int nStatus) {
		PlatformStatusCallback cb;
		synchronized (IDpsdkCore.class) {
			if (nStatus == 2) {
				disconnected.add(nPDLLHandle);
			} else {
				disconnected.remove(nPDLLHandle);
			}
			cb = statusCallbacks.get(nPDLLHandle);
		}
		if (cb != null) {
			cb.invoke(nPDLLHandle, nStatus);
		}
	}

	/** Fills records with the platform's recordings of the query's camera and source in its span. */
	public static int DPSDK_QueryRecord(int nPDLLHandle, Record_Query_t query, Record_List_t records, int nTimeout) {
		synchronized (IDpsdkCore.class) {
			if (!isValid(nPDLLHandle)) {
				return DPSDK_RET_INVALID_HANDLE;
			}
			if (disconnected.contains(nPDLLHandle)) {
				return DPSDK_RET_TIMEOUT;
			}
		}
		if (query.szCameraId == null || query.szCameraId.isEmpty() || query.uBeginTime >= query.uEndTime) {
			return DPSDK_RET_INVALID_PARAM;
		}
		java.util.List<long[]> found;
		try {
			found = RecordData.find(query);
		} catch (Exception e) {
			return DPSDK_RET_INVALID_PARAM;
		}
		records.nCount = found.size();
		records.uBeginTime = new long[found.size()];
		records.uEndTime = new long[found.size()];
		for (int i = 0; i < found.size(); i++) {
			records.uBeginTime[i] = found.get(i)[0];
			records.uEndTime[i] = found.get(i)[1];
		}
		return 0;
	}
}
