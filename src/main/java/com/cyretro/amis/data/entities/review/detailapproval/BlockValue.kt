package com.cyretro.amis.data.entities.review.detailapproval

/**
 * Both fields default to null, so a block may hold neither.
 */
data class BlockValue(
    var Target: Target? = null,
    var Criteria: Criteria? = null
)
