/*
 * Request body with the insert fields plus the topic ID, holding advisors as a full list, a list
 * to add and a list to remove.
 */
package com.cyretro.amis.data.entities.process.advisor

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Gson leaves null fields out of its output unless serializeNulls is set, so a null list is
 * omitted rather than sent empty.
 */
class UpdateAdvisorParam(
    @SerializedName("AdvisorTopicID")
    var advisorTopicID: Int?,
    @SerializedName("ProcessStepExecutionID")
    var processStepExecutionID: Int?,
    @SerializedName("ProcessExecutionID")
    var processExecutionID: Int?,
    @SerializedName("AdvisorTopicName")
    var advisorTopicName: String?,
    @SerializedName("ListAdvisorers")
    var listAdvisorers: List<ProcessEmployee>?,
    @SerializedName("ListAddAdvisorers")
    var listAddAdvisorers: List<ProcessEmployee>?,
    @SerializedName("ListRemoveAdvisorers")
    var listRemoveAdvisorers: List<ProcessEmployee>?
)
