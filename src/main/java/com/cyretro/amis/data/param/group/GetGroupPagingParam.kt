/*
 * A Gson body for one page of groups, with the group type wrapped in CustomParam2.
 */
package com.cyretro.amis.data.param.group

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

/**
 * The property customParam2 is written under the JSON key "CustomParam", so renaming the property
 * leaves the wire format unchanged but changing the annotation does not.
 */
class GetGroupPagingParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("CustomParam") var customParam2: CustomParam2? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Param") var param: String? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
