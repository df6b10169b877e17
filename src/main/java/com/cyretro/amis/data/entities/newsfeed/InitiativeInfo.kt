package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

/**
 * Evaluation of an initiative post: its status (InitiativeStatus), the value it earned and its types.
 */
class InitiativeInfo(
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("EarnedValue") var earnedValue: java.math.BigInteger? = null,
    @SerializedName("ListType") var listType: ArrayList<InitiativeType>? = null
)

class InitiativeType(
    @SerializedName("InitiativeTypeName") var initiativeTypeName: String? = null
)
