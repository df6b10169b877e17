/*
 * Counts requests waiting approval and key requests; an absent key leaves null, not 0.
 */
package com.cyretro.amis.data.entities.countrequest

import com.google.gson.annotations.SerializedName

class CountRequest(
    @SerializedName("WaitApprovedRequest") var waitApprovedRequest: Int? = null,
    @SerializedName("KeyRequest") var keyRequest: Int? = null
)
