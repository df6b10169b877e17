/*
 * Called with the approver the user chose; stores that employee's name and ID on the overtime
 * record, then refreshes the approver field and the send button.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

class ApproverSelectedLambda(private val overtime: AddEditOvertime) :
    (AttendanceEmployee) -> Unit {
    override fun invoke(approver: AttendanceEmployee) {
        overtime.mOverTime?.approvalName = approver.employeeName
        overtime.mOverTime?.approvalToID = approver.employeeID
        overtime.displayApprover()
        overtime.validateButtonSendNewOvertime()
    }
}
