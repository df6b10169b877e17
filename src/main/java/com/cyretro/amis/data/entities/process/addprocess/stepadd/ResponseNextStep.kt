package com.cyretro.amis.data.entities.process.addprocess.stepadd

/**
 * All fields default, so a no-arg constructor exists; the two flags are transient.
 */
data class ResponseNextStep(
    var NextStepData: ArrayList<NextStepData>? = null,
    var NextStepStatus: Int? = null,
    var StatusStepParallel : Int? = null,
    @Transient
    var isCreated : Boolean? = false,
    @Transient
    var isLastParallel : Boolean? = false
)
