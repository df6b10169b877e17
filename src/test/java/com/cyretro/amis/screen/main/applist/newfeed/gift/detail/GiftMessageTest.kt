package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import android.content.Intent
import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.amis.AppDriver
import com.cyretro.amis.data.entities.gift.BirthdayCardEntity
import com.cyretro.amis.screen.main.applist.newfeed.gift.ActivityGiftDetail
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftMainActivity
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.str
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A birthday card sent to a colleague; a received greeting card opens with its wishes, and the receiver's thanks are sent and shown. */
@RunWith(RobolectricTestRunner::class)
class GiftMessageTest {

    @Test
    fun receivedCardShowsWishesAndTakesThanks() {
        val app = AppDriver().signIn()
        app.settle()
        // as NewFeedNotificationFragment opens a received greeting card (seed congratulations row cg-1)
        app.current.startActivity(Intent(app.current, GiftMessageActivity::class.java)
            .putExtra("LIST_BIRTHDAY_CARD_ENTITY", Gson().toJson(listOf(BirthdayCardEntity("n-gc-1", "Tran Thi Binh"))))
            .putExtra("FOR_RECEIVER", true)); app.settle()
        assertEquals("Happy birthday, An!", (app.find("tvMessage") as TextView).text.toString())
        app.tap("tvThanks"); app.settle()
        app.type("edtThanks", "Thank you, Binh!")
        app.tap("btnSendThanks"); app.settle()
        assertTrue((app.find("tvMessageThanksReceiver") as TextView).text.contains("Thank you, Binh!"))
    }

    /** A birthday card to a colleague, from the birthday list's card of that colleague; the wishes name the receiver. */
    @Test
    fun birthdayCardSentFromBirthdayList() {
        val app = AppDriver().signIn()
        StandInBackend.store.findUser("binh.tran")!!.addProperty("Birthday", "1990-" + SimpleDateFormat("MM-dd").format(Date()) + "T00:00:00")
        app.tap("tvTabInfo")
        app.tap("lnBirthDay")
        app.tap("text=Tran Thi Binh")
        app.tap("tvSendGift")
        assertTrue(app.current is GiftMainActivity)
        app.type("edContent", "All the best, @ten!")
        app.tap("tvSendBirthdayCard")
        val card = StandInBackend.store.rows("congratulations").last()
        assertEquals("e-002" to "All the best, Binh!", card.str("ImpactUserID") to card.str("Content"))
        app.find("text=" + app.current.getString(com.cyretro.amis.R.string.success)) // seen, then closed: the card's screen closes
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel()
        app.settle()
        assertTrue(app.current.isFinishing || app.current !is GiftMainActivity)
    }

    /** A gift chosen in the card screen; its preview shows the wishes for the receiver and sends the card with that gift. */
    @Test
    fun giftChosenPreviewedAndSent() {
        val app = AppDriver().signIn()
        StandInBackend.store.findUser("binh.tran")!!.addProperty("Birthday", "1990-" + SimpleDateFormat("MM-dd").format(Date()) + "T00:00:00")
        app.tap("tvTabInfo")
        app.tap("lnBirthDay")
        app.tap("text=Tran Thi Binh")
        app.tap("tvSendGift")
        app.type("edContent", "All the best, @ten!")
        app.tap("ivGift")
        assertTrue(app.current is ActivityGiftDetail)
        assertEquals("All the best, Binh!", app.text("tvGiftContent"))
        app.tap("tvSendBirthdayCard")
        val card = StandInBackend.store.rows("congratulations").last()
        assertEquals(listOf("e-002", "All the best, Binh!", "1"), listOf(card.str("ImpactUserID"), card.str("Content"), card.str("GiftNotificationState")))
        assertTrue(app.current !is ActivityGiftDetail && app.current !is GiftMainActivity)
    }
}
