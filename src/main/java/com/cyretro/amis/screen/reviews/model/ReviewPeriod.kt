package com.cyretro.amis.screen.reviews.model

data class ReviewPeriod(
    @Transient var ReviewPeriod: EReviewPeriod? = null,
    var ReviewPeriodID: Int? = null,
    var ReviewPeriodResultID: Int? = null,
    var ReviewPeriodName: String? = null,
    var CreaterName: String? = null,
    var MethodIDs: String? = null,
    var MethodNames: String? = null,
    var FormIDs: String? = null,
    var FormNames: String? = null,
    var DeadLine: String? = null,
    var TenantID: String? = null,
    var PeerStep: Int? = null,
    var ReportToStep: Int? = null,
    var EmployeeReviewStatus: Int? = null,
    @Transient var IsNotify: Boolean? = null
)
