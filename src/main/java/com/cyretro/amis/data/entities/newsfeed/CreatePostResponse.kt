/*
 * Holds the feature image, status and Images string of a create-post reply; Images is read under
 * its own field name.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class CreatePostResponse(
    @SerializedName("FeatureImage") var featureImage: String? = null,
    var Images: String? = null,
    @SerializedName("Status") var status: Int? = null
)
