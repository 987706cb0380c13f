/*
 * Finds devices on the LAN by UDP broadcast on port 5050, and sets their Wi-Fi through INetSDK. In
 * a search, a socket is bound, a sender thread broadcasts a probe, and the calling loop parses
 * replies until the deadline or stop(). The shared AtomicBoolean then tells the sender thread to
 * close the socket. configWifi logs in, reads the WLan config as JSON, edits its eth2 entry,
 * writes it back and logs out. One volatile bStop flag is shared by stop() and every search
 * thread.
 */
package com.example.dhcommonlib.softap;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.example.dhcommonlib.log.LogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class DhDeviceWifiConfig implements IDeviceWifiConfig {
    /**
     * Used both as the local bind port and as the destination port of the probes.
     */
    private int port = 5050;
    /**
     * The broadcast target can be overridden by the softap.search.address system property.
     */
    private String subnet = System.getProperty("softap.search.address", "255.255.255.255");
    /**
     * The prefixes below are matched against each CRLF-separated line of a reply's text.
     */
    private static String SerialNoName = "SerialNo:";
    private static String deviceMode = "Device:";
    private static String Name = "Name:";
    /**
     * A single flag for all searches on this instance; each search clears it at start, so stop()
     * only affects searches already running.
     */
    private volatile boolean bStop = false;

    @Override
    public LanDeviceInfo searchLanDevice(String deviceSncode, int timeOut) {

        bStop = false;
        LanDeviceInfo resultObj = null;

        AtomicBoolean isStopSearch = new AtomicBoolean();

        DatagramSocket dbs = createSocket();
        if (dbs == null) {
            return null;
        }
        try {
            // Each receive can block for up to timeOut, so with timeOut 10000 a receive started
            // just before the deadline can stretch the search to nearly 20 s.
            dbs.setSoTimeout(timeOut);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        sendSearchData(dbs, isStopSearch);
        long endTime = System.currentTimeMillis() + timeOut;
        while (endTime > System.currentTimeMillis() && !bStop) {

            LanDeviceInfo devInfo = receiveSearchData(dbs);
            LogHelper.debug("search device"+deviceSncode+"  "+(devInfo!=null?devInfo.getSerialNo():"null"));
            if (devInfo != null && TextUtils.equals(deviceSncode, devInfo.getSerialNo())) {
                resultObj = devInfo;
                LogHelper.debug("search device"+deviceSncode);
                break;
            }
        }
        // The sender thread closes the socket when it next wakes, which is up to 2 s later.
        isStopSearch.set(true);
        return resultObj;
    }

    @Override
    public void searchLanDevice(final int timeOut, final Handler handle) {
        bStop = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                AtomicBoolean isStopSearch = new AtomicBoolean();

                DatagramSocket dbs = createSocket();
                if (dbs == null) {
                    handle.sendEmptyMessage(22315);
                    return;
                }
                try {
                    dbs.setSoTimeout(timeOut);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                sendSearchData(dbs, isStopSearch);
                long endTime = System.currentTimeMillis() + timeOut;
                while (endTime > System.currentTimeMillis() && !bStop) {
                    LanDeviceInfo devInfo = receiveSearchData(dbs);
                    if (devInfo != null) {
                        handle.obtainMessage(22314, devInfo).sendToTarget();
                    }
                }
                isStopSearch.set(true);
                // No final message is sent when stop() ended the search.
                if (!bStop) {
                    handle.sendEmptyMessage(22315);
                }
            }
        });
        thread.setName("dh_searchLanDevice_thread");
        thread.start();
    }

    @Override
    public int configWifi(LanDeviceInfo deviceInfo, SoftApWifiInfo wifiInfo, int timeOut) {
        int ret = 0;
        long loginHandle = login(deviceInfo, 20);
        LogHelper.debug("Inetsdk: login--"+loginHandle);
        if (loginHandle == 0) {
            ret = 1;
        } else {
            boolean flag = setWifi(loginHandle, wifiInfo.getSsid(), 0, wifiInfo.getPasswrod(),
                    getWifiEncryption(wifiInfo.getEncryptionType()), 10000);
            if (!flag) {
                LogHelper.debug("Inetsdk: configWifi--"+flag);
                ret = 2;
            }

            logout(loginHandle);
        }

        return ret;
    }

    /**
     * The NET_DEVICEINFO filled by LoginEx is discarded; only the handle is returned.
     */
    private long login(LanDeviceInfo deviceInfo, int nSpecCap) {
        NET_DEVICEINFO info = new NET_DEVICEINFO();
        return INetSDK.LoginEx(deviceInfo.getIpv4(), deviceInfo.getPort(),
                deviceInfo.getLoginName(), deviceInfo.getLoginPassword(),
                nSpecCap, null, info, new Integer(0));
    }

    private void logout(long handle) {
        if (handle != 0) {
            INetSDK.Logout(handle);
        }
    }

    /**
     * The first match wins, so "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" yields "WPA2-PSK-AES" because
     * WPA2-PSK-CCMP is tested first; anything unmatched becomes "Off".
     */
    private String getWifiEncryption(String capabilities) {
        String cap = capabilities.toUpperCase(Locale.US);
        String encryption;
        if (cap.indexOf("WEP") != -1) {
            encryption = "WEP_Open";
        } else if (cap.indexOf("WPA2-PSK-CCMP") != -1) {
            encryption = "WPA2-PSK-AES";
        } else if (cap.indexOf("WPA-PSK-CCMP") != -1) {
            encryption = "WPA-PSK-CCMP";
        } else if (cap.indexOf("WPA2-PSK-TKIP") != -1) {
            encryption = "WPA2-PSK-TKIP";
        } else if (cap.indexOf("WPA2-TKIP") != -1) {
            encryption = "WPA2-TKIP";
        } else if (cap.indexOf("WPA-PSK-TKIP") != -1) {
            encryption = "WPA-PSK-TKIP";
        } else if (cap.indexOf("WPA2-PSK-AES") != -1) {
            encryption = "WPA2-PSK-AES";
        } else {
            encryption = "Off";
        }
        return encryption;
    }

    /**
     * Does a read-modify-write: getConfig for WLan, then setConfig with the returned params and an
     * edited eth2 table entry. It returns true only when both transfers and the second reply's
     * result succeed. JSONException is caught and printed.
     */
    private boolean setWifi(long loginHandle, String ssid, int keyID, String pwd, String encryption,
                            int timeOut) {
        boolean flag = false;
        try {
            // Each reply must fit in this 1 KB buffer, and the whole buffer is turned into a
            // String.
            byte[] out = new byte[1024];

            JSONObject inJsonObject = new JSONObject();
            inJsonObject.put("method", "configManager.getConfig");
            JSONObject params = new JSONObject();
            params.put("name", "WLan");
            inJsonObject.put("params", params);
            flag = INetSDK.TransmitInfoForWeb(loginHandle, inJsonObject.toString().getBytes(), out,
                    timeOut);

            if (flag) {

                String jsonString = new String(out);
                JSONObject wlanInfo = new JSONObject(jsonString);
                boolean result = wlanInfo.optBoolean("result");
                if (!result) {
                    flag = false;
                } else {

                    // The same request object is reused; only method and params change.
                    inJsonObject.put("method", "configManager.setConfig");
                    JSONObject param = wlanInfo.optJSONObject("params");
                    JSONObject eth2 = param.optJSONObject("table").optJSONObject("eth2");
                    eth2.put("SSID", ssid);
                    eth2.put("LinkMode", "Auto");
                    eth2.put("LinkEnable", true);
                    eth2.put("ConnectEnable", true);
                    eth2.put("KeyID", keyID);
                    eth2.put("Encryption", encryption);
                    // The password overwrites the first element of the Keys array.
                    eth2.optJSONArray("Keys").put(0, pwd);
                    param.put("name", "WLan");
                    inJsonObject.put("params", param);

                    // 将数组每个字节赋值为0，复用该数组
                    Arrays.fill(out, (byte) 0);
                    flag = INetSDK.TransmitInfoForWeb(loginHandle, inJsonObject.toString().getBytes(),
                            out, timeOut);

                    if (flag)
                        flag = new JSONObject(new String(out)).optBoolean("result");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flag;
    }

    private DatagramSocket createSocket() {
        DatagramSocket tmpDgs = null;
        try {
            // Creating it unbound lets SO_REUSEADDR be set before binding, so port 5050 can be
            // shared with other sockets. Returns null only when the constructor throws.
            tmpDgs = new DatagramSocket(null);
            tmpDgs.setReuseAddress(true);
            tmpDgs.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return tmpDgs;
    }

    /**
     * Sends five probes 2 s apart, then polls every 100 ms until the search ends or stop() is
     * called. It then closes the socket, which also ends a blocked receive, so callers never close
     * it themselves.
     */
    private void sendSearchData(final DatagramSocket dgs, final AtomicBoolean isStopSearch) {
        final byte[] dhBytes = { -93, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (!isStopSearch.get() && !bStop) {
                    if (count < 5) {
                        sendBroadcast(dgs, dhBytes);
                        SystemClock.sleep(2000);
                    } else {
                        SystemClock.sleep(100);
                    }
                    count++;
                }
                dgs.close();
            }
        });

        thread.setName("dh_sendSearchData_thread");
        thread.start();
    }

    private void sendBroadcast(DatagramSocket ds, byte[] dhBytes) {
        try {
            // The address is resolved for each send; sending is skipped once the socket is closed,
            // and errors are only printed.
            InetAddress loc = InetAddress.getByName(subnet);
            DatagramPacket dp_send = new DatagramPacket(dhBytes, dhBytes.length, loc, port);
            if (!ds.isClosed()) {
                ds.send(dp_send);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private LanDeviceInfo receiveSearchData(DatagramSocket dgs) {
        byte[] buf = new byte[1024];
        Log.d("30847", "receiveSearchData start");

        DatagramPacket dp_receive = new DatagramPacket(buf, buf.length);

        try {
            dgs.receive(dp_receive);
            Log.d("30847", "receiveSearchData success");
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d("30847", "receiveSearchData exception");
            return null;
        }

        // Layout read below: a 32-byte header with the UUID length at byte 2, a 32-bit
        // little-endian extension length at bytes 4-7 and a 16-bit little-endian text length at
        // bytes 20-21. The text follows the UUID and the extension.
        byte[] bytes = dp_receive.getData();
        Log.d("30847", "receiveSearchData get data");
        // magic 1
        if (-77 != bytes[0]) {
            return null;
        }
        LanDeviceInfo lanDevice = null;

        int nUUIdLen = bytes[2] & 0x0ff;
        // Little-endian: bytes 0x10 0x00 0x00 0x00 give 16; a top byte of 0x80 or more overflows
        // int to a negative value, which the check below rejects.
        int nExtLen = (bytes[4] & 0x0ff) + (bytes[5] & 0x0ff) * 0x100 + (bytes[6] & 0x0ff)
                * 0x10000 + (bytes[7] & 0x0ff) * 0x1000000;
        int nAfterUUIDlen = (bytes[20] & 0x0ff) + (bytes[21] & 0x0ff) * 0x100;
        // 设备信息格式（报文头、16字节UUID、包扩展信息和明文信息）
        int nTotalLen = nUUIdLen + 32 + nExtLen + nAfterUUIDlen;
        if (nTotalLen != dp_receive.getLength()) {
            return null;
        }
        int nContentOffset = nUUIdLen + 32 + nExtLen;
        if (nExtLen < 0 || nAfterUUIDlen < 0 || nContentOffset < 0
                || nContentOffset > dp_receive.getLength() - nAfterUUIDlen) {
            return null;
        }

        byte[] deviceIP = new byte[4];
        int[] subIP = new int[4];
        // IP
        for (int i = 0; i < 4; i++) {
            deviceIP[i] = bytes[i + 56];
            subIP[i] = deviceIP[i] & 0x0ff;
        }
        String IPV4 = subIP[0] + "." + subIP[1] + "." + subIP[2] + "." + subIP[3];

        byte[] content = new byte[nAfterUUIDlen];
        // 解析UTF-8格式字符串
        for (int m = 0; m < nAfterUUIDlen; m++) {
            content[m] = bytes[nUUIdLen + 32 + nExtLen + m];
        }
        String strContent = "";
        try {
            strContent = new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("30847", "DH回包数据: " + strContent);

        if (strContent != null) {
            // Prefix matching uses contains, but the value is cut at the prefix length, which
            // assumes the prefix starts the line. The IP, port 37777 and SoftAPPType.dh are set
            // only when a SerialNo line is present.
            String[] arrContent = strContent.split("\r\n");
            lanDevice = new LanDeviceInfo();
            for (int n = 0; n < arrContent.length; n++) {
                String str = arrContent[n];

                if (str.contains(Name)) {
                    String deviceName = str.substring(Name.length());
                    lanDevice.setDeviceName(deviceName);
                }

                if (str.contains(deviceMode)) {
                    String deviceModeCode = str.substring(deviceMode.length());
                    lanDevice.setDeviceMode(deviceModeCode);
                }
                if (str.contains(SerialNoName)) {
                    String deviceCode = str.substring(SerialNoName.length());
                    lanDevice.setSerialNo(deviceCode);
                    lanDevice.setIpv4(IPV4);
                    lanDevice.setPort(37777);
                    lanDevice.setSoftAPType(SoftApWifiInfo.SoftAPPType.dh);
                }
            }
        }
        // Any reply that passes the checks yields a non-null object, even when no prefix matched.
        return lanDevice;
    }

    @Override
    public void stop() {
        // Stops both kinds of search and their sender threads; configWifi does not read this flag.
        bStop = true;
    }
}
