package com.cyretro.amis.data.entities.review.detailapproval

/**
 * No field has a default, so every value must be supplied.
 */
data class Criteria(
    val CriteriaGroupID: Int,
    val CriteriaGroupName: String,
    val CriteriaID: Int,
    val CriteriaName: String,
    val PointFrom: Double,
    val PointTo: Double,
    val Proportion: Double,
    val Source: String
)
