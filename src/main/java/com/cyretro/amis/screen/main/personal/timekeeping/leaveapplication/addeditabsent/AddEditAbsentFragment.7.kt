package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.ForwardApplicationOptionPopup
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var mAttendance: Attendance? = null
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    private var mProcess: ApplicationProcessApproval? = null
    private var mShowEmployeeAttendance: Boolean? = null
    var ofMe: Boolean? = false
    var state: Int = EntityState.ADD

    /**
     * hàm xử lý sự kiện khi click option
     */
    private fun onOptionClick(v: View?) {
        // The view-only check comes first, so an application with process information always gets
        // the forward popup, whatever ofMe is.
        if (state == EntityState.VIEW_AND_DO_NOTHING && !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()) {
            val popup = ForwardApplicationOptionPopup(mActivity)
            popup.applicationObject = mAttendance
            popup.showAsDropDown(
                v, 0, 0, Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } else if (ofMe == true) {
            val status = listOf(
                ELeaveApplicationStatus.APPROVED.code,
                ELeaveApplicationStatus.REJECTED.code
            )

            // Only an application that is approved or rejected under MISACommon.isMisa() falls
            // through to the list popup; every other status, or any status outside MISA, gets the
            // single-item popup.
            if (!status.contains(mLeaveApplicationEntity.status) || !MISACommon.isMisa()) {
                val popup = ItemOptionPopup(mActivity, OptionPopupCallback())
                // The suffix pairs the type with the ID, e.g. attendanceID 42 gives
                // "Attendance/42".
                popup.suffix = String.format(
                    "%s/%s",
                    "Attendance",
                    mAttendance?.attendanceID
                )
                popup.process = mAttendance?.isProcess == true
                popup.status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                // This popup is anchored to ivOption in the fragment view, not to the clicked
                // view.
                popup.showAsDropDown(
                    requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            } else {
                val popup = ItemOptionInListPopup(mActivity, ListOptionPopupCallback())
                popup.showOnDetail = true
                popup.applicationId = mAttendance?.attendanceID
                popup.employeeId = mAttendance?.employeeID
                popup.suffix =
                    String.format("%s/%s", "Attendance", mAttendance?.attendanceID)
                popup.nextStep = mAttendance?.nextStep
                popup.status = ELeaveApplicationStatus.enumOf(mAttendance?.status())
                popup.process = !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
                popup.showAsDropDown(
                    v, 0, 0, Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }
        } else {
            // Reached when the view-only branch does not apply and ofMe is false or null.
            showOwnerPopup()
        }
    }

    /**
     * Hàm xử lý sự kiện click button process
     */
    private fun onProcessClick(v: View?) {
        // With no applied process and no process information, forwarding starts fresh from the
        // first step.
        if (mProcess?.isApply != true && mAttendance?.processInformation.isNullOrEmptyOrBlankValue()) {
            // The IDs string is sent when employee attendance is shown; otherwise the single
            // employee ID is sent as text.
            val employeeAttendanceId =
                if (mShowEmployeeAttendance == true) mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString()
            // -99: dialog starts from the first step of the process
            AttendanceForwardDialog(
                employeeAttendanceId,
                mLeaveApplicationEntity.attendance?.attendanceID,
                null,
                -99,
                arrayListOf(mLeaveApplicationEntity),
                onAddSuccess = {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                }
            ).show(mActivity.supportFragmentManager)
        } else if (mAttendance?.nextStep == -1) {
            // A nextStep of -1 only shows the process-changed notice; no forward dialog opens.
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.process_changed)
            )
            dialog.show(childFragmentManager)
        } else {
            val employeeAttendanceId =
                if (mShowEmployeeAttendance == true) mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString()
            // This forward continues from the current nextStep and passes the entity's employee
            // ID.
            AttendanceForwardDialog(
                employeeAttendanceId,
                mLeaveApplicationEntity.attendance?.attendanceID,
                mLeaveApplicationEntity.employeeID,
                mAttendance?.nextStep,
                arrayListOf(mLeaveApplicationEntity),
                onAddSuccess = {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                }
            ).show(mActivity.supportFragmentManager)
        }
    }

}
