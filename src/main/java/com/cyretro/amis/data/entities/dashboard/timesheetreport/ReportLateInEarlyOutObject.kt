package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * One report row; every field defaults to null, so any value left unset stays null, including
 * Total and Type.
 */
data class ReportLateInEarlyOutObject(
    var EmployeeID: Int?= null,
    var EmployeeCode: String? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var OrganizationUnitID:  Int? = null,
    var OrganizationUnitName:  String? = null,
    var Total : Double? = null,
    var Type : Int? = null, //( 0: ĐVT, 1: NV)
    var TotalString : String?  = null,
)
