package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    var mAttendanceType: AttendanceType? = null
        private set
    var mAttendance: Attendance? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var state: Int = EntityState.ADD

    private fun sendAttendance() {
        mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
        // Unpaid leave reports senderOverBalance as the remainder. Other types report the days
        // left this month.
        mAttendance?.numRemain = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
            senderOverBalance
        }else{
            mAttendance?.remainLeaveDayToMonth
        }
        mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
        /**
         * đối với trường hợp sửa đơn thì lấy vị trí trước khi nghỉ
         * đối với trường hợp thêm mới thì lấy vị trí hiện tại
         * */
        if (state == EntityState.ADD) {
            // New applications take the current position and code from the cached user.
            mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
            mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
            mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
        } else {
            mAttendance?.jobPositionID = mAttendance?.jobPositionID
            mAttendance?.jobPositionName = mAttendance?.jobPositionName
            mAttendance?.employeeCode = mAttendance?.employeeCode
        }

        if (mProcess != null && mProcess?.isApply == true) {
            val nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
            mAttendance?.isProcess = true
            // On add, step copies nextStep, except under isMisa where it starts at 1. On edit,
            // step keeps its loaded value.
            if (state == EntityState.ADD) {
                mAttendance?.nextStep = nextStep
                if (!MISACommon.isMisa()) {
                    mAttendance?.step = nextStep
                } else {
                    mAttendance?.step = 1
                }
            } else {
                if (MISACommon.isMisa()) {
                    mAttendance?.nextStep = nextStep
                } else {
                    mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                }
            }
        } else {
            mAttendance?.isProcess = false
        }

        // The approver check runs only when a process applies and either a new application is
        // added under isMisa or an existing one is edited otherwise. Every other case saves
        // directly.
        if (mAttendance?.isProcess == true && ((state == EntityState.ADD && MISACommon.isMisa()) || (state == EntityState.EDIT && !MISACommon.isMisa()))) {
            // An unset nextStep falls back to 2, and unset approvalToID and employeeID fall back
            // to 0.
            CnBCommon.checkApproval(
                    EnumTimeKeepingType.LEAVE_APPLICATION.type,
                    EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode,
                    mAttendance?.nextStep ?: 2,
                    mAttendance?.approvalToID ?: 0,
                    mAttendance?.employeeID ?: 0,
                    null) {
                // Saves only when the check passes. Otherwise nothing is saved and the user must
                // pick another approver.
                if (it == true) {
                    mPresenter.addEditAttendance(mAttendance!!)
                } else {
                    ModernDialogInfo.newInstance(
                        "",
                        "Người duyệt đơn đã thay đổi theo qui trình. Vui lòng chọn lại người duyệt khác. "
                    ).show(childFragmentManager)
                }
            }
        } else {
            // Throws if mAttendance is null.
            mPresenter.addEditAttendance(mAttendance!!)
        }
    }

}
