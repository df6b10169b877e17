package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.ShadowFaceFinder
import com.cyretro.amis.ShadowPreview
import com.cyretro.amis.screen.main.personal.timekeeping.punchHome
import com.cyretro.amis.screen.main.personal.timekeeping.punches
import com.cyretro.amis.screen.main.personal.timekeeping.mineToday
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.FaceStandIn
import com.cyretro.amis.standin.StandInBackend
import org.junit.After
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/** A face-sized picture: a face of [skin] on a dark background. */
fun face(skin: Int): Bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply {
    eraseColor(Color.rgb(30, 40, 60))
    for (x in 100 until 220) for (y in 40 until 200) setPixel(x, y, skin)
}

/** Where the shift asks for my face, the punch waits on the face check and the face service decides. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPreview::class, ShadowFaceFinder::class]) // a face in front of the camera ([AppDriver.frame]); the face finder sees it
class FaceCheckInTest {

    @After
    fun forget() = FaceStandIn.people.clear()

    /** My registered face is [registered]; punch: the face check screen opens, no punch yet; it finds the face and asks the face service. */
    private fun check(registered: Bitmap): Pair<AppDriver, FaceCamDetectFragment> {
        // what ML Kit's MlKitInitProvider does at a phone's app start (Robolectric leaves the manifest's providers unstarted)
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        FaceStandIn.people["t-001/u-001"] = listOf(ByteArrayOutputStream().also { registered.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        AppDriver.frame = face(Color.rgb(220, 170, 140))
        val app = punchHome(rows = {
            StandInBackend.store.rows("timekeepingSettings")[0].apply { addProperty("IsRequireGPS", false); addProperty("IsRequireFaceIdentifi", true) }
        })
        app.tap("tvSighUpNow")
        app.allow() // as a person allows it
        app.until { app.allFragments().any { it is FaceCamDetectFragment } } // the face check screen, however slow the machine
        val screen = app.top<FaceCamDetectFragment>()
        assertTrue(punches().none { it.mineToday() })
        val root = screen.requireView()
        app.until { root.findViewById<View>(R.id.tvDone).isShown || root.findViewById<View>(R.id.lnFail).isShown } // the face service's answer
        assertFalse(root.findViewById<View>(R.id.pgb).isShown) // the search's spinner is gone
        return app to screen
    }

    @Test
    fun myFaceMatchesAndThePunchIsKept() {
        val (app, screen) = check(face(Color.rgb(220, 170, 140)))
        val done = screen.requireView().findViewById<View>(R.id.tvDone)
        assertTrue(done.isShown)
        assertEquals(app.current.getString(R.string.face_matched), screen.requireView().findViewById<TextView>(R.id.tvDes).text.toString())
        app.tap(done)
        app.until { punches().any { it.mineToday() } } // the punch's reply, however slow the machine
        assertEquals(1, punches().count { it.mineToday() })
    }

    @Test
    fun anotherFaceIsRefusedAndNothingIsKept() {
        val (app, screen) = check(face(Color.rgb(90, 60, 40)))
        assertTrue(screen.requireView().findViewById<View>(R.id.lnFail).isShown)
        assertTrue(screen.requireView().findViewById<View>(R.id.tvRetry).isShown)
        assertFalse(screen.requireView().findViewById<View>(R.id.tvDes).isShown) // no "Looking for your face" beside the failure
        app.settle()
        assertTrue(punches().none { it.mineToday() })
    }
}
