package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import com.cyretro.amis.AppDriver
import com.cyretro.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.TakePhotoSettingEvent
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.inside
import com.cyretro.amis.screen.main.personal.timekeeping.top
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.io.File

/** G3: face data, registered with the face service (the mface stand-in) from Timekeeping -> More. */
@RunWith(RobolectricTestRunner::class)
class FaceDataTest {

    /** Four face photos as the camera screen hands them on (one per pose), each image different. */
    private fun photos(): ArrayList<File> = ArrayList((0 until 4).map { i ->
        File(RuntimeEnvironment.getApplication().cacheDir, "face$i.jpg").apply {
            val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 60 * i)) }
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    })

    /** The face data screen's status (the overview under it lists my requests, each with a status too). */
    private fun status(app: AppDriver) = (app.inside(app.top<ChooseFaceFragment>(), "tvStatus") as android.widget.TextView).text.toString()

    @Test
    fun registerFaceDataThenItReadsRegistered() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=Timekeeping")
        assertTrue(app.current is TimeKeepingActivity)
        app.tap("text=More")
        app.tap("text=Face data")
        app.settle()
        assertEquals("You have no face data yet.", status(app))
        app.tap("tvTakePhoto")
        app.allow() // the face data screen asks for the camera
        assertTrue(app.current is CustomCameraUIActivity)
        app.allow() // the camera screen, which lays itself out anew on every frame, asks too: the step still ends
        // the camera screen's last step: its four photos go to the face data screen, and it closes
        EventBus.getDefault().post(TakePhotoSettingEvent(photos()))
        app.current.finishAndRemoveTask()
        app.settle()
        assertTrue(AppPreferences.cacheGetPersonGRPC.orEmpty().contains("\"imageUrls_\":[]"))
        app.tap("icClose")
        app.back()
        app.tap("text=Face data")
        app.settle()
        assertEquals("Your face data is registered.", status(app))
        assertEquals(4, Regex("data:image").findAll(AppPreferences.cacheGetPersonGRPC.orEmpty()).count())
    }
}
