package com.mm.dss.goolgeMap;

/**
 * Holds the device type code 3, which stands for a car.
 */
public class DeviceType_t {
	/**
	 * car type
	 */
	public static final int DEVICE_CAR = 3;		// 车辆
}
