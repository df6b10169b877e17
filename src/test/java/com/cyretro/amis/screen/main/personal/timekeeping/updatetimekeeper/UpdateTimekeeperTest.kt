package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper

import android.widget.TextView
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Timekeeper update requests (G11), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateTimekeeperTest {

    /** G11: "+" opens the update form; with no time and no reason filled in it is not sent and the form stays open. */
    @Test
    fun emptyRequestIsNotSent() {
        val app = openApplication("Update timekeeping")
        assertTrue(app.fragments().any { it is UpdateTimekeeperFragment })
        app.tap("ivAdd")
        app.settle()
        assertTrue((app.find("etReasonTimekeeper") as TextView).text.isEmpty())
        app.tap("tvSendUpdateTimekeeper")
        app.settle()
        assertTrue(app.fragments().any { it is AddUpdateTimeKeeperFragment && it.isAdded })
    }
}
