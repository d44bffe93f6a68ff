/*
 * Builds and parses this protocol's binary frames, each a 24-byte little-endian header from
 * DlpMessageHeader followed by a string body that may be AES-CBC encrypted. Senders create a
 * message with a factory method and then call toBytes, which sizes the header to the final body
 * and joins the two. Receivers pass raw bytes to fromBytes, which runs isLegalMsg, parses the
 * header, then decodes or decrypts the body according to the header's encryption mode. Encryption
 * and decryption share the IV from getIv.
 */
package com.baidu.dueros.libdlp.bean;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.utils.AuthenticationUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class DlpMessage {
    public static final String TAG = "DlpMessage";

    /**
     * Every multi-byte header field uses this order, so the short 0x0001 goes out as bytes 01 00.
     */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /**
     * These are encryption-mode values for the header; fromBytes decrypts only AES128_CBC and
     * returns null for any other nonzero mode when a key is given.
     */
    public static final byte UNENCRYPTED = 0;
    public static final byte AES128_CBC = 1;
    public static final byte APPLICATION_PROTOCOL_V2 = 2;
    public static final short MSG_TYPE_TO_SERVER = 0x0001;
    public static final short MSG_TYPE_TO_CLIENT = 0x0002;
    public static final short MSG_TYPE_HEARTBEAT_REQ = 0x03e9;
    public static final short MSG_TYPE_HEARTBEAT_RESP = 0x03ea;
    public static final short BODY_TYPE_JSON = 1;
    public static final short BODY_TYPE_PB = 2;

    public byte[] toBytes() {
        return toBytes(null);
    }

    public DlpMessageHeader header;

    public String body;

    /**
     * Sets the header's length to the final frame size as a side effect, and returns null if
     * encryption throws.
     */
    public byte[] toBytes(byte[] aesKey) {

        // With no body the header is written as is, keeping the length it already holds (24 by
        // default); this is how heartbeats are sent.
        if (body == null)
            return header.toBytes();

        // The body is encoded with the platform default charset, and fromBytes decodes with the
        // same default.
        byte[] tempBody = body.getBytes();

        // Encryption runs only when the header asks for AES128_CBC and a key is given; with a null
        // key the plain bytes are sent.
        if (header.getEncryptionMode() == AES128_CBC && aesKey != null) {

            try {
                // aesEncrypt returns a String, so the bytes of that String form the body;
                // fromBytes reverses this by handing the body to aesDecrypt as a String.
                String tempStr = AuthenticationUtils.aesEncrypt(tempBody, getIv(), aesKey);
                tempBody = tempStr.getBytes();
            } catch (Exception e) {
                return null;
            }
        }
        // For example, the 2-byte body "{}" gives 2 + 24 = 26, which isLegalMsg later compares
        // with the received array length. The length must be set before header.toBytes so the
        // encoded header carries it.
        header.setTotalLength(tempBody.length + DlpMessageHeader.getHeaderLength());
        byte[] tempRet = new byte[header.getTotalLength()];
        // Only byte arrays are put here, so this buffer's byte order does not matter.
        ByteBuffer allocate = ByteBuffer.wrap(tempRet);
        allocate.put(header.toBytes());
        allocate.put(tempBody);

        return tempRet;

    }


    public DlpMessage() {

    }

    public String getBody() {
        return body;
    }

    public DlpMessageHeader getHeader() {
        return header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeader(DlpMessageHeader header) {
        this.header = header;
    }

    public static DlpMessage fromBytes(byte[] bytes, byte[] aesKey) {

        if (!isLegalMsg(bytes))
            return null;

        DlpMessage ret = new DlpMessage();
        // Copies exactly the header length, because DlpMessageHeader.fromBytes rejects any other
        // size.
        byte[] bytesHead = Arrays.copyOf(bytes,DlpMessageHeader.getHeaderLength());
        DlpMessageHeader header = DlpMessageHeader.fromBytes(bytesHead);
        String tempBody = null;
        if(header == null)
            return null;
        ret.setHeader(header);

        // A null key skips decryption even for an encrypted frame, so the body comes back as the
        // encrypted text.
        if(header.getEncryptionMode() == UNENCRYPTED || aesKey == null){ // 不加密
            tempBody = new String(bytes, DlpMessageHeader.getHeaderLength(), bytes.length - DlpMessageHeader.getHeaderLength());
        }else {

            if (header.getEncryptionMode() == AES128_CBC) {
                byte[] tempEncryptBody = Arrays.copyOfRange(bytes, DlpMessageHeader.getHeaderLength(), bytes.length);
                String encryptBodyStr = new String(tempEncryptBody, 0, tempEncryptBody.length);

                try {
                    byte[] bodyWithoutEncrypt = AuthenticationUtils.aesDecrypt(encryptBodyStr, getIv(), aesKey);
                    tempBody = new String(bodyWithoutEncrypt, 0, bodyWithoutEncrypt.length);
                } catch (Exception e) {
                    Logger.i(TAG, "解密错误，消息非法");
                    return null;
                }
            } else {
                return null;
            }
        }

        ret.setBody(tempBody);
        return ret;

    }

    /**
     * With no body, toBytes emits only the 24-byte header, whose length field stays 24.
     */
    public static DlpMessage getHeartBeatReqMsg() {

        DlpMessageHeader ret = new DlpMessageHeader();
        ret.setMsgType(MSG_TYPE_HEARTBEAT_REQ);
        ret.setBodyType(BODY_TYPE_JSON);
        ret.setEncryptionMode(UNENCRYPTED);
        DlpMessage msg = new DlpMessage();
        msg.setHeader(ret);

        return msg;
    }

    public static DlpMessage getHeartBeatRespMsg() {
        DlpMessageHeader ret = new DlpMessageHeader();
        ret.setMsgType(MSG_TYPE_HEARTBEAT_RESP);
        ret.setBodyType(BODY_TYPE_JSON);
        ret.setEncryptionMode(UNENCRYPTED);
        DlpMessage msg = new DlpMessage();
        msg.setHeader(ret);

        return msg;
    }

    /**
     * Checks the magic at offset 0 and skips the version at offset 2. The length declared at
     * offset 4 must equal the whole array's length, so partial or joined frames are rejected.
     */
    public static boolean isLegalMsg(byte[] msg) {

        if (msg.length < DlpMessageHeader.getHeaderLength()) {
            Logger.i(TAG, "消息长度小于最小长度，消息非法");
            return false;
        }

        ByteBuffer buffer = ByteBuffer.wrap(msg);
        buffer.order(DEFAULT_BYTE_ORDER);
        short magic = buffer.getShort();
        if (!DlpMessageHeader.isLegalMagic(magic)) {
            Logger.i(TAG, "Magic Number不匹配，非DuerOS互联互通消息");

            return false;
        }
        buffer.getShort();
        int length = buffer.getInt();
        if (msg.length != length) {
            Logger.i(TAG, "消息头标称的长度和实际长度不匹配，消息非法");
            return false;
        }


        return true;
    }

    /**
     * The body is encrypted later in toBytes, and only if this mode is AES128_CBC and a key is
     * passed.
     */
    public static DlpMessage getToServerMsg(String body, byte encryptionMode) {

        DlpMessageHeader ret = new DlpMessageHeader();
        ret.setMsgType(MSG_TYPE_TO_SERVER);
        ret.setBodyType(BODY_TYPE_JSON);
        ret.setEncryptionMode(encryptionMode);
        DlpMessage msg = new DlpMessage();
        msg.setHeader(ret);
        msg.setBody(body);

        return msg;
    }

    // AES/CBC需要使用到16个字节长度的向量
    public static byte[] getIv() {
        // Returns the same 16 bytes on every call; both encryption and decryption depend on it, so
        // changing it breaks exchange with peers that use this value.
        String iv = "1111111111111111";
        return iv.getBytes();
    }
}
