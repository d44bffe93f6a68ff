/*
 * Manages a classic Bluetooth RFCOMM link to an ECG device chosen by a fixed name, and turns its
 * byte stream into packets. Open looks among bonded devices first and otherwise starts discovery;
 * BTReceive, once registered, bonds with and connects to the device when discovery finds it.
 * ConeThread opens the socket and then starts a ReadThread, which queues the received bytes and
 * reassembles them in mergePacket. parseEcg passes heart-rate results to the ListenBluCallBack and
 * appends wave samples to the shared DRAWDATA list. Adapter, socket and device are static, so
 * every caller of getInstance shares one link.
 */
package com.health.topway.utils.ecg;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.health.topway.utils.ScaleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Blu2_2 {
    /**
     * Lazily created shared instance; it holds a Context, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    public static Blu2_2 mInstnce;

    public Context context;

    public static BluetoothAdapter adapter;
    public static BluetoothSocket socket;
    public static BluetoothDevice device;
    /**
     * Service UUID used for the first RFCOMM connect attempt; the fallback path in ConeThread
     * connects on channel 1 instead.
     */
    public static UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public ListenBluCallBack bluCallBack;

    public InputStream inputStream;

    public ConeThread coneThread;

    /**
     * Wave samples decoded from ECG packets accumulate here; nothing in this class clears the
     * list.
     */
    public static List<Wave> DRAWDATA = new ArrayList<>();
    public SimpleDateFormat df;

    /**
     * Returns the single instance, and on every call replaces its context and date format and
     * refreshes the static adapter, so the context of the latest caller is the one used to
     * register and unregister BTReceive.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Blu2_2 getInstance(Context context) {
        if (null == mInstnce)
            mInstnce = new Blu2_2();

        mInstnce.context = context;
        mInstnce.df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        adapter = BluetoothAdapter.getDefaultAdapter();
        return mInstnce;
    }

    /**
     * Returns on the first bonded device with the target name: it is fetched again by address,
     * stored in the static device and connected on a background thread. Unnamed devices are
     * skipped so equals is never called on null. A false result makes Open fall back to discovery.
     */
    private boolean obtainLocalList() {
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice d : devices) {
            Log.e("========>>blu", d.getName() + " " + d.getAddress());
            if (TextUtils.isEmpty(d.getName())) {
                continue;
            }

            if (d.getName().equals("PC80B")) {
                device = adapter.getRemoteDevice(d.getAddress());
                startConnThread();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears pending ECG bytes, enables the adapter if needed and tries bonded devices first. When
     * none matches, a new thread waits one second and then starts discovery, whose results reach
     * BTReceive only after registerBTReceiver. Without a cached adapter it fetches the default one
     * and retries once; if there is still none it returns without doing anything.
     */
    public void Open() {
        ecg_data.clear();

        if (null != adapter) {
            if (!adapter.isEnabled())
                adapter.enable();

            boolean isFind = obtainLocalList();
            if (!isFind) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            adapter.startDiscovery();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (null != adapter)
                Open();
        }
    }

    /**
     * Interrupts and drops any earlier connect thread before starting a new one, so repeated bond
     * or discovery events replace the earlier attempt instead of adding another.
     */
    private void startConnThread() {
        stopCone();

        coneThread = new ConeThread();
        coneThread.start();
    }

    private void stopCone() {
        if (null != coneThread) {
            try {
                coneThread.interrupt();
                coneThread = null;
            } catch (Exception e) {
                Log.e("", "线程中断异常");
            }
        }
    }

    /**
     * Connects the stored device with the service-record socket first. If that throws IOException,
     * it closes the socket and retries with a channel-1 socket obtained by reflection. On either
     * success it waits 200 ms, takes the input stream, reports onSuc and replaces any reader with
     * a new ReadThread. If the fallback fails it reports onFaile and closes the socket; with no
     * device chosen it does nothing.
     */
    private class ConeThread extends Thread {
        @Override
        public void run() {
            if (null != device) {
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    if (null != socket) {
                        socket.connect();
                        Thread.sleep(200);
                        inputStream = socket.getInputStream();

                        if (null != inputStream) {
                            bluCallBack.onSuc();

                            stopRead();
                            // isRead must be true before the reader starts, because ReadThread
                            // checks it on loop entry.
                            isRead = true;
                            readThread = new ReadThread();
                            readThread.start();
                        }
                    }
                } catch (IOException e) {
                    Log.e("=======>>>", "异常e：" + e.toString());
                    try {
                        if (null != socket)
                            socket.close();
                    } catch (IOException ce) {
                    }
                    try {
                        socket = (BluetoothSocket) device.getClass()
                                .getMethod("createRfcommSocket", int.class)
                                .invoke(device, 1);

                        if (null != socket) {
                            socket.connect();
                            Thread.sleep(200);
                            inputStream = socket.getInputStream();

                            if (null != inputStream) {
                                bluCallBack.onSuc();

                                stopRead();
                                isRead = true;
                                readThread = new ReadThread();
                                readThread.start();
                            }
                        }
                    } catch (Exception e1) {
                        Log.e("=======>>>", "异常e1：" + e.toString());
                        bluCallBack.onFaile();
                        try {
                            if (null != socket)
                                socket.close();
                        } catch (IOException ee) {
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loop flag for ReadThread; Close clears it before stopping the reader.
     */
    public boolean isRead = false;
    public ReadThread readThread;

    /**
     * Tears down in this order: connect thread, discovery, input stream, reader, socket. The
     * static device and the callback are kept, so a later Open or bond event can connect again.
     * Needs a non-null adapter, so getInstance must have found one.
     */
    public void Close() {
        stopCone();

        if (adapter.isDiscovering())
            adapter.cancelDiscovery();

        if (null != inputStream) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        isRead = false;
        stopRead();

        if (null != socket) {
            try {
                // The socket is closed only while connected; the reference is cleared either way
                // unless close throws.
                if (socket.isConnected())
                    socket.close();

                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribes BTReceive to discovery, bonding, pairing and ACL broadcasts; unRe must later
     * unregister it on the same context.
     */
    public void registerBTReceiver() {
        IntentFilter i = new IntentFilter();
        i.addAction(BluetoothDevice.ACTION_FOUND); // 发现设备广播
        i.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); // 开始扫描广播
        i.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 扫描结束广播
        i.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // 绑定状态变化广播
        i.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        i.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        i.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        i.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        context.registerReceiver(BTReceive, i);
    }

    public void unRe() {
        context.unregisterReceiver(BTReceive);
    }

    /**
     * Drives discovery: a found device with the target name becomes the static device, discovery
     * is cancelled, and the device is either bonded (BOND_NONE) or connected at once
     * (BOND_BONDED). Pairing requests are answered by confirming and setting a fixed PIN through
     * ClsUtils. Disconnect and scan start/finish are only logged, and the remaining registered
     * actions are not acted on.
     */
    public BroadcastReceiver BTReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e("===========>>blu", dev.getName() + "   " + dev.getAddress());

                if ("PC80B".equals(dev.getName())) {
                    Blu2_2.device = dev;
                    adapter.cancelDiscovery();
                    // A device that is still bonding takes neither branch; the later
                    // BOND_STATE_CHANGED broadcast connects it.
                    if (Blu2_2.device.getBondState() == BluetoothDevice.BOND_NONE) {
                        try {
                            ClsUtils.createBond(Blu2_2.device.getClass(), Blu2_2.device);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (Blu2_2.device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        startConnThread();
                    }
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                try {
                    ClsUtils.setPairingConfirmation(Blu2_2.device.getClass(), Blu2_2.device, true);
                    ClsUtils.setPin(Blu2_2.device.getClass(), Blu2_2.device, "6666");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Any bond-state broadcast reaches this check, but only the stored device's state
                // decides, so each such broadcast while that device is bonded starts a new connect
                // thread.
                if (null != Blu2_2.device && Blu2_2.device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    startConnThread();
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Log.e("===========>>blu", "断开连接");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.e("===========>>blu", "停止扫描");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.e("===========>>blu", "开始扫描");
            }
        }
    };

    /**
     * Bytes read from the socket wait here until mergePacket consumes them; in this class both run
     * on the reader thread.
     */
    public ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<>();

    public void addData(byte[] b) {
        for (byte a : b)
            queue.offer(a);
    }

    /**
     * True while bytes are being collected into curPacket after a 0xA5 header byte.
     */
    public boolean isFindPacketID = false;

    public int curPacketLen = 0;

    /**
     * Assembly buffer; a packet whose declared length exceeds its 64 bytes is dropped.
     */
    public byte[] curPacket = new byte[64];

    /**
     * Expected total packet length, known once the third byte has arrived.
     */
    public int packLen;

    /**
     * Bytes of every complete packet since the last heart-rate result; passed to onResult and then
     * cleared, and Open clears it as well.
     */
    public ArrayList<Byte> ecg_data = new ArrayList<>();

    /**
     * Reassembles packets from the queue. Any 0xA5 byte starts a new packet, the third byte plus 4
     * is the total length, and a packet that reaches that length is copied out and parsed.
     * Example: A5 DD 06 gives packLen 10, so the tenth byte completes the packet. Since every 0xA5
     * restarts assembly, a 0xA5 inside a payload begins a new packet there.
     */
    public void mergePacket() {
        while (!queue.isEmpty()) {
            // Masking gives 0..255, so the header and length comparisons see unsigned values.
            int result = queue.poll() & 0xff;
            if ((result & 0xff) == 0xa5) {
                curPacket[0] = (byte) result;
                curPacketLen = 1;
                isFindPacketID = true;
                continue;
            }

            if (isFindPacketID) {
                if (curPacketLen >= curPacket.length) {
                    isFindPacketID = false;
                    continue;
                }
                curPacket[curPacketLen++] = (byte) result;
                // 第三个字节为包长度
                if (curPacketLen == 3) {
                    // result is the unsigned third byte: 0x06 gives 10, and any value above 60
                    // exceeds the 64-byte buffer, so that packet is abandoned.
                    packLen = result + 4;
                    if (packLen > curPacket.length) {
                        isFindPacketID = false;
                        continue;
                    }
                }

                if (curPacketLen == packLen) {
                    isFindPacketID = false;
                    byte[] temp = new byte[curPacketLen];
                    System.arraycopy(curPacket, 0, temp, 0, curPacketLen);

                    parseEcg(temp);
                }
            }
        }
    }

    /**
     * Appends each packet to ecg_data and then decodes only type 0xDD packets longer than 8 bytes,
     * by the subtype in byte 8. Subtype 0x02 needs at least 18 bytes; it reports byte 16 as an
     * unsigned heart rate and byte 17 as a signed status together with the accumulated bytes, and
     * then clears them. Subtype 0x01 builds each sample with ScaleUtils.combineBytes from
     * data[10+2i] and data[9+2i], so a 20-byte packet gives 5 samples from bytes 9 to 18.
     */
    private void parseEcg(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            ecg_data.add(data[i]);
        }
        Log.e("======>>>ecg", "data1:" + ScaleUtils.bytesToHex(data));

        if (data[1] == (byte) 0xAA) {
        } else if (data[1] == (byte) 0xBB) {
        } else if (data[1] == (byte) 0xCC) {
        } else if (data[1] == (byte) 0xDD && data.length > 8) {
            byte typeData = data[8];
            switch (typeData) {
                case 0x02: //心率信息
                    if (data.length <= 17)
                        break;
                    Log.e("=========>>>", "心率:" + data[16] + "状态:" + data[17]);
                    bluCallBack.onResult((int) (data[16] & 0XFF), data[17], ecg_data);
                    ecg_data.clear();
                    break;
                case 0x00:
                    break;
                case 0x01: // ECG包的数据转换
                    for (int i = 0; i < (data.length - 10) / 2; i++) {
                        int position = i * 2;
                        Wave wave = new Wave(ScaleUtils.combineBytes(data[10 + position], data[10 + position - 1]), 1);
                        DRAWDATA.add(wave);
                    }
                    break;
            }
        }
    }

    /**
     * Interrupts and drops the reader; Close closes the input stream before calling this.
     */
    private void stopRead() {
        if (null != readThread) {
            try {
                readThread.interrupt();
                readThread = null;
            } catch (Exception e) {
                Log.e("", "线程中断异常");
            }
        }
    }

    /**
     * Reads up to 1024 bytes per call, copies only the bytes actually read, queues them and parses
     * them at once, so packet reassembly runs on this thread. An IOException ends the loop; a null
     * stream or a disconnected socket skips the read.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            while (isRead && !isInterrupted()) {
                try {
                    byte[] bb = new byte[1024];
                    int bytes;
                    if (null != inputStream) {
                        if (socket.isConnected()) {
                            bytes = inputStream.read(bb);
                            if (bytes > 0) {
                                byte[] cc = new byte[bytes];
                                for (int i = 0; i < bytes; i++) {
                                    cc[i] = bb[i];
                                }
                                addData(cc);
                                mergePacket();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Writes the whole message and flushes. With no socket it only logs, and write errors are
     * printed rather than thrown, so callers get no failure signal.
     */
    public void sendMessage(byte[] message) {
        if (socket == null) {
            Log.e("sendMessage-->", "没有连接！");
            return;
        }

        try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(message);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the socket's output stream, or null when there is no socket or getting the stream
     * fails.
     */
    public OutputStream getBleOutputStream() {
        OutputStream bleOutputStream = null;

        if (socket == null) {
            Log.e("getBleOutputStream-->", "没有连接！");
            return bleOutputStream;
        }

        try {
            bleOutputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bleOutputStream;
    }


    /**
     * Must be set before any connection attempt, because the connect and parse paths call it
     * without a null check.
     */
    public void setListenBluCallBack(ListenBluCallBack bluCallBack) {
        this.bluCallBack = bluCallBack;
    }
}
