package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Evaluation of an initiative post: its status (InitiativeStatus), the value it earned and its types.
 */
class InitiativeInfo(
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("EarnedValue") var earnedValue: java.math.BigInteger? = null,
    @SerializedName("ListType") var listType: ArrayList<InitiativeType>? = null
) : Serializable

class InitiativeType(
    @SerializedName("InitiativeTypeName") var initiativeTypeName: String? = null
) : Serializable
