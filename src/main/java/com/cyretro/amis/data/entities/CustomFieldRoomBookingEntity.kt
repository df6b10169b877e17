/*
 * Holds one custom field of a room booking as Gson reads it from JSON, using the PascalCase keys
 * in the annotations. Each property is nullable and defaults to null, so a key missing from the
 * JSON leaves that property null.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
/**
 * FieldStatus, ID and PassWarningCode have no annotation, so Gson matches them by their own
 * property names. The Any? properties take whatever type Gson builds for the JSON value.
 */
data class CustomFieldRoomBookingEntity(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("FieldDefaultValue") var fieldDefaultValue: String? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("FieldRequired") var fieldRequired: Boolean? = null,
    var FieldStatus: Any? = null,
    @SerializedName("FieldType") var fieldType: Int? = null,
    @SerializedName("FieldValue") var fieldValue: String? = null,
    var ID: Int? = null,
    @SerializedName("IsShowField") var isShowField: Boolean? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OldData") var oldData: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("SortOrder") var sortOrder: Any? = null,
    @SerializedName("State") var state: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
