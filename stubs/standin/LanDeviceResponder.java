/*
 * Stand-in (not the real device): a camera on the LAN answering the SoftAP search datagram that
 * com.example.dhcommonlib.softap.DhDeviceWifiConfig sends, with its model, serial and IPv4 address,
 * on a loopback address. Its settings (system properties) are the device's: the device SDK
 * stand-in com.company.NetSDK.INetSDK reads its address and login from here too.
 *   device.host (127.0.0.2), device.searchPort (5050), device.serial, device.model,
 *   device.user (admin), device.password (admin123)
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LanDeviceResponder {
    public static final String HOST = System.getProperty("device.host", "127.0.0.2");
    public static final int SEARCH_PORT = Integer.getInteger("device.searchPort", 5050);
    public static final int SDK_PORT = 37777;
    public static final String SERIAL = System.getProperty("device.serial", "4K0A2F7PAZ00118");
    public static final String MODEL = System.getProperty("device.model", "IPC-STANDIN");
    public static final String USER = System.getProperty("device.user", "admin");
    public static final String PASSWORD = System.getProperty("device.password", "admin123");

    /** Binds the search port and answers on a daemon thread until the returned socket is closed. */
    public static DatagramSocket start() throws IOException {
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true); // the searcher binds the same port on the wildcard address
        socket.bind(new InetSocketAddress(HOST, SEARCH_PORT));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                while (!socket.isClosed()) {
                    DatagramPacket request = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(request);
                        byte[] reply = answer(buf, request.getLength());
                        if (reply != null) {
                            socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "lan-device-responder");
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    /** Reply: 32-byte header, 16-byte UUID, 12-byte extension ending with the IPv4 address, text lines. */
    static byte[] answer(byte[] request, int length) throws IOException {
        if (length != 32 || request[0] != (byte) 0xA3) {
            return null;
        }
        byte[] text = ("Device:" + MODEL + "\r\nSerialNo:" + SERIAL + "\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] reply = new byte[60 + text.length];
        reply[0] = (byte) 0xB3;
        reply[1] = request[1];
        reply[2] = 16;
        reply[4] = 12;
        reply[16] = request[16];
        reply[20] = (byte) text.length;
        reply[21] = (byte) (text.length >> 8);
        System.arraycopy(InetAddress.getByName(HOST).getAddress(), 0, reply, 56, 4);
        System.arraycopy(text, 0, reply, 60, text.length);
        return reply;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("device " + SERIAL + " (" + MODEL + ") answers searches on " + HOST + ":" + SEARCH_PORT);
        Thread.currentThread().join();
    }
}
