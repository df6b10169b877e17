package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Approves or rejects applications: their ids (";"-separated), the new status (an ELeaveApplicationStatus
 * code) and, on a rejection, its reason.
 */
class ApproveRejectAttendanceParam(
    @SerializedName("AttendanceID") var attendanceID: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("RejectReason") var rejectReason: String? = null,
    @SerializedName("RequestIDs") var requestIDs: String? = null,
    @SerializedName("RequestStatus") var requestStatus: Int? = null
)
