package com.cyretro.amis.screen

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.introduce.IntroChildFragment
import com.cyretro.amis.screen.introduce.IntroduceActivity
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.OverviewProcessActivity
import com.cyretro.amis.screen.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** With no saved login the app starts on the splash and opens the login screen. */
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

    /** A post's link and a Process request's link, tapped outside the app, open it on them (the login saved). */
    @Test
    fun linksOpenTheirPostAndRequest() {
        val app = AppDriver().signIn()
        app.step("link:https://app.example/shared/newsfeed?companyCode=lotus&postID=2&postType=1")
        app.settle()
        assertTrue(app.current is PostDetailActivity)
        app.find("text=The new build pipeline is live from Monday.")
        app.step("link:https://app.example/process?ID=102&appCode=AMISProcess")
        app.settle()
        assertTrue(app.current is OverviewProcessActivity)
        assertTrue(app.text("tvID").contains("PR-0102"))
        app.find("text=Licence expired")
    }

    /** The intro pages, as the phone turns (the screen is built anew), keep their titles. */
    @Test
    fun introPagesAfterRecreate() {
        val app = AppDriver()
        app.launch()
        app.settle()
        app.current.startActivity(Intent(app.current, IntroduceActivity::class.java)) // as the two-step screen's back does on a relogin
        app.settle()
        app.current.recreate()
        app.settle()
        val pages = app.allFragments().filterIsInstance<IntroChildFragment>()
        assertTrue(pages.isNotEmpty() && pages.all { it.view?.findViewById<TextView>(R.id.tvTitle)?.text?.isNotEmpty() == true })
    }
}
