/*
 * Each revenue basis pairs a code from 1 to 4 with a label string resource.
 */
package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * What revenue is counted by.
 */
enum class EViewRevenueBy(val code: Int, val title: Int) {
    REVENUE(1, R.string.view_revenue_by_revenue),
    /**
     * ORDER is 2 here, while EFilterRevenueBy.ORDER and EAnalyticBy.ORDER are 1, so codes cannot
     * be passed between these enums.
     */
    ORDER(2, R.string.view_revenue_by_order),
    OPPORTUNITY(3, R.string.view_revenue_by_opportunity),
    PARENT_ORDER(4, R.string.view_revenue_by_parent_order)
}
