/*
 * Holds one process step's ID and name together with its list of involved employees, each read by
 * Gson from the annotated JSON key.
 */
package com.cyretro.amis.data.entities.process.peopleinvolved

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

data class PeopleInvolvedEntity(
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("ProcessStepName") var processStepName: String? = null,
    @SerializedName("PeopleInvolved") var peopleInvolved: ArrayList<ProcessEmployee>? = null
)
