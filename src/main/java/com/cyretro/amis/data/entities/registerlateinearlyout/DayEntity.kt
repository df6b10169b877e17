package com.cyretro.amis.data.entities.registerlateinearlyout

/**
 * A day of the week (dayID: an EDaySelectionApply code) offered for a late-in / early-out request, marked
 * when it is chosen.
 */
class DayEntity(
    var dayID: Int,
    var dayName: String,
    var isSelectedWorkShift: Boolean = false
)
