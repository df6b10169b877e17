/*
 * Gson request body pairing a timekeeping record ID with an approver's ID and name, all null by
 * default.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
data class UpdateApproverTimeKeepingParam(
    var TimeKeepingRemoteID: Int? = null,
    @SerializedName("ApprovalID") var approvalID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null
)
