/*
 * Stand-in for the P2P SDK client (not the real library): after init, bind(devCode) opens a real
 * listening socket on a free local port of 127.0.0.1 for that device and keeps it until
 * deleteAllPort or uninit. It tunnels nothing.
 */
package com.example.dhcommonlib.p2pClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class P2PClient {
    private final Map<String, ServerSocket> mPorts = new HashMap<String, ServerSocket>();
    private boolean mInit = false;

    public synchronized boolean init(String p2pIp, int p2pPort, String civilSite) {
        mInit = p2pIp != null && !p2pIp.isEmpty() && p2pPort > 0 && p2pPort < 65536;
        return mInit;
    }

    public synchronized int bind(String devCode) {
        if (!mInit) {
            return -1;
        }
        ServerSocket socket = mPorts.get(devCode);
        if (socket == null) {
            try {
                socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                return -1;
            }
            mPorts.put(devCode, socket);
        }
        return socket.getLocalPort();
    }

    public synchronized int getBindedPort(String devCode) {
        ServerSocket socket = mPorts.get(devCode);
        return socket == null ? -1 : socket.getLocalPort();
    }

    public synchronized void deleteAllPort() {
        for (ServerSocket socket : mPorts.values()) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        mPorts.clear();
    }

    public synchronized void uninit() {
        deleteAllPort();
        mInit = false;
    }
}
