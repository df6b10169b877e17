/*
 * One employee's row of a shift registration, mapped to JSON by Gson. It ties the employee
 * (EmployeeID, EmployeeCode, EmployeeName, OrganizationUnitID) to the RegisterShiftID it belongs
 * to, and carries the shift data as one text field, RegisterShiftData. State and Status are two
 * separate Int fields, and Uniform nests a Uniform object next to the shared request fields such
 * as CustomParam and PageData.
 */
package com.cyretro.amis.data.entities.shift

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

class RegisterShiftDetail(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("RegisterShiftDetailID") var registerShiftDetailID: Int? = null,
    @SerializedName("RegisterShiftID") var registerShiftID: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("RegisterShiftData") var registerShiftData: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("Status") var status: Int? = null
)
