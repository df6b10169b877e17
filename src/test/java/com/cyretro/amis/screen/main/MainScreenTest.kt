package com.cyretro.amis.screen.main

import android.view.View
import com.cyretro.amis.AppDriver
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Main screen, from the start. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** The main screen opens on its first tab; the update prompt shows only when the backend marks the version as required, and then it can't be skipped. */
    @Test
    fun updatePromptOnlyWhenRequired() {
        val app = AppDriver().signIn()
        assertTrue(app.current is MainActivity)
        assertEquals(View.VISIBLE, app.find("tvTabNewsFeed").visibility)
        assertTrue(app.gone("tvUpdate"))

        val release = StandInBackend.store.objects.getAsJsonObject("app")
        release.addProperty("MinVersion", "18.0")
        try {
            val again = AppDriver()
            again.launch()
            again.settle()
            assertTrue(again.current is MainActivity)
            again.find("tvUpdate")
            assertTrue(again.gone("tvSkip"))
        } finally {
            release.addProperty("MinVersion", "17.0")
        }
    }
}
