/*
 * Request body carrying an advisor's status and comment on a topic, plus the execution title and
 * executor, each under its annotated JSON key.
 */
package com.cyretro.amis.data.entities.process.advisor

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so callers must pass every argument, null included.
 */
class ExecuteAdvisorParam(
    @SerializedName("AdvisorTopicID")
    var advisorTopicID: Int?,
    @SerializedName("AdvisorID")
    var advisorID: String?,
    @SerializedName("ProcessExecutionID")
    var processExecutionID: Int?,
    @SerializedName("AdvisorStatus")
    var advisorStatus: Int?,
    @SerializedName("AdvisorComment")
    var advisorComment: String?,
    @SerializedName("ProcessExecutionTitle")
    var processExecutionTitle: String?,

    @SerializedName("ExecutorID")
    var executorID: String?
)
