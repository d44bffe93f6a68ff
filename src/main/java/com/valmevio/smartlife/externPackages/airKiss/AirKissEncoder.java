/*
 * Turns an SSID and password into a list of small integers laid out the AirKiss way; the module
 * later sends each integer as the length of one UDP packet. The constructor fills the buffer in a
 * fixed order: a preamble, a header block with the total length and the SSID's CRC, a
 * password-length block, then twelve repetitions of the data blocks. Each data block carries its
 * own CRC and index. Read getBuffer and getRandomChar only after construction.
 */
package com.valmevio.smartlife.externPackages.airKiss;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

/*
 按照Air Kiss一键配置协议编码
 */

public class AirKissEncoder {
	/**
	 * Holds the words in send order, and count is the next free slot. About 284 fixed words plus
	 * roughly 18 per content byte must fit, so content near 1800 bytes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int buffer[] = new int[32768];
	public int count = 0;
	/**
	 * A value from 1 to 126, placed between password and SSID in the data. The module matches the
	 * first byte of replies against it.
	 */
	public char randomChar = (char)(new Random().nextInt(126) + 1);
	public AirKissEncoder(String ssid, String password) {
		sendPreamble();
		encodeHeader(ssid, password);
		encodeLength(password);
		for (int i = 0; i < 12; i++) {
			// Example: content of length 13 gives three 4-byte blocks with indexes 0 to 2, then a
			// 1-byte tail block with index 3.
			String content = password + randomChar + ssid;
			byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
			int j;
			byte[] b = new byte[4];
			for (j = 0; j < contentBytes.length / 4; j++) {
				System.arraycopy(contentBytes, j * 4, b, 0, b.length);
				encodeBlock(j, b);
			}
			if (contentBytes.length % 4 != 0) {
				b = new byte[contentBytes.length % 4];
				System.arraycopy(contentBytes, j * 4, b, 0, b.length);
				encodeBlock(j, b);
			}
		}
	}
	private void sendPreamble() {
		// 47 rounds of 1, 2, 3, 4 give 188 words.
		for (int i = 0; i < 47; i++)
			for (int j = 1; j <= 4; j++)
				appendWord(j);
	}
	public int[] getBuffer() {
		return Arrays.copyOf(buffer, count);
	}
	public char getRandomChar() {
		return randomChar;
	}
	private void appendWord(int word) {
		buffer[count++] = word;
	}
	private void encodeLength(String password) {
		int length = password.getBytes(StandardCharsets.UTF_8).length;
		int[] lengthBytes = new int[4];
		lengthBytes[0] = 0x40 + ((length >>> 4) & 0x0f);
		lengthBytes[1] = 0x50 + (length & 0x0f);
		int crc8 = crc8(new byte[] { (byte) length });
		lengthBytes[2] = 0x60 + (crc8 >>> 4 & 0x0f);
		lengthBytes[3] = 0x70 + (crc8 & 0x0f);
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < 4; j++)
				appendWord(lengthBytes[j]);
	}
	private int crc8(byte[] bytes) {
		int crc = 0;
		int index = 0;
		int len = bytes.length;
		while (len-- > 0) {
			byte extract = bytes[index++];
			// LSB-first CRC-8 with initial value 0, polynomial 0x8c and no final XOR. An empty
			// array returns 0.
			for (byte tempI = 8; tempI != 0; tempI--, tempI = (byte) tempI) {
				byte sum = (byte) ((crc & 0xff ^ extract & 0xff) & 0xff & 0x01);
				crc = ((crc & 0xff) >>> 1);
				if (sum != 0) {
					crc = crc & 0xff ^ 0x8c;
				}
				extract = (byte) ((extract & 0xff) >>> 1);
			}
		}
		return (crc & 0xff);
	}
	private int crc8Of(String str) {
		return crc8(str.getBytes(StandardCharsets.UTF_8));
	}
	private void encodeHeader(String ssid, String password) {
		// The +1 counts the random char. Example: 4 + 8 + 1 = 13 has a high nibble of 0, which is
		// sent as 8, and the second word is 0x1d.
		int header = ssid.getBytes(StandardCharsets.UTF_8).length + password.getBytes(StandardCharsets.UTF_8).length + 1;
		int[] headBytes = new int[4];
		headBytes[0] = 0 + ((header >>> 4) & 0x0f);
		if (headBytes[0] == 0)
			headBytes[0] = 8;
		headBytes[1] = 0x10 + (header & 0x0f);
		int crc8 = crc8Of(ssid);
		headBytes[2] = 0x20 + (crc8 >>> 4 & 0x0f);
		headBytes[3] = 0x30 + (crc8 & 0x0f);
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 4; j++) {
				appendWord(headBytes[j]);
			}
		}
	}
	private void encodeBlock(int index, byte[] source) {
		byte[] sourceWithIndex = new byte[source.length + 1];
		sourceWithIndex[0] = (byte) (index & 0xff);
		System.arraycopy(source, 0, sourceWithIndex, 1, source.length);
		// The CRC covers the index byte plus the data. CRC and index words both carry 0x80 and are
		// told apart by position, while 0x100 marks data words.
		appendWord(0x80 | crc8(sourceWithIndex));
		appendWord(0x80 | index);
		for (byte v : source) {
			appendWord(0x100 | (v & 0xff));
		}
	}
}
