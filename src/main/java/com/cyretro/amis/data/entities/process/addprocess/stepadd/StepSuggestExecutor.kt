/*
 * Pairs a process step ID with a suggested ProcessEmployee executor and a FromStepID; FromStepID
 * has no annotation, so it binds by its field name.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

data class StepSuggestExecutor(
    var FromStepID: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("SuggestExecutor") var suggestExecutor: ProcessEmployee? = null,
)
