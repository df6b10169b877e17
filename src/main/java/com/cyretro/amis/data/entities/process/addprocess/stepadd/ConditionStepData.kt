/*
 * Gson model of one organization unit with its StepJobPositionCondition list, parent ID and parent
 * flag.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
/**
 * No property has a default, so Kotlin code must pass every argument; MISACode maps by its own
 * name.
 */
data class ConditionStepData(
    @SerializedName("ListData") var listData: List<StepJobPositionCondition>?,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String?,
    @SerializedName("OrganizationUnitCode") var organizationUnitCode: String?,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String?,
    var MISACode: String?,
    @SerializedName("ParentID") var parentID: String?,
    @SerializedName("IsParent") var isParent: Boolean?
)
