/*
 * Adapts LinkIPC to the IPairPorxy interface by forwarding start, stop and hasReceiveSign to one
 * LinkIPC built with a fixed timeout.
 */
package com.example.dhcommonlib.smartConfig;

import android.content.Context;
import android.os.Handler;

import com.example.dhcommonlib.util.IPairPorxy;

public class LinkIPCProxy implements IPairPorxy {
    
    private LinkIPC mLinkIPC = null;

    public LinkIPCProxy(int timeOut) {
        mLinkIPC = new LinkIPC(timeOut);
    }

    @Override
    public void start(String bssid, String ssid, String password, String security, String deviceCode, int timeOut, Context context, Handler handle) {
        mLinkIPC.start(ssid, password, security, deviceCode);
    }

    @Override
    public void stop() {
        mLinkIPC.stop();
    }

    @Override
    public void hasReceiveSign(String deviceCode, Handler handle) {
       mLinkIPC.hasReceiveSign(deviceCode, handle);
    }

}
