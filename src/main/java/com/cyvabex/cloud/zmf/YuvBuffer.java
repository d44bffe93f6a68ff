/*
 * Sorts camera YUV_420_888 images by plane layout and copies each frame into one reusable direct
 * buffer, with the whole Y plane followed by chroma. check_YUV_420_888_Image checks strides and
 * sizes, and uses CheckOverlaped to test whether U and V share memory. It returns a format code in
 * the low bits, with FLAG_STD or FLAG_GAP in the high nibble. The constructor or reset stores this
 * result, and every later update uses it to choose a copy method without checking the layout
 * again.
 */
package com.cyvabex.cloud.zmf;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * YUV 图像裁剪缓存区管理类</p>
 */
@SuppressLint("NewApi")
public class YuvBuffer {

    /**
     * 标准的I420格式，即U,V平面数据独立存放
     *  Y: UUU....VVV....
     */
    public static int FLAG_STD = 0x10000000;

    /**
     * 带gap的I420格式，即U,V平面行末有填充，需按row-stride和pixel-stride逐像素拷贝
     */
    public static int FLAG_GAP = 0x20000000;

    /**
     * flag掩码
     */
    public static int FLAG_MASK = 0xf0000000;

    /**
     * YUV图像裁剪缓存区类构造函数</p>
     *
     * @param image 来自相机的YUV图像数据
     */
    public YuvBuffer(Image image) throws Exception{
        // Clears the flag nibble so _zmfFmt holds only the format code (1, 13 or 14), while _flags
        // keeps the full value for update's I420 branch.
        _flags = check_YUV_420_888_Image(image);
        _zmfFmt = _flags & ~FLAG_MASK;
    }


    /**
     * YUV 图像格式重置</p>
     * <p>
     *
     * @param image 来自相机的YUV图像数据
     */
    public void reset(Image image) throws Exception{
        // Leaves _imgBuf as it is; update grows it only when a frame needs more room.
        _flags = check_YUV_420_888_Image(image);
        _zmfFmt = _flags & ~FLAG_MASK;
    }

    /**
     * 获取裁剪后的内存地址，直接读取 yuv 图像的YUV信息</p>
     */
    public ByteBuffer buffer() {
        return _imgBuf;
    }

    public Rect crop() {
        return _crop;
    }

    public int height() {
        return _imgH;
    }

    public int width() {
        return _imgW;
    }

    public int zmfFormat() {
        return _zmfFmt;
    }

    /**
     * YUV报数据拷贝</p>
     * <p>
     *
     * @param image  YUV数据
     */
    public void update(Image image) {

        Image.Plane[] planes = image.getPlanes();

        ByteBuffer mYBuffer = planes[0].getBuffer();
        ByteBuffer mUBuffer = planes[1].getBuffer();
        ByteBuffer mVBuffer = planes[2].getBuffer();

        int ySize = mYBuffer.remaining();
        int yStride = planes[0].getRowStride();

        int uSize = mUBuffer.remaining();
        int vSize = mVBuffer.remaining();

        // Width is the Y row stride, so it counts row padding; for example, stride 640 with ySize
        // 307200 gives 640x480.
        _imgW = yStride;
        _imgH = ySize / yStride;

        /* soft crop rect */
        _crop =  image.getCropRect();


        /* copy y */
        int totalBytes = (ySize * 3) / 2;

        // The buffer is reused across frames and reallocated only when the current frame needs
        // more than its capacity.
        if ((_imgBuf == null) ||
                (totalBytes > _imgBuf.capacity())) {
            _imgBuf = ByteBuffer.allocateDirect(totalBytes).order(ByteOrder.nativeOrder());
        }

        _imgBuf.position(0);
        // A relative put moves all remaining Y bytes and advances mYBuffer's position to its
        // limit, so this call consumes the planes.
        _imgBuf.put(mYBuffer);

        /* copy u,v */

        if (_zmfFmt == 13) { /* NV21 VU.VU... */
            // In interleaved NV21 the V plane view ends one byte before the last U sample, so the
            // U plane's last byte, read by absolute index, completes the pairs; for example,
            // 153599 V bytes plus one gives 153600, which is ySize/2.
            _imgBuf.put(mVBuffer).put(mUBuffer.get(uSize - 1));
        } else if (_zmfFmt == 14) { /* NV12 UV.UV... */
             // Same as the NV21 case, with U first and the final V byte added at the end.
             _imgBuf.put(mUBuffer).put(mVBuffer.get(vSize - 1));
        } else if (_zmfFmt == 1) { /* I420 UU.., VV.. */
            if ((_flags & FLAG_STD) != 0) {
                _imgBuf.put(mUBuffer).put(mVBuffer);
            }
            else if ((_flags & FLAG_GAP) != 0) {
                int uStride = planes[1].getRowStride();
                int uPixelStride = planes[1].getPixelStride();

                // Reads each sample at row times row stride plus column times pixel stride, so row
                // padding is skipped; the column count comes from _imgW, which is the Y row
                // stride.
                for (int i = 0; i < _imgH / 2; i++) {
                    for (int j = 0; j < _imgW / 2; j++) {
                        byte v = mUBuffer.get(i * uStride + j * uPixelStride);

                        _imgBuf.put(v);
                    }
                }

                int vStride = planes[2].getRowStride();
                int vPixelStride = planes[2].getPixelStride();

                for (int i = 0; i < _imgH / 2; i++) {
                    for (int j = 0; j < _imgW / 2; j++) {
                        byte v = mVBuffer.get(i * vStride + j * vPixelStride);

                        _imgBuf.put(v);
                    }
                }

            } else { /* no gap, copy every pixel-stride */
                int stepU = planes[1].getPixelStride();
                int stepV = planes[2].getPixelStride();

                // The bound uSize makes the loop run ceil(uSize/stepU) times; for
                // example, uSize 7 with step 2 reads indices 0, 2, 4 and 6.
                for (int i = 0; i < uSize; i += stepU) {
                    int u = 0xff & mUBuffer.get(i);
                    _imgBuf.put((byte) u);
                }

                for (int i = 0; i < vSize; i += stepV) {
                    int v = 0xff & mVBuffer.get(i);
                    _imgBuf.put((byte) v);
                }
            }
        }
    }

