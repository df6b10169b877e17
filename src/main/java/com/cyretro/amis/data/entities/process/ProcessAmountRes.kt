package com.cyretro.amis.data.entities.process

/**
 * Read-only, unlike the request classes; any of the four groups may be null.
 */
data class ProcessAmountRes(
    val ProcessNeedToDo: ProcessAmountEntity? = null,
    val ProcessCreatedByMe: ProcessAmountEntity? = null,
    val ProcessDraff: ProcessAmountEntity? = null,
    val ProcessExecutedByMe: ProcessAmountEntity? = null,
)
