/*
 * Gson model holding step-version IDs, step status, an end flag, the next executor and a note.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
/**
 * note stays an empty string when the key is absent.
 */
data class ListActionData(
    var CurrentProcessStepVersionID: String? = null,
    @SerializedName("CurrentStepStatus") var currentStepStatus: Int? = null,
    var EndProcess: Boolean? = null,
    var NextProcessStepVersionID: String? = null,
    var NextStepExecutor: Any? = null,
    @SerializedName("Note") var note: String? = ""
)
