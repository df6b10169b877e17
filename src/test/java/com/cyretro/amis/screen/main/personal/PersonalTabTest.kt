package com.cyretro.amis.screen.main.personal

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Main screen, from the start: the notifications and personal tabs. */
@RunWith(RobolectricTestRunner::class)
class PersonalTabTest {

    /** My card, and a tile opens its screen. */
    @Test
    fun personalTabOpensModules() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        assertEquals("Nguyen Van An", (app.find("tvUserName") as TextView).text.toString())
        val timekeeping = app.find("text=" + app.current.getString(R.string.timeKeeping)) // its count shows on the first visit
        assertEquals("20", (timekeeping.parent as View).findViewById<TextView>(R.id.tvCount).text.toString())
        app.tap("lnAppInfo")
        assertEquals("Version: 2.2.0", app.text("tvVersion"))
        app.back()
        app.tap("rlSetting")
        assertTrue(app.current is SettingActivity)
    }

    /** The Process tile counts the requests waiting for me: the overview's To process, not its Created by me. */
    @Test
    fun processTileCountsToDo() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        val tile = app.find("text=" + app.current.getString(R.string.Process))
        val count = (tile.parent as View).findViewById<TextView>(R.id.tvCount).text.toString()
        app.tap("text=" + app.current.getString(R.string.Process))
        assertEquals(app.find("ctvNeedProcess").findViewById<TextView>(R.id.tvRightTextItemProcess).text.toString(), count)
        assertNotEquals(app.find("ctvCreated").findViewById<TextView>(R.id.tvRightTextItemProcess).text.toString(), count)
    }

    /** Log out after the confirmation; the login screen keeps the account ID. */
    @Test
    fun logoutKeepsAccountId() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("lnLogout")
        app.tap("text=" + app.current.getString(R.string.cancel)) // the question can be declined
        assertTrue(app.current is MainActivity)
        app.tap("lnLogout")
        app.tap("tvAccept")
        assertTrue(app.current is LoginActivity)
        assertEquals("an.nguyen", (app.find("edtID") as EditText).text.toString())
    }

    /** The badge shows the unread count from the start (before the tab is opened); opening one marks it read; mark all as read clears the badge. */
    @Test
    fun notificationsBadgeAndRead() {
        val app = AppDriver().signIn()
        assertEquals("2", (app.find("tvNotificationCount") as TextView).text.toString())
        app.tap("frTabNotification")
        app.tap("text=Tran Thi Binh commented on your post")
        app.back()
        assertTrue(app.current is MainActivity)
        assertEquals("1", (app.find("tvNotificationCount") as TextView).text.toString())
        app.tap("ivAllMarkRead")
        assertTrue(app.gone("tvNotificationCount"))
    }
}
