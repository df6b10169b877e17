package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Each list may be null, which differs from empty; check both.
 */
data class StepInputConfig(
    var Current: ArrayList<InputConfig>? = null,
    var OtherStepInputEditable: ArrayList<InputConfig>? = null,
    var Previous: ArrayList<InputConfig>? = null
)
