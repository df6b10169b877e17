package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** Image bytes of a face frame for the face service. */
class CropFaceAsyncTask {
    companion object {
        /** The bitmap as JPEG bytes; no bytes for no bitmap. */
        fun convertBitmapToByteArray(bitmap: Bitmap?): ByteArray {
            if (bitmap == null) return ByteArray(0)
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            return stream.toByteArray()
        }
    }
}
