package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Asks for a colleague's HR profile (userID); the performance reviews come for the quarter and year
 * of valueSearchPerf (all when it is null).
 */
class ContactProfileParam(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("ValueSearchPerf") var valueSearchPerf: ValueSearchPerf? = null
)
