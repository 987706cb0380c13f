/*
 * Stand-in for the device SDK (not the real library): the camera that standin.LanDeviceResponder
 * announces, at its address and SDK port, with its login (device.user/device.password) and a WLan
 * table that configManager.getConfig / configManager.setConfig read and change.
 */
package com.company.NetSDK;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import standin.LanDeviceResponder;

public class INetSDK {
    private static final Set<Long> sessions = new HashSet<Long>();
    private static long nextHandle = 1;
    private static String wlanTable = "{\"eth2\":{\"SSID\":\"\",\"LinkMode\":\"Auto\",\"LinkEnable\":false,"
            + "\"ConnectEnable\":false,\"KeyID\":0,\"Encryption\":\"Off\",\"Keys\":[\"\",\"\",\"\",\"\"]}}";

    public static synchronized long LoginEx(String ip, int port, String user, String password, int specCap,
                                            Object capParam, NET_DEVICEINFO info, Integer error) {
        if (!LanDeviceResponder.HOST.equals(ip) || port != LanDeviceResponder.SDK_PORT
                || !LanDeviceResponder.USER.equals(user) || !LanDeviceResponder.PASSWORD.equals(password)) {
            return 0;
        }
        sessions.add(nextHandle);
        return nextHandle++;
    }

    public static synchronized boolean Logout(long handle) {
        return sessions.remove(handle);
    }

    /**
     * waitTime is ignored here and the reply is made at once from the WLan table, whereas the real
     * SDK passes the JSON to the device and waits up to that time for its answer.
     */
    public static synchronized boolean TransmitInfoForWeb(long handle, byte[] in, byte[] out, int waitTime) {
        if (!sessions.contains(handle)) {
            return false;
        }
        try {
            JSONObject request = new JSONObject(new String(in, StandardCharsets.UTF_8));
            String method = request.optString("method");
            JSONObject params = request.optJSONObject("params");
            JSONObject reply = new JSONObject().put("result", false);
            if (params != null && "WLan".equals(params.optString("name"))) {
                if ("configManager.getConfig".equals(method)) {
                    reply.put("result", true).put("params", new JSONObject().put("table", new JSONObject(wlanTable)));
                } else if ("configManager.setConfig".equals(method) && accepts(params.optJSONObject("table"))) {
                    wlanTable = params.getJSONObject("table").toString();
                    reply.put("result", true);
                }
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            if (bytes.length > out.length) {
                return false;
            }
            System.arraycopy(bytes, 0, out, 0, bytes.length);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The device takes a table with a named network; WPA needs an 8..63 character key. */
    private static boolean accepts(JSONObject table) {
        JSONObject eth2 = table == null ? null : table.optJSONObject("eth2");
        if (eth2 == null || eth2.optString("SSID").isEmpty() || eth2.optJSONArray("Keys") == null) {
            return false;
        }
        int keyLength = eth2.optJSONArray("Keys").optString(0).length();
        return !eth2.optString("Encryption").startsWith("WPA") || (keyLength >= 8 && keyLength <= 63);
    }
}
