package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Both fields are non-null. ID is an Int, unlike the String step IDs elsewhere.
 */
data class ProcessExecutionRelate(
    /**
     * Mã tiến trình thực hiện quy trình liên quan
     */
    @SerializedName("Code") val code: String,
    /**
     * ID tiến trình thực hiện quy trình liên quan
     */
    val ID: Int
)
