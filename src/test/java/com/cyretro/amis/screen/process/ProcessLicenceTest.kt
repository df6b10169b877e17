package com.cyretro.amis.screen.process

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.permission.AMISProcessLicenseSubscription
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.process.enum_.ELicenseNotify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Process stops at its licence check: the stand-in licence server always refuses, so the app
 * shows its notice and leaves the Process app when the notice is closed.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessLicenceTest {

    /** From the start: the refused licence shows the server's notice, and closing it leaves Process. */
    @Test
    fun refusedLicenceShowsNoticeAndClosesProcess() {
        val app = AppDriver().signIn()
        assertTrue(app.current is MainActivity)
        // as PersonalFragment's Process tile opens it
        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java))
        app.settle()
        assertTrue(app.current is OverviewProcessActivity)
        assertEquals("Licence expired", (app.find("tvTitle") as TextView).text.toString())
        app.tap("text=Close")
        assertTrue(app.current is MainActivity)
    }

    private fun notice(type: Int, invalid: Boolean? = null): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ProcessCommon.checkLicenseProcess(activity, AMISProcessLicenseSubscription(type = type, title = "Licence", Invalid = invalid))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ProcessLicenseNotice") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.tvAccept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Which licence codes close the app: expired (trial or paid) and over the user count do, warnings don't. */
    @Test
    fun blockingLicenceCodes() {
        listOf(ELicenseNotify.ExpiredIsTrial, ELicenseNotify.ExpiredOver30, ELicenseNotify.OverNumberUser).forEach {
            assertTrue(it.name, notice(it.value).isFinishing)
        }
        listOf(ELicenseNotify.AlmostExpiredIsTrial, ELicenseNotify.ExpireIn1To5, ELicenseNotify.CapacityWith5PercentLeft).forEach {
            assertFalse(it.name, notice(it.value).isFinishing)
        }
        assertTrue("a notice the server marks invalid", notice(ELicenseNotify.ExpireIn1To5.value, invalid = true).isFinishing)
    }
}
