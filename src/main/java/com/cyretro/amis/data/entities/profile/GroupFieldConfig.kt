/*
 * Describes one field of a profile group: its caption, field and display names, control and custom
 * data type codes, row index and sort order, read-only, required and visible flags, a state, and
 * its value, old value and value text.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

/**
 * value is typed Any, so Gson fills it with whatever JSON type arrives, such as a String, a Double
 * for a number, or a map.
 */
class GroupFieldConfig(
    @SerializedName("Caption") var caption: String? = null,
    @SerializedName("CustomConfig") var customConfig: String? = null,
    @SerializedName("IsReadOnly") var isReadOnly: Boolean? = null,
    @SerializedName("IsRequire") var isRequire: Boolean? = null,
    @SerializedName("OldValue") var oldValue: String? = null,
    @SerializedName("RowIndex") var rowIndex: Int? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TypeControl") var typeControl: Int? = null,
    @SerializedName("TypeDataCustom") var typeDataCustom: Int? = null,
    @SerializedName("Value") var value: Any? = null,
    @SerializedName("ValueText") var valueText: String? = null,
    @SerializedName("IsVisible") var isVisible: Boolean? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("DisplayField") var displayField: String? = null
)
