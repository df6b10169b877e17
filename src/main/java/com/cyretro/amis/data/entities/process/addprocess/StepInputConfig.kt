package com.cyretro.amis.data.entities.process.addprocess

/**
 * All three lists default to null, not empty, so callers must null-check before iterating.
 */
data class StepInputConfig(
    var Current: ArrayList<Current>? = null,
    var OtherStepInputEditable: ArrayList<OtherStepInputEditable>? = null,
    var Previous: ArrayList<Previou>? = null
)
