/*
 * Gson request body whose annotated properties serialize under the JSON keys RequestIDs, Status
 * and Message.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

import com.google.gson.annotations.SerializedName
data class ChangeShiftApproveRequestParam(
    @SerializedName("RequestIDs") var requestIDs: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Message") var message: String? = null,
    var IsCheckInvalidWorkingShift: Boolean = true
)
