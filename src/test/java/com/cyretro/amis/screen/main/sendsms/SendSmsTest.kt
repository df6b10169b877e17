package com.cyretro.amis.screen.main.sendsms

import android.content.Intent
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.AloneFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A birthday greeting by SMS from a template, from the personal tab's birthday list. */
@RunWith(RobolectricTestRunner::class)
class SendSmsTest {

    /** The seed's colleague born on the day of the run, greeted with the seed's template: its merge field takes her name. */
    @Test
    fun greetColleagueBySmsFromTemplate() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("lnBirthDay")
        app.tap("text=Vo Thu Giang")           // the birthday card of the colleague
        app.tap("tvSendSms")
        assertTrue(app.current is AloneFragmentActivity)
        app.tap("tvTemplateMessage")
        app.tap("text=Birthday wishes")
        app.tap("ivSend")
        app.tap("text=0901000005")             // the number to send to
        val sms = generateSequence { shadowOf(app.current).nextStartedActivityForResult?.intent }
            .first { it.action == Intent.ACTION_SENDTO }
        assertEquals("smsto:0901000005", sms.data.toString())
        assertEquals("Happy birthday Giang! Wishing you health and success.", sms.getStringExtra("sms_body"))
    }
}
