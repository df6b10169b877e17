/*
 * Gson model pairing a job title ID with its name; both default to null.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
data class ExecutorDetail(
    @SerializedName("JobTitleID") var jobTitleID: String? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null
)
