package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.chooseemployee.ChooseEmployeeActivity

// Fragment for adding or editing a late-in/early-out request: configuration checks,
// the employee and approver choosers, and the time-sum validation.
class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    /**
     * A new fragment starts in ADD mode until a request is loaded for edit or view.
     */
    private var state:Int=EntityState.ADD
    var mLateInEarlyOut: LateInEarlyOut? = null
    var mWorkingShiftID: StringBuilder? = null
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
    private var isAllowRequestForOtherLateInEarlyOut = false

    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null

    private var mProcess: ApplicationProcessApproval? = null
    private var ofMe: Boolean? = false

    private var mListEmployeeLateInEarlyOut:ArrayList<AttendanceEmployee> = arrayListOf()

    /**
     * Both chooser activities report back under this one code.
     */
    private val requestCode: Int = 1

    private fun checkConfigAttendance() {
        try {
            // The config lookup is skipped for Misa. In that case
            // isAllowRequestForOtherLateInEarlyOut stays false and the employee row keeps its
            // layout visibility.
            if (!MISACommon.isMisa()) {
                CnBCommon.getMultipleConfig { list ->
                    // The employee field is shown only when both "request for other" rules are enabled
                    if (list?.firstOrNull { it?.configKey == "ApplicationRules_AllowRequestForOther" }?.configValue == "true"
                        && list?.firstOrNull { it?.configKey == "ApplicationRules_AllowRequestForOther_LateInEarlyOut" }?.configValue == "true"
                    ) {
                        setAllowRequestForOtherLateInEarlyOut(true)
                        requireView().findViewById<LinearLayout>(R.id.lnLateInEarlyOutEmployee).visibility = View.VISIBLE
                    } else {
                        setAllowRequestForOtherLateInEarlyOut(false)
                        requireView().findViewById<LinearLayout>(R.id.lnLateInEarlyOutEmployee).visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The checks run in order. A null ofMe hides the actions. Not-mine requests and the ADD, EDIT
     * and VIEW_AND_DO_NOTHING states hide them too. After that, the bar shows only when the
     * request's approver is the logged-in employee. In every other case the option icon is hidden
     * as well.
     */
    private fun checkDisplayAction() {
        if (ofMe == null) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            return
        }
        if (ofMe == false
            || state == EntityState.EDIT
            || state == EntityState.ADD
            || state == EntityState.VIEW_AND_DO_NOTHING
        ) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            return
        }
        if (mLateInEarlyOut?.approvalToID == userInfoCAndBResponse?.userInfo?.employeeID) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
            return
        }
        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
    }

    /**
     * True only when all four minute fields are blank or add up to zero. Blank fields count as 0.
     * Text that toInt cannot parse, including numbers too large for Int, is handled by the catch,
     * which returns false.
     */
    private fun checkSumTimeLateInEarlyOut(): Boolean {
        try {
            val sum = (if (!requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
                    .isNullOrEmptyOrBlankValue()
            ) requireView().findViewById<EditText>(R.id.edtLateStart).text.toString().toInt() else 0) +
                    (if (!requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                        .toInt() else 0) +
                    (if (!requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                        .toInt() else 0) +
                    (if (!requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                        .toInt() else 0)
            return sum == 0
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            return false
        }
    }

    private fun chooseEmployee(
        title: String?,
        singleChooseMode: Boolean,
        type: Int,
        canChooseNone: Boolean
    ) {
        try {
            when (type) {
                EChooseEmployee.APPROVER -> {
                    // The in-screen process chooser is used only when a process applies and this
                    // is not Misa. Otherwise the APPROVER case falls through to the generic
                    // chooser activity below.
                    if (!MISACommon.isMisa() && (mProcess != null && mProcess!!.isApply)) {
                        navigator.addFragment(
                            R.id.frChooseEmployee, ChooseProcessApprovalFragment.newInstance(
                                employeeID = if (isAllowRequestForOtherLateInEarlyOut) mLateInEarlyOut?.employeeLateInEarlyOutIDs else mLateInEarlyOut?.employeeID.toString(),
                                timekeepingDate = null,
                                loginID = mLateInEarlyOut?.employeeID,
                                subsystemCode = EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                                stringScreen = getString(R.string.approver),
                                selectedEmployee = if (state != EntityState.ADD && mApprovalID != null) AttendanceEmployee(
                                    employeeID = mApprovalID,
                                    employeeName = mApprovalName
                                ) else null,
                                nextStep = calculateNextStep()
                            ) {
                                // Prefer employeeName and fall back to the trimmed fullName. The
                                // send button is re-validated because it depends on the chosen
                                // approver.
                                requireView().findViewById<TextView>(R.id.tvApproval).text =
                                    it.employeeName ?: it.fullName?.trim()
                                mApprovalName =
                                    it.employeeName ?: it.fullName?.trim()
                                mApprovalID = it.employeeID
                                validateButtonSendNewOvertime()
                            }
                        )
                        return
                    }
                }

                EChooseEmployee.LATE_EARLY_EMPLOYEE -> {
                    // For Misa this case falls through to the generic chooser.
                    if (!MISACommon.isMisa()) {
                        val intentChooseEmployee = Intent(context, ChooseEmployeeActivity::class.java)
                        intentChooseEmployee.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.late_in_early_out_employee))
                        intentChooseEmployee.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, false)
                        intentChooseEmployee.putExtra(
                            "CHOOSE_EMPLOYEE_TYPE",
                            EChooseEmployee.LATE_EARLY_EMPLOYEE
                        )
                        intentChooseEmployee.putExtra(
                            "FROM_DATE",
                            mLateInEarlyOut?.fromDate.orEmpty()
                        )
                        intentChooseEmployee.putExtra(
                            "TO_DATE",
                            mLateInEarlyOut?.toDate.orEmpty()
                        )
                        intentChooseEmployee.putExtra("WORKING_SHIFT_ID_FROM", mWorkingShiftID ?:0)
                        val employeeNameList = mLateInEarlyOut?.employeeLateInEarlyOutIDs?.split(";")
                        val employeeNameFullList = mLateInEarlyOut?.employeeLateInEarlyOutNames?.split(";")
                        val selectedListEmployee = arrayListOf<AttendanceEmployee>()
                        // The names list is only checked for being non-empty, and the IDs alone
                        // drive preselection. Entries that are not integers are skipped. So are
                        // IDs not already in mListEmployeeLateInEarlyOut, so "5;x;7" with only 7
                        // loaded preselects one employee.
                        if (!employeeNameList.isNullOrEmpty() && !employeeNameFullList.isNullOrEmpty()) {
                            for (index in employeeNameList.indices) {
                                if (employeeNameList[index].trim().toIntOrNull() != null) {
                                    val attendanceEmployee = mListEmployeeLateInEarlyOut.firstOrNull{
                                        it.employeeID == employeeNameList[index].trim()
                                            .toIntOrNull()
                                    }
                                    attendanceEmployee?.let {
                                        selectedListEmployee.add(it)
                                    }
                                }
                            }
                        }
                        intentChooseEmployee.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            Gson().toJson(selectedListEmployee)
                        )
                        startActivityForResult(intentChooseEmployee, requestCode)
                        return
                    }
                }
            }
            val intent = Intent(
                context,
                com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity::class.java
            )
            intent.putExtra(MISAConstant.SCREEN_TITLE, title)
            intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
            intent.putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)
            // Outside Misa, the requesting employee or employees are sent so the chooser can
            // exclude them.
            if (!MISACommon.isMisa()) {
                intent.putExtra(
                    "excludeEmployeeId",
                    if (isAllowRequestForOtherLateInEarlyOut) mLateInEarlyOut?.employeeLateInEarlyOutIDs else mLateInEarlyOut?.employeeID.toString()
                )
            }
            when (type) {
                EChooseEmployee.RELATER -> {
                    if (!mLateInEarlyOut?.relateIDs.isNullOrEmptyOrBlankValue()) {
                        val employees = mLateInEarlyOut?.relateIDs?.split(";")
                        val names = mLateInEarlyOut?.relateNames?.split(";")
                        val selectedListEmployee = arrayListOf<AttendanceEmployee>()
                        if (!employees.isNullOrEmpty() && !names.isNullOrEmpty()) {
                            // Names are read at the same index as IDs, so relateNames must hold at
                            // least as many ';' entries as relateIDs. If it holds fewer, the
                            // exception reaches the catch and no chooser opens.
                            for (index in employees.indices) {
                                if (employees[index].trim().toIntOrNull() != null) {
                                    selectedListEmployee.add(
                                        AttendanceEmployee(
                                            employeeID = employees[index].trim().toIntOrNull(),
                                            employeeCode = names[index].trim(),
                                            employeeName = names[index].trim()
                                        )
                                    )
                                }
                            }
                        }
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            Gson().toJson(selectedListEmployee)
                        )
                    }
                }

                EChooseEmployee.APPROVER -> {
                    // A null or non-positive approvalToID means no approver, so nothing is
                    // preselected.
                    if ((mLateInEarlyOut?.approvalToID ?: 0) > 0) {
                        val selectedListEmployee = arrayListOf(
                            AttendanceEmployee(
                                employeeID = mLateInEarlyOut?.approvalToID,
                                employeeName = mLateInEarlyOut?.approvalName,
                                employeeCode = mLateInEarlyOut?.approvalName
                            )
                        )
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            Gson().toJson(selectedListEmployee)
                        )
                    }
                }
            }
            startActivityForResult(intent, requestCode)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
