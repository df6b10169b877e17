/*
 * Carries input configuration entries and a process version ID under the annotated JSON keys;
 * every field defaults to null.
 */
package com.cyretro.amis.data.entities.process.peopleinvolved

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import java.util.ArrayList

data class PeopleInvolvedParam(
    @SerializedName("InputData") var inputData: ArrayList<InputConfig>? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null
)
