package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * How the human resource report is viewed.
 */
enum class EViewReportByHumanResource(val code: Int, val title: Int) {
    TIME(1, R.string.view_report_by_human_resource_time),
    UNIT(2, R.string.view_report_by_human_resource_unit)
}
