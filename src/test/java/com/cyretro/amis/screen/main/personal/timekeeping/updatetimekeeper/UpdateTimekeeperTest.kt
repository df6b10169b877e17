package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper

import android.content.Intent
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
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
        val app = AppDriver().apply {
            launch()
            settle()
            type("edtID", "an.nguyen")
            type("edtPassword", "Abc@12345")
            tap("btnLogin")
            settle()
            // as PersonalFragment's timekeeping tile opens it
            current.startActivity(Intent(current, TimeKeepingActivity::class.java))
            settle()
            tap("text=Applications")
            settle()
            tap("text=Update timekeeping")
            settle()
        }
        val fragments = { (app.current as TimeKeepingActivity).supportFragmentManager.fragments }
        assertTrue(fragments().any { it is UpdateTimekeeperFragment })
        app.tap("ivAdd")
        app.settle()
        assertTrue((app.find("etReasonTimekeeper") as TextView).text.isEmpty())
        app.tap("tvSendUpdateTimekeeper")
        app.settle()
        assertTrue(fragments().any { it is AddUpdateTimeKeeperFragment && it.isAdded })
    }
}
