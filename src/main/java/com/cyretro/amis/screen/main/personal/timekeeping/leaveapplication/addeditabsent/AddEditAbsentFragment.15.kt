package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var mAttendanceType: AttendanceType? = null
    var mAttendance: Attendance? = null
    var senderOverBalance: Double? = 0.0
    var numLeaveCurrentYear: Double? = 0.0
    var mShowEmployeeAttendance: Boolean? = null
    var fromCameraActivity: Boolean = false
    var mProcess: ApplicationProcessApproval? = null
    var onClickChooseImageComment: Boolean = false
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    /**
     * Must be assigned before it is invoked, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addEditSuccessConsumer: () -> Unit
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    var listNoteFileInput: ArrayList<FileModel> = ArrayList<FileModel>()
    val listEmployeeAttendanceTmp: ArrayList<ChangeShiftEmployee> = ArrayList<ChangeShiftEmployee>()
    var editNote: Note? = null
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null

    var RemainLeaveDayToMonth = 0.0

    /**
     * The three action buttons are always enabled or disabled together. Disabled ones are dimmed
     * to half alpha and stop taking focus and clicks.
     */
    fun validateButtonSendNewAttendance() {
        try {
            if (canSendNewAttendance()) {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
                requireView().findViewById<TextView>(R.id.tvSave).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tvSave).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
            }
        } catch (ex: Exception) {
            // requireView() throws IllegalStateException when no view exists, so calling this
            // before the view is created or after it is destroyed ends up here instead of
            // crashing.
            MISACommon.handleException(ex)
        }
    }

    private fun validateShowEmployeeAttendance(nextAction: () -> Unit) {
        // The check runs only outside isMisa() and when mShowEmployeeAttendance is exactly true; a
        // null flag skips it and goes straight to nextAction.
        if (!MISACommon.isMisa() && mShowEmployeeAttendance == true) {
            // A null or empty employee list blocks submission with a dialog, and nextAction is not
            // run.
            if (mAttendance?.employeeAttendance?.isNotEmpty() != true) {
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.need_choose_at_least_one_attendance_employee)
                ).show(requireFragmentManager())
                return
            }
            // Warn about employees whose requested leave exceeds their remaining balance
            when (mAttendanceType?.dictionaryKey) {
                // Key 1 compares requested days with each employee's remaining days. A null
                // balance counts as 0.0, so leaveDay 2.0 against a null remainLeaveDay is flagged,
                // while exactly equal values pass.
                1 -> {
                    val menuStr = "${
                        mAttendance?.employeeAttendance?.filter { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) }
                            ?.joinToString(", ") { "<b>${it.employeeName}</b> (<b>${it.remainLeaveDay}</b> ngày)" }
                    }"
                    if (mAttendance?.employeeAttendance?.any { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) } == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(
                                getString(R.string.ateendance_employee_warning_dictionary_1),
                                menuStr
                            )
                        ).show(requireFragmentManager())
                        return
                    }
                }
                // Key 8 checks hours, not days: numberOfHourLeave against
                // compensationLeaveRemaining, with null treated as 0.0.
                8 -> {
                    val menuStr = "${
                        mAttendance?.employeeAttendance?.filter { (mAttendance?.numberOfHourLeave ?: 0.0) > (it.compensationLeaveRemaining ?: 0.0) }
                            ?.joinToString(", ") { "<b>${it.employeeName}</b> (<b>${it.compensationLeaveRemaining}</b> giờ)" }
                    }"
                    if (mAttendance?.employeeAttendance?.any { (mAttendance?.numberOfHourLeave ?: 0.0) > (it.compensationLeaveRemaining ?: 0.0) } == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(
                                getString(R.string.ateendance_employee_warning_dictionary_3),
                                menuStr
                            )
                        ).show(requireFragmentManager())
                        return
                    }
                }
                else -> {
                    val menuStr = "${
                        mAttendance?.employeeAttendance?.filter { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) }
                            ?.joinToString(", ") { "<b>${it.employeeName}</b> (<b>${it.remainLeaveDay}</b> ngày)" }
                    }"
                    if (mAttendance?.employeeAttendance?.any { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) } == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(
                                getString(R.string.ateendance_employee_warning_dictionary_2),
                                menuStr
                            )
                        ).show(requireFragmentManager())
                        return
                    }
                }
            }
        }
        // Reached only when the checks are skipped or no employee exceeds their balance; every
        // failing branch returns before this.
        nextAction.invoke()
    }

    /**
     * Produces local time with milliseconds and no zone suffix, e.g. 2020-01-05T08:30:00.000.
     */
    fun convertDateToString(dateValue: Date?): String? {
        return DateTimeUtil.convertDateToString(
            dateValue, "yyyy-MM-dd'T'HH:mm:ss.SSS"
        )
    }

    fun getListWorkingShift(consumer: (String?, String?, Boolean) -> Unit) {
        showDialogLoading()
        // The loading dialog is hidden on every callback, success or not. The consumer may receive
        // null shift names.
        mPresenter.getListWorkingShift { listHolidayShiftName, listNormalShiftName, isSuccess ->
            hideDialogLoading()
            consumer.invoke(
                listHolidayShiftName, listNormalShiftName, isSuccess
            )
        }
    }
}
