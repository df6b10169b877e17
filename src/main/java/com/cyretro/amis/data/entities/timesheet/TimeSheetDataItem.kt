package com.cyretro.amis.data.entities.timesheet

/**
 * ListInfoApplication is one nullable String, not a collection, and stays null when not set.
 */
data class TimeSheetDataItem (
    var ListInfoApplication: String? = null
)
