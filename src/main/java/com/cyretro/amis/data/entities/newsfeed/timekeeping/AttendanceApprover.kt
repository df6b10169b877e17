/*
 * Gson model linking an attendance type ID to the approver it goes to, given by ID and name.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class AttendanceApprover(
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null
)
