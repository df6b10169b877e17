/*
 * Gson model listing a step's executors as ProcessEmployee entries, with a type code and
 * suggestion settings.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * IsAllowSuggestExecutor is typed Any, so Gson keeps whatever JSON type arrives.
 */
data class Executor(
    @SerializedName("ExecutorDetail") var executorDetail: ArrayList<ProcessEmployee>? = null,
    @SerializedName("ExecutorType") var executorType: Int? = null,
    var IsAllowSuggestExecutor: Any? = null,
    var SuggestFromProcessStepID: String? = null
)
