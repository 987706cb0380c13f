/*
 * Wi-Fi settings fixed at construction: ssid, passwrod and encryptionType, with getters only.
 * SoftAPPType, which LanDeviceInfo uses, has the single value dh.
 */
package com.example.dhcommonlib.softap;

public class SoftApWifiInfo {

    public enum SoftAPPType {
        dh
    }

    private String ssid;
    private String passwrod;
    private String encryptionType;

    public SoftApWifiInfo(String ssid, String passwrod, String encryptionType) {
        this.ssid = ssid;
        this.passwrod = passwrod;
        this.encryptionType = encryptionType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public String getEncryptionType() {
        return encryptionType;
    }
}
