/*
 * Stand-in for the platform SDK (DPSDK), an in-process native library in the real app. It keeps
 * the SDK handles it created; every call takes one of them and fails with an error code for an
 * unknown handle. Only the members the app calls are here.
 */
package com.dh.DpsdkCore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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

	// ---- device tree, channels and status events (channel tree screen) ----
	// The tree is read from a text file, its path the system property dpsdk.tree (default
	// stubs/dpsdk_tree.txt; the file says its format). The raise* methods play the platform's
	// events to the callbacks set, on the caller's thread.

	/** error code: the tree file could not be read or has no root group */
	public static final int DPSDK_RET_LOAD_FAILED = 1002;
	/** error code: no group or device with that code or id in the loaded tree */
	public static final int DPSDK_RET_NOT_FOUND = 1003;

	private static List<String[]> tree = new ArrayList<String[]>();
	/** device statuses raised, by handle/device id, over the file's */
	private static final Map<String, Integer> statuses = new HashMap<String, Integer>();
	private static final Map<Integer, fDPSDKDeviceChangeCallback> changeCallbacks = new HashMap<Integer, fDPSDKDeviceChangeCallback>();
	private static final Map<Integer, fDPSDKDevStatusCallback> statusCallbacks = new HashMap<Integer, fDPSDKDevStatusCallback>();
	private static final Map<Integer, fDPSDKNVRChnlStatusCallback> nvrCallbacks = new HashMap<Integer, fDPSDKNVRChnlStatusCallback>();

	/** Reads the tree file again and puts its root group into root. */
	public static synchronized int DPSDK_LoadGroupTree(int nPDLLHandle, Group_Info_t root) {
		if (!isValid(nPDLLHandle)) {
			return DPSDK_RET_INVALID_HANDLE;
		}
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("dpsdk.tree", "stubs/dpsdk_tree.txt")),
					StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\\|", -1));
				}
			}
		} catch (IOException e) {
			return DPSDK_RET_LOAD_FAILED;
		}
		tree = rows;
		List<String[]> roots = rows("group", 3, "");
		if (roots.isEmpty()) {
			return DPSDK_RET_LOAD_FAILED;
		}
		root.szCode = roots.get(0)[1].getBytes();
		root.szName = roots.get(0)[2].getBytes();
		return 0;
	}

	/** Counts the sub-groups and the devices of one group. */
	public static synchronized int DPSDK_GetGroupCount(int nPDLLHandle, byte[] szCode, Return_Value_Info_t groups,
			Return_Value_Info_t devices) {
		int ret = check(nPDLLHandle, "group", szCode);
		if (ret == 0) {
			groups.nReturnValue = rows("group", 3, str(szCode)).size();
			devices.nReturnValue = rows("device", 3, str(szCode)).size();
		}
		return ret;
	}

	/** Fills the sub-groups and devices of one group, as many as the arrays hold. */
	public static synchronized int DPSDK_GetGroupInfo(int nPDLLHandle, byte[] szCode, Group_Info_t[] groups,
			Device_Info_t[] devices) {
		int ret = check(nPDLLHandle, "group", szCode);
		if (ret != 0) {
			return ret;
		}
		List<String[]> rows = rows("group", 3, str(szCode));
		for (int i = 0; i < groups.length && i < rows.size(); i++) {
			groups[i] = new Group_Info_t();
			groups[i].szCode = rows.get(i)[1].getBytes();
			groups[i].szName = rows.get(i)[2].getBytes();
		}
		rows = rows("device", 3, str(szCode));
		for (int i = 0; i < devices.length && i < rows.size(); i++) {
			String id = rows.get(i)[1];
			devices[i] = new Device_Info_t();
			devices[i].szId = id.getBytes();
			devices[i].szName = rows.get(i)[2].getBytes();
			Integer status = statuses.get(nPDLLHandle + "/" + id);
			devices[i].nStatus = status != null ? status : Integer.parseInt(rows.get(i)[4]);
		}
		return 0;
	}

	public static synchronized int DPSDK_GetEncChannelCount(int nPDLLHandle, byte[] szDeviceId, Return_Value_Info_t res) {
		int ret = check(nPDLLHandle, "device", szDeviceId);
		if (ret == 0) {
			res.nReturnValue = rows("channel", 3, str(szDeviceId)).size();
		}
		return ret;
	}

	/** Fills the channels of info.szDeviceId, as many as info.pEncChannelnfo holds. */
	public static synchronized int DPSDK_GetChannelInfoEx(int nPDLLHandle, Get_Channel_Info_Ex_t info) {
		int ret = check(nPDLLHandle, "device", info.szDeviceId);
		if (ret != 0) {
			return ret;
		}
		List<String[]> rows = rows("channel", 3, str(info.szDeviceId));
		for (int i = 0; i < info.pEncChannelnfo.length && i < rows.size(); i++) {
			String[] row = rows.get(i);
			Enc_Channel_Info_Ex_t ch = new Enc_Channel_Info_Ex_t();
			ch.szId = row[1].getBytes();
			ch.szName = row[2].getBytes();
			ch.nCameraType = Integer.parseInt(row[4]);
			ch.nRight = Integer.parseInt(row[5]);
			ch.szLatitude = row[6].getBytes();
			ch.szLongitude = row[7].getBytes();
			info.pEncChannelnfo[i] = ch;
		}
		return 0;
	}

	public static int DPSDK_SetDPSDKDeviceChangeCallback(int nPDLLHandle, fDPSDKDeviceChangeCallback cb) {
		return setCallback(changeCallbacks, nPDLLHandle, cb);
	}

	public static int DPSDK_SetDPSDKDeviceStatusCallback(int nPDLLHandle, fDPSDKDevStatusCallback cb) {
		return setCallback(statusCallbacks, nPDLLHandle, cb);
	}

	public static int DPSDK_SetDPSDKNVRChnlStatusCallback(int nPDLLHandle, fDPSDKNVRChnlStatusCallback cb) {
		return setCallback(nvrCallbacks, nPDLLHandle, cb);
	}

	/** The platform behind the handle reports a device going online (1) or offline (0); later loads keep it. */
	public static void raiseDeviceStatus(int nPDLLHandle, String deviceId, int nStatus) {
		fDPSDKDevStatusCallback cb;
		synchronized (IDpsdkCore.class) {
			statuses.put(nPDLLHandle + "/" + deviceId, nStatus);
			cb = statusCallbacks.get(nPDLLHandle);
		}
		if (cb != null) {
			cb.invoke(nPDLLHandle, deviceId.getBytes(), nStatus);
		}
	}

	/** The platform behind the handle reports one NVR channel going online (1) or offline (0). */
	public static void raiseNVRChnlStatus(int nPDLLHandle, String channelId, int nStatus) {
		fDPSDKNVRChnlStatusCallback cb;
		synchronized (IDpsdkCore.class) {
			cb = nvrCallbacks.get(nPDLLHandle);
		}
		if (cb != null) {
			cb.invoke(nPDLLHandle, channelId.getBytes(), nStatus);
		}
	}

	/** The platform behind the handle reports a device change of type 1..6 (e.g. after an edit of the tree file). */
	public static void raiseDeviceChange(int nPDLLHandle, int nChangeType, String deviceId, String depCode,
			String newOrgCode) {
		fDPSDKDeviceChangeCallback cb;
		synchronized (IDpsdkCore.class) {
			cb = changeCallbacks.get(nPDLLHandle);
		}
		if (cb != null) {
			cb.invoke(nPDLLHandle, nChangeType, deviceId.getBytes(), depCode.getBytes(), newOrgCode.getBytes());
		}
	}

	/** rows of the loaded tree of one kind whose column col equals value */
	private static List<String[]> rows(String kind, int col, String value) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : tree) {
			if (row[0].equals(kind) && row.length > col && row[col].equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	private static int check(int nPDLLHandle, String kind, byte[] id) {
		if (!isValid(nPDLLHandle)) {
			return DPSDK_RET_INVALID_HANDLE;
		}
		return id == null || rows(kind, 1, str(id)).isEmpty() ? DPSDK_RET_NOT_FOUND : 0;
	}

	/** Keeps cb as the handle's callback of one kind. */
	private static synchronized <T> int setCallback(Map<Integer, T> callbacks, int nPDLLHandle, T cb) {
		if (!isValid(nPDLLHandle)) {
			return DPSDK_RET_INVALID_HANDLE;
		}
		callbacks.put(nPDLLHandle, cb);
		return 0;
	}

	private static String str(byte[] b) {
		return new String(b).trim();
	}

	// ---- record query and platform status (playback) ----

	/** error code of a call that timed out: the handle's link to the platform is down */
	public static final int DPSDK_RET_TIMEOUT = 1010;
	/** error code of a query without a camera or span, or whose record data can't be read */
	public static final int DPSDK_RET_INVALID_PARAM = 1002;

	private static final Map<Integer, PlatformStatusCallback> platformStatusCallbacks =
			new HashMap<Integer, PlatformStatusCallback>();
	private static final Set<Integer> disconnected = new HashSet<Integer>();

	/** Sets the callback told of the handle's link status (1 reconnected, 2 disconnected). */
	public static int DPSDK_SetDPSDKStatusCallback(int nPDLLHandle, PlatformStatusCallback cb) {
		return setCallback(platformStatusCallbacks, nPDLLHandle, cb);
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
			cb = platformStatusCallbacks.get(nPDLLHandle);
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
		List<long[]> found;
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
