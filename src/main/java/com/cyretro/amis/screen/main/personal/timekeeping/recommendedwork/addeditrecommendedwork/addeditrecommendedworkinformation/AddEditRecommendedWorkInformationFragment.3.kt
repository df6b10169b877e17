package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.content.Intent
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

// Members used here but declared elsewhere in the class:
//   private fun calculateNextStep(): Int
//   private fun displayApprover()
//   private fun validateAddRecommendedWork()
class AddEditRecommendedWorkInformationFragment :
    BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()
    private var requestCode = 1504
    private var mProcess: ApplicationProcessApproval? = null
    private var mShowEmployeeAllowance: Boolean? = null

    private fun chooseEmployee(
        title: String,
        singleChooseMode: Boolean = true,
        type: Int,
        canChooseNone: Boolean = false
    ) {
        // Clearing first stops a previous call's pre-selection from leaking in. Only the APPROVER
        // type re-adds the current approver.
        selectedSingeEmployee?.clear()
        if (detailRecommendedWork.approvalToID != null && type == EChooseEmployee.APPROVER) {
            var approverRegister = AttendanceEmployee()
            approverRegister.apply {
                employeeID =
                    detailRecommendedWork.approvalToID
                employeeName =
                    detailRecommendedWork.approvalName
                isSelected = true
            }
            selectedSingeEmployee?.add(approverRegister)
        }
        val intent = Intent(context, ChooseEmployeeActivity::class.java)
        intent.putExtra(
            MISAConstant.CAN_CHOOSE_NONE,
            canChooseNone
        )
        intent.putExtra(
            MISAConstant.SCREEN_TITLE,
            title
        )

        // An empty string, not "[]", marks that nothing is pre-selected.
        intent.putExtra(
            MISAConstant.LIST_SELECTED_EMPLOYEE,
            if (selectedSingeEmployee.isNullOrEmpty()) {
                ""
            } else {
                Gson().toJson(selectedSingeEmployee)
            }
        )
        intent.putExtra(
            MISAConstant.SINGLE_CHOOSE_MODE,
            singleChooseMode
        )
        intent.putExtra(
            "CHOOSE_EMPLOYEE_TYPE",
            type
        )
        // In allowance mode every employee already on the trip is excluded, joined by ";".
        // Otherwise only the record's own employee is excluded. A null allowance list leaves this
        // extra null.
        intent.putExtra(
            "excludeEmployeeId", if (mShowEmployeeAllowance == true) {
                detailRecommendedWork.employeeMissionAllowances?.map { it.employeeID }?.joinToString(";")
            }
            else
                detailRecommendedWork.employeeID.toString()
        )
        // Outside the MISA tenant, when the approval process applies, the approver is picked in an
        // in-place fragment instead of the employee list. The return drops the intent built above,
        // and the choice comes back through ApproverSelectionHandler.
        if (!MISACommon.isMisa() && mProcess?.isApply == true && type == EChooseEmployee.APPROVER) {
            navigator.addFragment(
                R.id.frApproval, ChooseProcessApprovalFragment
                    .newInstance(
                        if (mShowEmployeeAllowance == true) {
                            detailRecommendedWork.employeeMissionAllowances?.map { it.employeeID }
                                ?.joinToString(";")
                        }
                        else
                            detailRecommendedWork.employeeID.toString(),
                        null,
                        employeeId = detailRecommendedWork.employeeID,
                        paramName = "MissionAllowance",
                        curEmployee = if (detailRecommendedWork.approvalToID != null) AttendanceEmployee(
                            employeeID = detailRecommendedWork.employeeID,
                            employeeCode = detailRecommendedWork.employeeCode,
                            employeeName = detailRecommendedWork.employeeName
                        ) else null,
                        application = getString(R.string.approver),
                        nexStepOfApprover = calculateNextStep(),
                        callback = ApproverSelectionHandler()
                    )
            )
            return
        }
        if (type == EChooseEmployee.RELATER && !detailRecommendedWork.relationShipIDs.isNullOrEmptyOrBlankValue()) {
            val eIDs = detailRecommendedWork.relationShipIDs?.split(";")
            val eNames = detailRecommendedWork.relationShipNames?.split(";")
            val employees = ArrayList<AttendanceEmployee>()
            if (!eIDs.isNullOrEmpty() && !eNames.isNullOrEmpty()) {
                var index = 0
                eIDs.forEach {
                    // Entries that are not numeric are skipped rather than failing the whole list.
                    val eID = it.trim().toIntOrNull()
                    if (eID != null) {
                        employees.add(
                            AttendanceEmployee(
                                employeeID = eID,
                                employeeName = eNames[index].trim(),
                                fullName = eNames[index].trim()
                            )
                        )
                    }
                    // The index advances even for skipped IDs, so each name stays paired with its
                    // ID by position. For IDs "12; x; 7" and names "A; B; C" the result is 12→A
                    // and 7→C. A names list shorter than the IDs list makes eNames[index] throw.
                    index++
                }
            }
            // This replaces the LIST_SELECTED_EMPLOYEE extra set earlier, because relaters are
            // pre-selected from the stored "ID;ID" and "name;name" strings.
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(employees)
            )
        } else if (type == EChooseEmployee.HELPER && !detailRecommendedWork.supportIDs.isNullOrEmptyOrBlankValue()) {
            val eIDs = detailRecommendedWork.supportIDs?.split(";")
            val eNames = detailRecommendedWork.supportNames?.split(";")
            val employees = ArrayList<AttendanceEmployee>()
            if (!eIDs.isNullOrEmpty() && !eNames.isNullOrEmpty()) {
                var index = 0
                eIDs.forEach {
                    val eID = it.trim().toIntOrNull()
                    if (eID != null) {
                        employees.add(
                            AttendanceEmployee(
                                employeeID = eID,
                                employeeName = eNames[index].trim(),
                                fullName = eNames[index].trim()
                            )
                        )
                    }
                    // The index advances even for skipped IDs, so names stay paired with IDs by
                    // position. A names list shorter than the IDs list makes eNames[index] throw.
                    index++
                }
            }
            // This replaces the earlier LIST_SELECTED_EMPLOYEE extra with the stored helpers.
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(employees)
            )
        } else if (type == EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP) {
            // With no allowance employees the earlier extra is kept. For this type it is always
            // "", since the list is filled only for APPROVER.
            if (!detailRecommendedWork.employeeMissionAllowances.isNullOrEmpty()) {
                val mutableList = arrayListOf<AttendanceEmployee>()
                detailRecommendedWork.employeeMissionAllowances?.forEach {
                    mutableList.add(
                        AttendanceEmployee(
                            employeeID = it.employeeID,
                            employeeCode = it.employeeCode,
                            employeeName = it.employeeName,
                            fullName = it.employeeName,
                            positionName = it.jobPositionName,
                            positionID = it.jobPositionID,
                            organizationUnitID = it.organizationUnitID,
                            organizationUnitName = it.organizationUnitName,
                        )
                    )
                }
                intent.putExtra(
                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                    Gson().toJson(mutableList)
                )
            }
        }

        // The chosen employees come back with this request code.
        startActivityForResult(intent, requestCode)
    }

    /**
     * Receives the approver picked in ChooseProcessApprovalFragment. It stores the name and ID,
     * then refreshes the approver display and re-runs validation.
     */
    inner class ApproverSelectionHandler : (AttendanceEmployee) -> Unit {
        override fun invoke(employee: AttendanceEmployee) {
            detailRecommendedWork.approvalName =
                employee.employeeName
            detailRecommendedWork.approvalToID =
                employee.employeeID
            displayApprover()
            validateAddRecommendedWork()
        }
    }
}
