package com.cyretro.amis.data.entities.salary

/**
 * Every field is nullable and defaults to null, so an object can be built with no arguments and
 * any value left unset stays null. Callers must null-check each one, including the amounts, before
 * doing arithmetic.
 */
class SalaryDetail {
    var EmployeeID: Int? = null
    var EmployeeName: String? = null
    var EmployeeCode: String? = null
    var JobPositionID: Int? = null
    var JobPositionName: String? = null
    var OrganizationUnitID: Int? = null
    var OrganizationUnitName: String? = null
    var Email: String? = null
    var SalaryPeriod: Double? = null
    var Description: String? = null
    var ComfirmPeriod: String? = null
    var SalaryDate: String? = null
    var SalaryPaymentDate: String? = null
    var Status: Int? = null
    var ActualAmount: Double? = null
    var PaymentMoney: Double? = null
    var TotalDeduction: Double? = null
    var TotalInCome: Double? = null
    var TotalDebtAmount: Double? = null
    var DebtEndPeriod: Double? = null
    var DebtPayAmount: Double? = null
    var SalaryAdvance: Double? = null
    var SalaryDetailID: Int? = null
    var SalaryID: Int? = null
    var SalaryName: String? = null
    var WorkLocationName: String? = null
    var DebtAmount: Double? = null
    var SalaryData: String? = null
    var CompositionJsons: java.util.ArrayList<CompositionJson>? = null
}
