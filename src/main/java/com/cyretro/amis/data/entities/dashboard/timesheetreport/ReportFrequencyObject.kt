/*
 * Holds one frequency bucket and its employee count, keyed by the property names.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

data class ReportFrequencyObject(
    var Frequency: String? = null,
    var NumberOfEmployee: Int? = null,
)
