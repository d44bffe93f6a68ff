/*
 * Encrypts and decrypts with AES-CBC and PKCS5 padding, carrying the ciphertext as Base64 text
 * through a hand-written codec, and adds a byte checksum and a random-byte generator. aesEncrypt
 * passes the cipher output to encode, and aesDecrypt runs decode before the cipher, so the two
 * invert each other when given the same iv and key. Every method is static and keeps no state
 * beyond the alphabet table.
 */
package com.baidu.dueros.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AuthenticationUtils {

    // Mapping table from 6-bit values to Base64 characters.
    public static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Cipher.init needs a 16-byte IV and a 16, 24 or 32-byte key; a wrong key or damaged input
     * usually fails in doFinal with a padding error.
     */
    public static byte[] aesDecrypt(String src, byte[] iv, byte[] key) throws Exception {
        byte[] originalData = decode(src);
        IvParameterSpec iv_spec = new IvParameterSpec(iv);
        SecretKeySpec key_spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key_spec, iv_spec);
        return cipher.doFinal(originalData);
    }

    public static String aesEncrypt(byte[] content, byte[] iv, byte[] key) throws Exception {
        IvParameterSpec iv_spec = new IvParameterSpec(iv);
        SecretKeySpec key_spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key_spec, iv_spec);
        return encode(cipher.doFinal(content));
    }

    /**
     * Sums with byte wrap-around and then negates, so the covered bytes plus the checksum total
     * zero modulo 256: for {1, 2, 3} the sum 6 yields -6, and 6 + 250 = 256.
     */
    public static byte calcChecksum(byte[] bytes, int start, int length) {
        byte sum = 0;
        for (int i = start; i < start + length; ++i) {
            sum += bytes[i];
        }
        sum = (byte) -(sum);
        return sum;
    }

    public static int decode(char c) {
        if (c >= 'A' && c <= 'Z') return ((int) c) - 65;
        else if (c >= 'a' && c <= 'z') return ((int) c) - 97 + 26;
        else if (c >= '0' && c <= '9') return ((int) c) - 48 + 26 + 26;
        else
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    // Padding maps to zero so it adds nothing to the 24-bit group; any other
                    // character, including whitespace or line breaks, throws.
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
    }


    public static byte[] decode(String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(str, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    /**
     * Decode the Base64-encoded data in input and write the data to
     * the given stream.
     * <p>
     * <p>The input is read in groups of four characters; a '=' in the
     * third or fourth position ends decoding.
     *
     * @param str     the string to be decoded.
     * @param decoded stream for data to decode into.
     * @throws IOException if writing to the stream fails.
     */
    public static void decode(String str, OutputStream decoded) throws IOException {
        int len = str.length();
        // The length must be a multiple of four: with i != len the loop never stops early, and a
        // short final group makes charAt throw.
        for (int i = 0; i != len; i += 4) {
            // Each character supplies six bits; the values 19, 22, 4 and 0 give 0x4D6100, which is
            // written as 0x4D and 0x61 before the '=' check stops.
            int quad = (decode(str.charAt(i)) << 18) + (decode(str.charAt(i + 1)) << 12)
                    + (decode(str.charAt(i + 2)) << 6) + decode(str.charAt(i + 3));

            decoded.write((quad >> 16) & 0xff);
            // A break here also ends the loop, so any characters after a padded group are ignored.
            if (str.charAt(i + 2) == '=') break;
            decoded.write((quad >> 8) & 0xff);
            if (str.charAt(i + 3) == '=') break;
            decoded.write(quad & 0xff);
        }

    }

    public static String encode(byte[] b) {
        int len = b.length;
        StringBuffer buffer = new StringBuffer(len * 3 / 2);

        int i = 0;
        int end = len;

        while (i <= end - 3) {
            int quad = ((b[i] & 0xff) << 16) |
                    ((b[i + 1] & 0xff) << 8) |
                    ((b[i + 2] & 0xff));
            buffer.append(legalChars[(quad >> 18) & 0x3f]);
            buffer.append(legalChars[(quad >> 12) & 0x3f]);
            buffer.append(legalChars[(quad >> 6) & 0x3f]);
            buffer.append(legalChars[quad & 0x3f]);
            i += 3;
        }
        // The leftover count decides the padding: two bytes give three characters plus "=", and
        // one byte gives two plus "=="; five input bytes therefore yield 8 characters.
        if (i == end - 2) {
            int quad = ((b[i] & 0xff) << 16) |
                    ((b[i + 1] & 0xff) << 8);
            buffer.append(legalChars[(quad >> 18) & 0x3f]);
            buffer.append(legalChars[(quad >> 12) & 0x3f]);
            buffer.append(legalChars[(quad >> 6) & 0x3f]);
            buffer.append("=");
        } else if (i == end - 1) {
            int quad = ((b[i] & 0xff) << 16);
            buffer.append(legalChars[(quad >> 18) & 0x3f]);
            buffer.append(legalChars[(quad >> 12) & 0x3f]);
            buffer.append("==");
        }
        return buffer.toString();
    }

    public static byte[] getRandomBytes(int count) {
        byte[] result = new byte[count];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < result.length; i++) {
            // Zero is replaced by 1, so no returned byte is ever zero and 1 appears twice as often
            // as any other value.
            result[i] = (byte) random.nextInt();
            if (result[i] == 0) {
                result[i] = 1;
            }
        }
        return result;
    }
}
