/*
 * Holds the fixed 24-byte header that starts each frame and converts it to and from bytes in
 * DlpMessage.DEFAULT_BYTE_ORDER. Magic, version and length have defaults, so a new header needs
 * only the type, body type and encryption mode before DlpMessage.toBytes fills in the length.
 * toBytes and fromBytes must list the fields in the same order and widths: magic and version take
 * 2 bytes each, length and msgType 4 each, bodyType, encryptionMode and zip 2 each, crc 4 and
 * autoIncrement 2.
 */
package com.baidu.dueros.libdlp.bean;

import com.baidu.dueros.common.Logger;

import java.nio.ByteBuffer;

public class DlpMessageHeader {
    public static final String TAG = "DlpMessageHeader";
    /**
     * The cast makes this a negative short, and values read with getShort are compared with it as
     * shorts.
     */
    public static final short MAGIC = (short) 0x9988;
    public static final byte MAGIC_HIGH = (byte) 0x99;
    public static final byte MAGIC_LOW = (byte) 0x88;
    /**
     * Must equal the sum of the field widths written by toBytes, 2+2+4+4+2+2+2+4+2 = 24, so a new
     * field means changing this, toBytes and fromBytes together.
     */
    public static final byte HEADER_LENGTH = 24;
    public static final short DEFAULT_VERSION = 2;
    public short magic = MAGIC;
    public short version = DEFAULT_VERSION;
    /**
     * Holds the total frame length, header included; it starts at 24 for a frame with no body and
     * DlpMessage.toBytes overwrites it.
     */
    public int length = HEADER_LENGTH;
    /**
     * msgType takes 4 bytes on the wire even though the DlpMessage type constants are shorts.
     */
    public int msgType;
    public short bodyType;
    public short encryptionMode;
    /**
     * No code in these classes computes or checks zip, crc or autoIncrement; they are only copied
     * into and out of the byte form.
     */
    public short zip;
    public int crc;
    public short autoIncrement;

    public DlpMessageHeader() {
    }

    public short getAutoIncrement() {
        return autoIncrement;
    }

    public short getBodyType() {
        return bodyType;
    }

    public int getCrc() {
        return crc;
    }

    public short getEncryptionMode() {
        return encryptionMode;
    }

    public short getMagic() {
        return magic;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getTotalLength() {
        return length;
    }

    public short getVersion() {
        return version;
    }

    public short getZip() {
        return zip;
    }

    public void setAutoIncrement(short autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public void setBodyType(short bodyType) {
        this.bodyType = bodyType;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setEncryptionMode(short encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setTotalLength(int length) {
        this.length = length;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public void setZip(short zip) {
        this.zip = zip;
    }

    /**
     * Fields sit at fixed offsets: magic 0, version 2, length 4, msgType 8, bodyType 12,
     * encryptionMode 14, zip 16, crc 18, autoIncrement 22, filling exactly 24 bytes.
     */
    public byte[] toBytes() {

        byte[] tempByte = new byte[HEADER_LENGTH];
        ByteBuffer allocate = ByteBuffer.wrap(tempByte);
        // Without this call the buffer would be big-endian and peers would read byte-swapped
        // values.
        allocate.order(DlpMessage.DEFAULT_BYTE_ORDER);
        allocate.putShort(magic);
        allocate.putShort(version);
        allocate.putInt(length);
        allocate.putInt(msgType);
        allocate.putShort(bodyType);
        allocate.putShort(encryptionMode);
        allocate.putShort(zip);
        allocate.putInt(crc);
        allocate.putShort(autoIncrement);

        return tempByte;

    }

    @Override
    public String toString() {
        return "DlpMessageHeader{" +
                "magic=" + magic +
                ", version=" + version +
                ", length=" + length +
                ", msgType=" + msgType +
                ", bodyType=" + bodyType +
                ", encryptionMode=" + encryptionMode +
                ", zip=" + zip +
                ", crc=" + crc +
                ", autoIncrement=" + autoIncrement +
                '}';
    }

    public static byte getHeaderLength() {
        return HEADER_LENGTH;
    }

    public static boolean isLegalMagic(short magic) {
        if (magic == MAGIC) {
            return true;
        }
        return false;
    }

    public static DlpMessageHeader fromBytes(byte[] msg) {

        // Requires exactly 24 bytes; DlpMessage.fromBytes copies that prefix before calling.
        if (msg.length != HEADER_LENGTH) {
            Logger.i(TAG, "消息头长度非法");
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(msg);
        buffer.order(DlpMessage.DEFAULT_BYTE_ORDER);
        DlpMessageHeader ret = new DlpMessageHeader();
        ret.magic = buffer.getShort();

        // Checking the magic here as well rejects foreign data even when isLegalMsg was not called
        // first.
        if (ret.magic != MAGIC) {
            Logger.i(TAG, "magic非法");
            return null;
        }
        ret.version = buffer.getShort();
        // The declared length is stored but not checked here; DlpMessage.isLegalMsg does that
        // check.
        ret.length = buffer.getInt();
        ret.msgType = buffer.getInt();
        ret.bodyType = buffer.getShort();
        ret.encryptionMode = buffer.getShort();
        ret.zip = buffer.getShort();
        ret.crc = buffer.getInt();
        ret.autoIncrement = buffer.getShort();

        return ret;
    }

}
