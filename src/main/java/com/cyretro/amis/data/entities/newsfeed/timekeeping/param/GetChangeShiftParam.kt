package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

/**
 * Defaults to 25 rows per page, with page indexing starting at 1.
 */
data class GetChangeShiftParam(
    var PageSize: Int = 25,
    var PageIndex: Int = 1,
    var CustomParam : CustomParam? = null
)
