/*
 * Holds one device's GPS report: the id and speed are fixed at construction, while the heading and
 * the online status can be changed later through their setters.
 */
package com.mm.dss.goolgeMap;

/**
 * GPS report of one device: id, speed, heading and online status.
 */
public class DeviceGpsInfo {
	private String szid;
	private double speed;
	private double angle;
	/**
	 * Not set by the constructor, so it reads 0 until setStatus is called.
	 */
	private int status;

	public DeviceGpsInfo(String szid, double speed, double angle) {
		this.szid = szid;
		this.speed = speed;
		this.angle = angle;
	}

	public String getSzid() {
		return szid;
	}

	public double getSpeed() {
		return speed;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
