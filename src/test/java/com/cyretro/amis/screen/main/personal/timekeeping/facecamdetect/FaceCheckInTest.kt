package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.FaceDetector
import android.view.TextureView
import androidx.fragment.app.Fragment
import com.cyretro.amis.AppDriver
import com.cyretro.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.amis.events.TakePhotoEvent
import com.cyretro.amis.screen.main.personal.timekeeping.inside
import com.cyretro.amis.screen.main.personal.timekeeping.punchHome
import com.cyretro.amis.screen.main.personal.timekeeping.punches
import com.cyretro.amis.screen.main.personal.timekeeping.tapIn
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.FaceStandIn
import com.cyretro.amis.standin.StandInBackend
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowTextureView
import java.io.File

/** G3: a shift that asks for my face: the punch has me register my face data, then the face screen verifies the camera's picture against it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FaceCheckInTest.Lens::class, FaceCheckInTest.FaceFinder::class])
class FaceCheckInTest {

    /** The front camera's preview: the picture in front of the lens. */
    @Implements(TextureView::class)
    class Lens : ShadowTextureView() {
        @Implementation fun getBitmap(): Bitmap? = picture

        companion object { var picture: Bitmap? = null }
    }

    /** The phone's face finder (a native library Robolectric lacks): the person holding the phone, one face in the middle. */
    @Implements(FaceDetector::class)
    class FaceFinder {
        @RealObject lateinit var real: FaceDetector

        @Implementation fun __constructor__(width: Int, height: Int, maxFaces: Int) {}

        @Implementation fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
            val face = FaceDetector.Face::class.java.getDeclaredConstructor(FaceDetector::class.java).apply { isAccessible = true }.newInstance(real)
            mapOf("mConfidence" to 1f, "mMidPointX" to bitmap.width / 2f, "mMidPointY" to bitmap.height / 2f, "mEyesDist" to bitmap.width / 4f)
                .forEach { (field, value) -> FaceDetector.Face::class.java.getDeclaredField(field).apply { isAccessible = true }.setFloat(face, value) }
            faces[0] = face
            return 1
        }

        companion object { @JvmStatic @Implementation fun __staticInitializer__() {} }
    }

    /** Lets the face screen work (its frames come each 1.5 s of real time) until [id] shows on it. */
    private fun AppDriver.until(screen: Fragment, id: String) =
        (1..40).firstNotNullOfOrNull { settle(500); runCatching { inside(screen, id) }.getOrNull() } ?: inside(screen, id)

    /** A photo of one colour, as the camera saves it. */
    private fun photo(name: String, color: Int) = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg").apply {
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @After
    fun forget() {
        FaceStandIn.people.clear()
        Lens.picture = null
    }

    @Test
    fun punchRegistersMyFaceThenVerifiesIt() {
        FaceStandIn.people.clear()
        val app = punchHome(rows = {
            StandInBackend.store.rows("timekeepingSettings")[0].apply { addProperty("IsRequireGPS", false); addProperty("IsRequireFaceIdentifi", true) }
        })
        app.tap("tvSighUpNow")
        // no face data yet: the camera screen takes my four photos, they are registered, and the punch goes on
        assertTrue(app.current is CustomCameraUIActivity)
        val mine = (0 until 4).map { photo("face$it", Color.rgb(200, 150, 60 * it)) }
        EventBus.getDefault().post(TakePhotoEvent(ArrayList(mine)))
        app.current.finishAndRemoveTask()
        app.settle()
        app.tap("tvContinue")
        val check = app.top<FaceCamDetectFragment>()
        // someone else in front of the camera: not matched, no punch
        Lens.picture = BitmapFactory.decodeFile(photo("other", Color.rgb(40, 90, 200)).path)
        app.until(check, "lnFail")
        assertTrue(punches().none { it.get("EmployeeID").asString == "1" })
        // me: matched, and done keeps the punch
        Lens.picture = BitmapFactory.decodeFile(mine[0].path)
        app.tapIn(check, "tvRetry")
        app.tap(app.until(check, "tvDone"))
        punches().single { it.get("EmployeeID").asString == "1" }
    }
}
