package com.cyretro.amis.data.entities.review.detailapproval

/**
 * Point is kept as a String, so numeric use needs parsing first.
 */
data class CriteriaSource(
    val Point: String? = null,
    val Description: String? = null
)
