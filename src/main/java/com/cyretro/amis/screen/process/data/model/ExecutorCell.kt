package com.cyretro.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

/**
 * One performer row of a request in the lists: who performs the current step and until when.
 */
data class ExecutorCell(
    @SerializedName("Executor") var executor: CellExecutor = CellExecutor(),
    @SerializedName("ExpiredTime") var expiredTime: CellExpiredTime = CellExpiredTime()
)

/** The performers of a step. */
data class CellExecutor(
    @SerializedName("ExecutorDetail") var executorDetail: ArrayList<ProcessEmployee> = arrayListOf()
)

/** The step's deadline, as the server writes it. */
data class CellExpiredTime(
    @SerializedName("ExpiredTime") var expiredTime: String? = null
)
