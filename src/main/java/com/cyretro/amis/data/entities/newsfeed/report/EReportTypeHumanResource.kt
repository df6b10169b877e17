/*
 * Each human resource report kind pairs a numeric code with a label string resource.
 */
package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * Kind of human resource report.
 */
enum class EReportTypeHumanResource(val code: Int, val title: Int) {
    QUANTITY(1, R.string.report_type_human_resource_quantity),
    VARY(2, R.string.report_type_human_resource_vary)
}
