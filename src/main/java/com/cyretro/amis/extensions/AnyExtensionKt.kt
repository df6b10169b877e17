/*
 * Helpers for truthy checks, JSON conversion and decimal formatting.
 */
package com.cyretro.amis.extensions

import com.cyretro.amis.common.MISACommon

fun Any.isBoolean(): Boolean {
    // Matches by equals only, so Long 1L or Float 1f gives false.
    return (arrayListOf(1, 1.0, true).contains(this))
}

fun Any.toJson(): String {
    return MISACommon.convertObjectToJson(this)
}

fun Double.format(digits: Int) = "%.${digits}f".format(this)
