package com.cyretro.amis.data.entities.report

import com.google.gson.annotations.SerializedName

class RevenueReportItem(
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("RevenueAmount") var revenueAmount: String? = null,
    @SerializedName("TotalAmount") var totalAmount: String? = null,
    @SerializedName("Unit") var Unit: String? = null
)
