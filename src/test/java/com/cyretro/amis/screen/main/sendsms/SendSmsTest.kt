package com.cyretro.amis.screen.main.sendsms

import android.content.Intent
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.standin.StandInBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** C12: a birthday greeting by SMS from a template, from the personal tab's birthday list. */
@RunWith(RobolectricTestRunner::class)
class SendSmsTest {

    @Test
    fun greetColleagueBySmsFromTemplate() {
        val app = AppDriver().signIn()
        StandInBackend.store.findUser("binh.tran")!!.addProperty("Birthday", "1990-" + SimpleDateFormat("MM-dd").format(Date()) + "T00:00:00")
        StandInBackend.store.upsert("smsTemplates", JsonObject().apply {
            addProperty("TempateMessageName", "Short wish"); addProperty("TempateMessageContent", "Happy birthday @ten!")
            addProperty("TempateMessageType", 1) })
        app.tap("tvTabInfo")
        app.tap("lnBirthDay")
        app.tap("text=Tran Thi Binh")          // the birthday card of the colleague
        app.tap("tvSendSms")
        assertTrue(app.current is AloneFragmentActivity)
        app.tap("tvTemplateMessage")
        app.tap("text=Short wish")
        app.tap("ivSend")
        app.tap("text=0901000002")             // the number to send to
        val sms = generateSequence { shadowOf(app.current).nextStartedActivityForResult?.intent }
            .first { it.action == Intent.ACTION_SENDTO }
        assertEquals("smsto:0901000002", sms.data.toString())
        assertEquals("Happy birthday Binh!", sms.getStringExtra("sms_body"))
    }
}
