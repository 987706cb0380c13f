/*
 * start takes the network details, a device code, a timeout, a context and a Handler for results,
 * and stop ends the run.
 */
package com.example.dhcommonlib.util;

import android.content.Context;
import android.os.Handler;

public interface IPairPorxy {

    void start(String bssid, String ssid, String password, String security, String deviceCode, int timeOut, Context context, Handler handle);

    void stop();

    void hasReceiveSign(String deviceCode, Handler handle);
}
