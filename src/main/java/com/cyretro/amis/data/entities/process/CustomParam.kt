package com.cyretro.amis.data.entities.process

/**
 * CustomParam() gives AppCode "Accounting" and DataType 1, so other values must be passed
 * explicitly.
 */
data class CustomParam(
    var AppCode: String = "Accounting",
    var DataType: Int = 1,
)
