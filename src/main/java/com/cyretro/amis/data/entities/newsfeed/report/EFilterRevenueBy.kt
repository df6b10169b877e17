package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * What the best seller report counts revenue by.
 */
enum class EFilterRevenueBy(val code: Int, val title: Int) {
    ORDER(1, R.string.filter_revenue_by_order),
    OPPORTUNITY(2, R.string.filter_revenue_by_opportunity),
    PARENT_ORDER(3, R.string.filter_revenue_by_parent_order)
}
