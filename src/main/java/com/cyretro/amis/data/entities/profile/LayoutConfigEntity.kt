package com.cyretro.amis.data.entities.profile

import com.google.gson.JsonObject

import com.google.gson.annotations.SerializedName

/**
 * Layout of the profile: the groups of fields shown, the employee's master data and the data of
 * their dependants.
 */
class LayoutConfigEntity(
    @SerializedName("ListGroupConfig") var listGroupConfig: ArrayList<GroupConfig>? = null,
    @SerializedName("MasterData") var masterData: JsonObject? = null,
    @SerializedName("DependentDatas") var dependentDatas: ArrayList<DependentData>? = null
)
