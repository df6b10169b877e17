package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.notification.IncidentDisciplineNotify
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftMainActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.NewFeedNotificationDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter.NewFeedNotificationDetailAdapter
import com.cyretro.amis.screen.process.OverviewProcessActivity
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** The notification detail screen, as the personal tab's birthday row and the notification list open it; the notices that open their own screen. */
@RunWith(RobolectricTestRunner::class)
class NotificationDetailTest {
    @Before
    fun seed() { StandInBackend.start(); StandInBackend.reset() } // another class's rows (a birthday set in code) don't leak in; started first (a first start loads the seed anew)

    private fun open(intent: (AppDriver) -> Intent): Pair<AppDriver, NewFeedNotificationDetailAdapter> {
        val app = AppDriver().signIn()
        app.settle()
        assertTrue(app.current is MainActivity)
        app.current.startActivity(intent(app)); app.settle()
        assertTrue(app.current is NewFeedNotificationDetailActivity)
        return app to (app.current.findViewById<RecyclerView>(R.id.rvNotificationDetail).adapter as NewFeedNotificationDetailAdapter)
    }

    /** Without LIST_ITEM the screen lists the colleagues whose birthday falls in the chosen period (today at first), each by name. */
    @Test
    fun birthdayRowListsBirthdaysOfThePeriod() {
        StandInBackend.store.findUser("lan.hoang")!!.addProperty("Birthday", SimpleDateFormat("'1995-'MM-dd'T00:00:00'").format(Calendar.getInstance().time)) // of Riverside
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("lnBirthDay")
        assertTrue(app.current is NewFeedNotificationDetailActivity)
        val adapter = app.current.findViewById<RecyclerView>(R.id.rvNotificationDetail).adapter as NewFeedNotificationDetailAdapter
        fun born(day: Calendar) = StandInBackend.store.rows("users").filter { it.str("Birthday")?.substring(5, 10) == SimpleDateFormat("MM-dd").format(day.time) }.map { it.str("FullName") }
        assertEquals(listOf("Vo Thu Giang", "Hoang Thi Lan"), born(Calendar.getInstance())) // the seed's colleague born on the day of the run
        assertEquals(listOf("Vo Thu Giang"), adapter.items.map { it.fullName }) // of the signed-in company only
        app.find("text=Vo Thu Giang")
        app.tap("edtInputComment in text=Vo Thu Giang")
        app.tap("text=" + app.current.getString(R.string.send)) // nothing written: nothing sent, and the screen says so
        assertEquals(app.current.getString(R.string.send_sms_content_empty), ShadowToast.getTextOfLatestToast())
        app.tap("edtInputComment in text=Vo Thu Giang") // the wish written and sent from the row
        app.type("edtInputComment", "Happy birthday, Giang!")
        app.tap("text=" + app.current.getString(R.string.send))
        app.find("text=" + app.current.getString(R.string.nd_already_comment))
        assertEquals("<p>Happy birthday, Giang!</p>", StandInBackend.store.rows("comments").last().str("Content"))
        app.tap("tvFilter")
        app.find("text=" + app.current.getString(R.string.tomorrow)).rootView.let { // the filter's popup fits on screen
            assertTrue((it.layoutParams as WindowManager.LayoutParams).x + it.width <= it.resources.displayMetrics.widthPixels)
        }
        app.tap("text=" + app.current.getString(R.string.tomorrow))
        assertEquals(born(Calendar.getInstance().apply { add(Calendar.DATE, 1) }), adapter.items.map { it.fullName })
        assertTrue(app.gone("text=Vo Thu Giang"))
        app.tap("tvFilter")
        app.tap("text=" + app.current.getString(R.string.this_month)) // the month's birthdays under their day
        app.find("text=" + app.current.getString(R.string.format_today_time, SimpleDateFormat("dd/MM").format(Calendar.getInstance().time)))
        app.tap("ivSendCard in text=Vo Thu Giang")
        assertTrue(app.current is GiftMainActivity)
        app.type("edContent", "Happy birthday!")
        app.tap("tvSendBirthdayCard")
        val box = app.find("text=" + app.current.getString(R.string.success)).parent as View // seen before the card's screen closes
        assertTrue(Math.abs(box.left + box.width / 2 - (box.parent as View).width / 2) <= 1) // in the middle of its window
    }

    /** A colleague's birthday card, open as the phone turns (the screen is built anew), closes over the birthday list. */
    @Test
    fun birthdayCardAfterRecreate() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("lnBirthDay")
        app.tap("text=Vo Thu Giang")
        app.find("tvSendGift")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is NewFeedNotificationDetailActivity && app.allFragments().none { it is HappyBirthdayDialog })
        app.find("text=Vo Thu Giang")
    }

    /** With LIST_ITEM each employee of the HR notice is one row, carrying only the business of its own notice. */
    @Test
    fun hrNoticeShowsOneRowPerEmployee() {
        val notice = NewFeedNotificationEntity(notifyHRItem = HRNotifyItem(
            hRNotifyType = 6,
            listOriginEmployee = arrayListOf(
                IncidentDisciplineNotify(_EmployeeID = "e-002", _FullName = "Tran Thi Binh", _HRNotifyID = "h-2"),
                IncidentDisciplineNotify(_EmployeeID = "e-003", _FullName = "Le Minh Chi", _HRNotifyID = "h-3")),
            listHRNotifyBusiness = arrayListOf(HRNotifyItem(hRNotifyID = "h-3", reason = "late"), HRNotifyItem(hRNotifyID = "h-2", reason = "absent"))))
        // as NewFeedNotificationFragment opens an HR notice
        val (_, adapter) = open { Intent(it.current, NewFeedNotificationDetailActivity::class.java).putExtra("LIST_ITEM", MISACommon.convertObjectToJson(notice)) }
        assertEquals(listOf("Tran Thi Binh", "Le Minh Chi"), adapter.items.map { it.listOriginEmployee?.get(0)?._FullName })
        assertEquals(listOf("absent", "late"), adapter.items.map { it.listOriginEmployee?.get(0)?._ListHRNotifyBusiness?.get(0)?.reason })
        assertTrue(adapter.items.all { it.hRNotifyType == 6 })
    }

    /** A post's notice opens the post, a leave request's notice opens the request to approve, a Process notice its request (behind the licence notice). */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: both notices in view
    fun noticesOpenTheirPostAndRequest() {
        val app = AppDriver().signIn()
        app.tap("frTabNotification") // the personal tab not opened: its timekeeping rules, which a request's screen checks, load at start
        app.find("text=Pham Quoc Dung joins the Engineering team.") // the HR notice shows its words, no blank row in its place
        app.tap("text=Tran Thi Binh commented on your post")
        assertTrue(app.current is PostDetailActivity)
        app.find("text=The new build pipeline is live from Monday.")
        assertTrue(app.current.findViewById<View>(R.id.lnHeader).isShown) // the author header, as from the feed
        assertEquals("Nguyen Van An", app.text("tvAuthor"))
        app.back()
        app.tap("text=Pham Quoc Dung sent a leave request for your approval")
        assertTrue(app.current is DetailCnBActivity)
        app.find("text=Family matters")
        app.back()
        app.tap("text=Tran Thi Binh sent you Laptops for the sales team to approve")
        assertTrue(app.current is OverviewProcessActivity)
        assertTrue(app.text("tvID").contains("PR-0102"))
        app.find("text=Licence expired")
    }
}
