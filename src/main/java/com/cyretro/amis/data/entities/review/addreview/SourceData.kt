package com.cyretro.amis.data.entities.review.addreview

/**
 * ID is typed Any, so callers must check its runtime type before use.
 */
data class SourceData(
    val Description: String,
    val ID: Any,
    val IsFirst: Boolean,
    val IsLast: Boolean,
    val IsSystem: Boolean,
    val MaxPoint: Int,
    val MinPoint: Int,
    val Name: String
)
