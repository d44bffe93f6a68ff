/*
 * Discovers devices on the local Wi-Fi network by repeatedly sending a UDP discovery request and
 * collecting the replies. start() spawns a thread that first waits for Wi-Fi, or uses the hotspot
 * subnet broadcast address when this device is itself an access point. That thread then opens one
 * DatagramSocket shared by a sender thread and a receiver thread. The threads coordinate through
 * the mIsInterrupt and mIsDiscovering flags, which stop() sets, and through the thread references
 * stop() clears. Results and numeric state
 * codes are posted to mHandler so the listener runs on the main thread, and replies are
 * deduplicated by device id, each new device triggering a snapshot of everything found so far.
 */
package com.baidu.dueros.libscan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.bean.DuerlinkMsg;
import com.baidu.dueros.common.bean.DuerlinkMsgElement;
import com.baidu.dueros.common.utils.ConverterUtils;
import com.baidu.dueros.common.utils.SocketUtils;
import com.baidu.dueros.wifi.utils.WifiUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanScanner implements IScanner {
    public static final String TAG = "LanScanner";
    /**
     * Message code reserved for scan results; every other what value handed to mHandler is
     * forwarded as a state code, so state codes must not use 4.
     */
    public static final int FLAG_ON_DISCOVERY = 4;

    /**
     * Each send round targets every port in this array, once per enabled mode.
     */
    public static final int[] DISCOVER_MULTICAST_PORTS = new int[]{40000, 40001, 40002};
    public static final int RESEND_INTERVAL = 1000; // 1000ms
    public static final int CHECK_WIFI_CONNECTION_INTERVAL = 1000; // 1000ms
    /**
     * Set by stop() and cleared by start(); all three worker threads poll it to leave their loops.
     */
    public volatile boolean mIsInterrupt = false;
    public volatile Thread mDiscoverSendThread = null;
    /**
     * Guards start() against a second concurrent scan; cleared by stop(), by the sender thread
     * when it exits, and when Wi-Fi or the socket never becomes usable.
     */
    public volatile boolean mIsDiscovering = false;
    public Context mContext;
    /**
     * Destination of the multicast-mode send; replaced with a subnet broadcast address when this
     * device runs a hotspot, and restored to the multicast group when a later scan runs as a client.
     */
    public String discoveryMulticastIp = "239.255.255.250";
    public LanScannerMode mMode = LanScannerMode.MULTICAST;
    public volatile Thread mDiscoverRecvThread = null;
    /**
     * Keyed by device id to drop repeated replies; cleared on each start().
     */
    public HashMap<String, DeviceInfo> deviceInfoHashMap = new HashMap<>();
    /**
     * Created as a CopyOnWriteArrayList by start(), so it is null until the first start().
     */
    public List<DeviceInfo> mDeviceInfoList;
    public volatile Thread mWaitForWifiThread;
    public IScanner.Listener mListener;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // stop() may post a state change before any listener was registered
            if (mListener == null) {
                return;
            }

            // Any code other than FLAG_ON_DISCOVERY is treated as a state change and passed
            // through unchanged as the state value.
            if (msg.what != FLAG_ON_DISCOVERY) {
                mListener.onStateChange(msg.what);
            } else {
                mListener.onScanResults((HashMap<DeviceInfo, BluetoothDevice>) msg.obj);
            }
        }
    };

    public LanScanner(Context context) {
        this.mContext = context;
    }

    /**
     * Runs on the receiver thread. The first reply for a device id wins; later replies with the
     * same id, even with a new ip or port, are ignored. For a new device it builds a fresh map of
     * every device found so far, each mapped to a null BluetoothDevice since LAN results carry
     * none, and posts it, so the listener always receives the full cumulative set rather than only
     * the new entry.
     */
    private void addDeviceToDeviceInfoList(DeviceInfo deviceInfo) {
        if (deviceInfoHashMap.containsKey(deviceInfo.getDeviceId())) {
            return;
        }
        deviceInfoHashMap.put(deviceInfo.getDeviceId(), deviceInfo);
        mDeviceInfoList.add(deviceInfo);

        HashMap<DeviceInfo, BluetoothDevice> hashMap = new HashMap<>();
        for (DeviceInfo deviceInfo1 : mDeviceInfoList) {
            hashMap.put(deviceInfo1, null);
        }

        Message msg = mHandler.obtainMessage(FLAG_ON_DISCOVERY);
        msg.obj = hashMap;
        msg.sendToTarget();
    }

    private String getWifiApBroadcastIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                if (networkInterface.getName().contains("wlan")) {
                    Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                    while (inetAddressEnumeration.hasMoreElements()) {
                        InetAddress inetAddress = inetAddressEnumeration.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4) {
                            String ip = inetAddress.getHostAddress();
                            return ip.substring(0, ip.lastIndexOf('.') + 1) + "255";
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // fall back to the default hotspot broadcast address
        }
        // Reached both when enumeration throws and when no matching interface or address exists.
        return "192.168.43.255";
    }

    /**
     * Calls the method by reflection because it is not in the public WifiManager API; any failure,
     * including a missing method, counts as not enabled.
     */
    private boolean isWifiApEnabled() {
        WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getMethod("isWifiApEnabled");
            return (boolean) method.invoke(wifimanager);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts the code through mHandler so listener callbacks always run on the main thread,
     * whichever worker thread reports the change.
     */
    private void onStateChange(int stateCode) {
        mHandler.obtainMessage(stateCode).sendToTarget();
    }

    private void sendDiscoverReqMulticast(DatagramSocket socket, byte[] raw, int port) throws IOException {
        Logger.i(TAG, "send lan discovery request multicast port=" + port);
        SocketUtils.send(socket, raw, discoveryMulticastIp, port);
    }

    /**
     * Sends one packet to each of the 255 last-octet values of the current /24 subnet, checking
     * mIsInterrupt before every send so stop() can cut a sweep short.
     */
    private void sendDiscoverReqUnicast(DatagramSocket socket, byte[] raw, int port) throws IOException {
        Logger.i(TAG, "send lan discovery request unicast port=" + port);

        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.getDhcpInfo() == null) {
            return;
        }

        int ip = wifiManager.getDhcpInfo().ipAddress;
        // DhcpInfo stores the address as a little-endian int, so the low 24 bits hold the first
        // three octets; masking keeps the network part and clears the host octet.
        int net = (0x00ffffff) & ip;

        for (int i = 1; i <= 255; i++) {
            if (mIsInterrupt) {
                break;
            }

            int _ip = (i << 24) + net;

            String toIp = Formatter.formatIpAddress(_ip);
            SocketUtils.send(socket, raw, toIp, port);
        }
    }

    private void startReceivingDiscoverReq(final DatagramSocket socket, final long timeoutMs) {
        mDiscoverRecvThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                // The timeout and mIsInterrupt are only re-checked between receive calls.
                while (!mIsInterrupt && mDiscoverRecvThread == Thread.currentThread() && !socket.isClosed()) {
                    // A timeoutMs of 0 means no limit; the sender thread posts state code 3 on expiry.
                    if (timeoutMs != 0L && System.currentTimeMillis() - start > timeoutMs) {
                        break;
                    }
                    DuerlinkMsg msg;
                    try {
                        DatagramPacket packet = SocketUtils.receive(socket);

                        byte[] buffer = packet.getData();
                        // getData() returns the whole backing buffer, so it is trimmed to the
                        // bytes actually received before parsing.
                        buffer = Arrays.copyOf(buffer, packet.getLength());

                        msg = DuerlinkMsg.fromBytes(buffer);
                    } catch (Exception e) {
                        // Failed receives and unparseable packets are skipped and the loop keeps
                        // listening.
                        continue;
                    }

                    if (msg != null && msg.getMsgType() == 10) {
                        DuerlinkMsgElement version = msg.getElementByTag((byte) 9);
                        DuerlinkMsgElement appId = msg.getElementByTag((byte) 8);
                        DuerlinkMsgElement clientId = msg.getElementByTag((byte) 12);
                        DuerlinkMsgElement deviceId = msg.getElementByTag((byte) 3);
                        DuerlinkMsgElement mac = msg.getElementByTag((byte) 7);
                        DuerlinkMsgElement ip = msg.getElementByTag((byte) 10);
                        DuerlinkMsgElement port = msg.getElementByTag((byte) 11);
                        DuerlinkMsgElement encryption = msg.getElementByTag((byte) 17);

                        // Version, device id, mac, ip and port are required for every reply; app
                        // id and client id are checked per version below, and encryption is
                        // optional.
                        if (version != null && deviceId != null && mac != null && ip != null && port != null) {
                            String deviceIdStr;
                            byte[] versionBytes = version.getValue();
                            // Only the first byte of the version element is used.
                            if (versionBytes == null || versionBytes.length < 1) continue;
                            byte ver = versionBytes[0];
                            deviceIdStr = new String(deviceId.getValue());

                            if(TextUtils.isEmpty(deviceIdStr)) continue;

                            byte[] macBytes = mac.getValue();
                            byte[] ipBytes = ip.getValue();
                            byte[] portBytes = port.getValue();
                            if (portBytes == null || portBytes.length < 2) continue;
                            // port is sent little-endian
                            int portInt = (portBytes[1] & 0xff) << 8;
                            // Example: bytes 0x40, 0x9C give 0x9C40 = 40000.
                            portInt += portBytes[0] & 0xff;
                            String macStr;
                            try {
                                macStr = ConverterUtils.getMacStringFromByteArray(macBytes);
                            } catch (Exception e) {
                                continue;
                            }

                            InetAddress address = null;
                            try {
                                String ip_str = ConverterUtils.bytesToIpString(ipBytes);
                                address = InetAddress.getByName(ip_str);
                            } catch (Exception e) {
                                continue;
                            }
                            if (address == null) {
                                continue;
                            }

                            // Version 2 replies must carry an app id and produce a device without
                            // a client id; version 3 replies must carry a client id and may add an
                            // app id and an encryption mode; other versions are logged and
                            // dropped.
                            if (ver == 0x02) {
                                String appIdStr;
                                if (appId != null) {
                                    appIdStr = new String(appId.getValue());
                                } else {
                                    Logger.d(TAG, "缺少appId");
                                    continue;
                                }

                                DeviceInfo deviceInfo = new DeviceInfo(deviceIdStr, null);
                                // For an address built from a literal, InetAddress.toString()
                                // yields "/a.b.c.d" with an empty host name, so the first
                                // character is dropped to keep only the dotted address.
                                deviceInfo.ip = address.toString().substring(1);
                                deviceInfo.port = portInt;
                                deviceInfo.mac = macStr;
                                deviceInfo.version = ver;
                                deviceInfo.appId = appIdStr;

                                addDeviceToDeviceInfoList(deviceInfo);
                            } else if (ver == 0x03) {
                                String clientIdStr;
                                if (clientId != null) {
                                    clientIdStr = new String(clientId.getValue());
                                } else {
                                    Logger.i(TAG, "缺少clientId");
                                    continue;
                                }

                                String appIdStr = null;
                                if (appId != null) {
                                    appIdStr = new String(appId.getValue());
                                }

                                DeviceInfo deviceInfo = new DeviceInfo(deviceIdStr, clientIdStr);
                                deviceInfo.ip = address.toString().substring(1);
                                deviceInfo.port = portInt;
                                deviceInfo.mac = macStr;
                                deviceInfo.version = ver;
                                deviceInfo.appId = appIdStr;

                                // Only the first byte of the encryption element is stored; without
                                // it the DeviceInfo keeps its own default.
                                if (encryption != null) {
                                    byte[] encryptionBytes = encryption.getValue();
                                    if (encryptionBytes != null && encryptionBytes.length > 0) {
                                        deviceInfo.encryptionMode = encryptionBytes[0];
                                    }
                                }
                                addDeviceToDeviceInfoList(deviceInfo);
                            } else {
                                Logger.i(TAG, "该版本不支持");
                            }
                        }
                    }
                }
            }
        });

        mDiscoverRecvThread.start();
    }

    private void startSendingDiscoverReq(final DatagramSocket socket, final long timeoutMs) {
        mDiscoverSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The request payload is built once and reused for every packet of the scan.
                byte[] msgBytes = DuerlinkMsg.getDiscoveryReqMsg().toBytes();
                long start = System.currentTimeMillis();

                while (true) {
                    if (mIsInterrupt || mDiscoverSendThread != Thread.currentThread()) {
                        break;
                    }

                    // A timeoutMs of 0 runs until stop(); on expiry state code 3 is posted.
                    if (timeoutMs != 0L && System.currentTimeMillis() - start > timeoutMs) {
                        onStateChange(3);
                        break;
                    }

                    try {
                        for (int port : DISCOVER_MULTICAST_PORTS) {
                            if (mIsInterrupt) {
                                break;
                            }
                            // MIXED enables both branches, so each port gets the multicast packet
                            // followed by the full unicast sweep.
                            if (mMode == LanScannerMode.MULTICAST || mMode == LanScannerMode.MIXED) {
                                sendDiscoverReqMulticast(socket, msgBytes, port);
                            }
                            if (mMode == LanScannerMode.UNICAST || mMode == LanScannerMode.MIXED) {
                                sendDiscoverReqUnicast(socket, msgBytes, port);
                            }
                        }
                    } catch (IOException ex) {
                        // An IO failure aborts only the rest of the current round; the next round
                        // still runs after the sleep.
                        ex.printStackTrace();
                    }

                    try {
                        // Rounds start about one second apart plus the time spent sending; in
                        // unicast mode each round is 3 × 255 packets.
                        Thread.sleep(RESEND_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                socket.close();
                // Reached on interrupt or timeout, which lets a later start() launch a new scan.
                if (mDiscoverSendThread == Thread.currentThread()) {
                    mIsDiscovering = false;
                }
            }
        });

        mDiscoverSendThread.start();
    }

    /**
     * A null listener makes the call a no-op. The listener is replaced before the running check,
     * so calling start() during a scan redirects callbacks to the new listener without restarting
     * anything. Otherwise it resets the interrupt flag and the result collections, hands the rest
     * to a background thread and returns at once.
     */
    @Override
    public void start(final int timeoutInSeconds, IScanner.Listener listener) {

        if (listener == null) {
            return;
        }
        mListener = listener;

        if (mIsDiscovering) {
            return;
        }

        Logger.i(TAG, "开始扫描设备");
        mIsDiscovering = true;

        // Initialize fields.
        mIsInterrupt = false;
        deviceInfoHashMap.clear();
        mDeviceInfoList = new CopyOnWriteArrayList<>();

        // Create Thread.
        mWaitForWifiThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // State code 0 is posted as soon as the worker runs.
                onStateChange(0);
                boolean isActive;

                // When this device is the hotspot, no Wi-Fi client connection is awaited and
                // multicast sends go to the hotspot subnet's broadcast address.
                if (isWifiApEnabled()) {
                    discoveryMulticastIp = getWifiApBroadcastIpAddress();
                    isActive = true;
                } else {
                    isActive = false;
                    discoveryMulticastIp = "239.255.255.250";
                    long start = System.currentTimeMillis();
                    Logger.i(TAG, "Waiting for wifi connection");

                    // Polls once per CHECK_WIFI_CONNECTION_INTERVAL until Wi-Fi is active, stop()
                    // is called or the timeout passes; a timeout of 0 waits indefinitely.
                    while (true) {
                        if (mIsInterrupt || mWaitForWifiThread != Thread.currentThread()) {
                            break;
                        }

                        if (timeoutInSeconds != 0
                                && System.currentTimeMillis() - start > timeoutInSeconds * 1000) {
                            break;
                        }

                        Logger.i(TAG, "DuerlinkCommonUtils.isWifiActive");
                        if (WifiUtils.isWifiActive(mContext)) {
                            isActive = true;
                            break;
                        }

                        try {
                            Thread.sleep(CHECK_WIFI_CONNECTION_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A stopped or superseded scan ends here without reporting.
                if (mIsInterrupt || mWaitForWifiThread != Thread.currentThread()) {
                    return;
                }

                if (isActive) {
                    Logger.d(TAG, "Wifi is active");

                    DatagramSocket socket;
                    try {
                        // One socket serves both threads, so replies arrive on the same local port
                        // the requests were sent from.
                        socket = new DatagramSocket();
                        // A 512 KiB send buffer absorbs the burst of unicast packets, and
                        // broadcast must be enabled for the .255 destination used in the hotspot
                        // case.
                        socket.setSendBufferSize(524288);
                        socket.setBroadcast(true);
                    } catch (SocketException e) {
                        // Socket creation failure reports state code 1, the same code used when
                        // Wi-Fi never becomes active.
                        onStateChange(1);
                        mIsDiscovering = false;
                        return;
                    }

                    // The full timeout applies again to the send and receive threads, counted from
                    // their own start, so total scan time can reach the Wi-Fi wait plus this
                    // timeout.
                    startSendingDiscoverReq(socket, timeoutInSeconds * 1000);
                    startReceivingDiscoverReq(socket, timeoutInSeconds * 1000);
                } else {
                    Logger.i(TAG, "Wifi is not active");
                    onStateChange(1);
                    mIsDiscovering = false;
                }
            }
        });
        mWaitForWifiThread.start();
    }

    /**
     * Sets the flags first so the loops exit, then interrupts the threads to cut short any sleep
     * and drops their references. State code 2 is always posted, even when no scan was running.
     */
    @Override
    public void stop() {
        mIsDiscovering = false;
        mIsInterrupt = true;

        if (mWaitForWifiThread != null && mWaitForWifiThread.isAlive()) {
            mWaitForWifiThread.interrupt();
            mWaitForWifiThread = null;
        }

        if (mDiscoverSendThread != null && mDiscoverSendThread.isAlive()) {
            mDiscoverSendThread.interrupt();
            mDiscoverSendThread = null;
        }

        if (mDiscoverRecvThread != null && mDiscoverRecvThread.isAlive()) {
            mDiscoverRecvThread.interrupt();
            mDiscoverRecvThread = null;
        }

        onStateChange(2);
    }
}
