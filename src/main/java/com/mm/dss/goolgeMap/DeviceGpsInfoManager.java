/*
 * Process-wide store of the latest GPS record per device, keyed by szid and reached through a
 * lazily created singleton. Callers add records, which replace any earlier record with the same
 * key, then read them, update their status or clear them. getMap hands package code the live map
 * itself, not a copy.
 */
package com.mm.dss.goolgeMap;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 设备GPS数据管理类
 * 
 */
public class DeviceGpsInfoManager {
	
	private static DeviceGpsInfoManager instance = null;
	private HashMap<String, DeviceGpsInfo> gpsInfoMap = null;

	private DeviceGpsInfoManager() {
		gpsInfoMap = new HashMap<String, DeviceGpsInfo>();
	}
	
	public synchronized static DeviceGpsInfoManager getInstance() {
		if (null == instance) {
			instance = new DeviceGpsInfoManager();
		}
		
		return instance;
	}
	
	HashMap<String, DeviceGpsInfo> getMap(){
		return gpsInfoMap;
	}
	
	/**
	 * 清除数据
	 */
	public void clearData() {
		gpsInfoMap.clear();
	}
	
	/**
	 * 添加数据
	 */
	public void addGpsInfo(DeviceGpsInfo deviceGpsInfo) {
		gpsInfoMap.put(deviceGpsInfo.getSzid(), deviceGpsInfo);
	}
	
	/**
	 * 是否需要过滤 GPS设备信息
	 * 当前速度为0时，沿用之前的角度
	 * 
	 * @param deviceGpsInfo 当前gps信息
	 * @return true表示需要过滤，false表示不过滤
	 */
	public boolean isFilter(DeviceGpsInfo deviceGpsInfo) {
		// The new record is compared with the one already stored under its szid; a speed of, say,
		// 0.0000005 counts as zero, so the new record takes the stored angle. The method always
		// returns false.
		DeviceGpsInfo oldDeviceGpsInfo = getDeviceGpsInfoBySzid(deviceGpsInfo.getSzid());
		
		if (null != oldDeviceGpsInfo) {
			if (isDoubleEqualZero(deviceGpsInfo.getSpeed())) {
				deviceGpsInfo.setAngle(oldDeviceGpsInfo.getAngle());
			}
		}
		
		return false;
	}
	
	private boolean isDoubleEqualZero(double value) {
		return (value >= -0.000001 && value <= 0.000001);
	}
	
	/**
	 * 根据szId获取DeviceGpsInfo
	 */
	public DeviceGpsInfo getDeviceGpsInfoBySzid(String szId) {
		return gpsInfoMap.get(szId);
	}
	
	/**
	 *  获取所有DeviceGpsInfo
	 */
	public ArrayList<DeviceGpsInfo> getAllDeviceGpsInfo() {
		ArrayList<DeviceGpsInfo> infos = new ArrayList<DeviceGpsInfo>();
		
		// An empty map yields null rather than an empty list, so callers must check for null; the
		// list order follows HashMap iteration.
		if (null != gpsInfoMap && gpsInfoMap.size() >= 1) {
			Set<String> keys = gpsInfoMap.keySet();
			for (String szId : keys) {
				DeviceGpsInfo info = gpsInfoMap.get(szId);
				infos.add(info);
			}
		} else {
			infos = null;
		}
		
		return infos;
	}
	
	/**
	 *  更新DeviceGpsInfo的状态
	 */
	public boolean updateStatus(String szId, int status) {
		boolean result = false;
		
		// Returns false for a null or empty id or an unknown key; otherwise the stored object is
		// changed in place.
		if (null != gpsInfoMap && !TextUtils.isEmpty(szId)
				&& !gpsInfoMap.isEmpty() && gpsInfoMap.containsKey(szId)) {
			DeviceGpsInfo deviceGpsInfo = gpsInfoMap.get(szId);
			deviceGpsInfo.setStatus(status);
			result = true;
		}

		return result;
	}
}
