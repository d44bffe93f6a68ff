/*
 * A Duerlink message, the wire format of the speaker's BLE provisioning and LAN discovery: an
 * 8-byte DuerlinkMsgHeader followed by elements (tag, length, value). The replies a device sends
 * carry the request's type plus one (version 1→2, device key 3→4, Wi-Fi 5→6, Wi-Fi list 9→10, ...).
 * toBytesV5 encrypts the elements with AES-CBC under the key and IV set beforehand (static, as the
 * provisioning steps set them in turn); fromBytes decrypts a message flagged as encrypted with the same.
 */
package com.baidu.dueros.common.bean;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DuerlinkMsg {
    public static final byte TAG_VERSION = 1;
    public static final byte TAG_DEVICE_KEY = 37;
    public static final byte TAG_S_DEVICE_KEY = 38;
    public static final byte TAG_S_KEY = 39;
    public static final byte TAG_DC_IV = 40;
    public static final byte TAG_BDUSS = 42;
    public static final byte TAG_SSID = 43;
    public static final byte TAG_PASSPHRASE = 44;
    public static final byte TAG_ACCESS_TOKEN = 48;
    public static final byte TAG_RESPONSE_ID = 51;
    public static final byte TAG_DEVICE_BDUSS = 52;

    private static byte configWifiProtocolVersion = 2;
    private static byte[] key;
    private static byte[] iv;

    public DuerlinkMsgHeader header;
    public List<DuerlinkMsgElement> elements = new ArrayList<>();

    public DuerlinkMsg(int msgType) {
        header = new DuerlinkMsgHeader(configWifiProtocolVersion, (byte) msgType, (byte) 0, DuerlinkMsgHeader.LENGTH);
    }

    public static void setConfigWifiProtocolVersion(byte version) {
        configWifiProtocolVersion = version;
    }

    public static void setKey(byte[] k) {
        key = k;
    }

    public static void setIv(byte[] i) {
        iv = i;
    }

    /** Step 1: the protocol version the app speaks; the device answers with its own (type 2). */
    public static DuerlinkMsg getVersionReqMsg() {
        return new DuerlinkMsg(1).appendElement(new DuerlinkMsgElement(TAG_VERSION, new byte[]{configWifiProtocolVersion}));
    }

    /** LAN discovery, sent to the multicast group and each address; devices answer with type 10. */
    public static DuerlinkMsg getDiscoveryReqMsg() {
        return new DuerlinkMsg(9);
    }

    /** Step 3 (V5): the keys the cloud issued for the device. */
    public static DuerlinkMsg getMsgType3V5ReqMsg(byte[] deviceKey, byte[] sDeviceKey, byte[] sKey, byte[] dcIv) {
        return new DuerlinkMsg(3).appendElement(new DuerlinkMsgElement(TAG_DEVICE_KEY, deviceKey))
                .appendElement(new DuerlinkMsgElement(TAG_S_DEVICE_KEY, sDeviceKey))
                .appendElement(new DuerlinkMsgElement(TAG_S_KEY, sKey))
                .appendElement(new DuerlinkMsgElement(TAG_DC_IV, dcIv));
    }

    /** Step 6 (V5): the account, the network and, when the device can use one, its own BDUSS; null parts are left out. */
    public static DuerlinkMsg getMsgType5V5ReqMsg(byte[] bduss, byte[] ssid, byte[] passphrase, String deviceBduss) {
        DuerlinkMsg msg = new DuerlinkMsg(5).appendElement(new DuerlinkMsgElement(TAG_BDUSS, bduss))
                .appendElement(new DuerlinkMsgElement(TAG_SSID, ssid));
        if (passphrase != null) {
            msg.appendElement(new DuerlinkMsgElement(TAG_PASSPHRASE, passphrase));
        }
        if (deviceBduss != null) {
            msg.appendElement(new DuerlinkMsgElement(TAG_DEVICE_BDUSS, deviceBduss.getBytes(StandardCharsets.UTF_8)));
        }
        return msg;
    }

    /** Acknowledges the device's type 7 (configuration result) with its response id. */
    public static DuerlinkMsg getMsgType8NewV5ReqMsg(byte[] responseIdFromDevice) {
        return new DuerlinkMsg(8).appendElement(new DuerlinkMsgElement(TAG_RESPONSE_ID, responseIdFromDevice));
    }

    /** Asks the device for the Wi-Fi networks it sees (answered with type 10). */
    public static DuerlinkMsg getMsgType9NewV5ReqMsg(int responseIdFromApp) {
        return new DuerlinkMsg(9).appendElement(new DuerlinkMsgElement(TAG_RESPONSE_ID, intBytes(responseIdFromApp)));
    }

    /** Hands the device the OAuth access token (answered with type 12). */
    public static DuerlinkMsg getMsgType11NewV5ReqMsg(String accessToken, int responseIdFromApp) {
        return new DuerlinkMsg(11).appendElement(new DuerlinkMsgElement(TAG_ACCESS_TOKEN, accessToken == null ? null : accessToken.getBytes(StandardCharsets.UTF_8)))
                .appendElement(new DuerlinkMsgElement(TAG_RESPONSE_ID, intBytes(responseIdFromApp)));
    }

    /** Acknowledges the device's type 13 (Wi-Fi failure log) with its response id. */
    public static DuerlinkMsg getMsgType14NewV5ReqMsg(byte[] responseIdFromDevice) {
        return new DuerlinkMsg(14).appendElement(new DuerlinkMsgElement(TAG_RESPONSE_ID, responseIdFromDevice));
    }

    /** Tells the device the app did not understand its last message. */
    public static DuerlinkMsg getMsgType100NewV5ReqMsg() {
        return new DuerlinkMsg(100);
    }

    /** Null when the bytes are not a whole message, or an encrypted one does not decrypt with the key set. */
    public static DuerlinkMsg fromBytes(byte[] data) {
        DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(data);
        if (header == null || header.getTotalLength() != data.length) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(data, DuerlinkMsgHeader.LENGTH, data.length);
        if (header.isEncrypted()) {
            body = crypt(Cipher.DECRYPT_MODE, body);
            if (body == null) {
                return null;
            }
        }
        DuerlinkMsg msg = new DuerlinkMsg(header.getType());
        msg.header = header;
        ByteBuffer buffer = ByteBuffer.wrap(body);
        while (buffer.remaining() >= 3) {
            byte tag = buffer.get();
            int length = buffer.getShort() & 0xFFFF;
            if (length > buffer.remaining()) {
                return null;
            }
            byte[] value = new byte[length];
            buffer.get(value);
            msg.elements.add(new DuerlinkMsgElement(tag, value));
        }
        return buffer.hasRemaining() ? null : msg;
    }

    public DuerlinkMsg appendElement(DuerlinkMsgElement element) {
        elements.add(element);
        return this;
    }

    /** The first element with this tag, or null. */
    public DuerlinkMsgElement getElementByTag(byte tag) {
        for (DuerlinkMsgElement element : elements) {
            if (element.getTag() == tag) {
                return element;
            }
        }
        return null;
    }

    public int getMsgType() {
        return header.getType();
    }

    public DuerlinkMsgHeader getHeader() {
        return header;
    }

    /** The message in the clear. */
    public byte[] toBytes() {
        return pack(body(), (byte) 0);
    }

    /** The message with its elements encrypted under the key and IV set (V5 provisioning). */
    public byte[] toBytesV5() {
        byte[] body = crypt(Cipher.ENCRYPT_MODE, body());
        if (body == null) {
            throw new IllegalStateException("no key set for V5 message");
        }
        return pack(body, DuerlinkMsgHeader.FLAG_ENCRYPTED);
    }

    private byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (DuerlinkMsgElement element : elements) {
            out.write(element.getTag());
            out.write(element.getValue().length >>> 8);
            out.write(element.getValue().length);
            out.write(element.getValue(), 0, element.getValue().length);
        }
        return out.toByteArray();
    }

    private byte[] pack(byte[] body, byte flags) {
        header = new DuerlinkMsgHeader(header.version, header.type, flags, DuerlinkMsgHeader.LENGTH + body.length);
        byte[] out = Arrays.copyOf(header.toBytes(), DuerlinkMsgHeader.LENGTH + body.length);
        System.arraycopy(body, 0, out, DuerlinkMsgHeader.LENGTH, body.length);
        return out;
    }

    private static byte[] crypt(int mode, byte[] data) {
        if (key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] intBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
