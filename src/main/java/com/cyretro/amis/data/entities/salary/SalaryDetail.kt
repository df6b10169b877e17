/*
 * Holds one employee's salary record as deserialized by Gson: identity and organization fields,
 * period and date strings, income, deduction, debt and payment amounts, and a list of composition
 * entries. Every property is nullable and starts as null, so any key missing from the JSON stays
 * null.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
class SalaryDetail {
    @SerializedName("EmployeeID") var employeeID: Int? = null
    @SerializedName("EmployeeName") var employeeName: String? = null
    @SerializedName("EmployeeCode") var employeeCode: String? = null
    @SerializedName("JobPositionID") var jobPositionID: Int? = null
    @SerializedName("JobPositionName") var jobPositionName: String? = null
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
    var Email: String? = null
    var SalaryPeriod: Double? = null
    @SerializedName("Description") var description: String? = null
    @SerializedName("ComfirmPeriod") var comfirmPeriod: String? = null
    @SerializedName("SalaryDate") var salaryDate: String? = null
    var SalaryPaymentDate: String? = null
    @SerializedName("Status") var status: Int? = null
    @SerializedName("ActualAmount") var actualAmount: Double? = null
    @SerializedName("PaymentMoney") var paymentMoney: Double? = null
    @SerializedName("TotalDeduction") var totalDeduction: Double? = null
    @SerializedName("TotalInCome") var totalInCome: Double? = null
    var TotalDebtAmount: Double? = null
    var DebtEndPeriod: Double? = null
    var DebtPayAmount: Double? = null
    @SerializedName("SalaryAdvance") var salaryAdvance: Double? = null
    @SerializedName("SalaryDetailID") var salaryDetailID: Int? = null
    @SerializedName("SalaryID") var salaryID: Int? = null
    var SalaryName: String? = null
    @SerializedName("WorkLocationName") var workLocationName: String? = null
    var DebtAmount: Double? = null
    @SerializedName("SalaryData") var salaryData: String? = null
    /**
     * Gson fills this from a JSON array; a missing key leaves it null, not empty.
     */
    var CompositionJsons: java.util.ArrayList<CompositionJson>? = null
}
