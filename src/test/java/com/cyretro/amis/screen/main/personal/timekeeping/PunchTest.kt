package com.cyretro.amis.screen.main.personal.timekeeping

import android.hardware.Camera
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.assertStatusAboveList
import com.cyretro.amis.screen.main.personal.timekeeping.chooseattactment.ChooseAttactmentTimesheetFragment
import com.cyretro.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.managerconfirm.ManagerConfirmFragment
import com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned.EmployeePlannedFragment
import com.cyretro.amis.screen.main.personal.timekeeping.employeeunexpected.EmployeeUnexpectedFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import com.cyretro.amis.screen.main.personal.timekeeping.qr.QrTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectFragment
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.face
import com.cyretro.amis.standin.FaceStandIn
import com.cyretro.amis.standin.StandInBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamera

/** The stand-in back to its seed with a shift that holds the clock; the device at [lat], [lon]; [user] signed in (then [signedIn]: a company, a code); the Timekeeping tile opened. The app asks for its permissions as it needs them: a test answers with [AppDriver.allow]. */
fun punchHome(lat: Double = 21.0287, lon: Double = 105.8540, shift: Pair<String, String> = "00:00" to "23:59", user: String = "an.nguyen",
              rows: () -> Unit = {}, signedIn: AppDriver.() -> Unit = {}): AppDriver {
    StandInBackend.start()
    StandInBackend.reset()
    rows()
    StandInBackend.store.rows("workingShifts").add(JsonObject().apply {
        addProperty("WorkingShiftID", 9); addProperty("WorkingShiftCode", "D"); addProperty("WorkingShiftName", "Day shift")
        addProperty("StartTime", shift.first); addProperty("EndTime", shift.second)
    })
    return AppDriver().apply { device("location", "$lat,$lon") }.signIn(user).apply {
        signedIn()
        tap("tvTabInfo")
        tap("text=Timekeeping")
    }
}

inline fun <reified F : Fragment> AppDriver.top(): F = allFragments().last { it is F } as F

