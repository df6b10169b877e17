/*
 * Describes one form field as read by Gson: caption, field name, required flag and control type
 * code. Each is left null when its key is absent.
 */
package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.annotations.SerializedName
data class FieldEntity(
    @SerializedName("Caption") val caption: String? = null,
    @SerializedName("FieldName") val fieldName: String? = null,
    @SerializedName("IsRequired") val isRequired: Boolean? = null,
    @SerializedName("TypeControl") val typeControl: Int? = null
)
