/*
 * Holds the id of a cover image, read from the key CoverImageID.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

class CoverImage(
    @SerializedName("CoverImageID") var coverImageID: String? = null
)
