/*
 * Frames, encrypts and exchanges JSON commands with a device over one nonblocking TCP socket.
 * connect opens the channel, registers it with a selector and starts ReadThread on a private
 * pool. ReadThread posts each readable burst to a main-looper handler, where handleData
 * reassembles packets from the byte stream. receiveData then checks each packet's CRC, decrypts
 * it and hands the JSON to the listener. Every callback goes through that handler, connect and
 * send results included, so listeners run on the main thread. Outgoing packets are a 42-byte
 * header from buildHeader followed by the encrypted body.
 */
package syledex.orvibo.com.config.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * apWifi Socket连接器
 */
public class ApTcpClient implements Handler.Callback {

    public static final String TAG = "ApTcpClient";

    public final static String HEADER_PREFIX = "hd";
    /**
     * 2 prefix bytes, 2 length bytes, 2 pack-key bytes, 4 CRC bytes and 32 timestamp bytes make up
     * the 42.
     */
    public final static int HEADER_LENGTH = 42;//包头的长度

    public Selector selector;
    //socket通道
    public SocketChannel channel;
    //是否已连接
    public boolean connected = false;
    /**
     * close() sets this to null, so getInstance creates a new client after a close.
     */
    public static ApTcpClient instance;
    //消息处理handler
    public Handler handler = new Handler(Looper.getMainLooper(), this);
    public static final int MSG_CONNECT_FAIL = 1;
    public static final int MSG_SEND_FAIL = 2;
    public static final int MSG_RECEIVE = 3;
    public static final int MSG_READ_ERROR = 4;
    public static final int MSG_CONNECT_SUCCESS = 5;
    public static final int MSG_CLOSED = 6;
    public OnTcpClientListener listener;
    public ThreadPoolExecutor threadPool;
    /**
     * Bytes received but not yet forming a whole packet. handleData appends to and consumes from
     * it, and sendBytes empties it before each write so that a new reply is parsed from its
     * header.
     */
    public byte[] pendingData;


    public static ApTcpClient getInstance() {
        if (instance == null) {
            instance = new ApTcpClient();
        }
        return instance;
    }

    /**
     * 通知连接失败
     */
    private void notifyConnectFail() {
        // Cleared before posting, so a later sendBytes reports a send failure instead of writing.
        connected = false;
        handler.sendEmptyMessage(MSG_CONNECT_FAIL);
    }

