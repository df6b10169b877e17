package com.cyretro.amis.data.entities.profile

/**
 * Both fields are nullable and default to null.
 */
data class FormulaConfig(
    var Type: Int?=null,//kiểu giá trị của công thức
    var Content: String?=null,//nội dung công thức
)
