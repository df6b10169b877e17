package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    //biến lưu dữ liệu gửi về khi view
    @VisibleForTesting
    var mAttendance: Attendance? = null
    private var mAttendanceType: AttendanceType? = null
    private var mShowEmployeeAttendance: Boolean? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteFileInput = arrayListOf<FileModel>()

    @VisibleForTesting
    var state = EntityState.ADD
    private val listAttendanceType = arrayListOf<AttendanceType>()

    // Resubmits the application as waiting for approval in edit state
    private fun onResubmitClick() {
        // Empty or unparseable day-off text falls back to 1.0 leave day, so "abc" sends 1.0 while
        // "2.5" sends 2.5.
        mAttendance?.leaveDay = try {
            requireView().findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            1.0
        }
        mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mAttendance?.state = EntityState.EDIT
        if (!MISACommon.isMisa()) {
            // mAttendance must be set before this click, or the non-null assertion throws.
            mPresenter.sendAttendance(mAttendance!!)
        } else {
            mPresenter.addEditAttendance(mAttendance!!)
        }
    }

    private fun onSaveClick() {
        // Same fallback as resubmitting: "" gives 1.0 leave day.
        mAttendance?.leaveDay = try {
            requireView().findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            1.0
        }
        // A rejected application goes back to waiting for approval
        if (mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) {
            mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        }
        validateShowEmployeeAttendance {
            if (canSendNewAttendance()) {
                // A zero-day application is blocked only when the type has dictionaryKey 1 and
                // IsSystem true; any other zero-day type goes on to rounding and sending.
                if (mAttendance?.leaveDay == 0.0) {
                    if (getMAttendanceType()?.dictionaryKey == 1) {
                        if (getMAttendanceType()?.IsSystem == true) {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.attendance_leave_day_must_bigger_than_0)
                            ).show(childFragmentManager)
                            // This leaves only the lambda, so rounding and sending are skipped for
                            // this tap.
                            return@validateShowEmployeeAttendance
                        }
                    }
                }
                // Sending waits for the rounding callback.
                calculateRoundingIfCustomer {
                    sendAttendance()
                }
            }
        }
    }

    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).adapter =
                noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun loadAttendanceConfig() {
        // The employee attendance config is loaded before the base model is built.
        getShowAttendanceEmployeeConfig {
            initBaseAttendanceModel { }
        }
    }

    private fun scrollNoteToBottom() {
        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
    }

    private fun showAttendanceTypes(list: List<AttendanceType>?) {
        if (!list.isNullOrEmpty()) {
            if (state != EntityState.ADD) {
                // Rebuild the selected type from the saved application and the loaded list
                mAttendanceType = AttendanceType(
                    attendanceTypeID = mAttendance?.attendanceTypeID,
                    attendanceTypeName = mAttendance?.attendanceTypeName,
                    attendanceTypeName_EN = mAttendance?.attendanceTypeName_EN,
                    IsSystem = list.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.IsSystem,
                    salaryRate = mAttendance?.salaryRate,
                    dictionaryKey = list.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.dictionaryKey
                )
                requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility =
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility =
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code
                        && (mShowEmployeeAttendance != true || mAttendance?.employeeAttendance?.size == 1)
                    ) View.VISIBLE else View.GONE
                // Unpaid leave shows hours, defaulting to 9.5 when none are saved; other types
                // show leaveDay.
                requireView().findViewById<EditText>(R.id.etDayOff)?.setText(
                    if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                        mAttendance?.leaveDay.toString()
                    } else {
                        (mAttendance?.numberOfHourLeave ?: 9.5).toString()
                    }
                )
                requireView().findViewById<TextView>(R.id.tvAbsentLeaveTime)?.text =
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) getString(R.string.absent_hour)
                    else getString(R.string.absent_day)
            } else {
                // In add state the first loaded type is preselected; the list is known to be
                // non-empty here.
                mAttendanceType = list[0]
            }
            // Day-off input is editable only outside isMisa, in edit or add state, and for types
            // other than unpaid leave.
            if (!MISACommon.isMisa() && (state == EntityState.EDIT || state == EntityState.ADD)
                && mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code
            ) {
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = true
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = true
            } else {
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = false
            }
            // Cleared first so repeated loads do not duplicate entries.
            listAttendanceType.clear()
            listAttendanceType.addAll(list)
            setAttendanceTypeForBaseObjectAndDisplay()
        }
        // The loading dialog is hidden even when the list is null or empty.
        hideDialogLoading()
    }

}
