/*
 * Pairs an input code with a process step ID, both typed as strings.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class Current(
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("ProcessStepID") val processStepID: String
)
