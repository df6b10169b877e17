/*
 * Groups four ProcessAmountEntity results, each under its own response key.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
/**
 * Properties are read-only vals and stay null when their key is absent.
 */
data class ProcessAmountRes(
    @SerializedName("ProcessNeedToDo") val processNeedToDo: ProcessAmountEntity? = null,
    @SerializedName("ProcessCreatedByMe") val processCreatedByMe: ProcessAmountEntity? = null,
    @SerializedName("ProcessDraff") val processDraff: ProcessAmountEntity? = null,
    @SerializedName("ProcessExecutedByMe") val processExecutedByMe: ProcessAmountEntity? = null,
)
