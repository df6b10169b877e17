/*
 * Gson-mapped pair of an integer executor type code and its list of executor details, read from
 * capitalized JSON keys.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ExecutorDetail

data class NextStepExecutor(
    @SerializedName("ExecutorDetail") val executorDetail: List<ExecutorDetail>,
    @SerializedName("ExecutorType") val executorType: Int
)
