package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName
/**
 * Both fields are nullable and default to null.
 */
data class FormulaConfig(
    @SerializedName("Type") var type: Int?=null,//kiểu giá trị của công thức
    @SerializedName("Content") var content: String?=null,//nội dung công thức
)
