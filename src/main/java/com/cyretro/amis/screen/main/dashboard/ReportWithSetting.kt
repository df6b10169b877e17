package com.cyretro.amis.screen.main.dashboard

/**
 * Pairs a report with its visibility; entries are shown unless isDisplay is set false.
 */
data class ReportWithSetting(
    var eReport: EReport,
    var isDisplay : Boolean = true // mặc định hiển thị
)
