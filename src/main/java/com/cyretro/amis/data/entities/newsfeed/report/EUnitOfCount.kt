package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * Unit amounts are shown in.
 */
enum class EUnitOfCount(val code: Int, val title: Int) {
    MILLION(1, R.string.unit_of_count_million),
    BILLION(2, R.string.unit_of_count_billion)
}
