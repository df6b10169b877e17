/*
 * Holds one chosen job position, its id and name, without the selection mark of
 * JobPositionReportObject.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

class JobPositionSelectedObject(
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null
)
