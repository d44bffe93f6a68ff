/*
 * Static helpers that compress and decompress whole byte arrays in memory in two formats: zlib
 * streams through Deflater and Inflater, and gzip through the java.util.zip streams. The String
 * variants encode text as UTF-8 before compressing, or decode the result with a named charset
 * afterwards. Checked exceptions are printed and turn into a null result instead of being thrown.
 */
package com.drabevan.module.commonsdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

/**
 * 压缩/解压
 */
public class ZipHelper {
    /**
     * Any call throws, so the class is used only through its static methods.
     */
    public ZipHelper() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    // ========================================================
    // zlib/deflate
    // ========================================================

    /**
     * 压缩
     *
     * @param source 原数据
     * @return 压缩的数据
     */
    public static byte[] deflate(byte[] source) {
        // The default Deflater uses the default level and writes a zlib header, which is the
        // format inflate below reads.
        Deflater compresser = new Deflater();
        compresser.setInput(source);
        compresser.finish();
        // passes through a fixed-size buffer until the deflater is finished
        byte[] buf = new byte[32767];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while(!compresser.finished()) {
            int length = compresser.deflate(buf);
            // Appends the count deflate reported, for example 40 produced bytes add 40 bytes.
            bos.write(buf, 0, length);
        }
        compresser.end();
        byte[] output = bos.toByteArray();
        return output;
    }

    public static byte[] deflateString(String source) {
        try {
            // UTF-8 is a standard charset, so the null return is not expected in practice.
            return deflate(source.getBytes("UTF-8"));
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 说明:解压
     */
    public static byte[] inflate(byte[] bytes) {
        // Inflates repeatedly into a scratch buffer the size of the input while the inflater still
        // holds unread input, collecting each produced byte in a list and then copying them into
        // the result array. An empty input array yields an empty result, and a DataFormatException
        // yields null.
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, 0, bytes.length);

        List<Byte> bytedata = new ArrayList<Byte>();
        byte[] data = null;
        try {
            while(!inflater.needsInput()) {
                byte[] tempByte = new byte[bytes.length];
                int length = inflater.inflate(tempByte);
                for(int i = 0; i < length; i++) {
                    bytedata.add(tempByte[i]);
                }
            }
            data = new byte[bytedata.size()];
            for(int i = 0; i < data.length; i++) {
                data[i] = bytedata.get(i);
            }
        } catch(DataFormatException e) {
            e.printStackTrace();
        }
        // Releases the inflater's native memory on both the success and the error path.
        inflater.end();
        return data;
    }

    /**
     * Decodes the whole inflated array with the given charset name; an unknown name gives null.
     */
    public static String inflateToString(byte[] bytes, String encode) {
        byte[] data = inflate(bytes);
        if(data == null) {
            return null;
        }

        String result = null;
        try {
            result = new String(data, 0, data.length, encode);
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String inflateToUtf8(byte[] bytes) {
        return inflateToString(bytes, "UTF-8");
    }

    // ========================================================
    // gun zip
    // ========================================================

    public static byte[] gzip(String data) {
        // Compresses the UTF-8 bytes of the string into a gzip array; the output buffer starts at
        // the string's char count and grows as needed, and an IOException gives null.
        byte[] compressed = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            bos = new ByteArrayOutputStream(data.length());
            gos = new GZIPOutputStream(bos);
            gos.write(data.getBytes("UTF-8"));
            // flush the deflated data and the gzip trailer before reading the bytes
            gos.finish();

            compressed = bos.toByteArray();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // The gzip stream is closed before the byte stream it wraps, and both closes ignore
            // checked exceptions.
            closeSilently(gos);
            closeSilently(bos);
        }
        return compressed;
    }

    public static String gunzipToString(byte[] compressed, String encoding) {
        String result = null;
        // The compressed length, at least one, sizes both GZIPInputStream's internal buffer and the read buffer.
        final int BUFFER_SIZE = Math.max(compressed.length, 1);
        ByteArrayInputStream bis = null;
        GZIPInputStream ungzip = null;
        try {
            bis = new ByteArrayInputStream(compressed);
            ungzip = new GZIPInputStream(bis, BUFFER_SIZE);

            // decode once at the end so multi-byte characters are not split between reads
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readSize = -1;
            // Reads until end of stream, appending each chunk to the output.
            while((readSize = ungzip.read(buffer)) != -1) {
                output.write(buffer, 0, readSize);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also leads to a null result.
            result = output.toString(encoding);
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            closeSilently(ungzip);
            closeSilently(bis);
        }
        return result;
    }

    public static String gunzipToUtf8(byte[] compressed) {
        return gunzipToString(compressed, "UTF-8");
    }

    /**
     * Closes the stream, ignoring checked exceptions; runtime exceptions are rethrown.
     */
    public static void closeSilently(Closeable closeable) {
        // A null argument is ignored, so callers can pass streams whose creation failed inside the
        // try.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
            }
        }
    }
}
