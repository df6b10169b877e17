/*
 * Gson model of one criterion within its group, with a PointFrom–PointTo range and proportion.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
data class Criteria(
    val CriteriaGroupID: Int,
    val CriteriaGroupName: String,
    val CriteriaID: Int,
    val CriteriaName: String,
    @SerializedName("PointFrom") val pointFrom: Double,
    @SerializedName("PointTo") val pointTo: Double,
    @SerializedName("Proportion") val proportion: Double,
    @SerializedName("Source") val source: String
)
