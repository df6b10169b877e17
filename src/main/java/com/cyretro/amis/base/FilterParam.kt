package com.cyretro.amis.base

/**
 * Both fields default to null, so FilterParam() needs no arguments.
 */
data class FilterParam(
    var Filter: String? = null,
    var CustomParam: CustomParam? = null
)
