package com.cyretro.amis.data.entities.process.addprocess

/**
 * ProcessSteps is the only mutable, nullable property and defaults to null, so it can be omitted
 * at construction and set later. Data-class equality also compares both lists.
 */
data class DataResource(
    val CreatedBy: Any,
    val CreatedByUserID: String,
    val CreatedDate: String,
    val EditVersion: Any,
    val Email: String,
    val EmployeeCode: String,
    val FullName: String,
    val IsHadResource: Boolean,
    val JobPositionID: String,
    val JobPositionName: String,
    val ModifiedBy: Any,
    val ModifiedByUserID: String,
    val ModifiedDate: String,
    val OfficeEmail: Any,
    val OldData: Any,
    val OrganizationPath: String,
    val OrganizationUnitID: String,
    val OrganizationUnitName: String,
    val PassWarningCode: Any,
    val ProcessExecutionRelate: List<ProcessExecutionRelate>,
    var ProcessSteps: String ? = null,
    val ResourceID: String,
    val ResourceType: Int,
    val Resources: List<Resource>,
    val State: Int,
    val Status: Int,
    val TenantID: String,
    val UserID: String
)
