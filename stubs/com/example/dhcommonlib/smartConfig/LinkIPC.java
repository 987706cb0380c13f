/*
 * Stand-in for the smart-config SDK (not the real library): start sends the Wi-Fi settings meant
 * for one device until stop or the time-out; the stand-in device (standin.LanDeviceResponder's
 * serial) gets them and answers with its sign. hasReceiveSign posts what=1 (sign received) or 0,
 * with the device code as obj.
 */
package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

import standin.LanDeviceResponder;

public class LinkIPC {
    private final int mTimeOut;
    private String mDeviceCode;
    private String mSsid;
    private long mEndTime;

    public LinkIPC(int timeOut) {
        mTimeOut = timeOut;
    }

    public synchronized void start(String ssid, String password, String security, String deviceCode) {
        mSsid = ssid;
        mDeviceCode = deviceCode;
        mEndTime = System.currentTimeMillis() + mTimeOut;
    }

    public synchronized void stop() {
        mDeviceCode = null;
    }

    public synchronized void hasReceiveSign(String deviceCode, Handler handler) {
        boolean received = deviceCode != null && deviceCode.equals(mDeviceCode) && mSsid != null && !mSsid.isEmpty()
                && System.currentTimeMillis() < mEndTime && deviceCode.equals(LanDeviceResponder.SERIAL);
        handler.obtainMessage(received ? 1 : 0, deviceCode).sendToTarget();
    }
}
