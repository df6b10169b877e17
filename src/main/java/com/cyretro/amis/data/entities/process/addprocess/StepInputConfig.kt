/*
 * Groups a step's input configuration into current, previous and other-step editable lists, each
 * parsed by Gson.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * A list missing from the JSON stays null rather than empty.
 */
data class StepInputConfig(
    @SerializedName("Current") var current: ArrayList<Current>? = null,
    var OtherStepInputEditable: ArrayList<OtherStepInputEditable>? = null,
    @SerializedName("Previous") var previous: ArrayList<Previou>? = null
)
