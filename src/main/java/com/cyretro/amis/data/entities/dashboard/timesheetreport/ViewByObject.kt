package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * Both fields default to null, so ViewByObject() is a valid empty instance.
 */
data class ViewByObject(
        var StatisticalID: Int? = null,
        var StatisticalName: String? = null

)
