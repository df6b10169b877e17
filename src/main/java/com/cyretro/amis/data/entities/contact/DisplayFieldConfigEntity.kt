/*
 * Describes one field of a contact display group: its caption, data type code, display field and
 * field name.
 */
package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

class DisplayFieldConfigEntity(
    @SerializedName("Caption") var caption: String? = null,
    @SerializedName("DataType") var dataType: Int? = null,
    @SerializedName("DisplayField") var displayField: String? = null,
    @SerializedName("FieldName") var fieldName: String? = null
)
