package com.cyretro.amis.data.param

/**
 * PageIndex starts at 1 and PickListConfig starts with a prebuilt PickListConfigParam. Both are
 * nullable, so callers can clear them.
 */
data class ReasonCategoryParam(
    var PageIndex: Int? = 1,
    var PickListConfig: PickListConfigParam? = PickListConfigParam(
        "UpdateTimekeeper",
        "ReasonCategoryID"
    )
)
