/*
 * Gson-parsed next-step response with step data and two integer statuses; Gson skips the two
 * @Transient flags, so they start false after parsing.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
data class ResponseNextStep(
    @SerializedName("NextStepData") var nextStepData: ArrayList<NextStepData>? = null,
    @SerializedName("NextStepStatus") var nextStepStatus: Int? = null,
    @SerializedName("StatusStepParallel") var statusStepParallel : Int? = null,
    @Transient
    var isCreated : Boolean? = false,
    @Transient
    var isLastParallel : Boolean? = false
)
