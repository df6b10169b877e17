package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    /**
     * Biến phưỡng thức thêm/ sửa đơn
     */
    private var state = EntityState.ADD
    /**
     * ID và tên người phê duyệt
     */
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null

    /**
     * ID và tên người liên quan
     */
    private var mListRelaterID: String = ""
    private var mListRelaterName: String = ""

    /**
     * Danh sách layout nhân viên về sớm
     */
    private var mListLateInEarlyOutEmployeeName: String = ""
    private var mListEmployeeLateInEarlyOut = arrayListOf<AttendanceEmployee>()
    private var mListLateInEarlyOutEmployeeID: String = ""
    private var listLateInEarlyOutEmployeeTmp = arrayListOf<AttendanceEmployee>()

    /**
     * Dữ liệu tổng đơn về sớm
     */
    var mLateInEarlyOut: LateInEarlyOut? = null
    private val requestCode = 0

    // Handles the result of the employee chooser: it stores the chosen approver, relater or
    // late/early employees on the LateInEarlyOut model and refreshes the matching views.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only results for this fragment's request code and RESULT_OK are handled; a cancelled
            // chooser leaves the approver, relaters and employees as they were.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                // A missing extra becomes an empty string, so the parsed list may be null and
                // every use below goes through null-safe calls.
                val listEmployeesJsonStr = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                val listEMployees: ArrayList<AttendanceEmployee>? =
                    MISACommon.convertJsonToList(
                        listEmployeesJsonStr,
                        object :
                            TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                    )
                //get type choose employee
                val typeChooseEmployee = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)

                when (typeChooseEmployee) {
                    EChooseEmployee.APPROVER -> {
                        //show view contain name employee
                        view!!.findViewById<TextView>(R.id.tvApproval).text =
                            listEMployees?.get(0)?.employeeName ?: listEMployees?.get(0)?.fullName?.trim() ?: ""

                        mApprovalName = listEMployees?.get(0)?.employeeName ?: listEMployees?.get(0)?.fullName?.trim() ?: ""
                        mApprovalID = listEMployees?.get(0)?.employeeID

                        //enable button send request
                        validateButtonSendNewOvertime()
                    }
                    EChooseEmployee.RELATER -> {
                        var employeeIDChoose = ""
                        var employeeNameChoose = ""
                        listEMployees?.forEach {
                            // Each entry adds "; ", so the substring below drops the last two
                            // characters: IDs 5 and 9 give "5; 9; ", stored as "5; 9". With no
                            // entries the string stays blank and is stored as "".
                            employeeIDChoose += "${it.employeeID}; "
                            employeeNameChoose += (it.employeeName ?: it.fullName?.trim()) + "; "
                        }
                        // this ID list is built but not used further
                        var listEmployeeID = ""
                        listEMployees?.forEach {
                            listEmployeeID += "${it.employeeID};"
                        }
                        mLateInEarlyOut?.relateIDs = if (isNullOrEmptyOrBlankValue(employeeIDChoose)) {""} else {
                            employeeIDChoose.substring(0, employeeIDChoose.length - 2)
                        }
                        mLateInEarlyOut?.relateNames = if (isNullOrEmptyOrBlankValue(employeeNameChoose)) {""} else {
                            employeeNameChoose.substring(0, employeeNameChoose.length - 2)
                        }
                        mListRelaterID = mLateInEarlyOut?.relateIDs ?: ""
                        mListRelaterName = mLateInEarlyOut?.relateNames ?: ""

                        //hiển thị layout relater
                        displayRelater()
                        //enable button send request
                        validateButtonSendNewOvertime()
                    }
                    EChooseEmployee.LATE_EARLY_EMPLOYEE -> {
                        var employeeIDChoose = ""
                        var employeeNameChoose = ""
                        listEMployees?.forEach {
                            employeeIDChoose += "${it.employeeID}; "
                            employeeNameChoose += (it.employeeName ?: it.fullName?.trim()) + "; "
                        }
                        // this ID list is built but not used further
                        var listEmployeeID = ""
                        listEMployees?.forEach {
                            listEmployeeID += "${it.employeeID};"
                        }
                        mLateInEarlyOut?.employeeLateInEarlyOutIDs = if(isNullOrEmptyOrBlankValue(employeeIDChoose)){""} else {employeeIDChoose.substring(0, employeeIDChoose.length - 2) }
                        mLateInEarlyOut?.employeeLateInEarlyOutNames = if(isNullOrEmptyOrBlankValue(employeeNameChoose)){""} else {employeeNameChoose.substring(0, employeeNameChoose.length - 2) }
                        // A null parse result is stored as an empty list.
                        mLateInEarlyOut?.employeeLateInEarlyOut = listEMployees ?: arrayListOf()

                        mListLateInEarlyOutEmployeeID = mLateInEarlyOut?.employeeLateInEarlyOutIDs ?: ""
                        mListLateInEarlyOutEmployeeName = mLateInEarlyOut?.employeeLateInEarlyOutNames ?: ""

                        if (state == EntityState.ADD) {
                            listEMployees?.forEach {
                                it.state = EntityState.ADD
                            }
                            listEMployees?.let { mLateInEarlyOut?.employeeLateInEarlyOut = it }
                            // This overwrites the "; " strings built above with plain ";" joins,
                            // so IDs 5 and 9 end up as "5;9".
                            mLateInEarlyOut?.employeeLateInEarlyOutIDs = listEMployees?.joinToString(";") { "${it.employeeID}" }
                            mLateInEarlyOut?.employeeLateInEarlyOutCodes = listEMployees?.joinToString(";") { "${it.employeeCode}" }
                            mLateInEarlyOut?.employeeLateInEarlyOutNames = listEMployees?.joinToString(";") { "${it.employeeName ?: it.fullName?.trim()}" }
                        } else {
                            // Editing with earlier employees: every earlier entry is kept, and
                            // only picked entries already in ADD state are appended.
                            if (listLateInEarlyOutEmployeeTmp.isNotEmpty()) {
                                val employeeSelected = arrayListOf<AttendanceEmployee>()
                                employeeSelected.addAll(listLateInEarlyOutEmployeeTmp)
                                listEMployees?.forEach {
                                    if (it.state == EntityState.ADD) {
                                        it.state = EntityState.ADD
                                        employeeSelected.add(it)
                                    }
                                }
                                // Earlier employees missing from the new pick stay in the list
                                // with DELETE state instead of being removed. These are the same
                                // objects already added to employeeSelected, so the state change
                                // shows there too. If the parsed list is null, any() is not called
                                // and nothing is marked.
                                listLateInEarlyOutEmployeeTmp.forEach { employmentRelation ->
                                    if (listEMployees?.any { it.employeeID == employmentRelation.employeeID
                                        } == false
                                    ) {
                                        employmentRelation.state = EntityState.DELETE
                                    }
                                }
                                mLateInEarlyOut?.employeeLateInEarlyOut = employeeSelected
                                // Entries with state 3 stay in employeeLateInEarlyOut but are left
                                // out of the ID, code and name strings.
                                mLateInEarlyOut?.employeeLateInEarlyOutIDs = employeeSelected.filter { it.state != 3 }.joinToString(";") { item -> item.employeeID.toString() }
                                mLateInEarlyOut?.employeeLateInEarlyOutCodes = employeeSelected.filter { it.state != 3 }.joinToString(";") { item -> item.employeeCode.toString() }
                                mLateInEarlyOut?.employeeLateInEarlyOutNames = employeeSelected.filter { it.state != 3 }.joinToString(";") { item -> (item.employeeName ?: item.fullName?.trim()).toString() }
                            } else {
                                listEMployees?.forEach {
                                    it.state = EntityState.ADD
                                }
                                listEMployees?.let { mLateInEarlyOut?.employeeLateInEarlyOut = it }
                                mLateInEarlyOut?.employeeLateInEarlyOutIDs = listEMployees?.joinToString(";") { "${it.employeeID}" }
                                mLateInEarlyOut?.employeeLateInEarlyOutCodes = listEMployees?.joinToString(";") { "${it.employeeCode}" }
                                mLateInEarlyOut?.employeeLateInEarlyOutNames = listEMployees?.joinToString(";") { "${it.employeeName ?: it.fullName?.trim()}" }
                            }
                        }
                        // Read again here because every branch above rewrote the ID and name
                        // strings after they were first copied.
                        mListLateInEarlyOutEmployeeID = mLateInEarlyOut?.employeeLateInEarlyOutIDs ?: ""
                        mListLateInEarlyOutEmployeeName = mLateInEarlyOut?.employeeLateInEarlyOutNames ?: ""

                        // The fragment's list keeps a reference to the same list that was just
                        // stored on the model.
                        mListEmployeeLateInEarlyOut = mLateInEarlyOut?.employeeLateInEarlyOut ?: arrayListOf()

                        //hiển thị danh sách nhân viên về sớm
                        displayLateEarlyEmployee()
                        //enable button send request
                        validateButtonSendNewOvertime()
                        validateApprover()
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including view!! when the fragment has no view, stops the remaining
            // updates and is passed to handleException.
            MISACommon.handleException(e)
        }
    }

}
