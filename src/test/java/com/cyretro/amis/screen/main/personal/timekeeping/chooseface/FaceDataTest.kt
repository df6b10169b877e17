package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import android.graphics.Color
import android.view.View
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.ShadowFaceFinder
import com.cyretro.amis.ShadowPreview
import com.cyretro.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.face
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.inside
import com.cyretro.amis.screen.main.personal.timekeeping.punchHome
import com.cyretro.amis.screen.main.personal.timekeeping.tapIn
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.FaceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Face data, registered with the face service (the mface stand-in) from Timekeeping -> More. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPreview::class, ShadowFaceFinder::class]) // a face in front of the camera ([AppDriver.frame]); the face finder sees it
class FaceDataTest {

    /** The face data screen's status (the overview under it lists my requests, each with a status too). */
    private fun status(app: AppDriver) = (app.inside(app.top<ChooseFaceFragment>(), "tvStatus") as android.widget.TextView).text.toString()

    @After
    fun forget() = FaceStandIn.people.clear()

    /** After his GPS punch (the screen's first permission, answered), the face data screen's own request is answered too. */
    @Test
    fun registerFaceDataThenItReadsRegistered() {
        val app = punchHome()
        assertTrue(app.current is TimeKeepingActivity)
        app.tap("tvSighUpNow")
        app.allow() // the location
        app.tapIn(app.top<GPSTimekeepingFragment>(), "text=Done")
        app.tap("text=More")
        app.tap("text=Face data")
        app.settle()
        assertEquals("You have no face data yet.", status(app))
        app.tap("tvTakePhoto")
        app.allow() // the face data screen asks for the camera
        assertTrue(app.current is CustomCameraUIActivity)
        app.allow() // the camera screen, which lays itself out anew on every frame, asks too: the step still ends
        // the camera's square preview under its bar, and the capture control on the screen below it
        val camera = app.current
        val preview = camera.findViewById<View>(R.id.frmCamera)
        val capture = IntArray(2).also { camera.findViewById<View>(R.id.iv_capture_image).getLocationOnScreen(it) }
        assertTrue(preview.height > 0 && preview.height == preview.width)
        assertTrue(capture[1] > preview.height && capture[1] < camera.resources.displayMetrics.heightPixels)
        // one photo a pose (straight, left, right, up): captured, then Continue; the fourth's goes to the face service
        AppDriver.frame = face(Color.rgb(220, 170, 140))
        repeat(4) {
            app.tap("iv_capture_image")
            app.tap("tvContinue")
        }
        assertTrue(app.current is TimeKeepingActivity)
        assertEquals(4, FaceStandIn.people["t-001/u-001"]?.size)
        app.tap("icClose")
        assertEquals("Your face data is registered.", status(app))
    }
}
