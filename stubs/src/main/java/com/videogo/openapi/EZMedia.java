// Part of the EZVIZ SDK stand-in (the real SDK is a vendor AAR with native code): the files a player writes.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The stand-in has no video frames: a picture is a grey frame with the camera and time written on
 * it, a recording an MP4 file with its header and duration and no samples.
 */
public class EZMedia {
    public static boolean writePicture(String path, String text) {
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        canvas.drawText(text, 20, 48, paint);
        try (FileOutputStream out = open(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** An MP4 file (ftyp, moov with its movie header, empty mdat) lasting durationMillis. */
    public static boolean writeMp4(String path, long durationMillis) {
        try (DataOutputStream out = new DataOutputStream(open(path))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeBytes("isommp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version and flags
            out.writeInt(0); // creation time
            out.writeInt(0); // modification time
            out.writeInt(1000); // time scale: milliseconds
            out.writeInt((int) durationMillis);
            out.writeInt(0x00010000); // rate 1.0
            out.writeShort(0x0100); // volume 1.0
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1); // next track id
            out.writeInt(8);
            out.writeBytes("mdat");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static FileOutputStream open(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't make " + parent);
        }
        return new FileOutputStream(file);
    }
}
