/*
 * Copy an image from a path or content Uri into a timestamp-named JPEG in a cache folder and
 * shrink it until it fits a byte limit. Builder collects the source stream, quality, limit and
 * folder, and its compress creates a Compressor from them. compress copies the stream to the cache
 * file. Only if that file exceeds maxSize does realCompress decode it with a sample size, apply
 * EXIF rotation and save it at the builder quality, then re-encode at falling quality until it
 * fits or the floor is reached. The result is the cache path, or null when no file was produced.
 */
package com.tuya.smart.base.utils.compress

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor

import java.io.File
import java.io.InputStream

class Compressor(val builder: Builder) {

    companion object {
        fun with(context: Context): Builder {
            return Builder(context)
        }

        /**
         * The quality loop starts at the builder quality, capped at MAX_QUALITY, steps down by
         * DIMINISHING_QUALITY and stops at MIN_QUALITY; DEFAULT_COMPRESS_QUALITY is the builder
         * quality when none is set.
         */
        const val DEFAULT_COMPRESS_QUALITY = 60
        // 最大图片大小： 600KB
        const val MAX_SIZE = 600 * 1024L
        // 最大可压缩质量
        const val MAX_QUALITY = 100
        // 每次减小10可压缩质量
        const val DIMINISHING_QUALITY = 10
        // 最小可压缩质量
        const val MIN_QUALITY = 40
    }


    private var cachePath: String = builder.cachePath
    private var maxSize: Long = builder.maxSize
    /**
     * The stream is taken from the builder as is, and it is consumed and closed by copy2cache.
     */
    private var originalInputStream: InputStream? = builder.originalInputStream;

    class Builder(private var context: Context) {
        internal var path: String? = null
        internal var uri: Uri? = null
        // 压缩质量
        internal var quality: Int = Compressor.DEFAULT_COMPRESS_QUALITY

        /**
         * 最大图片大小： 600KB
         */
        internal var maxSize: Long = Compressor.MAX_SIZE
        // 如果没有设置cachePath 默认为内部缓存
        internal var cachePath: String = context.cacheDir.absolutePath

        internal var originalInputStream: InputStream? = null

        fun load(path: String): Builder {
            this.path = path
            // The file is opened at load time, not at compress time.
            originalInputStream = File(path).inputStream()
            return this
        }

        fun load(uri: Uri): Builder {
            this.uri = uri
            // 加载图片数据流的,根据图片Uri获取InputStream
            val parcelFileDes: ParcelFileDescriptor =
                context.contentResolver.openFileDescriptor(uri, "r")!!
            // The descriptor from openFileDescriptor is forced non-null, so a null result throws.
            // AutoCloseInputStream closes the descriptor when the stream is closed.
            originalInputStream = ParcelFileDescriptor.AutoCloseInputStream(parcelFileDes)
            return this
        }

        fun quality(quality: Int): Builder {
            this.quality = quality
            return this
        }

        fun maxSize(maxSize: Long): Builder {
            this.maxSize = maxSize
            return this
        }

        fun cachePath(cachePath: String): Builder {
            this.cachePath = cachePath
            return this
        }

        // 同步
        fun compress(): String? {
            return Compressor(this).compress()
        }
    }


    fun compress(): String? {
        File(this.cachePath).mkdirs()

        // The name is built from the current time in milliseconds plus a unique part, with a .jpg
        // suffix, whatever the source format.
        var tempPicPath = File.createTempFile(System.currentTimeMillis().toString(), ".jpg", File(this.cachePath)).path

        copy2cache(tempPicPath)

        // 压缩图片
        if (checkNeedCompress(tempPicPath)) {
            realCompress(tempPicPath)
        }
        // With no source stream nothing is written, so the size check returns false and null is
        // returned here.
        if (!File(tempPicPath).exists()) {
            return null
        }
        return tempPicPath
    }

    private fun checkNeedCompress(tempPicPath: String): Boolean {
        if (!File(tempPicPath).exists()) {
            return false
        }
        // Sizes are compared in bytes, so the default limit is 614400.
        return File(tempPicPath).length() > maxSize
    }

    private fun realCompress(tempPicPath: String) {
        var tempPicFile = File(tempPicPath)
        // 采用采样率压缩（节省内存）
        sampleCompress(tempPicFile)?.let { sc ->
            // 确定是否需要旋转
            determineImageRotation(tempPicPath, sc).apply {
                // 保存到cache
                saveBitmap(tempPicFile, this, builder.quality)
            }
        }

        // The quality loop runs after the sample pass and checks the new size before each try.
        loopQualityCompress(tempPicPath)
    }

    /**
     * 缩减质量 循环压缩
     */
    private fun loopQualityCompress(tempPicPath: String) {
        // Starting at the builder quality (at most 100) and dropping 10 before each pass, the tries
        // run down to 40; after that the loop breaks, and the file may still be above maxSize.
        var compressQuality = builder.quality.coerceAtMost(MAX_QUALITY)
        //循环压缩能搜索到较理想的压缩后的图片大小，
        while (checkNeedCompress(tempPicPath)) {
            if (compressQuality > MIN_QUALITY) {
                compressQuality = compressQuality.minus(DIMINISHING_QUALITY)
                qualityCompress(tempPicPath, compressQuality)
            } else {
                break
            }
        }
    }

    private fun copy2cache(tempPicPath: String): File {
        // Any file already at the path is removed, then the stream is copied in with an 8 KB
        // buffer.
        deleteFile(tempPicPath)
        // 当前可存取的缓存目录
        val tempPicFile = File(tempPicPath)
        originalInputStream?.use { iS ->
            tempPicFile.outputStream().use { iS.copyTo(it, 1024 * 8) }
        }
        return tempPicFile
    }

}
