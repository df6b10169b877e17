/*
 * Glide transformation that grows the bitmap by the padding on every side. Its cache key and
 * equality depend on the padding, so results with different padding are cached apart.
 */
package com.cyretro.amis.common

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that draws the image inside a transparent border of the given padding (px).
 */
class PaddingTransform(private val padding: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (padding <= 0) return toTransform
        // The output is bigger than the input and ignores outWidth and outHeight: a 100x80 bitmap
        // with padding 8 becomes 116x96.
        val result = pool.get(toTransform.width + padding * 2, toTransform.height + padding * 2, Bitmap.Config.ARGB_8888)
        // A pooled bitmap can hold old pixels, so it is cleared to transparent first.
        result.eraseColor(0)
        Canvas(result).drawBitmap(toTransform, padding.toFloat(), padding.toFloat(), null)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("PaddingTransform$padding".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is PaddingTransform && other.padding == padding

    override fun hashCode(): Int = "PaddingTransform".hashCode() * 31 + padding
}
