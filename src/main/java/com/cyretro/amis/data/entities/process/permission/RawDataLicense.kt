/*
 * Holds an optional license date string and count of remaining days.
 */
package com.cyretro.amis.data.entities.process.permission

data class RawDataLicense(
    var Date: String? = null,
    var RemainDays: Int? = null
)
