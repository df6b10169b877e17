package com.cyretro.amis.screen.main.personal.payslip

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.screen.main.cropimage.CropImageFragment
import com.cyretro.amis.screen.main.applist.profile.ProfileMainActivity
import com.cyretro.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.amis.screen.main.applist.profile.welfare.WelfareMainActivity
import com.cyretro.amis.screen.main.personal.bonus.BonusActivity
import com.cyretro.amis.screen.main.personal.bonus.dialog.DescriptionBonusDialog
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.SelectDateBottomSheet
import com.cyretro.amis.screen.main.personal.payslip.response.PaySlipResponseFragment
import com.cyretro.amis.screen.main.personal.point.PointActivity
import com.cyretro.amis.screen.main.personal.uniform.UniformActivity
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.int
import com.cyretro.amis.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import vn.com.cyretro.misapoint.screens.main.MainFragment

/** HR self-service, walked from the start against the backend stand-in (slips in stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class HrSelfServiceTest {

    private fun signedIn(): AppDriver = AppDriver().signIn()

    private fun AppDriver.open(screen: Class<*>) {
        current.startActivity(Intent(current, screen))
        settle()
    }


    /** Payslip and period rule: the latest period is shown with its figures' captions and take-home pay, also when the pay periods answer after the slip; the previous one is one tap on its arrow away. */
    @Test
    fun payslipByPeriod() {
        val app = signedIn()
        val periods = java.util.concurrent.CountDownLatch(1).also { StandInBackend.held["/apis/payrollmobileapi/api/salarydetail/get-salary-period"] = it }
        app.open(PaySlipActivity::class.java) // as PersonalFragment's rlPaySlip tile opens it
        assertTrue(app.current is PaySlipActivity)
        app.until { app.showing("tvActualAmount") } // the slip's reply, however slow the machine
        periods.countDown(); StandInBackend.held.clear() // then the pay periods' answer
        app.until { app.text("tvMonthOfYear") == app.current.getString(R.string.salary_month, 5, 2026) }
        assertTrue(app.showing("tvActualAmount")) // the slip stays shown
        assertTrue(app.text("tvActualAmount").startsWith("19,000,000"))
        assertTrue(app.text("tvValue in text=Base salary").startsWith("20,000,000")) // an income row's amount
        assertEquals(listOf("Base salary", "Lunch allowance").sumOf { app.text("tvValue in text=$it").filter(Char::isDigit).toLong() },
            app.text("tvTotalIncome").filter(Char::isDigit).toLong()) // the income rows add up to the total
        // without display names from the server the captions are the screen's own
        assertEquals(listOf(R.string.total_income, R.string.total_deduction, R.string.advance, R.string.salary_actual).map { app.current.getString(it) },
            listOf("tvTotalIncomeTitle", "tvDeductionTitle", "tvAdvanceTitle", "tvActualTitle").map { app.text(it) })
        app.tap("ivPaySlipPrevious")
        app.until { app.text("tvActualAmount").startsWith("18,500,000") }
        assertEquals(app.current.getString(R.string.salary_month, 4, 2026), app.text("tvMonthOfYear"))
        assertTrue(app.text("tvActualAmount").startsWith("18,500,000"))
    }

    /** The salary information block of a slip without other items folds away under its header and opens again. */
    @Test
    fun payslipFoldSalaryInformation() {
        val app = signedIn()
        app.open(PaySlipActivity::class.java) // as PersonalFragment's rlPaySlip tile opens it
        app.find("text=Base salary")
        app.tap("text=" + app.current.getString(R.string.salary_info))
        assertTrue(app.gone("text=Base salary"))
        app.tap("text=" + app.current.getString(R.string.salary_info))
        app.find("text=Base salary")
    }

    /** A payslip before its deadline is confirmed, then the confirmation is cancelled; each button shows in its state. */
    @Test
    fun payslipConfirmThenCancel() {
        val app = signedIn()
        app.open(PaySlipActivity::class.java) // as PersonalFragment's rlPaySlip tile opens it
        app.tap("text=" + app.current.getString(R.string.confirm))
        // the slip reloads only on the server's reply, so the store is read once the screen shows its new state
        assertTrue(app.gone("tvPaySlipConfirm"))
        assertEquals(1, StandInBackend.store.get("salaryDetails", "1002")!!.int("Status"))
        app.tap("text=" + app.current.getString(R.string.pay_slip_cancel_confirm))
        app.find("tvPaySlipConfirm")
        assertEquals(2, StandInBackend.store.get("salaryDetails", "1002")!!.int("Status"))
    }

    /** Feedback on a payslip is sent and listed; an empty one is refused by the screen's check. */
    @Test
    fun payslipFeedback() {
        val app = signedIn()
        app.open(PaySlipActivity::class.java) // as PersonalFragment's rlPaySlip tile opens it
        assertTrue(((app.find("frmMessage") as ViewGroup).getChildAt(0) as ImageView).drawable != null) // its icon
        app.tap("frmMessage")
        assertTrue((app.current as FragmentActivity).supportFragmentManager.fragments.last() is PaySlipResponseFragment)
        app.tap("ivSendResponse")
        assertEquals(app.current.getString(R.string.feedback_empty_payslip), ShadowToast.getTextOfLatestToast())
        app.type("etResponse", "The lunch allowance is missing")
        app.tap("ivSendResponse")
        app.find("text=The lunch allowance is missing")
    }

    /** A slip row's note, open as the phone turns (the screen is built anew), closes over the slip; it opens again from its icon with its words. */
    @Test
    fun payslipNoteAfterRecreate() {
        val app = signedIn()
        app.open(PaySlipActivity::class.java) // as PersonalFragment's rlPaySlip tile opens it
        app.tap("icDes in text=Lunch allowance")
        assertEquals("Paid for each working day", app.text("tvDes"))
        app.current.recreate()
        app.settle()
        assertTrue(app.current is PaySlipActivity && app.allFragments().none { it is DescriptionBonusDialog })
        app.tap("icDes in text=Lunch allowance")
        assertEquals("Paid for each working day", app.text("tvDes"))
    }

    /** The pay-period picker, open as the phone turns (the screen is built anew), closes over the slip. */
    @Test
    fun payslipPeriodPickerAfterRecreate() {
        val app = signedIn()
        app.open(PaySlipActivity::class.java) // as PersonalFragment's rlPaySlip tile opens it
        app.tap("tvMonthOfYear")
        app.find("tvDone")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is PaySlipActivity && app.allFragments().none { it is SelectDateBottomSheet })
    }

    /** The bonus slip, opened from its notice on the Notifications tab, shows its totals by their captions; it is confirmed, then cancelled. */
    @Test
    fun bonusSlipConfirm() {
        val app = signedIn()
        app.tap("frTabNotification")
        app.tap("text=Your bonus slip of April 2026 is ready: please confirm it")
        assertTrue(app.current is BonusActivity)
        assertEquals("4,500,000 đ", app.text("tvActualAmount in text=" + app.current.getString(R.string.bonus_actual_amount)))
        app.tap("tvBonusConfirm")
        app.find("tvBonusCancel") // once confirmed (the slip reloads on the server's reply), it offers cancelling instead
        assertEquals(1, StandInBackend.store.get("bonusDetails", "2001")!!.int("Status"))
        app.tap("tvBonusCancel")
        app.find("tvBonusConfirm")
        assertEquals(2, StandInBackend.store.get("bonusDetails", "2001")!!.int("Status"))
    }

    /** Feedback typed on the bonus slip reaches the server with its words and is listed on the feedback page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the initials measured as a person sees them
    fun bonusSlipFeedback() {
        val app = signedIn()
        app.tap("frTabNotification")
        app.tap("text=Your bonus slip of April 2026 is ready: please confirm it")
        app.tap("frmMessageBonus")
        assertTrue(app.gone("etEnterFeedback")) // the field opens from the bar's invitation
        app.tap("tvFeedbackEnter")
        app.tap("ivSendCommentPaySlip") // nothing typed: the send is disabled and nothing is sent
        app.type("etEnterFeedback", "The team award is missing")
        app.tap("ivSendCommentPaySlip")
        app.find("text=The team award is missing")
        assertTrue(app.initialsFit(app.find("avAvatarUser").findViewById(R.id.tvTextAvatar))) // the reply line's initials whole inside its small circle
        assertEquals(listOf("The team award is missing"), StandInBackend.store.rows("bonusFeedbacks").map { it.str("ContentFeedback") })
    }

    /** For someone without the news feed, the personal tab's points tile opens the points module, which gets a fresh token through the activity's refresh. */
    @Test
    fun pointsHostTheModuleWithARefreshedToken() {
        val app = AppDriver().signIn("lan.hoang")
        app.tap("tvTabInfo")
        app.tap("rlPoint")
        assertTrue(app.current is PointActivity)
        val module = (app.current as PointActivity).fragmentPoint as MainFragment
        assertTrue(module.accessToken.isNotEmpty())
    }

    /** The welfare programmes are listed; one waiting for the employee is confirmed. */
    @Test
    fun welfareConfirm() {
        val app = signedIn()
        app.open(WelfareMainActivity::class.java) // as PersonalFragment's lnWelfare tile opens it
        app.find("text=Health check 2026")
        app.tap("text=Summer trip 2026")
        assertEquals("From 01/07/2026 to 05/07/2026", app.text("tvTime")) // the app's date form, not the server's
        app.tap("tvConfirm")
        assertEquals("Confirmed", app.text("tvStatusName"))
        assertEquals(android.view.View.GONE, app.current.findViewById<android.view.View>(R.id.llAnswer).visibility)
    }

    /** One of the employee's relatives is registered to go with him; the programme then lists him. */
    @Test
    fun welfareRegisterRelative() {
        val app = signedIn()
        app.tap("tvTabInfo")
        app.tap("lnWelfare")
        app.find("text=" + app.current.getString(R.string.personal_welfare)) // the page's title
        assertTrue((app.find("ivBack") as ImageView).drawable != null) // and its back, seen
        app.tap("text=Summer trip 2026")
        app.tap("tvAddRelative")
        app.find("text=Tran Thi Hoa")
        app.tap("text=Nguyen Minh Khoa")
        val registered = app.find("rvRegistered") as androidx.recyclerview.widget.RecyclerView
        assertEquals(1, registered.adapter?.itemCount)
        app.find("text=Nguyen Minh Khoa")
    }

    /** A file is picked for the profile's file field, uploaded and saved with the group; it shows after saving. */
    @Test
    fun profileUploadFile() {
        val app = signedIn()
        app.tap("tvTabInfo")
        app.tap("lnProfile")
        app.tap("text=Personal information")
        app.tap("tvEditProfile")
        app.tap("rlAddFile")
        val picked = java.io.File(app.current.filesDir, "vaccination.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val request = org.robolectric.Shadows.shadowOf(app.current).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        org.robolectric.Shadows.shadowOf(app.current).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picked)))
        app.settle()
        app.tap("text=" + app.current.getString(R.string.save_profile))
        assertEquals(app.current.getString(R.string.edit_profile), app.text("tvEditProfile"))
        app.back()
        app.tap("text=Personal information") // as the server now has it
        app.find("text=vaccination.png")
    }

    /** A size is chosen for a uniform and the distribution registered; the list then shows it registered. */
    @Test
    fun uniformRegister() {
        val app = signedIn()
        app.open(UniformActivity::class.java) // as PersonalFragment's lnUniform tile opens it
        app.find("text=" + app.current.getString(R.string.personal_uniform)) // the page's title
        app.tap("text=Summer uniform 2026")
        app.tap("text=Shirt")
        app.tap("text=Kích cỡ")
        app.tap("text=M")
        app.tap("text=" + app.current.getString(R.string.save)) // the size page's Save, found by its word
        assertEquals("M", app.text("tvUniformSize in text=" + app.current.getString(R.string.size_uniform))) // beside its label
        app.tap("btnConfirm")
        app.back()
        app.open(UniformActivity::class.java)
        app.find("text=" + app.current.getString(R.string.registered_uniform))
    }

    /** The profile's groups; a field is edited and saved, and a family row added to the family group. */
    @Test
    fun profileEditFieldAndFamilyRow() {
        val app = signedIn()
        app.open(ProfileMainActivity::class.java) // as PersonalFragment's lnProfile tile opens it
        assertEquals("Nguyen Van An", app.text("tvEmployee"))
        // under the title bar's back: the avatar, the name and code under it, then the rows
        assertTrue((app.find("ivBack") as ImageView).drawable != null && app.find("rlAvatar").top >= app.find("ivBack").bottom)
        assertTrue(app.find("tvCodeEmployee").top >= app.find("rlAvatar").bottom && app.find("rvData").top >= app.find("tvCodeEmployee").bottom)
        app.tap("text=Personal information")
        assertTrue(app.current is ProfileDetailActivity)
        app.tap("tvEditProfile")
        app.tap("text=0901000001")
        app.type("edContent", "0909999999")
        app.tap("text=" + app.current.getString(R.string.save_profile))
        app.tap("tvEditProfile")
        assertEquals(app.current.getString(R.string.edit_profile), app.text("tvEditProfile"))
        app.find("text=0909999999")
        app.back()
        app.tap("text=Family")
        app.find("text=Tran Thi Hoa")
        assertTrue(app.find("tvTitle").left - app.find("ivBack").right >= 8 * app.current.resources.displayMetrics.density) // the back icon stands apart from the title
        app.tap("ivAdd")
        app.tap("text=Full name")
        app.type("edContent", "Nguyen Thi Lan")
        app.tap("text=" + app.current.getString(R.string.save_profile))
        app.tap("tvSaveGrid")
        app.find("text=Nguyen Thi Lan")
    }

    /** The profile photo, cropped on a phone of density 2 without moving its frame, is uploaded at its own size. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun profilePhotoCropKeepsItsSize() {
        val app = signedIn()
        app.open(ProfileMainActivity::class.java)
        val picked = java.io.File(app.current.filesDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // as the avatar's photo, picked or taken, opens it
        (app.current as ProfileMainActivity).navigator.addFragment(R.id.flRoot, CropImageFragment.newInstance(FileModel().apply { path = picked.absolutePath; file = picked }))
        app.settle()
        val before = StandInBackend.store.fileBytes.keys.toSet()
        app.tap("tvCropConfirm")
        app.settle()
        val sent = StandInBackend.store.fileBytes.filterKeys { it !in before }.values.single()
        assertEquals(300, BitmapFactory.decodeByteArray(sent, 0, sent.size).width)
    }
}
