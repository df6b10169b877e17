// Stand-in for ML Kit's face detector: bitmaps go to the platform's android.media.FaceDetector on a background thread; answers with a Task.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FaceDetector internal constructor(private val options: FaceDetectorOptions) : Closeable {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "FaceDetector").apply { isDaemon = true } }

    fun process(image: InputImage): Task<List<Face>> {
        val bitmap = image.bitmapInternal
        val rotation = image.rotationDegrees
        // Only the bitmap is read, so an image without one gives an empty list, where ML Kit also
        // detects faces in media images and byte buffers.
        return Tasks.call(executor) { if (bitmap == null) emptyList() else detect(bitmap, rotation) }
    }

    override fun close() {
        executor.shutdown()
    }

    private fun detect(source: Bitmap, rotationDegrees: Int): List<Face> {
        // the platform detector reads upright RGB_565 bitmaps of even width
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        val upright = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        val width = upright.width and 1.inv()
        if (width <= 0 || upright.height <= 0) return emptyList()
        val rgb565 = Bitmap.createBitmap(width, upright.height, Bitmap.Config.RGB_565)
        Canvas(rgb565).drawBitmap(upright, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        val found = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        // At most MAX_FACES faces are found per image, a cap that ML Kit's detector does not set.
        val count = android.media.FaceDetector(width, rgb565.height, MAX_FACES).findFaces(rgb565, found)
        val faces = ArrayList<Face>()
        for (i in 0 until count) {
            val face = found[i] ?: continue
            // a face is about two eye distances wide and high
            val half = face.eyesDistance()
            if (2 * half / width < options.minFaceSize) continue
            val middle = PointF().also { face.getMidPoint(it) }
            // The box is a square guessed from the eye distance around the eyes' midpoint, not a
            // detected outline of the head as ML Kit gives.
            faces.add(Face(Rect((middle.x - half).toInt(), (middle.y - half).toInt(), (middle.x + half).toInt(), (middle.y + half).toInt())))
        }
        return faces
    }

    private companion object {
        const val MAX_FACES = 5
    }
}
