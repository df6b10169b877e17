/*
 * Builds a standalone screen that opens whatever a notification or feed item points at, chosen by
 * the ENewFeedTypeNavigateNotification value passed in the launching Intent. initView reads that
 * value together with the record id, dates and action string from the extras, then either adds one
 * detail or list fragment to the single container or forwards to PaySlipActivity and closes.
 * Before several request detail screens open, the timesheet configuration cached in AppPreferences
 * must enable that request type. The private getOfMe helpers turn the action string into a
 * three-state flag for the detail fragment. A back-stack listener closes the activity once the
 * user pops the last fragment.
 */
package com.cyretro.amis.screen

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedTypeNavigateNotification
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ETypeApplication
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.payslip.PaySlipActivity
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.TimeSheetsFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Extras are read only inside initView, which is expected to run once when the screen is set up;
 * every branch adds at most one fragment, apart from the salary branches, which hand off to
 * another activity and finish.
 */
class DetailCnBActivity : BaseActivity<BaseEmptyPresenter>() {
    /**
     * Raw Record_ID extra as a string; branches convert it with toInt(), so a non-numeric value
     * throws NumberFormatException, which the surrounding try/catch absorbs, and the branch then
     * adds nothing.
     */
    var recordId: String? = null
    /**
     * Starts at 99 but is always overwritten in initView with the "TypeApplicationEnum" extra, or
     * 0 when that extra is absent; only the NAVIGATE_ME_APPROVE branch reads it.
     */
    private var typeApplicationEnum=99
    /**
     * lateinit, so reading it before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var typeNavigate:ENewFeedTypeNavigateNotification
    /**
     * Formatted start and end times for the shift and overtime branches; the pattern differs per
     * branch, so the two strings are only meaningful to the fragment built in the same branch.
     */
    private var mFromDate: String? = null
    private var mToDate: String ?= null
    /**
     * Parsed timesheet configuration; null or lacking an entry means every config gate below
     * treats the application as disabled.
     */
    var listConfig :ArrayList<TimeSheetConfig> ?= null

