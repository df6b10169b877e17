/*
 * Holds a post's action state: images, edit and saved flags, available actions and loose page
 * data.
 */
package com.cyretro.amis.data.entities.applist

import com.google.gson.annotations.SerializedName

class ActionWithPost(
    @SerializedName("FeatureImage") var featureImage: String? = null,
    var Images: String? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("IsSaved") var isSaved: Boolean? = null,
    @SerializedName("ActionAvailable") var actionAvailable: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null
)
