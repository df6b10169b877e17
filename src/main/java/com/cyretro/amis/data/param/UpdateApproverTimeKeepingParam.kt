package com.cyretro.amis.data.param

/**
 * All three fields default to null, so a no-argument instance carries no values.
 */
data class UpdateApproverTimeKeepingParam(
    var TimeKeepingRemoteID: Int? = null,
    var ApprovalID: Int? = null,
    var ApprovalName: String? = null
)
