/*
 * Models an advisor topic tied to a process execution and step, with its list of advisor entries
 * parsed from JSON.
 */
package com.cyretro.amis.data.entities.process.advisor

import com.google.gson.annotations.SerializedName

/**
 * allowEdit is transient, so Gson never reads or writes it and it keeps its false default.
 */
data class AdvisorObj(
    @SerializedName("AdvisorTopicID")
    var advisorTopicID: Int? = null,
    @SerializedName("ProcessStepExecutionID")
    var processStepExecutionID: Int? = null,
    @SerializedName("ProcessExecutionID")
    var processExecutionID: Int? = null,
    @SerializedName("AdvisorTopicName")
    var advisorTopicName: String? = null,
    @SerializedName("ListAdvisoryDetails")
    var listAdvisoryDetails: List<AdvisorDetailObj>? = null,
    @Transient
    var allowEdit: Boolean = false
)
