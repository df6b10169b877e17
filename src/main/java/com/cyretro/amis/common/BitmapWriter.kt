/*
 * Writes the wrapped bitmap to a given stream as PNG and returns whether compression succeeded.
 */
package com.cyretro.amis.common

import android.graphics.Bitmap

import java.io.OutputStream

class BitmapWriter(private val bitmap: Bitmap) :
    (OutputStream) -> Boolean {
    override fun invoke(it: OutputStream): Boolean {
        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

}
