/*
 * Gson pair of Target and Criteria, each null if its key is missing.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
data class BlockValue(
    @SerializedName("Target") var target: Target? = null,
    @SerializedName("Criteria") var criteria: Criteria? = null
)
