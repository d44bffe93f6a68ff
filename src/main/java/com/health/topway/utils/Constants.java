/*
 * The GATT services and characteristics of the measuring devices (a service, the characteristic
 * that notifies readings and, where the app writes, the one it writes to), the client
 * configuration descriptor that turns notifications on, and the CRC-8 table of the oximeter's
 * commands.
 */
package com.health.topway.utils;

import java.util.UUID;

public class Constants {
    /** Blood pressure monitor (Belter_BT). */
    public static final UUID CHARAC_SERV_PRESSURE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC_READ_PRESSURE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC_SEND_PRESSURE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** Ear thermometer (Belter_TP). */
    public static final UUID CHARAC_SERV_TEMPERATURE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC_READ_TEMPERATURE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC_SEND_TEMPERATURE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** Body-fat scale (Body Fat-B). */
    public static final UUID CHARAC_SERV_BODY = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC_READ_BODY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARAC_SEND_BODY = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    /** Three-in-one meter: blood sugar, uric acid, cholesterol (BeneCheck). */
    public static final UUID CHART_SERV_BENECHUCK = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHART_READ_BENECHUCK = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /** ECG recorder (PC80B). */
    public static final UUID CHAR_SERV_ECG = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_READ_ECG = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** Pulse oximeter (POD): a UART service, notifying on both characteristics. */
    public static final UUID CHAR_SERV_POD = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_READ_POD = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_WRITE_POD = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /** Blood lipid meter (iGate): a transparent UART service. */
    public static final UUID CHARACT_SERV_IGATE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    public static final UUID CHARACT_READ_IGATE = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    /** Client characteristic configuration descriptor. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** CRC-8 (polynomial x^8 + x^2 + x + 1, 0x07) of each byte value. */
    public static final byte[] CRC_TABLE = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
            }
            CRC_TABLE[i] = (byte) crc;
        }
    }
}
