/*
 * Holds a page of untyped items with a total count and separate totals of participants and
 * approvals.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

class NumberOfNotificationResponse(
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("TotalParticipants") var totalParticipants: Int? = null,
    @SerializedName("TotalApprovals") var totalApprovals: Int? = null
)
