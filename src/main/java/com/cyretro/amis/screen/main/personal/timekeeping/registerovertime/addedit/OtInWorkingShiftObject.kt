/*
 * Carries a text label and a mutable selected flag for one list row.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

data class OtInWorkingShiftObject(
    var isSelected: Boolean = false,
    var text: String = ""
)
