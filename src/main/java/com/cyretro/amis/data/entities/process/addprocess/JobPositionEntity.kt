/*
 * Holds one job position read by Gson: its code, id and name, its organisation unit, an option id,
 * a user id, and a selection flag that defaults to false.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

/**
 * ID carries no SerializedName, so its JSON key is ID.
 */
class JobPositionEntity(
    var ID: Int? = null,
    @SerializedName("IsSelect") var isSelect: Boolean = false,
    @SerializedName("JobPositionCode") var jobPositionCode: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("UserID") var userID: String? = null
)
