/*
 * Plain holder for a device on the local network, filled through setters. It holds the serial
 * number, deviceMode and deviceName, the IPv4 address and port, the login name and password, and
 * softAPType.
 */
package com.example.dhcommonlib.softap;

public class LanDeviceInfo {
    private String serialNo;
    private String deviceMode;
    private String deviceName;
    private String ipv4;
    private int port;
    private String loginName;
    private String loginPassword;
    /**
     * Its only possible value is SoftAPPType.dh.
     */
    private SoftApWifiInfo.SoftAPPType softAPType;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setSoftAPType(SoftApWifiInfo.SoftAPPType softAPType) {
        this.softAPType = softAPType;
    }
}
