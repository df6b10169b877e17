package com.cyretro.amis.screen.main.applist.innovation

import android.content.Intent
import com.cyretro.amis.AppDriver
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.screen.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The innovation feed, walked from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class InnovationTest {

    /** An idea posted from the feed's editor is listed in the innovation feed, which holds no status posts. */
    @Test
    fun ideaInInnovationFeed() {
        StandInBackend.reset()
        val app = AppDriver().apply {
            launch()
            settle()
            type("edtID", "an.nguyen")
            type("edtPassword", "Abc@12345")
            tap("btnLogin")
            settle()
        }
        assertTrue(app.current is MainActivity)
        app.tap("tvCreatePost")
        app.tap("tvTypeInnovation")
        app.type("edtContent", "Idea: a shared bike rack")
        app.tap("tvSave")
        // as PersonalFragment's innovation tile opens it
        app.current.startActivity(Intent(app.current, InnovationActivity::class.java)); app.settle()
        assertTrue(app.current is InnovationActivity)
        app.find("text=Idea: a shared bike rack")
        assertTrue(app.gone("text=Our sales team closed the year above target. Thank you all!"))
    }
}
