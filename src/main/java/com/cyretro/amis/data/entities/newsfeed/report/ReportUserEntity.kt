package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * A report of a user: the reason and who is reported; state is the record state (1 = add).
 */
class ReportUserEntity(
    @SerializedName("NewsfeedReportUserID") var newsfeedReportUserID: Int? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("State") var state: Int? = null
)
