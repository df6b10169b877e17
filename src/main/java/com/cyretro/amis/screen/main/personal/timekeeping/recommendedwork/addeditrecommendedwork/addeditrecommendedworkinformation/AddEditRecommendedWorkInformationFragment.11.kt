package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.app.Activity
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee

class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    private var state: Int? = null
    private var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    /**
     * Request code that results from the employee picker must carry to be handled here.
     */
    private var requestCode = 1504

    /**
     * Baseline of mission allowances that edit mode compares a new selection against. Its entries
     * are the same objects that go into the merged list, so marking one DELETE also changes the
     * saved list.
     */
    private var listOtEmployeeTemp = ArrayList<EmployeeMissionAllowancesEntity>()

    /**
     * Kiểm tra trong list nhân viên có chứa employee nào có id giống với nhân viên đang được chọn không
     */
    fun isExist(
        employee: EmployeeMissionAllowancesEntity,
        list: ArrayList<EmployeeMissionAllowancesEntity>
    ): EmployeeMissionAllowancesEntity? {
        list.forEach {
            if (employee.employeeID == it.employeeID) {
                return employee
            }
        }
        return null
    }

    /**
     * Trở về từ màn chọn người thực hiện
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Results are handled only if the request code matches the one this fragment stores
            // and the result is OK. Anything else is ignored.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                // A missing extra is passed as an empty string. The result may be null, which each
                // branch handles with safe calls.
                val listSelectedEmployee = MISACommon.convertJsonToList<AttendanceEmployee>(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE).orEmpty(),
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                //Lấy kiểu chọn nhân viên
                val chooseEmployeeType = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                when (chooseEmployeeType) {
                    EChooseEmployee.RELATER -> {//Chọn người liên quan
                        // A null selection yields "" through orEmpty(). IDs and names are joined
                        // with ";" in the same order, so they stay aligned by position.
                        detailRecommendedWork.relationShipIDs =
                            listSelectedEmployee?.map { it.employeeID.toString() }?.joinToString(";").orEmpty()//ids
                        detailRecommendedWork.relationShipNames =
                            listSelectedEmployee?.map { it.employeeName }?.joinToString(";").orEmpty()//names
                        displayRelater()
                        /**
                         * Kiểm tra thêm mới công việc có validate hay không
                         */
                        validateAddRecommendedWork()
                    }
                    EChooseEmployee.APPROVER -> {//Chọn người giao
                        // Only the first selected employee is used. An empty or missing selection
                        // clears the name and ID instead of keeping the old values.
                        if (listSelectedEmployee.isNullOrEmpty()) {
                            detailRecommendedWork.approvalName = ""
                            detailRecommendedWork.approvalToID = null
                        } else {
                            detailRecommendedWork.approvalName = listSelectedEmployee[0].employeeName
                            detailRecommendedWork.approvalToID = listSelectedEmployee[0].employeeID
                        }
                        displayApprover()
                        validateAddRecommendedWork()
                    }
                    EChooseEmployee.HELPER -> {//Chọn trợ giúp
                        detailRecommendedWork.supportIDs =
                            listSelectedEmployee?.map { it.employeeID.toString() }?.joinToString(";").orEmpty()//ids
                        detailRecommendedWork.supportNames =
                            listSelectedEmployee?.map { it.employeeName }?.joinToString(";").orEmpty()//names
                        displayHelper()
                        /**
                         * Kiểm tra thêm mới công việc có validate hay không
                         */
                        validateAddRecommendedWork()
                    }
                    EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP -> {
                        if (listSelectedEmployee.isNullOrEmpty()) {
                            // When editing a record that already had travellers, they are marked
                            // DELETE rather than removed, so the save can remove them. Otherwise
                            // the list and its joined strings are cleared.
                            if (state == EntityState.EDIT && listOtEmployeeTemp.isNotEmpty()) {//trạng thái là update
                                //=> set cho trường state = delete
                                detailRecommendedWork.employeeMissionAllowances!!.forEach {
                                    it.state = EntityState.DELETE
                                }
                            } else {
                                detailRecommendedWork.employeeMissionAllowances = ArrayList()
                                detailRecommendedWork.employeeMisionIDs = null
                                detailRecommendedWork.employeeMisionNames = null
                                detailRecommendedWork.employeeMisionCodes = null
                            }
                        } else {
                            // A new record has nothing to diff against, so the list is rebuilt
                            // from the selection alone. A null state falls through to the edit
                            // branch.
                            if (state == EntityState.ADD) {//trạng thái là thêm mới lưu xuống đầy đủ
                                listSelectedEmployee.forEach {
                                    it.state = EntityState.ADD
                                }
                                detailRecommendedWork.employeeMissionAllowances = ArrayList()
                                listSelectedEmployee.forEach {
                                    getDetailRecommendedWork().employeeMissionAllowances?.add(
                                        EmployeeMissionAllowancesEntity(
                                            employeeCode = it.employeeCode,
                                            employeeID = it.employeeID,
                                            employeeName = it.employeeName,
                                            fullName = it.employeeName,
                                            employeePosition = it.jobPositionName,
                                            phoneNumber = it.mobile,
                                            organizationUnitID = it.organizationUnitID,
                                            organizationUnit = it.organizationUnitName,
                                            TenantID = it.tenantID,
                                            email = it.email,
                                            userID = it.userID,
                                            state = EntityState.ADD
                                        )
                                    )
                                }
                                // These IDs, codes and names are joined with ";" in list order
                                // from the same list, so position N refers to the same employee in
                                // each string.
                                detailRecommendedWork.employeeMisionIDs =
                                    detailRecommendedWork.employeeMissionAllowances?.map {
                                        it.employeeID
                                    }?.joinToString(";")
                                detailRecommendedWork.employeeMisionCodes =
                                    detailRecommendedWork.employeeMissionAllowances?.map {
                                        it.employeeCode
                                    }?.joinToString(";")
                                detailRecommendedWork.employeeMisionNames =
                                    detailRecommendedWork.employeeMissionAllowances?.map {
                                        it.employeeName
                                    }?.joinToString(";")
                            } else {//Edit
                                // There is no baseline to diff against, so every picked employee
                                // is appended as ADD. Appending keeps any entries already in
                                // employeeMissionAllowances. If that list is null, nothing is
                                // added and the joined strings become null.
                                if (listOtEmployeeTemp.isEmpty()) {// - Danh sách cũ không chứa dữ liệu
                                    //=> add hết danh sách nhân viên mới xuống, bỏ qua id
                                    listSelectedEmployee.forEach {
                                        it.state = EntityState.ADD
                                    }
                                    listSelectedEmployee.forEach {
                                        getDetailRecommendedWork().employeeMissionAllowances?.add(
                                            EmployeeMissionAllowancesEntity(
                                                employeeCode = it.employeeCode,
                                                employeeID = it.employeeID,
                                                employeeName = it.employeeName,
                                                fullName = it.employeeName,
                                                employeePosition = it.jobPositionName,
                                                phoneNumber = it.mobile,
                                                organizationUnitID = it.organizationUnitID,
                                                organizationUnit = it.organizationUnitName,
                                                TenantID = it.tenantID,
                                                email = it.email,
                                                userID = it.userID,
                                                state = EntityState.ADD
                                            )
                                        )
                                    }
                                    detailRecommendedWork.employeeMisionIDs =
                                        detailRecommendedWork.employeeMissionAllowances?.map {
                                            it.employeeID
                                        }?.joinToString(";")
                                    detailRecommendedWork.employeeMisionCodes =
                                        detailRecommendedWork.employeeMissionAllowances?.map {
                                            it.employeeCode
                                        }?.joinToString(";")
                                    detailRecommendedWork.employeeMisionNames =
                                        detailRecommendedWork.employeeMissionAllowances?.map {
                                            it.employeeName
                                        }?.joinToString(";")
                                } else {// - Danh sách cũ có dữ liệu
                                    //  kiểm tra từng người mới:
                                    //      Đã tồn tại id trong mảng k => bỏ qua
                                    //      Chưa tồn tại id trong mảng => add mới xuống state là add
                                    val listIdChoose =
                                        ArrayList<EmployeeMissionAllowancesEntity>()//danh sách cũ cùng nhân viên mới thêm
                                    listIdChoose.addAll(listOtEmployeeTemp)
                                    val listIdTemp =
                                        ArrayList<EmployeeMissionAllowancesEntity>()//id của danh sách nhân viên mới
                                    listSelectedEmployee.forEach {
                                        listIdTemp.add(
                                            EmployeeMissionAllowancesEntity(
                                                employeeCode = it.employeeCode,
                                                employeeID = it.employeeID,
                                                employeeName = it.employeeName,
                                                fullName = it.employeeName,
                                                employeePosition = it.jobPositionName,
                                                phoneNumber = it.mobile,
                                                organizationUnitID = it.organizationUnitID,
                                                organizationUnit = it.organizationUnitName,
                                                TenantID = it.tenantID,
                                                email = it.email,
                                                userID = it.userID,
                                                state = EntityState.ADD,
                                            )
                                        )
                                    }
                                    // Only IDs absent from the baseline are appended. Baseline
                                    // entries keep their own objects and state, so re-picking
                                    // someone never duplicates them.
                                    listIdTemp.forEach {
                                        if (isExist(it, listOtEmployeeTemp) == null) {
                                            it.state = EntityState.ADD
                                            listIdChoose.add(it)
                                        }
                                    }
                                    // Previous travellers missing from the new selection are
                                    // marked DELETE but kept, so the save still carries them.
                                    // Example: old [A, B], picked [B, C] gives A (DELETE), B
                                    // (state unchanged), C (ADD), and the ID string "A;B;C".
                                    listOtEmployeeTemp.forEach {
                                        if (isExist(it, listIdTemp) == null) {
                                            it.state = EntityState.DELETE
                                        }
                                    }
                                    detailRecommendedWork.employeeMissionAllowances = listIdChoose
                                    detailRecommendedWork.employeeMisionIDs =
                                        listIdChoose.map { it.employeeID }.joinToString(";")
                                    detailRecommendedWork.employeeMisionNames =
                                        listIdChoose.map { it.employeeName }.joinToString(";")
                                    detailRecommendedWork.employeeMisionCodes =
                                        listIdChoose.map { it.employeeCode }.joinToString(";")
                                }
                            }
                        }
                        displayEmployeesOnBusinessTrip()
                        validateApprover()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure is passed to the shared handler. Fields already assigned before the
            // failure keep their new values.
            MISACommon.handleException(e)
        }
    }

}
