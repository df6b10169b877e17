package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.amis.screen.main.personal.timekeeping.punchHome
import com.cyretro.amis.screen.main.personal.timekeeping.punches
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.FaceStandIn
import com.cyretro.amis.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** G3: where the shift asks for my face and my face data is registered, the punch waits on the face check screen. */
@RunWith(RobolectricTestRunner::class)
class FaceCheckInTest {

    @After
    fun forget() = FaceStandIn.people.clear()

    @Test
    fun punchGoesThroughTheFaceCheck() {
        FaceStandIn.people["t-001/u-001"] = listOf(byteArrayOf(1))
        val app = punchHome(rows = {
            StandInBackend.store.rows("timekeepingSettings")[0].apply { addProperty("IsRequireGPS", false); addProperty("IsRequireFaceIdentifi", true) }
        })
        app.tap("tvSighUpNow")
        app.top<FaceCamDetectFragment>()
        assertTrue(punches().none { it.get("EmployeeID").asString == "1" })
    }
}
