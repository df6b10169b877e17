/*
 * Describes one review target as a node in a tree read by Gson, with its proportion, mark, name
 * and parent.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
/**
 * TargetChildren holds the same type, so Gson builds sub-targets to any depth. Fields without
 * annotations match JSON keys of the same name.
 */
data class Target(
    @SerializedName("Proportion") var proportion: Double? = null,
    var ReviewMark: Int? = null,
    var TargetID: Int? = null,
    @SerializedName("TargetName") var targetName: String? = null,
    var CriteriaName: String? = null,
    var TargetParentID: Int? = null,
    var TargetParentName: String? = null,
    @SerializedName("TargetChildren") var targetChildren: ArrayList<Target>? = null,
)
