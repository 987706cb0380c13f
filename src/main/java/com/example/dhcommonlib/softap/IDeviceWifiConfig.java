/*
 * Contract for looking up a LAN device directly or reporting results to a handler, sending it
 * Wi-Fi settings, and stopping.
 */
package com.example.dhcommonlib.softap;

import android.os.Handler;

public interface IDeviceWifiConfig {

    LanDeviceInfo searchLanDevice(String deviceSncode, int timeOut);

    void searchLanDevice(int timeOut, Handler handle);

    int configWifi(LanDeviceInfo deviceInfo, SoftApWifiInfo wifiInfo, int timeOut);

    void stop();
}
