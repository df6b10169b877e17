package com.cyretro.amis.data.entities.salary

/**
 * Defaults target SalaryDetail rows by SalaryDetailID; ValueKey and FieldNameAndValue start null.
 */
data class PaySlipConFirmParam(
    var ModelName: String? = "SalaryDetail",
    var FieldKey: String? = "SalaryDetailID",
    var ValueKey: Int? = null,
    var FieldNameAndValue: FieldNameAndValue? = null
)
