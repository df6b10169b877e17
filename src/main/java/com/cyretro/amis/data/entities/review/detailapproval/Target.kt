package com.cyretro.amis.data.entities.review.detailapproval

/**
 * TargetChildren nests Target recursively, and at any level it may be null rather than empty.
 */
data class Target(
    var Proportion: Double? = null,
    var ReviewMark: Int? = null,
    var TargetID: Int? = null,
    var TargetName: String? = null,
    var CriteriaName: String? = null,
    var TargetParentID: Int? = null,
    var TargetParentName: String? = null,
    var TargetChildren: ArrayList<Target>? = null,
)
