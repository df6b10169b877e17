/*
 * Request body carrying a topic name, the step and process execution IDs, and the advisors as
 * ProcessEmployee entries.
 */
package com.cyretro.amis.data.entities.process.advisor

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Unlike the update body, it has no topic ID.
 */
class InsertAdvisorParam(
    @SerializedName("ProcessStepExecutionID")
    var processStepExecutionID: Int?,
    @SerializedName("ProcessExecutionID")
    var processExecutionID: Int?,
    @SerializedName("AdvisorTopicName")
    var advisorTopicName: String?,
    @SerializedName("ListAdvisorers")
    var listAdvisorers: List<ProcessEmployee>?
)
