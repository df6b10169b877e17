package com.cyretro.amis.data.param.bonus

/**
 * PageSize defaults to 10, while PageIndex and CustomParam start null unless set.
 */
data class BonusFeedBackParam(
    var CustomParam: CustomParam? = null,
    var PageIndex: Int? = null,
    var PageSize: Int? = 10
)
