package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * Screen for adding or viewing a leave application. The leave counters shown come from the
 * AttendanceInfo passed to onGetInfoAttendanceSuccess, from mAttendance, or from both, depending
 * on state.
 */
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var mAttendance: Attendance? = null
    /**
     * Holds AttendanceInfo.totalLeaveDay, not AttendanceInfo.numLeaveCurrentYear. It falls back to
     * 0.0 when no info arrives.
     */
    private var numLeaveCurrentYear: Double? = 0.0
    private var RemainLeaveDayToMonth: Double = 0.0
    private var mAttendanceType: AttendanceType? = null
    /**
     * Nullable. Only an explicit true turns on the employee-list updates; null counts as false.
     */
    private var mShowEmployeeAttendance: Boolean? = null
    var ofMe: Boolean? = false
    /**
     * VIEW takes the first display branch. Every other state, including the default ADD, takes the
     * second one.
     */
    var state = EntityState.ADD

    /**
     * attendanceInfo may be null. Any exception, including requireView() throwing when the view is
     * gone, is passed to MISACommon.handleException. Fields assigned before the throw keep their
     * new values.
     */
    override fun onGetInfoAttendanceSuccess(attendanceInfo: AttendanceInfo?) {
        try {
            // nếu là thêm mới thì cập nhật lại giá trị
            // khi người khác gửi đăng ký nghỉ sẽ check người đó có trong list người gửi không
            if (state == EntityState.ADD) {
                // These values come from mPresenter.mAttendanceInfo, not from the attendanceInfo
                // argument. This runs before mAttendance itself is overwritten below.
                if (!MISACommon.isMisa() && mShowEmployeeAttendance == true) {
                    // The any() check ensures firstOrNull() finds an entry. If the current
                    // employee is listed twice, only the first entry is updated.
                    if (mAttendance?.employeeAttendance?.any { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID } == true) {
                        mAttendance?.employeeAttendance?.firstOrNull { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID }
                            ?.apply {
                                this.totalUseLeaveDayToMonth =
                                    mPresenter.mAttendanceInfo?.totalUseLeaveDayToMonth

                                this.totalUsedLeaveDay =
                                    mPresenter.mAttendanceInfo?.totalUsedLeaveDay

                                this.remainLeaveDay =
                                    mPresenter.mAttendanceInfo?.remainLeaveDay

                                this.remainLeaveDayToMonth =
                                    mPresenter.mAttendanceInfo?.remainLeaveDayToMonth
                            }
                    }
                }
            }
            // When attendanceInfo is null, all five fields become null here.
            mAttendance?.apply {
                this.totalUsedLeaveDay = attendanceInfo?.totalUsedLeaveDay
                this.remainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth
                this.totalUseLeaveDayToMonth = attendanceInfo?.totalUseLeaveDayToMonth
                this.numLeaveCurrentYear = attendanceInfo?.numLeaveCurrentYear
                this.remainLeaveDay = attendanceInfo?.remainLeaveDay
            }

            // For isMisa() only, a missing info sets the counters to 0.0 instead of leaving them
            // null.
            if (attendanceInfo == null && MISACommon.isMisa()) {
                mAttendance?.apply {
                    this.totalUsedLeaveDay = 0.0
                    this.remainLeaveDayToMonth = 0.0
                    this.numLeaveCurrentYear = 0.0
                    this.remainLeaveDay = 0.0
                    this.totalUseLeaveDayToMonth = 0.0
                }
            }

            RemainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth ?: 0.0
            numLeaveCurrentYear = attendanceInfo?.totalLeaveDay ?: 0.0

            // truong hop onleave
            if (state == EntityState.VIEW) {
                // The label lets return@onLeave skip the generic rows after the system-type rows
                // are filled. Only this run block is left, so the sender display and
                // validateButtonSendNewAttendance() still run.
                run onLeave@{
                    // MISA && Đã nghỉ phép
                    if (MISACommon.isMisa() && (mAttendanceType?.IsSystem == true)) {
                        // The detailed four-row layout is used only for a system type whose
                        // DictionaryKey is 1. Every other type falls through to the generic rows.
                        if (mAttendanceType?.DictionaryKey == 1) {
                            requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.total_annual_leave_v2),
                                        attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                                    )
                                )

                            // In VIEW this reads totalLeaved and, below, numRemain. The own branch
                            // reads totalUsedLeaveDay and remainLeaveDayToMonth for the same rows.
                            requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_vacation_days_taken_v2),
                                        attendanceInfo?.totalLeaved?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.remaining_leave_days_v2),
                                        attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_days_of_leave_v2),
                                        attendanceInfo?.numRemain?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                                View.GONE
                            return@onLeave
                        }
                    }
                    // In VIEW the generic rows read totalLeaved, numRemain and numLeave from
                    // mAttendance, not from attendanceInfo. PaidLeave picks the _1 strings; any
                    // other key picks the _2 strings.
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.DictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_leaved_1
                                ) else getString(R.string.day_off_leaved_2),
                                mAttendance?.totalLeaved?.toFloat() ?: 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.DictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_remained_1
                                ) else getString(R.string.day_off_remained_2),
                                mAttendance?.numRemain?.toFloat() ?: 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.DictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_can_use_1
                                ) else getString(R.string.day_off_can_use_2),
                                mAttendance?.numLeave?.toFloat() ?: 0
                            )
                        )

                    // A null numLeave counts as 0.0. For example, numLeave 0.0 hides both month
                    // rows, while 0.5 shows them.
                    if ((mAttendance?.numLeave ?: 0.0) > 0.0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.GONE
                    }
                    // Switches to the generic layout. This is the reverse of the visibility set in
                    // the system-type path.
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                        View.VISIBLE
                }
            }
            // own onleave
            else {
                run onLeave@{
                    // MISA && Đã nghỉ phép
                    if (MISACommon.isMisa() && (mAttendanceType?.IsSystem == true)) {
                        if (mAttendanceType?.DictionaryKey == 1) {
                            requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.total_annual_leave_v2),
                                        attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_vacation_days_taken_v2),
                                        attendanceInfo?.totalUsedLeaveDay?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.remaining_leave_days_v2),
                                        attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                                    )
                                )

                            // The last row here shows remainLeaveDayToMonth, while VIEW shows
                            // numRemain.
                            requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_days_of_leave_v2),
                                        attendanceInfo?.remainLeaveDayToMonth?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                                View.GONE
                            return@onLeave
                        }
                    }
                    // The format argument is the float's text when attendanceInfo exists, and Int
                    // 0 when it is null.
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.DictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_leaved_1
                                ) else getString(R.string.day_off_leaved_2),
                                if (attendanceInfo != null) attendanceInfo.totalUsedLeaveDay?.toFloat()
                                    .toString() else 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.DictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_remained_1
                                ) else getString(R.string.day_off_remained_2),
                                if (attendanceInfo != null) attendanceInfo.remainLeaveDayToMonth?.toFloat()
                                    .toString() else 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.DictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_can_use_1
                                ) else getString(R.string.day_off_can_use_2),
                                if (attendanceInfo != null) attendanceInfo.totalUseLeaveDayToMonth?.toFloat()
                                    .toString() else 0
                            )
                        )
                    // true khi tháng đấy có bản ghi nghỉ phép
                    if ((attendanceInfo?.totalUseLeaveDayToMonth ?: 0.0) > 0.0) {
                        // The month rows depend on attendanceInfo here, while VIEW uses
                        // mAttendance.numLeave. A null info hides them.
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                        View.VISIBLE
                }

                // cập nhật số ngày phép còn lại của người dùng hiện tại trong danh sách nhân viên
                if (!MISACommon.isMisa() && mShowEmployeeAttendance == true) {
                    // The current employee's list entry gets remainLeaveDayToMonth written into
                    // its remainLeaveDay field. This runs in every non-VIEW state, after the rows
                    // are filled.
                    if (mAttendance?.employeeAttendance?.any { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID } == true) {
                        mAttendance?.employeeAttendance?.firstOrNull { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID }
                            ?.apply {
                                this.remainLeaveDay =
                                    attendanceInfo?.remainLeaveDayToMonth
                            }
                    }
                }
            }
            // hiển thị người gửi
            if (ofMe == true || mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                // A new application hides the avatar even for the current user. Only an existing
                // one shows sender info.
                if (state != EntityState.ADD) {
                    displaySenderInfo()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
            }

            // Runs on every successful pass, including when attendanceInfo is null. It is skipped
            // if any earlier step throws.
            validateButtonSendNewAttendance()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
