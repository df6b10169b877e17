package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.approvaldialog.ApproveFailDialog
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.services.ServiceRetrofit
import java.util.ArrayList
import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class AddEditAbsentFragment :
    BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    private var RemainLeaveDayToMonth = 0.0
    private var editNote: Note? = null
    private var fromCameraActivity = false
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    var mAttendance: Attendance? = null
    var mAttendanceType: AttendanceType? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var onClickChooseImageComment = false
    private var listNoteFileInput = ArrayList<FileModel>()
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()

    private val requestCode = 9999
    private lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    var isWarningDuplicateAttendace = false
    private val listEmployeeAttendanceTmp = ArrayList<ChangeShiftEmployee>()

    private var senderOverBalance: Double? = 0.0
    private var numLeaveCurrentYear: Double? = 0.0

    var ofMe: Boolean? = false

    private var addEditSuccessConsumer: () -> Unit = {}

    private var mShowEmployeeAttendance: Boolean? = null

    /**
     * Defaults to EntityState.ADD until set otherwise.
     */
    internal var state: Int = EntityState.ADD

    private val listAttendanceType = ArrayList<AttendanceType>()

    companion object {
        const val FROM_DATE_KEY = "FROM_DATE_KEY"
        const val TO_DATE_KEY = "TO_DATE_KEY"
        const val ATTENDANCE_TYPE_ID = "ATTENDANCE_TYPE_ID"
    }


    /**
     * Approves every given application in one request. The result callbacks switch the loading
     * dialog off on each path, and UpdateCountRequestEvent and RefreshEvent are posted before the
     * caller's success handling.
     */
    private fun approve(
        listAttendance: ArrayList<LeaveApplicationEntity>,
        callBackSuccess: () -> Unit,
        callBackWarningDuplicate: (() -> Unit)?
    ) {
        try {
            var listIds: String? = ""
            // Builds a semicolon-separated ID list. Entries with a null attendance are skipped and
            // a null attendanceID is sent as 0, so IDs 5 and 7 give "5;7;", trimmed below to
            // "5;7".
            listAttendance.filter { it.attendance != null }.forEach { attendance ->
                listIds = "${listIds}${attendance.attendance?.attendanceID ?: 0};"
            }
            // Xóa bỏ dấu ";" cuối cùng trong listIds
            listIds = if (listIds.isNullOrEmpty()) {
                // An empty list leaves listIds as "", and that is sent as is.
                listIds
            } else {
                listIds?.dropLast(1)
            }
            val param = ApproveRejectAttendanceParam(listIds, ELeaveApplicationStatus.APPROVED.code)
            BaseModel().async(
                compositeDisposable, ServiceRetrofit.newInstance().approveOrRejectAttendance(param),

                object : ICallbackResponse<Boolean> {
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        this@AddEditAbsentFragment.onInvalidApproverRequest()
                    }

                    override fun onOverLimitSend(dataLimit: Any?) {
                        hideDialogLoading()
                        this@AddEditAbsentFragment.onLimitSend(dataLimit)
                    }

                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    override fun onSuccess(data: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        hideDialogLoading()
                        // Once onWarningDuplicateAttendace has set this flag, later successes go
                        // to the duplicate callback instead of callBackSuccess.
                        if (!isWarningDuplicateAttendace) {
                            callBackSuccess()
                        } else {
                            callBackWarningDuplicate?.invoke()
                        }
                    }

                    override fun onFail(errorMessage: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onFinish() {
                        hideDialogLoading()
                    }

                    override fun onWarningDuplicateAttendace(messageWarning: String?) {
                        super.onWarningDuplicateAttendace(messageWarning)
                        hideDialogLoading()
                        isWarningDuplicateAttendace = true
                        if (callBackWarningDuplicate != null) callBackWarningDuplicate()
                    }

                    // A leave-day warning still counts as approved, so callBackSuccess runs before
                    // any dialog is shown.
                    override fun onWarningLeaveDayAttendance(item: ArrayList<WarningLeaveDay>?) {
                        hideDialogLoading()
                        callBackSuccess()
                        // chỉ được hiển thị khi là customer misa
                        if (MISACommon.isMisa() && item != null) {
                            val approveFailDialog = ApproveFailDialog(false, item)
                            // show dialog
                            approveFailDialog.show(parentFragmentManager)
                        }
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun bindAttendanceEmployeeAndValidateAttendanceInfo() {
        val mTvEmployeeAttendance = requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
        mTvEmployeeAttendance.setContent(mAttendance?.employeeAttendanceNames ?: "")

        // With more than one employee, the balance row and the over-balance text are hidden
        // whatever the leave type.
        if (!mAttendance?.employeeAttendance.isNullOrEmpty() && (mAttendance?.employeeAttendance?.size ?: 0) > 1) {
            requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
            return
        }

        // Unpaid leave has no balance to show, so the balance row is hidden for it.
        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility =
            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
        // The over-balance text shows only for unpaid leave, and only when the employee picker is
        // not shown or exactly one employee is chosen.
        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility =
            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code && (mShowEmployeeAttendance != true || mAttendance?.employeeAttendance?.size == 1)) View.VISIBLE else View.GONE

    }


    private fun calculateDayOff() {
        // A missing or unparsable from/to date falls back to the current time, and a missing
        // employee ID falls back to 0.
        mPresenter.calculateDayOff(
            mAttendanceType?.dictionaryKey,
            mAttendanceType?.attendanceTypeID,
            DateTimeUtil.convertStringToDate(mAttendance?.fromDate ?: "", pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                ?: Calendar.getInstance().time,
            DateTimeUtil.convertStringToDate(mAttendance?.toDate ?: "", pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                ?: Calendar.getInstance().time,
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0
        ) { overDueResponse, hoursOverdue ->
            // số ngày nghỉ
            mAttendance?.leaveDay = overDueResponse
            // số giờ nghỉ
            mAttendance?.numberOfHourLeave = hoursOverdue
            // Unpaid leave is counted in hours, so the field shows numberOfHourLeave. Other types
            // show leaveDay.
            requireView().findViewById<EditText>(R.id.etDayOff)
                .setText(if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave.toString() else mAttendance?.leaveDay.toString())
        }
    }

    /**
     * chỉ làm tròn số ngày nghỉ khi không phải MISA, nếu là MISA thì gọi b ngay
     */
    private fun calculateRoundingIfCustomer(b: () -> Unit) {
        if (MISACommon.isMisa()) {
            b()
        } else {
            mPresenter.calculateRounding(mAttendance?.leaveDay) {
                // The rounding dialog opens only when the server value differs from leaveDay. A
                // null response or an unchanged value calls b directly.
                if (it != null && it.leaveday != it.rounding) {
                    mAttendance?.leaveDay = it.rounding
                    val etDayOff = requireView().findViewById<EditText>(R.id.etDayOff)
                    etDayOff.setText(mAttendance?.leaveDay.toString())
                    val info = String.format(
                        getString(
                            R.string.Attendance_rounding,
                            it.leaveday.toString(),
                            it.rounding.toString()
                        )
                    )
                    // b is handed to the dialog rather than called here, so the next step waits on
                    // the dialog. leaveDay and the field already hold the rounded value by then.
                    val modernDialogInfo = ModernDialogInfo.newInstance("", info, { b() })
                    modernDialogInfo.show(childFragmentManager)
                } else b()
            }
        }
    }


}
