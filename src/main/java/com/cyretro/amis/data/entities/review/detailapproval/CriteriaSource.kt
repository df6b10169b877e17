/*
 * Gson model of one point option and its description, both nullable strings.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
data class CriteriaSource(
    @SerializedName("Point") val point: String? = null,
    @SerializedName("Description") val description: String? = null
)
