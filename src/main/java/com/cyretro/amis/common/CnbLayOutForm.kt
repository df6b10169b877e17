package com.cyretro.amis.common

import com.google.gson.annotations.SerializedName

/**
 * JSON names are capitalised. A null value means not set.
 */
data class CnbLayOutForm(
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("IsRequired") var isRequired: Boolean? = null

)
