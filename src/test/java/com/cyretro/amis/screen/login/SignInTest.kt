package com.cyretro.amis.screen.login

import android.os.Handler
import android.os.Looper
import android.view.View
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.login.recoverpassword.RecoverPasswordActivity
import com.cyretro.amis.screen.login.selectternant.TenantActivity
import com.cyretro.amis.screen.login.settingpasword.ChangePasswordSucceedDialog
import com.cyretro.amis.screen.login.settingpasword.SettingPasswordActivity
import com.cyretro.amis.screen.login.twoverification.DialogTwoStepVerification
import com.cyretro.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.companies.ListCompanyActivity
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Sign-in, walked from the launcher against the backend stand-in (seed accounts in stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private fun loginScreen(english: Boolean = true): AppDriver = AppDriver().apply {
        launch(english)
        settle()
        assertTrue(current is LoginActivity)
    }

    private fun AppDriver.signIn(user: String, password: String) {
        type("edtID", user)
        type("edtPassword", password)
        tap("btnLogin")
        settle()
    }


    /** English picked on the login screen as the start command does, on a machine so busy that the step takes
     *  longer than the driver waits for a screen's frames (the login screen is recreated in it); a sign-in opens the main
     *  screen, and the next start goes from the splash straight to it. */
    @Test
    fun signInOpensMainAndNextStartSkipsLogin() {
        val app = loginScreen(english = false)
        app.tap("lnSelectLanguage")
        Handler(Looper.getMainLooper()).post { Thread.sleep(5500) }
        app.tap("text=English")
        assertEquals("Log in", app.text("btnLogin"))
        app.signIn("an.nguyen", "Abc@12345")
        assertTrue(app.current is MainActivity)
        assertTrue(AppPreferences.getBoolean("LOGIN_SUCCESS"))

        app.restart()
        app.settle()
        assertTrue(app.current is MainActivity)
    }

    /** Wrong password (attempts left), locked account, and an account without any app stay on the login screen. */
    @Test
    fun refusedSignInsStayOnLogin() {
        val app = loginScreen()
        app.signIn("an.nguyen", "wrong")
        assertTrue(app.current is LoginActivity)
        assertTrue(app.text("tvLoginError").contains("04"))

        app.signIn("giang.vo", "Abc@12345")
        assertTrue(app.text("tvLoginError").contains("khóa"))

        app.signIn("hai.do", "Abc@12345")
        assertTrue(app.current is LoginActivity)
        assertEquals(app.current.getString(R.string.no_app_permission), ShadowToast.getTextOfLatestToast())
    }

    /** Recover a forgotten password with the employee code, back on the login screen. */
    @Test
    fun recoverPassword() {
        val app = loginScreen()
        app.tap("tvForgotPassword")
        assertTrue(app.current is RecoverPasswordActivity)
        app.tap("btnConfirm")
        assertEquals(View.VISIBLE, app.find("tvError").visibility)
        app.type("edtEmployeeCode", "an.nguyen")
        app.tap("btnConfirm")
        assertTrue(app.current is LoginActivity)
    }

    /** An account of two companies picks one, and the app signs in to that company; the personal tab's company list switches to the other. */
    @Test
    fun pickCompany() {
        val app = loginScreen()
        app.signIn("binh.tran", "Abc@12345")
        assertTrue(app.current is TenantActivity)
        app.tap("text=Riverside Logistics Ltd")
        app.tap("btnContinue")
        assertTrue(app.current is MainActivity)
        assertEquals("t-002", AppPreferences.getString("TENANT_ID"))

        app.tap("tvTabInfo")
        app.tap("tvCompanyName")
        assertTrue(app.current is ListCompanyActivity)
        app.tap("text=Lotus Trading JSC")
        assertTrue(app.current is MainActivity)
        assertEquals("t-001", AppPreferences.getString("TENANT_ID"))
    }

    /** Two-step verification: a wrong code is refused, the right one opens the main screen. */
    @Test
    fun twoStepVerification() {
        val app = loginScreen()
        app.signIn("chi.le", "Abc@12345")
        assertTrue(app.current is TwoFactorAuthActivity)
        app.type("edtVerificationCode", "111111")
        app.tap("btnLogin")
        assertEquals(app.current.getString(R.string.error_111), app.text("tvError"))
        app.type("edtVerificationCode", "654321")
        app.tap("btnLogin")
        assertTrue(app.current is MainActivity)
    }

    /** The other ways of verification, open as the phone turns (the screen is built anew), close; they open again from their link, each way offered. */
    @Test
    fun twoStepAnotherWayAfterRecreate() {
        val app = loginScreen()
        app.signIn("chi.le", "Abc@12345")
        app.tap("tvAnotherWay")
        app.find("lnVerificationMail")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is TwoFactorAuthActivity && app.allFragments().none { it is DialogTwoStepVerification })
        app.tap("tvAnotherWay")
        app.tap("lnVerificationMail")
        assertTrue(app.text("tvTitle").contains("chi.le@lotus.example"))
    }

    /** The first sign-in sets a new password (checked by the app's rule) before the main screen. */
    @Test
    fun firstSignInSetsPassword() {
        val app = loginScreen()
        app.signIn("dung.pham", "Welcome@1")
        assertTrue(app.current is SettingPasswordActivity)
        app.type("edtNewPassword", "simple")
        app.type("edtConfirmPassword", "simple")
        app.tap("btnConfirm")
        assertEquals(View.VISIBLE, app.find("tvError").visibility)
        app.type("edtNewPassword", "Better@123")
        app.type("edtConfirmPassword", "Better@123")
        app.tap("btnConfirm")
        app.tap("tvDone")
        assertTrue(app.current is MainActivity)
    }

    /** The new password's success notice, open as the phone turns (the screen is built anew), goes on to the main screen as its Done does. */
    @Test
    fun passwordSetNoticeAfterRecreate() {
        StandInBackend.start(); StandInBackend.reset() // her first sign-in again
        val app = loginScreen()
        app.signIn("dung.pham", "Welcome@1")
        app.type("edtNewPassword", "Better@123")
        app.type("edtConfirmPassword", "Better@123")
        app.tap("btnConfirm")
        app.find("tvDone")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is MainActivity && app.allFragments().none { it is ChangePasswordSucceedDialog })
    }
}
