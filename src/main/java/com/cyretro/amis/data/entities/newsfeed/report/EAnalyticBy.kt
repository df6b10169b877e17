package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * What the revenue report is analysed by.
 */
enum class EAnalyticBy(val code: Int, val title: Int) {
    ORDER(1, R.string.analytic_by_order),
    ORDER_NOTE(2, R.string.analytic_by_order_note)
}
