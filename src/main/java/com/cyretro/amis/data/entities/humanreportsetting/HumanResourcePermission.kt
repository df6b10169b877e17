package com.cyretro.amis.data.entities.humanreportsetting

import com.cyretro.amis.data.entities.EmployeePermission
import com.google.gson.annotations.SerializedName

/**
 * The user's permissions in the employee profile module, as the human resource report asks for them.
 */
class HumanResourcePermission(
    @SerializedName("EmployeesProfile_Permission") var employeesProfilePermission: ArrayList<EmployeePermission>? = null
) {
    /**
     * The report is open to a user whose first permission entry lets him view the personnel chart.
     */
    fun canViewHumanResourceReport(): Boolean =
        employeesProfilePermission?.firstOrNull()?.permissionDetail?.personnelChart?.contains("View") == true
}
