/*
 * Holds one review period as Gson reads it from JSON, using the SerializedName keys or, for the
 * four unannotated fields, the property names as written. The list type, notify flag and page-link
 * flag are transient, so Gson skips them and other code must set them.
 */
package com.cyretro.amis.screen.reviews.model

import com.google.gson.annotations.SerializedName
/**
 * Every parameter has a null default, so Kotlin adds a no-argument constructor, and keys missing
 * from the JSON leave their fields null.
 */
data class ReviewPeriod(
    @Transient @SerializedName("ReviewPeriod") var reviewPeriod: EReviewPeriod? = null,
    @SerializedName("ReviewPeriodID") var reviewPeriodID: Int? = null,
    @SerializedName("ReviewPeriodResultID") var reviewPeriodResultID: Int? = null,
    @SerializedName("ReviewPeriodName") var reviewPeriodName: String? = null,
    @SerializedName("CreaterName") var createrName: String? = null,
    var MethodIDs: String? = null,
    var MethodNames: String? = null,
    var FormIDs: String? = null,
    var FormNames: String? = null,
    @SerializedName("DeadLine") var deadLine: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("PeerStep") var peerStep: Int? = null,
    @SerializedName("ReportToStep") var reportToStep: Int? = null,
    @SerializedName("EmployeeReviewStatus") var employeeReviewStatus: Int? = null,
    @Transient @SerializedName("IsNotify") var isNotify: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @Transient var isPageLink: Boolean? = null
)
