/*
 * Gson request body whose page index defaults to 1 and whose pick-list config defaults to two
 * fixed strings.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
data class ReasonCategoryParam(
    @SerializedName("PageIndex") var pageIndex: Int? = 1,
    var PickListConfig: PickListConfigParam? = PickListConfigParam(
        "UpdateTimekeeper",
        "ReasonCategoryID"
    )
)
