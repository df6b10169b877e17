/*
 * A Gson body that deletes a group's cover image, naming the image and the group.
 */
package com.cyretro.amis.data.param.coverimage

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

/**
 * Searchpost is part of the body too, alongside the image and the group.
 */
class DeleteImageGroupParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
