package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    //region field
    lateinit var updateTimekeeper: UpdateTimekeeper
    var ofMe: Boolean? = false
    private var state: Int = EntityState.ADD
    private var mStartTimeSelect: String? = null
    private var mApprovalName: String? = null

    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null

    private var mProcess: ApplicationProcessApproval? = null
    private val requestCode = 0
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

    private var mApprovalID: Int? = null

    //endregion

    /**
     * hiển thị các nút thao tác duyệt / chuyển / từ chối
     */
    private fun checkDisplayAction() {
        // Only an explicit false hides the bar here. A null ofMe falls through to the state
        // checks.
        if (ofMe == false) {
            view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
        } else if (state == EntityState.EDIT || state == EntityState.ADD) {
            view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
        } else {
            val userCAndB = AppPreferences.cacheUserCAndB
            // If the cached user is missing, this compares against null, so only a null
            // approvalToID would match.
            if (updateTimekeeper.approvalToID == userCAndB?.userInfo?.employeeID) {
                view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.VISIBLE
                // Without an applied process, the approve and transfer visibility set elsewhere is
                // left untouched.
                if (!MISACommon.isMisa() && mProcess != null && mProcess!!.isApply == true) {
                    // Transfer applies while more steps remain: nextStep is non-zero and step is
                    // not the last one. For example, with 3 process steps, step 2 offers transfer
                    // and step 3 offers approve.
                    if (updateTimekeeper.nextStep != 0 && updateTimekeeper.step != mProcess?.processApprovalStep?.size) {
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.REJECTED) View.GONE else View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.APPROVED) View.GONE else View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                }

                // Hides the whole bar when all three action buttons end up hidden, so no empty bar
                // shows. lnReject is never changed in this method, so its visibility comes from
                // the layout or earlier code.
                if (view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE
                    && view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE
                    && view!!.findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                ) {
                    view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
                }
            } else {
                view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.GONE
            }
        }

        // This check runs after the branches above and overrides them. In this state the bottom
        // bars are always hidden, and the option icon shows only when isMisa() is false.
        if (state == EntityState.VIEW_AND_DO_NOTHING) {
            view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                if (MISACommon.isMisa()) View.GONE else View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE
        }
    }

    /**
     * ẩn các giờ vào/ra không cần chấm theo ca làm việc
     */
    private fun checkShowRowInOutTime(currentWorkingShift: WorkingShiftEntity?) {
        try {
            // isMisa() builds keep every time row as it is.
            if (MISACommon.isMisa()) return
            // The safe call makes a null shift compare unequal to 0.0, so nothing is cleared. Only
            // an explicit 0 clears the time and its selection, so it is not kept.
            if (currentWorkingShift?.checkStartTime == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourStart).text = "-"
                mStartTimeSelect = null
            }

            if (currentWorkingShift?.checkEndTime == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourEnd).text = "-"
                mEndTimeSelect = null
            }

            if (currentWorkingShift?.checkBreakTimeIn == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
                mStartBreakTimeSelect = null
            }

            if (currentWorkingShift?.checkBreakTimeOut == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
                mEndBreakTimeSelect = null
            }

            // A null shift or any non-zero value keeps both break rows visible.
            if (currentWorkingShift?.isBreakTime == 0.toDouble()) {
                view!!.findViewById<ConstraintLayout>(R.id.clHourEndBetween).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.clHourStartBetween).visibility = View.GONE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.clHourEndBetween).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.clHourStartBetween).visibility = View.VISIBLE
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hiển thị icon option
     */
    private fun checkVisibleIvOption() {
        try {
            if (MISACommon.isMisa()) {
                // Here only waiting-approval and not-sent records show the option icon. The other
                // branch also shows it when isProcess is true.
                when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
                    ELeaveApplicationStatus.WAITING_APPROVE, ELeaveApplicationStatus.NOT_SEND -> view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.VISIBLE
                    else -> view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.GONE
                }
            } else {
                view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (updateTimekeeper.isProcess == true ||
                        arrayListOf(
                            ELeaveApplicationStatus.NOT_SEND, ELeaveApplicationStatus.WAITING_APPROVE
                        ).contains(ELeaveApplicationStatus.enumOf(updateTimekeeper.status))
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chọn nhân viên
     */
    private fun chooseEmployee(title: String, singleChooseMode: Boolean, type: Int) {
        try {
            // With an applied approval process, the approver is picked by process step. Otherwise
            // it is picked from the plain employee list.
            if (!MISACommon.isMisa() && mProcess != null && mProcess?.isApply == true) {
                navigator.addFragment(
                    R.id.frApproval,
                    ChooseProcessApprovalFragment.newInstance(
                        if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString(),
                        null,
                        updateTimekeeper.employeeID,
                        "UpdateTimekeeper",
                        getString(R.string.approver),
                        if (updateTimekeeper.approvalToID == null) null else
                            AttendanceEmployee(employeeID = updateTimekeeper.employeeID, employeeName = updateTimekeeper.employeeName)
                        , nextStep = calculateNextStep(),
                        onDestroySupportFragment = fun(attendanceEmployee: AttendanceEmployee) {
                            view!!.findViewById<TextView>(R.id.tvPersonAccept).text = attendanceEmployee.employeeName
                            mApprovalName = attendanceEmployee.employeeName
                            mApprovalID = attendanceEmployee.employeeID
                            // The chosen approver is also stored in preferences under these keys,
                            // not only in the fields.
                            AppPreferences.setString("APPROVAL_NAME_TIME_KEEPER1",
                                attendanceEmployee.employeeName)
                            AppPreferences.setString("APPROVAL_ID_TIME_KEEPER1",
                                attendanceEmployee.employeeID.toString())
                            validateButtonSend()

                        })
                )
            } else {
                // The list is rebuilt on every call. It holds at most the current approver, marked
                // selected.
                selectedSingeEmployee?.clear()
                if (mApprovalID != null) {
                    val employee = AttendanceEmployee()
                    employee.employeeID = mApprovalID
                    employee.employeeName = mApprovalName
                    employee.isSelected = true
                    selectedSingeEmployee?.add(employee)
                }


                val intent = Intent(context, ChooseEmployeeActivity::class.java)
                intent.putExtra(MISAConstant.SCREEN_TITLE, title)
                intent.putExtra(
                    MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode
                )
                // An empty string is sent instead of JSON when no approver has been chosen yet.
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE,
                    if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                        selectedSingeEmployee))
                intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
                if (!MISACommon.isMisa()) {
                    // Passes the record owner's id as excludeEmployeeId, taken from the current
                    // user when adding.
                    intent.putExtra(
                        "excludeEmployeeId",
                        if (state == EntityState.ADD) AppPreferences.cacheUserCAndB
                            ?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString()
                    )
                }
                startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
