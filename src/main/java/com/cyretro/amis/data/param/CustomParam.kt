package com.cyretro.amis.data.param

/**
 * Both fields default to null, so CustomParam() leaves Year and RequestCategoryName unset.
 */
data class CustomParam(
    var Year: Int? = null,
    var RequestCategoryName: String? = null
)
