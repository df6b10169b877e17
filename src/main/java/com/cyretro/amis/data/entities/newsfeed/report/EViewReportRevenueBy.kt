/*
 * Each view mode pairs a code from 1 to 3 with a label string resource.
 */
package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * How the revenue report is viewed.
 */
enum class EViewReportRevenueBy(val code: Int, val title: Int) {
    /**
     * TIME and UNIT keep the same codes as EViewReportByHumanResource.
     */
    TIME(1, R.string.view_report_revenue_by_time),
    UNIT(2, R.string.view_report_revenue_by_unit),
    ITEM(3, R.string.view_report_revenue_by_item)
}
