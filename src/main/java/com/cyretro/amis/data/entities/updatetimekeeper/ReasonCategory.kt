/*
 * Holds one record read from JSON through Gson, with every property nullable so that any absent
 * key simply stays null.
 */
package com.cyretro.amis.data.entities.updatetimekeeper

import com.google.gson.annotations.SerializedName
/**
 * Annotated properties map PascalCase JSON keys onto camelCase names, while unannotated ones such
 * as ID and IsUse keep the JSON key as their own name. Because every parameter has a default,
 * Kotlin emits a no-arg constructor, so Gson leaves missing fields null. Any-typed properties take
 * whatever JSON shape arrives.
 */
data class ReasonCategory(
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: Any? = null,
    var CustomField: Any? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var ID: Int? = null,
    var IsSystem: Boolean? = null,
    var IsUse: Boolean? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: Any? = null,
    @SerializedName("Note") var note: Any? = null,
    @SerializedName("OldData") var oldData: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("PickListID") var pickListID: Int? = null,
    var PickListType: String? = null,
    @SerializedName("PickListValue") var pickListValue: String? = null,
    var PickListValue_EN: Any? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    var SubsystemCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
