/*
 * Reassembles framed packets from a byte stream and turns ECG waveform frames into Wave samples.
 * start accepts chunks of any size because the partial packet, its expected length and the
 * in-packet flag live in fields and carry over between calls. Each finished packet goes to
 * parseEcg, which appends samples to the shared static DRAWDATA list.
 */
package com.health.topway.utils.ecg;

import android.annotation.SuppressLint;
import android.util.Log;

import com.health.topway.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryEcgWave{
	@SuppressLint("StaticFieldLeak")
	public static QueryEcgWave mInstance;
	public boolean isFindPacketID = false;

	public int curPacketLen = 0;
	public byte[] curPacket = new byte[64];

	public int packLen;
	public static List<Wave> DRAWDATA = new ArrayList<Wave>();

	public static QueryEcgWave getInstance(){
		if (mInstance == null){
			synchronized (QueryEcgWave.class){
				if (mInstance == null) {
					mInstance = new QueryEcgWave();
				}
			}
		}
		return mInstance;
	}

	public void start(byte[] data){
		int len = data.length;
		for (int i = 0; i < len; i++) {
			// Any 0xA5 byte, even in the middle of a packet, discards the partial packet and
			// starts a new one.
			if ((data[i] & 0xFF) == 0xA5) {
				curPacket[0] = data[i];
				curPacketLen = 1;
				isFindPacketID = true;
			} else if (isFindPacketID) {
				if (curPacketLen >= curPacket.length) {
					isFindPacketID = false;
					continue;
				}
				curPacket[curPacketLen++] = data[i];
				if (curPacketLen == 3) {
					// The third byte is a signed length, and the total size is that byte plus 4,
					// so 6 gives a 10-byte packet. A negative result or one over 64 drops the
					// packet.
					packLen = 4 + data[i];
					if (packLen < curPacketLen || packLen > curPacket.length) {
						isFindPacketID = false;
						continue;
					}
				}
				if (curPacketLen == packLen) {
					isFindPacketID = false;

					byte[] datas = new byte[curPacketLen];
					System.arraycopy(curPacket, 0, datas, 0, curPacketLen);
					parseEcg(datas);
				}
			}
		}
		Log.e("caolm:","DRAWDATA.size="+DRAWDATA.size());
	}
	private void parseEcg(byte[] value){
		Log.e("caolm:","parseEcg");
		if (value.length > 8 && value[1] == (byte) 0xDD) {
			switch (value[8]) {
				case 1: {
					// A 16-byte frame yields (16 - 10) / 2 = 3 samples from bytes 9 to 14, and
					// each ScaleUtils.combineBytes call passes the later byte first.
					for (int i = 0; i < (value.length - 10) / 2; i++) {
						Wave wave = new Wave(ScaleUtils.combineBytes(value[i * 2 + 9 + 1], value[i * 2 + 9]), 1);
						DRAWDATA.add(wave);
					}
				}
				break;
				case 2: {
					// 接收到分析信息
					if (value.length > 17) {
						Log.e("=========>>>","心率:" + (int) value[16] + "状态:" + (int) value[17]);
					}
				}
				break;
			}
		}
	}
}
