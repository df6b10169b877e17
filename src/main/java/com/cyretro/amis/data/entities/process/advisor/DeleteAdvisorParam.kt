/*
 * Request body naming an advisor topic and process execution, serialized by Gson under the
 * annotated keys.
 */
package com.cyretro.amis.data.entities.process.advisor

import com.google.gson.annotations.SerializedName

class DeleteAdvisorParam(
    @SerializedName("AdvisorTopicID")
    var advisorTopicID: Int?,
    @SerializedName("ProcessExecutionID")
    var processExecutionID: Int?
)