    /**
     * YUV 图像格式校验</p>
     * <p>
     *
     * @param image  YUV数据
     * @return 可正确识别的YUV格式
     */
    public static int check_YUV_420_888_Image(Image image) throws Exception{

        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new Exception("Illegal image format");
        }

        Image.Plane[] planes = image.getPlanes();

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        int ySize = yBuffer.remaining();
        int yStride = planes[0].getRowStride();
        int yStep = planes[0].getPixelStride();

        // Y must be packed one byte per pixel because update copies it as a single block.
        if (yStep != 1) {
            throw new Exception("Illegal y plane pixelstride");
        }

        int uSize = uBuffer.remaining();
        int uStride = planes[1].getRowStride();
        int uStep = planes[1].getPixelStride();

        int vSize = vBuffer.remaining();
        int vStride = planes[2].getRowStride();
        int vStep = planes[2].getPixelStride();

        int yRows = ySize / yStride;

        // Each chroma row must hold half as many samples as a Y row has bytes; for example,
        // yStride 640 needs uStride/uStep equal to 320.
        if (uStride / uStep != yStride / 2 || vStride / vStep != yStride / 2) {
            throw new Exception(String.format("Illegal Image:\nySize=%d,yRow=%d,yPixel=%d;\nuSize=%d,uRow=%d,uPixel=%d;\nvSize=%d,vRow=%d,vPixel=%d;\n",
                    ySize, yStride, yStep,
                    uSize, uStride, uStep,
                    vSize, vStride, vStep
            ));
        }

        // Adding step minus one counts a last row whose trailing byte is missing from the buffer,
        // so there must be half as many chroma rows as Y rows.
        if ((uSize + uStep - 1) / uStride != yRows / 2 || (vSize + vStep - 1) / vStride != yRows / 2) {
            throw new Exception(String.format("Illegal Image:\nySize=%d,yRow=%d,yPixel=%d;\nuSize=%d,uRow=%d,uPixel=%d;\nvSize=%d,vRow=%d,vPixel=%d;\n",
                    ySize, yStride, yStep,
                    uSize, uStride, uStep,
                    vSize, vStride, vStep
            ));
        }

        /* check gap */
        int uRemainder = (uSize + uStep - 1) / uStep;
        int vRemainder = (vSize + vStep - 1) / vStep;
        int yFrameSize = ySize / 4;
        // The sample count ceil(size/step) must equal ySize/4; if it doesn't, chroma rows carry
        // padding and update copies them by stride.
        if (uRemainder != yFrameSize || vRemainder != yFrameSize) {
            /* trailing blank */
            return 1 | FLAG_GAP;
        }

        // Unequal steps fall back to the per-step copy in update.
        if (uStep != vStep) {
            return 1;
        }

        switch(uStep) {
            case 1:
                return 1 | FLAG_STD;

        }

        if (uStep == 2) {
            /* check nv21/nv12 */

            Boolean ok = CheckOverlaped(vBuffer, uBuffer);
            // If V's byte 1 is U's byte 0, the memory is laid out as VU pairs.
            if (ok) {
                return 13; // nv21
            }

            ok = CheckOverlaped(uBuffer, vBuffer);
            if (ok) {
                return 14; // nv12
            }
        }

        return 1;
    }

    /**
     * UUVV 格式的I420，测试是否交错
     * <p>
     *
     * @param a 被探测的平面，其第1字节被临时改写
     * @param b 用于观察改写是否可见的平面
     * @return true 表示b的第0字节与a的第1字节是同一块内存（两个平面交错存放）
     */
    public static Boolean CheckOverlaped(ByteBuffer a, ByteBuffer b) {
        // The eight-byte comparison is a quick filter; writing 0 and then 0xff into a[1] and
        // seeing both in b[0] proves the planes share memory, not just equal content, and the
        // original byte is restored on every path.
        long safe = 0;

        if (b.getLong(0) == a.getLong(1)) {
            safe = a.get(1);
            a.put(1, (byte)0);
            if (b.get(0) == 0) {
                a.put(1, (byte)0xff);
                if (b.get(0) == (byte)0xff) {
                    a.put(1, (byte)safe);
                    return true;
                }
            }
            a.put(1, (byte)safe);
        }
        return false;
    }

    /**
     * Overwritten by every update call; holds Y followed by chroma and may be larger than the
     * current frame.
     */
    public ByteBuffer _imgBuf;
    public int _imgW;
    public int _imgH;
    public int _zmfFmt;
    public int _flags;
    public Rect _crop;
}
