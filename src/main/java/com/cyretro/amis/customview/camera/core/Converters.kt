package com.cyretro.amis.customview.camera.core

import android.graphics.Bitmap
import com.cyretro.amis.AMISApplication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/** Photo conversions of the camera screens. */
object Converters {

    /** Writes the bitmap as a JPEG into the cache folder off the main thread and hands back the file. */
    fun convertBitmapToFile(bitmap: Bitmap, onConverted: (File) -> Unit): Disposable {
        return Single.fromCallable {
            val file = File(AMISApplication.mInstance.cacheDir, "face_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onConverted(it) }, { })
    }
}
