package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * ExecutorDetail holds ProcessEmployee entries, not this package's ExecutorDetail class.
 */
data class Executor(
    var ExecutorDetail: ArrayList<ProcessEmployee>? = null,
    var ExecutorType: Int? = null,
    var IsAllowSuggestExecutor: Any? = null,
    var SuggestFromProcessStepID: String? = null
)
