package com.cyretro.amis.screen.main.personal.payslip

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.bonus.BonusActivity
import com.cyretro.amis.screen.main.personal.payslip.response.PaySlipResponseFragment
import com.cyretro.amis.screen.main.personal.point.PointActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import vn.com.cyretro.misapoint.screens.main.MainFragment

/** HR self-service jobs E4-E6, walked from the personal tab against the backend stand-in (slips in stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class HrSelfServiceTest {

    private fun personalTab(): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        tap("tvTabInfo")
    }

    private fun AppDriver.text(id: String) = (find(id) as TextView).text.toString()

    /** E4 + period rule: the latest period is shown with its take-home pay; the previous one is one tap away. */
    @Test
    fun payslipByPeriod() {
        val app = personalTab()
        app.tap("rlPaySlip")
        assertTrue(app.current is PaySlipActivity)
        assertEquals(app.current.getString(R.string.salary_month, 5, 2026), app.text("tvMonthOfYear"))
        assertTrue(app.text("tvActualAmount").startsWith("19,000,000"))
        app.tap("llPrevious")
        assertEquals(app.current.getString(R.string.salary_month, 4, 2026), app.text("tvMonthOfYear"))
        assertTrue(app.text("tvActualAmount").startsWith("18,500,000"))
    }

    /** E4: feedback on a payslip is sent and listed; an empty one is refused by the screen's check. */
    @Test
    fun payslipFeedback() {
        val app = personalTab()
        app.tap("rlPaySlip")
        app.tap("frmMessage")
        assertTrue((app.current as FragmentActivity).supportFragmentManager.fragments.last() is PaySlipResponseFragment)
        app.tap("ivSendResponse")
        assertEquals(app.current.getString(R.string.feedback_empty_payslip), ShadowToast.getTextOfLatestToast())
        app.type("etResponse", "The lunch allowance is missing")
        app.tap("ivSendResponse")
        app.find("text=The lunch allowance is missing")
    }

    /** E5: the bonus slip waiting for confirmation is confirmed, after which it can be cancelled. */
    @Test
    fun bonusSlipConfirm() {
        val app = personalTab()
        app.tap("rlBonus")
        assertTrue(app.current is BonusActivity)
        app.tap("tvBonusConfirm")
        app.find("clCancelBonus") // once confirmed, the slip offers cancelling instead
    }

    /** E6: points open in the points module, which gets a fresh token through the activity's refresh. */
    @Test
    fun pointsHostTheModuleWithARefreshedToken() {
        val app = personalTab()
        app.tap("rlPoint")
        assertTrue(app.current is PointActivity)
        val module = (app.current as PointActivity).fragmentPoint as MainFragment
        assertTrue(module.accessToken.isNotEmpty())
    }
}
