package com.cyretro.amis.data.entities.process.addprocess

/**
 * Both fields are non-null. ID is an Int, unlike the String step IDs elsewhere.
 */
data class ProcessExecutionRelate(
    /**
     * Mã tiến trình thực hiện quy trình liên quan
     */
    val Code: String,
    /**
     * ID tiến trình thực hiện quy trình liên quan
     */
    val ID: Int
)
