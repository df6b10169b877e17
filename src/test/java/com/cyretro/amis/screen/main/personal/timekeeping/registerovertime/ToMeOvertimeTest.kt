package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.amis.screen.main.personal.timekeeping.rowWith
import com.cyretro.amis.screen.main.personal.timekeeping.tapInRow
import com.cyretro.amis.screen.main.personal.timekeeping.top
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.newfeed.notification.NewFeedNotificationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.approveRejectForward
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog
import com.google.gson.JsonParser
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Overtime requests to approve, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ToMeOvertimeTest {

    /** In "To approve" a colleague's overtime is approved, one rejected with a reason, one forwarded to another approver. */
    @Test
    fun approveRejectForwardOvertime() {
        StandInBackend.reset()
        val app = openApplication("Register overtime")
        // a row reads: the colleague's name and its option on top, then the times, each value after its caption
        app.tap("text=To approve")
        val row = app.rowWith("Release night")!!
        assertTrue(top(row, R.id.tvTitle) < top(row, R.id.tvFromTo) && top(row, R.id.ivOption) < top(row, R.id.tvFromTo))
        assertTrue((row.findViewById<View>(R.id.ivOption) as ImageView).drawable != null)
        assertEquals("Date: 18/12/2026", row.findViewById<TextView>(R.id.tvApplyDate).text.toString())
        // opened, the request reads its times
        app.tap(row)
        assertEquals("18/12/2026 18:00 - 18/12/2026 21:00", app.find("tvTime").findViewById<TextView>(R.id.tvContentWithTitle).text.toString())
        app.back()
        app.approveRejectForward<RejectDialog, ForwardDialog>("overtimes", R.id.ivOption, "Release night", "Year-end stocktake", "Payroll closing")
    }

    /** Rebuilt by the system (a rotation) while an overtime's reject dialog shows, the dialog closes: the To approve list shows. */
    @Test
    fun rejectDialogClosesWhenRecreated() {
        StandInBackend.reset()
        val app = openApplication("Register overtime")
        app.tap("text=To approve")
        app.tapInRow("Year-end stocktake", R.id.ivOption)
        app.tap("lnReject")
        assertTrue(app.allFragments().any { it is RejectDialog })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is RejectDialog })
        app.find("text=To approve")
    }

    /** A "waiting for you" overtime notification opens the overtime list (DetailCnBActivity) on "To approve", with the colleagues' requests. */
    @Test
    fun notificationOpensToMeOvertime() {
        StandInBackend.start() // running, so that signing in keeps the row added below
        StandInBackend.reset()
        StandInBackend.store.rows("notifications").add(JsonParser.parseString("""{"NotificationID": "n-tka", "ReceiverID": "u-001", "Title": "Le Minh Chi sent an overtime request",
            "Body": "Le Minh Chi sent an overtime request", "IsView": true, "CreatedDate": "2026-12-17T09:00:00", "FromAppCode": "EmployeeSelfService",
            "TypeNavigateScreen": "NAVIGATE_TO_ME_OVERTIME", "RawDataEntity": {}}""").asJsonObject)
        val app = AppDriver().signIn()
        app.tap("frTabNotification")
        // the test screen is small: the list is laid out tall, as scrolling down would show the row
        val notices = (app.current as MainActivity).supportFragmentManager.fragments.filterIsInstance<NewFeedNotificationFragment>().single()
        notices.requireView().findViewById<ViewGroup>(R.id.rvData).getChildAt(0).run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(left, top, left + 1080, top + 4000)
        }
        app.tap("text=Le Minh Chi sent an overtime request")
        val list = (app.current as DetailCnBActivity).supportFragmentManager.fragments.filterIsInstance<RegisterOvertimeFragment>().single()
        assertEquals(1, list.requireView().findViewById<ViewPager>(R.id.vp).currentItem)
        assertEquals(listOf("Payroll closing", "Year-end stocktake", "Release night"), list.toMeOverTimeFragment.listData.map { it.reason })
        // the list lies below its status row (an empty pull-to-refresh view had pushed the row below it)
        list.toMeOverTimeFragment.requireView().run {
            val y = { id: Int -> IntArray(2).also { findViewById<View>(id).getLocationOnScreen(it) }[1] }
            assertTrue(y(R.id.tvStatus) < y(R.id.rvData))
        }
    }
}
