package com.cyretro.amis.data.entities

/**
 * All properties default to null, so a no-argument instance is valid; the Any-typed fields accept
 * values of any type.
 */
data class CustomFieldRoomBookingEntity(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var EditVersion: Any? = null,
    var FieldDefaultValue: String? = null,
    var FieldName: String? = null,
    var FieldRequired: Boolean? = null,
    var FieldStatus: Any? = null,
    var FieldType: Int? = null,
    var FieldValue: String? = null,
    var ID: Int? = null,
    var IsShowField: Boolean? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var SortOrder: Any? = null,
    var State: Any? = null,
    var TenantID: String? = null
)
