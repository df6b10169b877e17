package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A reward or accomplishment on a colleague's HR profile.
 */
class EmployeeAccomplishment(
    @SerializedName("AccomplishmentName") var accomplishmentName: String? = null,
    @SerializedName("DecisionDate") var decisionDate: String? = null,
    @SerializedName("AccomplishmentDate") var accomplishmentDate: String? = null,
    @SerializedName("AccomplishmentObjectName") var accomplishmentObjectName: String? = null,
    @SerializedName("AccomplishmentValue") var accomplishmentValue: Double? = null,
    @SerializedName("Reason") var reason: String? = null
)
