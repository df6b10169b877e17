/*
 * Groups input configurations into current, previous and other-step-editable lists; the
 * unannotated OtherStepInputEditable maps to a JSON key with exactly that name.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

data class StepInputConfig(
    @SerializedName("Current") var current: ArrayList<InputConfig>? = null,
    var OtherStepInputEditable: ArrayList<InputConfig>? = null,
    @SerializedName("Previous") var previous: ArrayList<InputConfig>? = null
)