    override fun initView() {
        try{

            // An empty stored string is passed straight to the JSON converter; what comes back for
            // it decides whether listConfig is null, and a null list makes every gate fail.
            listConfig =  MISACommon.convertJsonToList(AppPreferences.getString("TIMESHEET_CONFIG","")?:"", object : TypeToken<ArrayList<TimeSheetConfig>>() {}.type)

            // A missing or differently typed ENUM_C_B extra makes this cast throw, which jumps to
            // the outer catch, so no fragment is added and the back-stack listener is never
            // registered.
            typeNavigate= intent.getSerializableExtra(MISAConstant.ENUM_C_B) as ENewFeedTypeNavigateNotification
            MISACommon.setFullStatusBarLight(this)
            recordId = intent.getStringExtra(MISAConstant.Record_ID)
             // Default 0 applies when the launcher omits the extra; 0 is then compared against the
             // ETypeApplication codes in the NAVIGATE_ME_APPROVE branch.
             typeApplicationEnum = intent.getIntExtra("TypeApplicationEnum", 0)
            when (typeNavigate) {
                ENewFeedTypeNavigateNotification.REGISTER_SHIFT_REQUEST -> {
                    try {
                        // Dates are formatted as ISO-style timestamps with a zone offset here,
                        // unlike the overtime branch; a missing date extra fails the Date cast,
                        // and the inner catch then skips the fragment entirely.
                        mFromDate = DateTimeUtil.convertDateToString(intent.getSerializableExtra(MISAConstant.From_date) as Date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                        mToDate = DateTimeUtil.convertDateToString(intent.getSerializableExtra(MISAConstant.To_date) as Date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                        // The trailing empty lambda is the fragment's callback, passed with no
                        // action.
                        addFragment(
                            RegisterShiftFragment.newInstance(
                                RegisterShift(
                                    fromTime = mFromDate,
                                    toTime = mToDate,
                                    recordID = recordId?.toInt()
                                )
                            ) {}
                        )
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_OVERTIME -> run {
                    // Without this application enabled in the timesheet config, show an error and close
                    if (!MISACommon.isMisa()) {
                        // Gate rule: the entry whose configKey equals the OverTime value must have
                        // configValue exactly "true"; a missing entry, a null list, or a value
                        // such as "True" or "1" all compare unequal, so the toast is shown and the
                        // activity finishes. return@run leaves only this branch, so the back-stack
                        // listener below is still registered.
                        if (listConfig?.firstOrNull { config -> config.configKey == ApplicationEnum.OverTime.value }?.configValue != "true"){
                            MISACommon.showToastError(this, java.lang.String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.OverTime)))
                            finish()
                            return@run
                        }
                    }
                    try {
                        // Unlike the shift branch, a failed date conversion here does not stop the
                        // fragment: whichever field had not been assigned stays null, and the
                        // fragment is still added with it.
                        mFromDate = DateTimeUtil.convertDateToString(intent.getSerializableExtra(MISAConstant.From_date) as Date, "dd/MM/yyyy HH:mm")
                        mToDate = DateTimeUtil.convertDateToString(intent.getSerializableExtra(MISAConstant.To_date) as Date, "dd/MM/yyyy HH:mm")
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                    // recordId?.toInt() sits outside the inner try, so a bad id goes to the outer
                    // catch instead. The action string under OVERTIME_ACTION is shared by every
                    // request type and is interpreted by a type-specific helper.
                    addFragment(
                        AddEditOvertime.newInstance(
                            getOfMeStatusRegisterOvertime(intent.getStringExtra(MISAConstant.OVERTIME_ACTION)),
                            EntityState.VIEW,
                            OverTime(fromDate = mFromDate, toDate = mToDate, overTimeID = recordId?.toInt()),
                            null
                        )
                    )
                }
                // Same config gate as overtime, keyed by LateInEarlyOut; the two trailing nulls
                // are extra arguments to the fragment factory, left unset for view mode.
                ENewFeedTypeNavigateNotification.NAVIGATE_LATE_IN_EARLY_OUT -> run {
                    if (!MISACommon.isMisa()) {
                        if (listConfig?.firstOrNull { config -> config.configKey == ApplicationEnum.LateInEarlyOut.value }?.configValue != "true"){
                            MISACommon.showToastError(this, java.lang.String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.LateInEarlyOut)))
                            finish()
                            return@run
                        }
                    }
                    addFragment(
                        AddEditLateInEarlyOutFragment.newInstance(
                            getOfMeStatusLateInEarlyOut(intent.getStringExtra(MISAConstant.OVERTIME_ACTION)),
                            EntityState.VIEW,
                            LateInEarlyOut(lateInEarlyOutID = recordId?.toInt()),
                            null,
                            null
                        )
                    )
                }
                // Mission allowance requests open in AddEditRecommendedWorkFragment; note the
                // argument order differs here, with EntityState first and the ofMe flag third.
                ENewFeedTypeNavigateNotification.NAVIGATE_MISSION_ALLOWANCE -> run {
                    if (!MISACommon.isMisa()) {
                        if (listConfig?.firstOrNull { config -> config.configKey == ApplicationEnum.MissionAllowance.value }?.configValue != "true"){
                            MISACommon.showToastError(this, java.lang.String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.MissionAllowance)))
                            finish()
                            return@run
                        }
                    }
                    addFragment(
                        AddEditRecommendedWorkFragment.newInstance(
                            EntityState.VIEW,
                            RecommendedWorkEntity(missionAllowanceID = recordId?.toInt()),
                            getOfMeStatusRecommendWork(intent.getStringExtra(MISAConstant.OVERTIME_ACTION)),
                            null
                        )
                    )
                }
                // Attendance (leave) requests use getOfmeStatusBaseOnAction, whose table also
                // accepts action names of other request types, and the record id is wrapped inside
                // an Attendance nested in LeaveApplicationEntity.
                ENewFeedTypeNavigateNotification.NAVIGATE_ATTENDANCE -> run {
                    if (!MISACommon.isMisa()) {
                        if (listConfig?.firstOrNull { config -> config.configKey == ApplicationEnum.Attendance.value }?.configValue != "true"){
                            MISACommon.showToastError(this, java.lang.String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.Attendance)))
                            finish()
                            return@run
                        }
                    }
                    addFragment(
                        AddEditAbsentFragment.newInstance(
                            getOfmeStatusBaseOnAction(intent.getStringExtra(MISAConstant.OVERTIME_ACTION)), EntityState.VIEW,
                            LeaveApplicationEntity(
                                attendance = Attendance(attendanceID = recordId?.toInt())
                            )
                        ) {}
                    )
                }
                // Salary notifications are not shown here; the extras are copied onto a new Intent
                // for PaySlipActivity and this activity finishes immediately, so no fragment or
                // back-stack entry exists.
                ENewFeedTypeNavigateNotification.NAVIGATE_SALARY -> {
                    val month = intent.getStringExtra(MISAConstant.Month)
                    val year = intent.getStringExtra(MISAConstant.Year)
                    // For salary, the Record_ID extra is treated as a title string and forwarded
                    // only when present; the same rule applies to Period below.
                    val title = intent.getStringExtra(MISAConstant.Record_ID)
                    val period = intent.getStringExtra(MISAConstant.Period)
                    // This local shadows the activity's intent property, so from here on intent
                    // means the outgoing Intent; every extra needed from the incoming one has to
                    // be read above this line.
                    val intent = Intent(this, PaySlipActivity::class.java)
                    intent.putExtra(MISAConstant.Month, month)
                    intent.putExtra(MISAConstant.Year, year)
                    title?.let {
                        intent.putExtra(MISAConstant.Record_ID, title)
                    }
                    period?.let {
                        intent.putExtra(MISAConstant.Period, period)
                    }
                    startActivity(intent)
                    finish()
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_SALARY_FEEDBACK -> {
                    val month = intent.getStringExtra(MISAConstant.Month)
                    val year = intent.getStringExtra(MISAConstant.Year)
                    val intent = Intent(this, PaySlipActivity::class.java)
                    intent.putExtra(MISAConstant.Month, month)
                    intent.putExtra(MISAConstant.Year, year)
                    // Same hand-off as NAVIGATE_SALARY but without title or period, and with
                    // TO_FEED_BACK set to true.
                    intent.putExtra(MISAConstant.TO_FEED_BACK, true)
                    startActivity(intent)
                    finish()
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_SUMMARY -> {
                    addFragment(
                        TimeSheetsFragment(
                            (recordId ?: "0").toInt()
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_UPDATE_TIMEKEEPER -> run {
                    if (!MISACommon.isMisa()) {
                        if (listConfig?.firstOrNull { config -> config.configKey == ApplicationEnum.UpdateTimeKeeper.value }?.configValue != "true"){
                            MISACommon.showToastError(this, java.lang.String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.UpdateTimeKeeper)))
                            finish()
                            return@run
                        }
                    }
                    addFragment(
                        AddUpdateTimeKeeperFragment.newInstance(
                            getOfMeStatusUpdateTimeKeeper(intent.getStringExtra(MISAConstant.OVERTIME_ACTION)),
                            EntityState.VIEW,
                            UpdateTimekeeper(updateTimekeeperID = recordId?.toInt()),
                            null,
                            null
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TIME_SHEET_REMOTE_APPROVED_OR_REJECT -> {
                    // This branch takes its id from the ID extra, not Record_ID; an absent value
                    // becomes recordID 0, while a non-numeric one throws.
                    addFragment(DetailAttachmentFragment.newInstance (
                        toMe = false,
                        showSender = false,
                        timeKeepRemoteEntity = TimeKeepRemoteEntity(recordID = intent.getStringExtra(MISAConstant.ID)?.toInt() ?: 0)
                    ))
                }
                // Change-shift detail has no config gate; recordId is passed as a nullable Int,
                // with true and the nulls as fixed factory arguments.
                ENewFeedTypeNavigateNotification.NAVIGATE_CHANGE_SHIFT -> {
                    addFragment(
                        AddEditChangeShiftFragment.newInstance(
                            null,
                            EntityState.VIEW,
                            recordId?.toInt(),
                            true,
                            null,
                            null
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_ROOM_BOOKING_DETAIL -> {
                    val idEvent = intent.getStringExtra(MISAConstant.ROOM_BOOKING_EventId)?.toInt()
                    val isRepeat = intent.getStringExtra(MISAConstant.ROOM_BOOKING_isRepeat)?.toInt()
                    // The event id and repeat flag arrive as strings and are parsed, while the
                    // room id is an Int extra defaulting to 0; a missing string extra yields null
                    // fields in Event.
                    val roomId = intent.getIntExtra(MISAConstant.ROOM_BOOKING_id, 0)

                    val event = Event (
                        id = roomId,
                        eventID = idEvent,
                        isRepeat = isRepeat,
                    )

                    addFragment(ScheduleDetailFragment(event))
                }
                // The list-screen branches share one pattern: store a tab index in AppPreferences
                // (0 for the MY_ variant, 1 for the TO_ME_ variant), then add the list fragment.
                // The preference is written before the transaction is committed, so any read
                // during the fragment's setup sees the new value.
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_CHANGESHIFT -> {
                    AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION", 0)
                    addFragment(ChangeShiftFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT -> {
                    AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION", 1)
                    addFragment(ChangeShiftFragment())
                }
                // Leave applications use the ABSENT_TAB_POSITION key; each request type has its
                // own key, so an index written here does not change another list's tab.
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_ATTENDANCE -> {
                    AppPreferences.setInt("ABSENT_TAB_POSITION", 0)
                    addFragment(LeaveApplicationFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE -> {
                    AppPreferences.setInt("ABSENT_TAB_POSITION", 1)
                    addFragment(LeaveApplicationFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_OVERTIME -> {
                    AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 0)
                    addFragment(RegisterOvertimeFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME -> {
                    AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 1)
                    addFragment(RegisterOvertimeFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT -> {
                    AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 1)
                    addFragment(RegisterLateInEarlyOutFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_LATEIN_EARLYOUT -> {
                    AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 0)
                    addFragment(RegisterLateInEarlyOutFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_MISSION_ALLOWANCE -> {
                    AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 0)
                    addFragment(RecommendedWorkFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE -> {
                    AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 1)
                    addFragment(RecommendedWorkFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER -> {
                    AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 1)
                    addFragment(UpdateTimekeeperFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_UPDATE_TIMEKEEPER -> {
                    AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 0)
                    addFragment(UpdateTimekeeperFragment())
                }
                // Approver notifications are routed by typeApplicationEnum to the matching list on
                // tab 1, and only when MISACommon.isMisa() is true; otherwise this branch adds
                // nothing. Example: the extra absent gives 0; if 0 matches no ETypeApplication
                // code, the final else opens the leave list.
                ENewFeedTypeNavigateNotification.NAVIGATE_ME_APPROVE -> {
                    if (MISACommon.isMisa()){
                        if (typeApplicationEnum == ETypeApplication.LEAVE_APPLICATION.code){
                            AppPreferences.setInt("ABSENT_TAB_POSITION", 1)
                            addFragment(LeaveApplicationFragment())
                        }else if (typeApplicationEnum == ETypeApplication.LATE_IN_EARLY_OUT.code){
                            AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 1)
                            addFragment(RegisterLateInEarlyOutFragment())
                        }else if (typeApplicationEnum == ETypeApplication.RECOMMEND_WORK.code){
                            AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 1)
                            addFragment(RecommendedWorkFragment())
                        }else if (typeApplicationEnum == ETypeApplication.OVER_TIME.code){
                            AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 1)
                            addFragment(RegisterOvertimeFragment())
                        }else if (typeApplicationEnum == ETypeApplication.UPDATE_TIME_KEEPER.code){
                            AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 1)
                            addFragment(UpdateTimekeeperFragment())
                        }else{
                            AppPreferences.setInt("ABSENT_TAB_POSITION", 1)
                            addFragment(LeaveApplicationFragment())
                        }
                    }
                }
                else -> {}
            }
            // Close the activity once its last fragment is popped
            supportFragmentManager.addOnBackStackChangedListener {
                // Each addFragment pushes a back-stack entry, so the count reaches 0 only after
                // the last added fragment has been popped. Branches that add nothing never change
                // the back stack, so this listener never fires for them.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                }
            }
        }catch (ex:Exception){
            // Any exception from parsing, casting or fragment creation ends up here; the activity
            // then stays open with whatever was added before the failure.
            MISACommon.handleException(ex)
        }
    }
    /**
     * Adds rather than replaces into R.id.flRoot, so fragments stack over each other, and every
     * call creates a back-stack entry that the listener in initView counts.
     * commitAllowingStateLoss lets the commit proceed even after the activity's state has been
     * saved, at the cost of that transaction possibly not being restored.
     */
    fun addFragment(f: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.flRoot, f).addToBackStack(null)
            .commitAllowingStateLoss()
    }
    /**
     * Returns a new BaseEmptyPresenter, each with its own CompositeDisposable, on every call.
     */
    public override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    /**
     * addFragment relies on this layout to contain a container with the id flRoot.
     */
    override fun getLayoutID(): Int {
        return R.layout.activity_alone
    }
    /**
     * Maps an overtime action name to a three-state flag for AddEditOvertime: the listed "other"
     * actions and any unknown or null action give null, three actions give false, five give true.
     * Example: "Employee_OverTime_Approved_EmployeeSelf" returns true, while
     * "Employee_OverTime_Approved_Orther" returns null.
     */
    private fun getOfMeStatusRegisterOvertime(action: String?): Boolean? {
        var isOfMe: Boolean? = null
        try {
            action?.let {
                // Matching is exact and case-sensitive, so a spelling variant in the incoming
                // action falls into else and yields null.
                isOfMe = when (it) {
                    "Aprrover_OverTime_Update_Other", "Employee_OverTime_Reject_Orther", "Employee_OverTime_Approved_Orther",
                    "Aprrover_OverTime_Update_Other_V2", "Employee_OverTime_Created_Together", "Timesheet_OverTime_Update_V2",
                    "Timesheet_OverTime_Relation_V2", "Employee_OverTime_Approved_Orther_V2", "Employee_OverTime_Reject_Orther_V2",
                    "Employee_OverTime_Update_V2" -> null
                    "Employee_OverTime_Update", "Timesheet_OverTime_Update", "Timesheet_OverTime_Created_Approver" -> false
                    "Timesheet_OverTime_Update_Employee", "Employee_OverTime_Reject_EmployeeSelf", "Employee_OverTime_ChangeApprover_EmployeeSelf", "Aprrover_OverTime_Update_Employee", "Employee_OverTime_Approved_EmployeeSelf" -> true
                    else -> {null}
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isOfMe
    }
    /**
     * Same three-state scheme for late-in/early-out, but the groups differ from overtime:
     * "Aprrover_LateInEarlyOut_Update_Employee" gives false here, whereas the overtime counterpart
     * gives true, and only "Timesheet_LateInEarlyOut_Created_Approver" gives true.
     */
    private fun getOfMeStatusLateInEarlyOut(action: String?): Boolean? {
        var isOfMe: Boolean? = null
        try {
            action?.let {
                isOfMe = when (it) {
                    "Employee_LateInEarlyOut_Update", "Employee_LateInEarlyOut_Approved_Orther", "Employee_LateInEarlyOut_Reject_Orther", "Aprrover_LateInEarlyOut_Update_Other",
                    "Timesheet_LateInEarlyOut_Update", "Timesheet_LateInEarlyOut_Relation" -> null
                    "Employee_LateInEarlyOut_Approved_EmployeeSelf", "Employee_LateInEarlyOut_Reject_EmployeeSelf", "Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf",
                    "Aprrover_LateInEarlyOut_Update_Employee", "Timesheet_LateInEarlyOut_Update_Employee" -> false
                    "Timesheet_LateInEarlyOut_Created_Approver" -> true
                    else -> { null }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isOfMe
    }
    /**
     * Mission allowance mapping: only "Timesheet_MissionAllowance_Created_Approver" yields false,
     * the five EmployeeSelf/Employee-targeted actions yield true, and everything else, including
     * null, yields null.
     */
    private fun getOfMeStatusRecommendWork(action: String?): Boolean? {
        var isOfMe: Boolean? = null
        try {
            action?.let {
                isOfMe = when (it) {
                    "Employee_MissionAllowance_Update","Employee_MissionAllowance_Approved_Orther","Timesheet_MissionAllowance_EmployeeMission","Employee_MissionAllowance_Reject_Orther",
                    "Timesheet_MissionAllowance_Supporter", "Aprrover_MissionAllowance_Update_Other", "Timesheet_MissionAllowance_Relation", "Timesheet_MissionAllowance_Update",
                    "Employee_MissionAllowance_Created_HR" -> null
                    "Timesheet_MissionAllowance_Created_Approver" -> false
                    "Timesheet_MissionAllowance_Update_Employee", "Employee_MissionAllowance_Reject_EmployeeSelf", "Employee_MissionAllowance_ChangeApprover_EmployeeSelf",
                    "Aprrover_MissionAllowance_Update_Employee", "Employee_MissionAllowance_Approved_EmployeeSelf" -> true
                    else -> { null }
                }

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isOfMe
    }
    /**
     * Used for attendance detail; besides attendance actions, its true group also lists HR_Created
     * and Timesheet actions of other request types, so a shared action such as
     * "Timesheet_LateInEarlyOut_Update" returns true here but null from the late-in helper.
     */
    private fun getOfmeStatusBaseOnAction(action: String?): Boolean? {
        var isOfMe: Boolean? = null
        try {
            action?.let {
                isOfMe = when (it) {
                    "Employee_Attendance_Approved_Orther", "Aprrover_Attendance_Update_Other", "Timesheet_Attendance_Relation",
                    "Employee_Attendance_Reject_Orther", "Employee_Attendance_Approved_Orther_V2", "Employee_Attendance_Reject_Orther_V2",
                    "Aprrover_Attendance_Update_Other_V2", "Timesheet_Attendance_Relation_V2" -> null
                    "Employee_Attendance_ChangeApprover_EmployeeSelf_V2",
                    "Employee_Attendance_Approved_EmployeeSelf_V2", "Employee_Attendance_Reject_EmployeeSelf_V2",  "Aprrover_Attendance_Update_Employee_V2",
                    "Timesheet_Attendance_Update_Employee_V2", "Employee_Attendance_ChangeApprover_EmployeeSelf", "Employee_Attendance_Approved_EmployeeSelf",
                    "Employee_Attendance_Reject_EmployeeSelf", "Aprrover_Attendance_Update_Employee", "Timesheet_Attendance_Update_Employee" -> false
                    "Employee_Attendance_Update", "Employee_Attendance_Update_V2",
                    "HR_Created_ChangeShift_ShiftChanger", "HR_Created_MissionAllowance_Approver", "HR_Created_OverTime_Approver", "HR_Created_LateInEarlyOut_Approver",
                    "HR_Created_UpdateTimeKeeper", "HR_Created_Attendance_Approver", "Timesheet_Attendance_Update", "HR_Created_ChangeShift",
                    "Timesheet_Attendance_Created_Approver", "Timesheet_Attendance_Substitute", "Timesheet_ChangeShift_Update",
                    "Timesheet_MissionAllowance_Update", "Timesheet_LateInEarlyOut_Update",
                    "Timesheet_UpdateTimeKeeper_Update",
                    "HR_Created_MissionAllowance_EmployeeMission", "Timesheet_Attendance_Update_V2", "Timesheet_Attendance_Created_Approver_V2", "Timesheet_Attendance_Substitute_V2",
                    "Timesheet_OverTime_Update_Employee", "Timesheet_LateInEarlyOut_Update_Employee", "Timesheet_ChangeShift_Update_Employee",
                    "Timesheet_MissionAllowance_Update_Employee", "Timesheet_UpdateTimeKeeper_Update_Employee" -> true
                    else -> {null}
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isOfMe
    }
    /**
     * Update-timekeeper mapping: the two HR or timesheet "created" actions give true, the five
     * employee-targeted actions give false, and the rest give null.
     */
    private fun getOfMeStatusUpdateTimeKeeper(action: String?): Boolean? {
        var isOfMe: Boolean? = null
        try {
            action?.let {
                isOfMe = when (it) {
                    "Employee_UpdateTimeKeeper_Update", "Employee_UpdateTimeKeeper_Reject_HR",
                    "Employee_UpdateTimeKeeper_Approved_HR", "Aprrover_UpdateTimeKeeper_Update_Other", "Timesheet_UpdateTimeKeeper_Update" -> null
                    "Employee_UpdateTimeKeeper_Approved_EmployeeSelf",
                    "Employee_UpdateTimeKeeper_Reject_EmployeeSelf", "Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf",
                    "Aprrover_UpdateTimeKeeper_Update_Employee", "Timesheet_UpdateTimeKeeper_Update_Employee" -> false
                    "Employee_UpdateTimeKeeper_Created_HR", "Timesheet_UpdateTimeKeeper_Created" -> true
                    else -> {null}
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isOfMe
    }
    /**
     * Supplies the localized request-type name that is inserted into the no-permission toast; the
     * parameter accepts any ApplicationEnum, and values without a case here produce an empty name
     * in that message.
     */
    private fun getApplicationName(updateTimeKeeper: ApplicationEnum): String {
       return  when (updateTimeKeeper) {
            ApplicationEnum.Attendance -> {getString(R.string.leaveApplication)}
            ApplicationEnum.MissionAllowance -> {getString(R.string.recommended_work_application)}
            ApplicationEnum.OverTime -> {getString(R.string.register_ot_application)}
            ApplicationEnum.LateInEarlyOut -> {getString(R.string.late_in_early_out_title)}
            ApplicationEnum.UpdateTimeKeeper -> {getString(R.string.time_sheet_request_application)}
            else ->{""}
        }
    }

}
