/*
 * Provide the steps for shrinking an image file in place. computeSize reads only the image bounds
 * to choose a decode sample size, and sampleCompress decodes the file at that size.
 * determineImageRotation then applies the EXIF rotation, and saveBitmap re-encodes a bitmap as
 * JPEG over the same file. qualityCompress chains loadBitmap and saveBitmap for one more pass at a
 * given quality.
 */
package com.tuya.smart.base.utils.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import com.tuya.tyutils.logger.TYLogUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

const val TAG = "Basic-Utils-Compressor"

/**
 * 获取采样率
 */
internal fun computeSize(tempPicFile: File): Int {
    // The file is opened once just for a bounds-only decode, so no pixel memory is allocated;
    // outWidth and outHeight carry the size out of the use block.
    val options = FileInputStream(tempPicFile).use {
        val options = BitmapFactory.Options().apply {
            // BitmapFactory.decode...时，读取图片的尺寸
            inJustDecodeBounds = true
            // 设置采样率为1
            inSampleSize = 1
            BitmapFactory.decodeStream(it, null, this)
        }
        TYLogUtil.e(TAG, "width : ${options.outWidth}")
        TYLogUtil.e(TAG, "height : ${options.outHeight}")
        options
    }
    // 图片最大边长 1280p
    var w = options.outWidth
    var h = options.outHeight
    // Odd dimensions are rounded up to even before the sides are compared, e.g. 1081 becomes 1082.
    if (w % 2 == 1) {
        w += 1
    }
    if (h % 2 == 1) {
        h += 1
    }
    val longSide = max(w, h)
    val shortSide = min(w, h)
    // scale is the short side over the long side, so 1 means square and 0.5625 is 9:16.
    val scale = shortSide.toFloat() / longSide
    // Near-square images get a fixed step chosen by the long side, e.g. 3000x4000 gives scale 0.75
    // and long side 4000, so the result is 2.
    if (scale <= 1 && scale > 0.5625) {
        if (longSide < 1664) {
            return 1
        } else if (longSide < 4990) {
            return 2
        } else if (longSide >= 4990 && longSide < 10240) {
            return 4
        } else {
            val inSampleSize = longSide / 1280
            return if (inSampleSize == 0) 1 else inSampleSize
        }
    } else if (scale <= 0.5625 && scale > 0.5) {
        val inSampleSize = longSide / 1280
        return if (inSampleSize == 0) 1 else inSampleSize
    } else {
        // 其他比例 比如 1:N , N:1 极端情况 无论那边变 到长度为1就变成看不到的情况
        return ceil(longSide / (1280.0 / scale)).toInt()
    }

}

/**
 * Decodes the full image with the sample size from computeSize, which opens the file separately;
 * the result is null when BitmapFactory cannot decode the stream.
 */
internal fun sampleCompress(tempPicFile: File): Bitmap? {
    return FileInputStream(tempPicFile).use {
        val options = BitmapFactory.Options().apply {
            inSampleSize = computeSize(tempPicFile)
            // 采样率回显日志
            TYLogUtil.e(TAG, "inSampleSize : $inSampleSize")
        }
        // 按采样率解码图片
        BitmapFactory.decodeStream(it, null, options)
    }
}

internal fun determineImageRotation(tempPicPath: String, bitmap: Bitmap): Bitmap {
    val orientation = ExifInterface(tempPicPath).getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_UNDEFINED
    )
    TYLogUtil.e(TAG, "orientation : $orientation")
    val matrix = Matrix()
    // Only the three rotation tags add a rotation; any other orientation value keeps an identity
    // matrix.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
    }
    // createBitmap with the matrix and filtering yields the rotated image, with width and height
    // swapped for 90 and 270.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * Re-decodes the JPEG on disk and overwrites it at the given quality, so each call re-encodes the
 * previous result.
 */
internal fun qualityCompress(tempPicPath: String, quality: Int) {
    loadBitmap(tempPicPath)?.let { saveBitmap(File(tempPicPath), it, quality) }
}

internal fun loadBitmap(picPath: String): Bitmap? {
    return BitmapFactory.decodeFile(picPath)
}

internal fun saveBitmap(tempPicFile: File, tempBitmap: Bitmap, quality: Int = 100) {
    TYLogUtil.e(TAG, quality.toString())
    // The old file is removed first and the encoded JPEG is buffered in memory, then written to
    // the file in one go.
    tempPicFile.delete()
    ByteArrayOutputStream().use {
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
        FileOutputStream(tempPicFile).use { o -> it.writeTo(o) }
    }
}

/**
 * Returns false both when the file is absent and when deletion fails.
 */
internal fun deleteFile(filePath: String): Boolean {
    val file = File(filePath)
    return if (file.exists()) {
        file.delete()
    } else {
        false
    }
}
