/*
 * Gson-mapped job position with an ID, code and name; JobPositionCode binds by its own field name.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
data class StepJobPositionCondition(
    @SerializedName("JobPositionID") var jobPositionID: String?,
    var JobPositionCode: String?,
    @SerializedName("JobPositionName") var jobPositionName: String?
)
