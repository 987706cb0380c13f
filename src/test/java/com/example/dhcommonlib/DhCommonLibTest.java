/*
 * Tests the LAN device search, Wi-Fi configuration, P2P port binding and smart-config sign check
 * against a LanDeviceResponder opened once for the class. Results posted to the main-looper
 * handler are copied into messages, a new list for each test because JUnit makes a new instance
 * per test. awaitMessage idles the looper until a message with the wanted what shows up. The
 * system properties set before start supply the device model and the search address.
 */
package com.example.dhcommonlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.example.dhcommonlib.p2pClient.BindP2PThread;
import com.example.dhcommonlib.smartConfig.LinkIPCProxy;
import com.example.dhcommonlib.softap.DhDeviceWifiConfig;
import com.example.dhcommonlib.softap.LanDeviceInfo;
import com.example.dhcommonlib.softap.SoftApWifiInfo;

import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LanDeviceResponder;

@RunWith(RobolectricTestRunner.class)
public class DhCommonLibTest {
    private static DatagramSocket responder;
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the original Message is recycled after dispatch.
            messages.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void startResponder() throws Exception {
        // a reply of over 255 bytes: its content length takes two bytes
        System.setProperty("device.model", "IPC-STANDIN " + new String(new char[300]).replace('\0', 'x'));
        // The search goes to LanDeviceResponder.HOST, the address the found device is then checked
        // against.
        System.setProperty("softap.search.address", LanDeviceResponder.HOST);
        responder = LanDeviceResponder.start();
    }

    @AfterClass
    public static void stopResponder() {
        responder.close();
    }

    private Message awaitMessage(int what) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 seconds; null when no message with that what arrives.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message msg : messages) {
                if (msg.what == what) return msg;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * An unknown serial gives null after its 1000 ms timeout. configWifi then returns 1 with a
     * wrong login password, 2 with the key short and 0 on success, which the device's WLan config,
     * read back over INetSDK, confirms.
     */
    @Test
    public void searchBySerialThenConfigWifi() throws Exception {
        DhDeviceWifiConfig config = new DhDeviceWifiConfig();
        assertNull(config.searchLanDevice("NOSUCHSERIAL", 1000));
        LanDeviceInfo device = config.searchLanDevice(LanDeviceResponder.SERIAL, 5000);
        assertEquals(LanDeviceResponder.HOST, device.getIpv4());

        SoftApWifiInfo wifi = new SoftApWifiInfo("home", "secret123", "[WPA2-PSK-CCMP][ESS]");
        device.setLoginName(LanDeviceResponder.USER);
        device.setLoginPassword("wrong");
        assertEquals(1, config.configWifi(device, wifi, 5000));
        device.setLoginPassword(LanDeviceResponder.PASSWORD);
        assertEquals(2, config.configWifi(device, new SoftApWifiInfo("home", "short", "[WPA2-PSK-CCMP]"), 5000));
        assertEquals(0, config.configWifi(device, wifi, 5000));

        // A separate INetSDK login reads back what configWifi stored.
        long login = INetSDK.LoginEx(device.getIpv4(), LanDeviceResponder.SDK_PORT, LanDeviceResponder.USER, LanDeviceResponder.PASSWORD, 0, null, null, 0);
        byte[] out = new byte[1024];
        INetSDK.TransmitInfoForWeb(login, "{\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"WLan\"}}".getBytes(), out, 1000);
        JSONObject eth2 = new JSONObject(new String(out)).getJSONObject("params").getJSONObject("table").getJSONObject("eth2");
        assertEquals("home", eth2.getString("SSID"));
        assertEquals("secret123", eth2.getJSONArray("Keys").getString(0));
        // The flags [WPA2-PSK-CCMP][ESS] must be stored as WPA2-PSK-AES.
        assertEquals("WPA2-PSK-AES", eth2.getString("Encryption"));
    }

    /**
     * 22314 with the found device must come before 22315, so waiting for 22315 also means the
     * device message has arrived.
     */
    @Test
    public void handlerSearchPostsDeviceThenEnd() throws Exception {
        new DhDeviceWifiConfig().searchLanDevice(1000, handler);
        assertNotNull(awaitMessage(22315));
        assertEquals(22314, messages.get(0).what);
        assertEquals(LanDeviceResponder.SERIAL, ((LanDeviceInfo) messages.get(0).obj).getSerialNo());
        Thread.sleep(500); // the search's sender ends with it
        // No thread named dh_sendSearchData_thread may remain.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertNotEquals("dh_sendSearchData_thread", thread.getName());
        }
    }

    /**
     * stop, called from another thread after 300 ms, must end a 20-second search with null in
     * under 5 seconds.
     */
    @Test
    public void stopEndsSearch() throws Exception {
        final DhDeviceWifiConfig config = new DhDeviceWifiConfig();
        long start = System.nanoTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                config.stop();
            }
        }).start();
        assertNull(config.searchLanDevice("NOSUCHSERIAL", 20000));
        assertTrue(System.nanoTime() - start < 5000000000L);
    }

    /**
     * The binder from getInstance gives each listed device a local port that accepts connections
     * and gives -1 for unlisted ones; replacing the list drops the old ports at once.
     */
    @Test
    public void p2pBindsListedDevices() throws Exception {
        BindP2PThread bind = BindP2PThread.getInstance();
        bind.init("127.0.0.1", 8800, "site");
        bind.updateDevList(Arrays.asList("dev1"));
        bind.startBind();
        // Binding happens in the background, so this polls for up to about 5 seconds for a port.
        for (int i = 0; i < 100 && bind.getPort("dev1") < 0; i++) Thread.sleep(50);
        new Socket("127.0.0.1", bind.getPort("dev1")).close();
        assertEquals(-1, bind.getPort("dev2"));
        bind.updateDevList(Arrays.asList("dev2"));
        assertEquals(-1, bind.getPort("dev1"));
        bind.stopBind();
        bind.startBind(); // a restart binds the list again
        for (int i = 0; i < 100 && bind.getPort("dev2") < 0; i++) Thread.sleep(50);
        new Socket("127.0.0.1", bind.getPort("dev2")).close();
        bind.stopBind();
    }

    /**
     * hasReceiveSign posts 1 for the serial being configured, and 0 for another serial or once
     * stopped; the order of the three messages is checked after idling.
     */
    @Test
    public void smartConfigReportsSign() throws Exception {
        LinkIPCProxy proxy = new LinkIPCProxy(60000);
        proxy.start(null, "home", "secret123", "WPA2", LanDeviceResponder.SERIAL, 60000, null, handler);
        proxy.hasReceiveSign(LanDeviceResponder.SERIAL, handler);
        proxy.hasReceiveSign("OTHER", handler);
        proxy.stop();
        proxy.hasReceiveSign(LanDeviceResponder.SERIAL, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(messages.get(0).what, messages.get(1).what, messages.get(2).what));
    }
}
