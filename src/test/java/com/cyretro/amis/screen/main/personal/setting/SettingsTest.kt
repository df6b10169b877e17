package com.cyretro.amis.screen.main.personal.setting

import android.content.Intent
import android.view.MotionEvent
import android.widget.CompoundButton
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.setting.secure.passcode.enterpasscode.EnterPassCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat

/** Settings, from the start: sign in, then the settings screen as the personal tab's settings tile opens it. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun settings(): AppDriver = AppDriver().signIn().apply { open() }

    private fun AppDriver.open() {
        assertTrue(current is MainActivity)
        // as PersonalFragment's settings tile opens it
        current.startActivity(Intent(current, SettingActivity::class.java))
        settle()
        assertTrue(current is SettingActivity)
    }

    /** The language switches the screens' strings, those of the main screen open under the settings too; the contact-saving option is kept. */
    @Test
    fun languageAndContactOption() {
        val app = settings()
        app.tap("rlLanguage")
        app.tap("rlVi")
        app.back()
        app.find("text=Ngôn ngữ")
        assertEquals("Thứ Bảy", SimpleDateFormat("EEEE").format(SimpleDateFormat("yyyy-MM-dd").parse("2026-12-19")!!)) // day names as the screens format them
        app.back()
        app.find("text=Cá nhân")
        app.open()
        app.tap("rlLanguage")
        app.tap("rlEn")
        app.back()
        app.find("text=Language")
        assertEquals("Saturday", SimpleDateFormat("EEEE").format(SimpleDateFormat("yyyy-MM-dd").parse("2026-12-19")!!))
        app.back()
        app.find("text=Personal")
        app.open()

        app.tap("rlAddContact")
        app.tap("swRemoveSign")
        assertTrue(AppPreferences.getBoolean("CACHE_CONTACT", false))
        app.back()
        app.tap("rlAddContact")
        assertTrue((app.find("swRemoveSign") as CompoundButton).isChecked)
    }

    /** A passcode of the wrong length is refused; once on, coming back from the background asks for it: a wrong one stays, the right one lets through. */
    @Test
    fun passcodeAskedOnReturn() {
        val app = settings()
        app.tap("rlSecure")
        app.type("edtPassCode", "12")
        app.tap("swPassCode")
        assertFalse(AppPreferences.getBoolean("KEY_SETTING_PASS_CODE", false))
        app.type("edtPassCode", "2468")
        app.tap("swPassCode")
        assertTrue(AppPreferences.getBoolean("KEY_SETTING_PASS_CODE", false))

        app.background()
        assertTrue(app.current is EnterPassCodeActivity)
        app.type("edtPassCode", "1111")
        app.tap("btnConfirm")
        assertTrue(app.current is EnterPassCodeActivity)
        app.type("edtPassCode", "2468")
        app.tap("btnConfirm")
        assertFalse(app.current is EnterPassCodeActivity)
    }

    /** The language switch behind the passcode (two companies): the switch does not pass through the background, so the lock screen does not open over and over (if it shows, the right code passes it), and the app reads Vietnamese. */
    @Test
    fun languageSwitchBehindPasscode() {
        val app = AppDriver().signIn("binh.tran").apply { tap("text=Lotus Trading JSC"); tap("btnContinue"); open() }
        app.tap("rlSecure")
        app.type("edtPassCode", "2468")
        app.tap("swPassCode")
        app.back()
        app.tap("rlLanguage")
        app.tap("rlVi")
        if (app.current is EnterPassCodeActivity) {
            app.type("edtPassCode", "2468")
            app.tap("btnConfirm")
        }
        assertFalse(app.current is EnterPassCodeActivity)
        app.back()
        app.find("text=Ngôn ngữ")
    }

    /** Add a template of a type, edit it, delete it. */
    @Test
    fun smsTemplates() {
        val app = settings()
        app.tap("rlSmsTemplate")
        val word = app.find("text=" + app.current.getString(R.string.add))
        assertEquals(word.width, app.find("btnAdd").width) // the add button's word, on its shape
        val at = IntArray(2).also { word.getLocationInWindow(it) } // a finger on the word presses the button under it
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) word.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + word.width / 2f, at[1] + word.height / 2f, 0))
        app.settle()
        app.type("edtSmsNameValue", "Welcome")
        app.type("edtSmsContent", "Welcome aboard")
        app.tap("tvSave")
        app.find("text=Welcome")
        app.tap("text=Welcome")
        app.type("edtSmsNameValue", "Welcome back")
        app.tap("tvSave")
        app.find("text=Welcome back")
        app.tap("text=Welcome back")
        app.tap("btnDelete")
        app.tap("text=OK")
        assertTrue(app.gone("text=Welcome back"))
    }
}
