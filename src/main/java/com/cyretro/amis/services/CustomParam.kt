/*
 * Filter entry holding a status code, 2 by default, and an optional process name.
 */
package com.cyretro.amis.services

data class CustomParam(
    val FilterStatus: Int = 2,
    val ProcessName: String? = null
)
