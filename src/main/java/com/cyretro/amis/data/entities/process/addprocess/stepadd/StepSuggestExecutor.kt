package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Every field defaults to null, so check each one before use.
 */
data class StepSuggestExecutor(
    var FromStepID: String? = null,
    var ProcessStepID: String? = null,
    var SuggestExecutor: ProcessEmployee? = null,
)