    /**
     * 关闭socket通道
     */
    private void closeChannels() {
        try {
            if (channel != null) {
                channel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main looper: every event from the worker threads reaches the listener
        // through here, and returning true marks each message as handled.
        switch (msg.what) {
            case MSG_CONNECT_FAIL:
                if (listener != null) {
                    listener.onConnectFail();
                }
                break;
            case MSG_SEND_FAIL:
                if (listener != null) {
                    listener.onSendFail();
                }
                break;
            case MSG_RECEIVE:
                // Raw bytes from ReadThread, in whatever chunks the socket delivered; handleData
                // joins them into packets.
                byte[] data = (byte[]) msg.obj;
                if (data != null) {
                    handleData(data);
                }
                break;
            case MSG_READ_ERROR:
                if (listener != null) {
                    listener.onTcpError();
                }
                break;
            case MSG_CONNECT_SUCCESS:
                if (listener != null) {
                    listener.onConnectSuccess();
                }
                break;
            case MSG_CLOSED:
                if (listener != null) {
                    listener.onTcpClosed();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void removeOnReceiveMessageListener(OnTcpClientListener listener) {
        this.listener = null;
    }

    public void setOnReceiveMessageListener(OnTcpClientListener listener) {
        this.listener = listener;
    }

    public static String getTag() {
        return TAG;
    }

    public void close() {
        // Closing the selector wakes a select blocked in ReadThread. MSG_CLOSED is posted so that
        // onTcpClosed runs on the main thread, and shutting the pool interrupts the reader.
        closeChannels();
        instance = null;
        handler.sendEmptyMessage(MSG_CLOSED);
        if (threadPool != null) {
            threadPool.shutdownNow();
            threadPool = null;
        }
    }

    public interface OnTcpClientListener {
        void onConnectFail();

        void onSendFail();

        void onReceive(String data);

        void onTcpError();

        void onTcpClosed();

        void onConnectSuccess();
    }

    /**
     * 组装命令包：42字节包头 + 加密后的JSON数据
     *
     * @return 命令包，加密失败时为null
     */
    public static byte[] getCommand(String dataJson, String packKey) {
        byte[] json = new byte[0];
        try {
            json = dataJson.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The UTF-8 bytes are encrypted; encrypt returns null on any exception from Security, and
        // then the whole command is null.
        json = ApUtil.encrypt(json);
        if (json == null) {
            Log.e(TAG, "getCommand()-jsonBytes is empty after encrypt.");
            return null;
        }
        // The CRC covers the encrypted body only, not the header, and buildHeader writes it into
        // header bytes 6-9 as four raw bytes.
        String dataCrc = ApUtil.crc32Hex(json);
        // The length field counts the whole packet, so a 100-byte body gives 142. Passing null as
        // timestamp fills bytes 10-41 with spaces.
        byte[] header = buildHeader(HEADER_LENGTH + json.length, packKey, dataCrc, null);
        byte[] data = new byte[HEADER_LENGTH + json.length];
        System.arraycopy(header, 0, data, 0, HEADER_LENGTH);
        System.arraycopy(json, 0, data, HEADER_LENGTH, json.length);
        return data;
    }

    /**
     * 接收数据处理
     *
     * @param data 接收的数据
     */
    private void receiveData(byte[] data) {
        //包头第6-9字节的crc校验码
        String headerCrc = ApUtil.bytesToHexRange(data, 6, 4);
        // The body is everything after the header. Its CRC, as 8 uppercase hex digits, is compared
        // with the header's four CRC bytes rendered the same way; a mismatch drops the packet
        // without telling the listener.
        byte[] json = Arrays.copyOfRange(data, HEADER_LENGTH, data.length);
        String receiveCrc = ApUtil.crc32Hex(json);
        if (headerCrc == null || !headerCrc.equalsIgnoreCase(receiveCrc)) {
            Log.e(TAG, "receiveData()-receiveCrc isn't equal crc:"
                    + receiveCrc + ", receiveCrc:" + headerCrc);
            return;
        }
        // Decryption happens only after the CRC matches, because the CRC was computed on the
        // encrypted body.
        json = ApUtil.decrypt(json);
        if (json == null) {
            Log.e(TAG, "receiveData()-jsonBytes is null after decrypt.");
            return;
        }
        String dataJson = null;
        try {
            dataJson = new String(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (dataJson != null) {
            Log.d(TAG, "receiveData()-after decrypt json" + dataJson.trim());
        }
        // Runs on the main thread, with exactly one onReceive per packet that passes the CRC and
        // decryption.
        if (listener != null) {
            listener.onReceive(dataJson);
        }
    }


    /**
     * 处理接收到的数据
     *
     * @param nextData 往后拼接的数据
     */
    private void handleData(byte[] nextData) {
        try {
            if (nextData != null) {
                if (pendingData != null) {//不是第一次包的数据传递

                    byte[] temp = new byte[pendingData.length + nextData.length];//重新创建一个byte数组，目的是把传递的数据往后或在一起
                    System.arraycopy(pendingData, 0, temp, 0, pendingData.length);//第一个数组：原始的
                    System.arraycopy(nextData, 0, temp, pendingData.length, nextData.length);//第二个数组：后面拼接的后面的
                    pendingData = temp;
                } else {
                    pendingData = nextData;
                }
            }
            // At least four bytes are needed to read the big-endian length in bytes 2-3; shorter
            // buffers wait for more data.
            if (pendingData != null && pendingData.length >= 4) {
                int length = ApUtil.readUint16(pendingData, 2);
                // A length below the header size cannot describe a packet, so the whole buffer is
                // discarded.
                if (length < HEADER_LENGTH) {
                    Log.e(TAG, "handleData()-invalid packet length:" + length);
                    pendingData = null;
                    return;
                }
                // Example: 50 buffered bytes with a length field of 46 deliver one 46-byte packet
                // and keep 4 bytes. The recursive call then reads those 4 bytes as the start of
                // the next header, and it waits if they claim more than is buffered.
                if (pendingData.length >= length) {
                    byte[] data = Arrays.copyOfRange(pendingData, 0, length);
                    receiveData(data);
                    pendingData = Arrays.copyOfRange(pendingData, length, pendingData.length);
                    // Recursing with null re-examines the remainder without appending to it, so
                    // several packets arriving in one read are each delivered.
                    handleData(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装包头
     *
     * @param packetLen 整个包的长度
     * @param packKey24 包钥
     * @param crc32     数据的crc校验码
     * @param timestamp 时间戳，为空时填充32个空格
     * @return 42字节的包头
     */
    public static byte[] buildHeader(int packetLen, String packKey24, String crc32, String timestamp) {
        byte[] header = new byte[HEADER_LENGTH];
        //包头标识
        char[] hd = HEADER_PREFIX.toCharArray();
        header[0] = (byte) hd[0];
        header[1] = (byte) hd[1];
        //长度
        header[2] = (byte) ((packetLen >> 8) & 0xFF);
        header[3] = (byte) (packetLen & 0xFF);
        //packKey24
        hd = packKey24.toCharArray();
        // Only the first two characters of the pack key are written, so it must have at least two.
        header[4] = (byte) hd[0];
        header[5] = (byte) hd[1];
        //crc校验码
        byte[] crc32data = ApUtil.hexToBytes(crc32);
        // crc32 must be 8 hex digits so that exactly four bytes fill positions 6-9.
        System.arraycopy(crc32data, 0, header, 6, crc32data.length);

        if (TextUtils.isEmpty(timestamp)) {
            timestamp = "";
            for (int i = 0; i < 32; i++) {
                timestamp = timestamp + " ";
            }
        }
        byte[] tsData = new byte[0];
        try {
            tsData = timestamp.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The timestamp must encode to at most 32 UTF-8 bytes; a longer one makes this copy
        // overrun the 42-byte array and throw.
        System.arraycopy(tsData, 0, header, 10, tsData.length);
        return header;
    }

    /**
     * 连接Socket
     *
     * @param ip        设备ip
     * @param tcpPort   设备port
     * @return 是否连接成功
     */
    public boolean connect(String ip, int tcpPort) {
        try {
            // Opening with an address connects in blocking mode, so this call waits for the TCP
            // handshake; nonblocking mode is switched on only afterwards, for the selector.
            channel = SocketChannel.open(new InetSocketAddress(ip, tcpPort));
            Log.d(TAG, "connect()-ip:" + ip);
            channel.socket().setKeepAlive(true);
            channel.configureBlocking(false);
            selector = Selector.open();
            // Only OP_READ is registered; writes in sendBytes go straight to the channel.
            channel.register(selector, SelectionKey.OP_READ);
            connected = true;

            // The pool is created lazily and discarded by close(), so each connect after a close
            // gets a new one.
            if (threadPool == null) {
                threadPool = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            threadPool.execute(new ReadThread());
            handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
        } catch (AssertionError e) {
            e.printStackTrace();
            notifyConnectFail();
        } catch (Exception e) {
            e.printStackTrace();
            notifyConnectFail();
        }
        return connected;
    }

    /**
     * 发送数据
     *
     * @param data 已组装的命令包
     */
    public void sendBytes(byte[] data) {
        if (connected) {
            try {
                // Emptying pendingData drops leftover bytes from earlier replies before this
                // command's response arrives.
                pendingData = new byte[0];
                ByteBuffer buf = ByteBuffer.wrap(data);
                while (buf.hasRemaining()) {
                    channel.write(buf);
                }
                Log.d(TAG, "send()-sendData:" + ApUtil.bytesToHex(data));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_SEND_FAIL);
            }
        } else {
            // Sending before a successful connect is reported as a send failure rather than
            // thrown.
            handler.sendEmptyMessage(MSG_SEND_FAIL);
        }
    }

    /**
     * 读取数据线程，接收服务器传来的数据
     */
    public class ReadThread implements Runnable {
        @Override
        public void run() {
            try {
                // select() blocks until the channel is readable. The loop ends when it returns 0,
                // and an exception, such as one caused by a closed selector, goes to the catch.
                while (getSelector(ApTcpClient.this).select() > 0) {
                    Set<SelectionKey> sets = getSelector(ApTcpClient.this).selectedKeys();
                    Iterator<SelectionKey> iterator = sets.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = iterator.next();
                        if (key.isReadable()) {
                            SocketChannel channel = (SocketChannel) key.channel();
                            Socket socket = channel.socket();
                            socket.setSoTimeout(0);
                            ByteBuffer byteRead = ByteBuffer.allocate(32768);
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            int total = 0;
                            int readLen;
                            while ((readLen = channel.read(byteRead)) > 0) {
                                byteRead.flip();
                                total += readLen;
                                byte[] temp = new byte[readLen];
                                byteRead.get(temp);
                                out.write(temp);
                            }
                            // The bytes from this event are posted as one MSG_RECEIVE; they may
                            // hold part of a packet or several packets, and handleData sorts that
                            // out.
                            if (total > 0) {
                                byte[] readData = out.toByteArray();
                                Log.d(getTag(), "ReadThread-readData:" + ApUtil.bytesToHex(readData));

                                Message message = new Message();
                                message.what = MSG_RECEIVE;
                                message.obj = readData;
                                getHandler(ApTcpClient.this).sendMessage(message);
                            }
                            if (readLen < 0) {
                                throw new EOFException("connection closed by peer");
                            }
                            key.interestOps(SelectionKey.OP_READ);
                        }
                        // The key is removed from the selected set after handling, so the next
                        // select reports it again only when new data arrives.
                        getSelector(ApTcpClient.this).selectedKeys().remove(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // close() posts MSG_CLOSED before MSG_READ_ERROR is posted here, so the listener
                // sees onTcpClosed before onTcpError.
                close();
                getHandler(ApTcpClient.this).sendEmptyMessage(MSG_READ_ERROR);
            }
        }
    }

    public static Selector getSelector(ApTcpClient apTcpClient) {
        return apTcpClient.selector;
    }


    public static Handler getHandler(ApTcpClient apTcpClient) {
        return apTcpClient.handler;
    }
}
