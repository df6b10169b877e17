package com.cyretro.amis.screen

import android.view.View
import android.widget.EditText
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** A1: with no saved login the app starts on the splash and opens the login screen. */
    @Test
    fun withoutSavedLoginSplashOpensLogin() {
        val app = AppDriver()
        assertTrue(app.launch() is SplashActivity)
        app.settle()
        assertTrue(app.current is LoginActivity)
        assertTrue(app.find("edtID") is EditText)
        assertTrue(app.find("edtPassword") is EditText)
        assertEquals(View.VISIBLE, app.find("btnLogin").visibility)
    }
}