/** A shown view of [f] by id name or "text=..." (the screens under it hold the same ids). */
fun AppDriver.inside(f: Fragment, target: String): View {
    val id = if (target.startsWith("text=")) 0 else current.resources.getIdentifier(target, "id", current.packageName)
    fun hit(v: View) = v.isShown && if (id != 0) v.id == id else v is TextView && v.text.toString() == target.removePrefix("text=")
    fun search(v: View): View? = if (hit(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { search(g.getChildAt(it)) } }
    fun texts(v: View): List<String> = if (v is TextView && v.isShown) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
    return search(f.requireView()) ?: error("no shown '$target' in ${f.javaClass.simpleName}: ${texts(f.requireView())}")
}

fun AppDriver.tapIn(f: Fragment, target: String) = tap(inside(f, target))

/** A punch list [f] (Mine, To approve) shown for this month: it opens on today's, and the seed's punches are of 1 December. */
fun AppDriver.thisMonth(f: Fragment) { tapIn(f, "tvTime"); tap("text=This month") }

fun punches() = StandInBackend.store.rows("timeKeepRemotes")

/** A punch of mine (employee [id]) made today (not the seed's: mine waiting for Tran Thi Binh since 1 December). */
fun JsonObject.mineToday(id: String = "1") = get("EmployeeID").asString == id && get("CheckTime").asString.startsWith(com.cyretro.amis.standin.Store.now().take(10))

/** The punch's file step in front: a receipt picked from the gallery, then Next. */
private fun AppDriver.attachReceipt() {
    val attach = top<ChooseAttactmentTimesheetFragment>()
    tapIn(attach, "text=Upload")
    tap("tvGallery")
    allow()
    device("file", "receipt.png")
    tapIn(attach, "tvNext")
}

/** Punches on the phone and their approval, walked from the personal tab against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [com.cyretro.amis.ShadowPreview::class, com.cyretro.amis.ShadowFaceFinder::class]) // a face in front of the camera; the face finder sees it
class PunchTest {

    @org.junit.After
    fun forget() = FaceStandIn.people.clear()

    /** At the office (a location given to the run) the GPS step passes and the punch is kept; my punch history shows it. */
    @Test
    fun gpsPunchSeenInHistory() {
        val app = punchHome()
        app.tap("tvSighUpNow")
        app.allow() // the location, as a person allows it
        val gps = app.top<GPSTimekeepingFragment>()
        assertEquals("Success", (app.inside(gps, "tvStatus") as TextView).text.toString())
        app.inside(gps, "text=" + app.current.getString(com.cyretro.amis.R.string.timekeeping_with_gps)) // its title bar
        val mine = punches().single { it.mineToday() }
        assertEquals("Head office", mine.get("GPSName").asString)
        app.tapIn(gps, "text=Done") // the step sent the punch itself: its "Done" ends the chain without a second one, and closes the screen
        assertEquals(1, punches().count { it.mineToday() })
        assertTrue(app.allFragments().none { it is GPSTimekeepingFragment })
        app.tap("text=More")
        app.tap("text=Punch history")
        app.inside(app.top<HistoryTimeSheetFragment>(), "text=" + mine.get("CheckTime").asString.substring(11, 16) + " · Day shift · Head office")
    }

    /** binh.tran punches by the office Wi-Fi (her rule in the seed): connected to it (given to the run), the screen reads Success and the punch goes with its name. */
    @Test
    fun wifiPunch() {
        val app = punchHome(user = "binh.tran") { tap("text=Lotus Trading JSC"); tap("btnContinue") }
        // her Mine list titles her overtime request by its type
        assertEquals("Paid overtime", app.rowWith("Year-end stocktake")!!.findViewById<TextView>(com.cyretro.amis.R.id.tvLeaveApplicationDesc).text.toString())
        app.device("wifi", "Office,02:00:00:00:09:99") // the office's name on an access point not set up
        app.tap("tvSighUpNow")
        app.allow() // the Wi-Fi and the location
        val wifi = app.top<com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment>()
        assertEquals(listOf("Failure", "No BSSID is set for this Wi-Fi"), listOf("tvTimekeepingStatus", "tvWifiStatus").map { (app.inside(wifi, it) as TextView).text.toString() })
        app.device("wifi", "Office,02:00:00:00:01:00")
        app.tapIn(wifi, "tvAgain")
        app.inside(wifi, "text=Office")
        app.inside(wifi, "text=" + app.current.getString(com.cyretro.amis.R.string.punch_current_wifi))
        assertEquals("Success", (app.inside(wifi, "tvTimekeepingStatus") as TextView).text.toString())
        assertEquals("Office", punches().single { it.mineToday("2") }.get("WifiName").asString)
        app.tapIn(wifi, "text=Done") // the step sent the punch: Done closes the screen, as the GPS step's does
        assertEquals(1, punches().count { it.mineToday("2") })
        assertTrue(app.allFragments().none { it is com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment })
    }

    /**
     * chi.le's rule in the seed: the QR code at the reception desk, the face check against her face data, a file, then the
     * approver she chooses; her history shows the punch waiting with its file, and An (her manager) has it to approve.
     */
    @Test
    fun qrPunchWithFaceCheckAttachmentAndApprover() {
        val skin = android.graphics.Color.rgb(220, 170, 140)
        FaceStandIn.people["t-001/u-003"] = listOf(java.io.ByteArrayOutputStream().also { face(skin).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val app = punchHome(user = "chi.le") { type("edtVerificationCode", "654321"); tap("btnLogin") }
        app.tap("tvSighUpNow")
        app.allow() // the camera for the QR code; the gallery's permission is asked later in the same screen
        val qr = app.top<QrTimekeepingFragment>()
        app.device("camera", "qr:Back door") // not a punch code: the screen says so, with no empty replacement bar
        app.inside(qr, "text=" + app.current.getString(com.cyretro.amis.R.string.Qr_code_not_exact))
        assertTrue(!qr.requireView().findViewById<View>(com.cyretro.amis.R.id.tvReplaceTimekeeping).isShown)
        app.tapIn(qr, "text=Try again")
        app.device("camera", "qr:Reception desk")
        assertEquals("Step 1/4", (app.inside(qr, "tvRight") as TextView).text.toString())
        app.tapIn(qr, "text=Continue")
        AppDriver.frame = face(skin) // her face in front of the camera
        val check = app.top<FaceCamDetectFragment>()
        repeat(60) { if (!check.requireView().findViewById<View>(com.cyretro.amis.R.id.tvDone).isShown) app.settle(500) }
        app.tapIn(check, "tvDone")
        app.attachReceipt()
        val confirm = app.top<ManagerConfirmFragment>()
        app.tapIn(confirm, "rlChooseAuthendicator")
        app.tapIn(app.top<ChooseAuthenticatorFragment>(), "text=Nguyen Van An")
        app.tapIn(confirm, "text=Done")
        val mine = punches().single { it.mineToday("3") }
        assertEquals(listOf("Reception desk", "1", "1"), listOf("QRCodeName", "Status", "ApprovalToID").map { mine.get(it).asString })
        // the punch is sent: the four step pages close and the home says so
        assertTrue(app.allFragments().none { it is QrTimekeepingFragment || it is FaceCamDetectFragment || it is ChooseAttactmentTimesheetFragment || it is ManagerConfirmFragment })
        assertEquals(app.current.getString(com.cyretro.amis.R.string.timenow_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        app.tap("text=More")
        app.tap("text=Punch history")
        app.tapIn(app.top<HistoryTimeSheetFragment>(), "text=" + mine.get("CheckTime").asString.substring(11, 16) + " · Day shift · Reception desk")
        val detail = app.top<DetailAttachmentFragment>()
        app.inside(detail, "text=" + app.current.getString(com.cyretro.amis.R.string.waiting_approve))
        app.inside(detail, "text=receipt.png")
        app.restart() // she signs out; An, her manager, signs in
        app.tap("tvTabInfo")
        app.tap("lnLogout")
        app.tap("tvAccept")
        app.type("edtID", "an.nguyen")
        app.type("edtPassword", "Abc@12345")
        app.tap("btnLogin")
        app.tap("tvTabInfo")
        app.tap("text=Timekeeping")
        app.tap("text=Applications")
        app.tapTile("Timekeeping on the app")
        val onApp = app.top<TimeKeepingOnAppFragment>()
        app.tapIn(onApp, "text=To approve")
        app.inside(onApp, "text=Waiting for approval (1)") // today's: hers alone
    }

    /** Where the rule asks for a file and an approver (no GPS): the file step, then the approver step, rebuilt by the system (a rotation), close over the home. */
    @Test
    fun punchStepsCloseWhenRecreated() {
        val app = punchHome(rows = { StandInBackend.store.get("timekeepingSettings", "1")!!.apply {
            addProperty("IsRequireGPS", false); addProperty("IsRequireAttachment", true); addProperty("IsManagerConfirmTimekeeping", true) } })
        app.tap("tvSighUpNow")
        app.top<ChooseAttactmentTimesheetFragment>()
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ChooseAttactmentTimesheetFragment })
        app.tap("tvSighUpNow")
        app.attachReceipt()
        app.top<ManagerConfirmFragment>()
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ChooseAttactmentTimesheetFragment || it is ManagerConfirmFragment })
        app.find("tvSighUpNow")
    }

    /** chi.le (her punches check her face) opens Face data from her on-app punches' option: the face service hands back the photos she registered, so it reads registered. The attendance types answer after her shift's rules, as a slow server's may: the option still shows. */
    @Test
    fun onAppFaceDataReadsRegisteredFace() {
        val app = punchHome(user = "chi.le", rows = { punches().single { it.get("TimekeepingRemoteID").asString == "3" }.addProperty("ApprovalToID", 3) }) {
            type("edtVerificationCode", "654321"); tap("btnLogin")
            StandInBackend.held["/apis/timesheetemployeemobileapi/api/attendancetype/paging"] = object : java.util.concurrent.CountDownLatch(0) {
                override fun await(timeout: Long, unit: java.util.concurrent.TimeUnit) = true.also { Thread.sleep(3000) }
            }
        }
        StandInBackend.held.clear()
        FaceStandIn.people["t-001/u-003"] = listOf(java.io.ByteArrayOutputStream().also { face(android.graphics.Color.rgb(220, 170, 140)).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        val overview = app.top<TimekeepingOverviewFragment>()
        app.until { app.showing("text=To approve") } // the tabs, once the attendance types answer
        app.tapIn(overview, "text=To approve")
        app.tapIn(overview, "text=Timekeeping on the app (1)")
        val onApp = app.top<TimeKeepingOnAppFragment>()
        app.tapIn(onApp, "text=Mine")
        app.tapIn(onApp, "ivOption")
        app.tap("rlFaceId")
        val faceData = app.top<com.cyretro.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment>()
        assertEquals(app.current.getString(com.cyretro.amis.R.string.face_data_registered), (app.inside(faceData, "tvStatus") as TextView).text.toString())
    }

    /** chi.le opens Face data from her on-app punches' option: the channel that asked the face service for her photos closes once answered. */
    @Test
    fun onAppFaceDataClosesItsChannel() {
        val app = punchHome(user = "chi.le", rows = { punches().single { it.get("TimekeepingRemoteID").asString == "3" }.addProperty("ApprovalToID", 3) }) {
            type("edtVerificationCode", "654321"); tap("btnLogin")
        }
        val channels = { io.grpc.InternalChannelz.instance().getRootChannels(0, 100).channels.size }
        val overview = app.top<TimekeepingOverviewFragment>()
        app.tapIn(overview, "text=To approve")
        app.tapIn(overview, "text=Timekeeping on the app (1)")
        val onApp = app.top<TimeKeepingOnAppFragment>()
        app.tapIn(onApp, "text=Mine")
        val open = channels()
        app.tapIn(onApp, "ivOption")
        app.tap("rlFaceId")
        app.top<com.cyretro.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment>()
        val end = System.currentTimeMillis() + 10_000
        while (channels() > open && System.currentTimeMillis() < end) app.settle(200)
        assertEquals(open, channels())
    }

    /** My own punch still waiting (the seed's) reads its time and shift; it gets another approver: its detail, option, choose the approver, save. */
    @Test
    fun changeTheApproverOfMyWaitingPunch() {
        val app = punchHome()
        app.tap("text=Applications")
        app.tapTile("Timekeeping on the app")
        app.thisMonth(app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MineFragment>())
        val mine = app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MineFragment>().requireView()
        assertStatusAboveList(mine)
        val row = mine.findViewById<RecyclerView>(com.cyretro.amis.R.id.rvData).getChildAt(0)
        assertEquals(listOf("Punch time: 01/12/2026 08:00", "Work shift: Office hours"),
            listOf(com.cyretro.amis.R.id.tvTime, com.cyretro.amis.R.id.tvShift).map { row.findViewById<TextView>(it).text.toString() })
        app.tap(row)
        val detail = app.top<DetailAttachmentFragment>()
        // the detail covers the list it was opened from; its option (an icon) offers another approver, the approver's row is labelled, Save has its word
        assertEquals(app.top<TimeKeepingOnAppFragment>().requireView().height, detail.requireView().height)
        assertTrue((app.inside(detail, "ivOption") as android.widget.ImageView).drawable != null)
        app.tapIn(detail, "ivOption")
        app.tap("tvEditAuthenticator")
        app.inside(detail, "text=Approver")
        app.tapIn(detail, "rlAuthenticator")
        app.tapIn(app.top<ChooseAuthenticatorFragment>(), "text=Le Minh Chi")
        app.tapIn(detail, "text=Save")
        val punch = punches().single { it.get("TimekeepingRemoteID").asString == "3" }
        assertEquals(listOf("3", "Le Minh Chi"), listOf("ApprovalToID", "ApprovalName").map { punch.get(it).asString })
    }

    /** A colleague's phone punch sent to me is approved from its detail, then rejected after all. */
    @Test
    fun approveThenRejectColleaguesPunch() {
        val app = punchHome()
        app.tap("text=Applications")
        app.tapTile("Timekeeping on the app")
        val onApp = app.top<TimeKeepingOnAppFragment>()
        app.tapIn(onApp, "text=To approve")
        app.thisMonth(app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment>())
        assertStatusAboveList(app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment>().requireView())
        app.tapIn(onApp, "text=Le Minh Chi")
        val detail = app.top<DetailAttachmentFragment>()
        fun status() = punches().single { it.get("TimekeepingRemoteID").asString == "2" }.get("Status").asString
        fun shown(id: Int) = detail.requireView().findViewById<View>(id).visibility == View.VISIBLE
        app.tapIn(detail, "text=Approve") // the buttons by their words
        assertEquals("2", status())
        assertFalse(shown(com.cyretro.amis.R.id.lnApprove))
        app.tapIn(detail, "text=Reject")
        assertEquals("3", status())
        assertTrue(shown(com.cyretro.amis.R.id.lnApprove) && !shown(com.cyretro.amis.R.id.lnReject))
    }

    /** binh.tran (an approver, not an admin) rejects An's punch from its row; the row reads the sender's avatar, then name over unit. */
    @Test
    fun approverRejectsPunchFromItsRow() {
        val app = punchHome(user = "binh.tran") { tap("text=Lotus Trading JSC"); tap("btnContinue") }
        app.tap("text=Applications")
        app.tapTile("Timekeeping on the app")
        val onApp = app.top<TimeKeepingOnAppFragment>()
        app.tapIn(onApp, "text=To approve")
        app.thisMonth(app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment>())
        val row = app.rowWith("Nguyen Van An", app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment>())!!
        fun y(id: Int) = IntArray(2).also { row.findViewById<View>(id).getLocationOnScreen(it) }[1]
        assertTrue(row.findViewById<View>(com.cyretro.amis.R.id.av).height > 20 && y(com.cyretro.amis.R.id.tvSenderName) < y(com.cyretro.amis.R.id.tvSenderJobPosition))
        app.tap(row.findViewById<View>(com.cyretro.amis.R.id.ivOption))
        app.tap("text=Reject") // the row's option: Reject
        assertEquals("3", punches().single { it.get("TimekeepingRemoteID").asString == "3" }.get("Status").asString)
    }

    /** A punch whose sender has no unit reads no unit under the name in the approver's row (not the word "null"). */
    @Test
    fun senderWithoutUnitReadsNoUnit() {
        val app = punchHome(user = "binh.tran", rows = { punches().single { it.get("TimekeepingRemoteID").asString == "3" }.remove("OrganizationUnitName") }) {
            tap("text=Lotus Trading JSC"); tap("btnContinue")
        }
        app.tap("text=Applications")
        app.tapTile("Timekeeping on the app")
        app.tapIn(app.top<TimeKeepingOnAppFragment>(), "text=To approve")
        val toMe = app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment>()
        app.thisMonth(toMe)
        assertEquals("", app.rowWith("Nguyen Van An", toMe)!!.findViewById<TextView>(com.cyretro.amis.R.id.tvSenderJobPosition).text.toString())
    }

    /** The overview's "To approve" inbox lists each kind waiting for me with its count; a kind opens what is pending. */
    @Test
    fun approvalInboxListsWhatIsPending() {
        val app = punchHome()
        val overview = app.top<TimekeepingOverviewFragment>()
        app.tapIn(overview, "text=To approve")
        // every kind waiting for me has its row (the leave rows come from the seed); the phone punches' row is scrolled to
        var inbox = app.inside(overview, "text=Leave application (3)")
        while (inbox !is RecyclerView) inbox = inbox.parent as View
        inbox.scrollToPosition(inbox.adapter!!.itemCount - 1)
        app.settle()
        app.tapIn(overview, "text=Timekeeping on the app (2)")
        val onApp = app.top<TimeKeepingOnAppFragment>()
        app.inside(onApp, "text=Waiting for approval (0)") // today's: the seed's are of 1 December
        app.thisMonth(app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment>())
        app.inside(onApp, "text=Waiting for approval (2)")
        app.inside(onApp, "text=Le Minh Chi")
    }

    /** Absent today: a colleague on leave is planned; staff with neither leave nor a punch are unexpected. */
    @Test
    fun absentTodayPlannedAndUnexpected() {
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        val app = punchHome(rows = {
            StandInBackend.store.rows("attendances").add(JsonObject().apply {
                addProperty("AttendanceID", 9); addProperty("TenantID", "t-001"); addProperty("EmployeeID", "e-003")
                addProperty("AttendanceTypeName", "Sick leave"); addProperty("Status", 2)
                addProperty("FromDate", "${today}T08:00:00"); addProperty("ToDate", "${today}T17:00:00")
            })
        })
        app.tap("text=More")
        app.tap("text=Absent today")
        // no substitute named: the row's placeholder
        val absent = app.rowWith("Le Minh Chi", app.top<EmployeePlannedFragment>())!!
        assertEquals("--", absent.findViewById<TextView>(com.cyretro.amis.R.id.tvNameSubstitute).text.toString())
        absent.findViewById<View>(com.cyretro.amis.R.id.ivAvatar).run { assertTrue(width == height && width < absent.width / 4) } // beside the name, not across the row
        val unexpected = app.top<EmployeeUnexpectedFragment>()
        app.inside(unexpected, "text=Tran Thi Binh")
        assertFalse(runCatching { app.inside(unexpected, "text=Le Minh Chi") }.isSuccess)
    }

    /** Absent today when the server fails to answer the lists: both tabs stop loading. */
    @Test
    fun absentTodayListsFail() {
        val app = punchHome()
        app.tap("text=More")
        StandInBackend.store.objects.addProperty("requestStatus", "") // the lists' route then fails on the server (HTTP 500)
        try {
            app.tap("text=Absent today")
            listOf(app.top<EmployeePlannedFragment>(), app.top<EmployeeUnexpectedFragment>()).forEach {
                assertEquals(View.GONE, it.requireView().findViewById<View>(com.cyretro.amis.R.id.sflShimmer).visibility)
            }
        } finally {
            StandInBackend.reset()
        }
    }
}
